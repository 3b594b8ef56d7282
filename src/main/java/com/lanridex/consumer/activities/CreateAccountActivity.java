/*
 * Collects a phone number, a password and its confirmation, checks them locally, posts an
 * account-creation request, and handles the CreateAccountResponse delivered on the main thread
 * through EventBus. onResume looks up the views, attaches a formatting watcher to the phone field
 * and wires the create button. A click that passes validation disables the button until the
 * response arrives. On success the phone and password kept in the fields are handed to the
 * user-state store, and the activity finishes with RESULT_OK. Any failure shows a toast and
 * re-enables the button.
 */
package com.lanridex.consumer.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.lanridex.consumer.R;
import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.helpers.DialogHelper;
import com.lanridex.consumer.helpers.GoogleCloudMessagingHelper;
import com.lanridex.consumer.helpers.PhoneHelper;
import com.lanridex.consumer.models.Response;
import com.lanridex.consumer.requestmodels.restricted.CreateAccountRequest;
import com.lanridex.consumer.requestmodels.restricted.CreateAccountResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CreateAccountActivity extends DataActivity
{
	private String phoneNumber;	 // The phone number entered into the phone field.
	private String password;     // The password entered into the password field.
	
	private Button createAccountButton;		// Account creation button. 
	private EditText phoneField;            // Phone number entry field.
	private TextWatcher phoneWatcher;
	private EditText passwordField;			// Password entry field.
	private EditText confirmPasswordField;  // Password confirmation entry field.

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Runs the user-state store's logout step on every creation, before anything is entered on
		// this screen.
		UserStateDataStore.getInstance().userLoggedOut();
		setContentView(R.layout.activity_create_account);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(R.drawable.ic_nowait_noshadow);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
		try {
	        switch (item.getItemId()) {
	            case android.R.id.home:
	                // Up button was pressed, return to the root activity.
	            	finish();
	        		// Up closes this screen and explicitly opens RootActivity; the item is still
	        		// passed to the superclass afterwards.
	        		Intent homeIntent = new Intent(CreateAccountActivity.this, RootActivity.class);
	        		startActivity(homeIntent);
	            break;
	            default:
					break;
	        }
		} catch (Exception ex) {
			ex.printStackTrace();
		}
        return super.onOptionsItemSelected(item);
    }

	@Override
	protected void onStart() 
	{
	    super.onStart();
	    FlurryAgent.onStartSession(this, getString(R.string.flurry_analytics_api_key));
	}

	@Override
	protected void onStop() 
	{
	    super.onStop();
	    FlurryAgent.onEndSession(this);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		GoogleCloudMessagingHelper.sendGCMRegistrationId(this);
		initLayoutReferences();	
		// onResume can run many times on the same phone field view, so the previous watcher is
		// removed first; otherwise each resume would add one more formatter reacting to the same
		// text.
		if (phoneWatcher != null) {
			phoneField.removeTextChangedListener(phoneWatcher);
		}
		phoneWatcher = new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}			
			@Override
			public void afterTextChanged(Editable s) 
			{
				// setText below fires this callback again, but by then the text already equals the
				// formatted value, so the comparison ends the recursion.
				String number = PhoneNumberUtils.formatNumber(s.toString());
				if(!phoneField.getText().toString().equals(number)){			   	
					phoneField.setText(number);
					phoneField.setSelection(number.length()); //Make sure the cursor is always at the end.
				}
			}
		};
		phoneField.addTextChangedListener(phoneWatcher);
		// Re-enabled on every resume, so a button left disabled by a pending request is usable
		// again after returning to the screen.
		createAccountButton.setEnabled(true);
		createAccountButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) 
			{
				// If phone number, password, and password confirmation are valid, create the account.
				if (processAccountRegistrationRequest())
				{
					// Disabled only when a request was actually posted, so failed validation
					// leaves it clickable; the response handler re-enables it on any non-success
					// outcome.
					createAccountButton.setEnabled(false);
				}
			}
		});
	}
	
	/**
	 * Initializes all references to views created in the layout.
	 */
	private void initLayoutReferences()
	{
		createAccountButton = (Button) findViewById(R.id.activity_create_account_button_create_account);
		phoneField = (EditText) findViewById(R.id.activity_create_account_edittext_phone);
		passwordField =  (EditText) findViewById(R.id.activity_create_account_edittext_password);
		confirmPasswordField = (EditText) findViewById(R.id.activity_create_account_edittext_password_confirm);
		TextView tos = (TextView)findViewById(R.id.activity_create_account_textview_tos);
		tos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				termsOfService();
				
			}
		});
		TextView privacy = (TextView)findViewById(R.id.activity_create_account_textview_privacy_policy);
		privacy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				privacyPolicy();
			}
		});
		
		Button loginLink = (Button) findViewById(R.id.activity_login_button_login);
		loginLink.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Finishing before starting LoginActivity keeps this screen out of the back stack.
				finish();
				Intent loginIntent = new Intent(CreateAccountActivity.this, LoginActivity.class);
				startActivity(loginIntent);
			}
		});		
	}
	
	/**
	 * Verifies the information entered into the phone number, password, and password confirmation fields.
	 * @return True, if all information validated.  False, otherwise.
	 */
	private boolean processAccountRegistrationRequest()
	{
		// The checks run in order: phone, then password length, then confirmation. Only the first
		// failing check shows a toast, and only when all pass is the request posted and true
		// returned.
		boolean success = false;
		// Validate phone number field. 
		phoneNumber = PhoneNumberUtils.stripSeparators(phoneField.getText().toString());
		if (!PhoneHelper.validateNumber(phoneNumber))
		{
			DialogHelper.showToast(getBaseContext(), getString(R.string.error_invalid_phone_number));
		}
		else 
		{
			password = passwordField.getText().toString();
			// Passwords of 0 to 4 characters are rejected; 5 characters passes.
			if (password.length() < 5)
			{
				DialogHelper.showToast(getBaseContext(), getString(R.string.error_password_length));
			}
			else 
			{
				String confirmedPassword = confirmPasswordField.getText().toString();
				if (!password.equals(confirmedPassword))
				{
					DialogHelper.showToast(getBaseContext(), getString(R.string.error_passwords_do_not_match));
				}
				else 
				{
					// phoneNumber and password remain in fields so the response handler can pass
					// them to the user-state store.
					success = true;
					// Create a new account with the provided information.
					CreateAccountRequest accountRequest = new CreateAccountRequest();
					accountRequest.setPhone(phoneNumber);
					accountRequest.setPassword(password);			
					// The request is posted without waiting; its outcome is handled by the
					// CreateAccountResponse subscriber below.
					accountRequest.postRequest();
					
				}
			}
		}
		return success;
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(CreateAccountResponse r)
	{
		// If the response was posted sticky, removing it keeps EventBus from delivering it again
		// to a later registration of this activity.
		EventBus.getDefault().removeStickyEvent(r);
		Response response = r.getResponse();
		// A null response or a null status is treated the same as an unavailable server.
		if (response != null && response.getStatus() != null)
		{
			switch (response.getStatus())
			{
				case SUCCESS:
					setResult(RESULT_OK);
					// Stores the credentials validated in processAccountRegistrationRequest;
					// LoginActivity, which starts this screen for result, receives RESULT_OK and
					// moves on to verification.
					UserStateDataStore.getInstance().userCreatedAccount(phoneNumber, password);
					finish();
				break;
				case NO_NETWORK_CONNECTION:
					DialogHelper.showToast(getBaseContext(), 
										   getString(R.string.error_no_network_avilable));
					createAccountButton.setEnabled(true);
				break;
				case SERVER_UNAVAILABLE:
					DialogHelper.showToast(getBaseContext(), 
										   getString(R.string.error_server_unavailable));
					createAccountButton.setEnabled(true);
				break;
				default:
					// Any other status shows the message text carried in the response itself.
					DialogHelper.showToast(getBaseContext(), response.getMessage());
					createAccountButton.setEnabled(true);
				break;
			}
		}
		else 
		{
			DialogHelper.showToast(getBaseContext(), 
					   getString(R.string.error_server_unavailable));
			createAccountButton.setEnabled(true);
		}
	}
	public void termsOfService()
	{
		String url = getResources().getString(R.string.terms_of_service_url);


		// The URL comes from string resources and is opened by whatever app handles ACTION_VIEW
		// for it.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}
	public void privacyPolicy()
	{
		String url = getResources().getString(R.string.privacy_policy_url);
	

		// Same approach as termsOfService, using the privacy-policy URL resource.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}
}
