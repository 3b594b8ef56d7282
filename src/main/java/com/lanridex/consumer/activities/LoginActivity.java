/*
 * Drives sign-in. It reads a phone number and password from the fields or from the user-state
 * store, posts a sticky LoginRequest on EventBus, and handles LoginResponse and
 * GetAccountDataResponse on the main thread. A successful login either opens profile completion or
 * requests account data, and that data then either finishes into RootActivity or opens account
 * verification. Account creation and verification are started for result, and onActivityResult
 * chains them: creation success leads to verification, and verification success leads to a login.
 * Entry can also come from a password-reset link handled in onStart, or from a flag that hides the
 * form while account data loads.
 */
package com.lanridex.consumer.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.lanridex.consumer.R;
import com.lanridex.consumer.application.NWApplication;
import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.helpers.ActivityStackHelper;
import com.lanridex.consumer.helpers.DialogHelper;
import com.lanridex.consumer.helpers.FlurryHelper;
import com.lanridex.consumer.helpers.GoogleCloudMessagingHelper;
import com.lanridex.consumer.helpers.KeysHelper;
import com.lanridex.consumer.helpers.LogHelper;
import com.lanridex.consumer.helpers.PhoneFieldFormatter;
import com.lanridex.consumer.models.UserInformation;
import com.lanridex.consumer.models.account;
import com.lanridex.consumer.requestmodels.account.GetAccountDataRequest;
import com.lanridex.consumer.requestmodels.account.GetAccountDataResponse;
import com.lanridex.consumer.requestmodels.account.LoginRequest;
import com.lanridex.consumer.requestmodels.account.LoginResponse;
import com.lanridex.consumer.util.FragmentIdList;
import com.lanridex.consumer.util.NWPreferences;
import com.lanridex.consumer.util.UserState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import javax.crypto.Cipher;

public class LoginActivity extends DataActivity 
{
	private final String TAG = LoginActivity.class.getSimpleName();
	
	/**
	 * Request codes that tell results apart in onActivityResult; COMPLETE_PROFILE_REQUEST_CODE has
	 * no case there, so its result reaches only the superclass.
	 */
	private static final int CREATE_ACCOUNT_REQUEST_CODE = 0;
	private static final int VERIFY_ACCOUNT_REQUEST_CODE = 1;
	private static final int COMPLETE_PROFILE_REQUEST_CODE = 2;
	
	/**
	 * True while setViewState has hidden the form; both response handlers check it to bring the
	 * form back.
	 */
	private boolean interfaceHidden = false;
	
	private Button createAccountButton; // Create account button.
	private EditText phoneField;        // Phone number entry field.
	private PhoneFieldFormatter phoneFormatter;
	private EditText passwordField;		// Password entry field.
	private TextView forgotPassword;
	private TextView newToNoWait;
	private TextView newToNoWaitSub;
	private TextView topDivider;
	private ProgressDialog loginDialog; // Displayed while trying to login.
	private Button loginButton;			// Login button.
	
	private String phone;
	private String password;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);	
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(R.drawable.ic_nowait_noshadow);

		// When the starting intent carries this boolean extra set to true, account creation opens
		// immediately.
		boolean launchCreateAccount = getIntent().getBooleanExtra("Data field name", false);
		if(launchCreateAccount)
		{
			launchAccountCreation();
		}
	}
	
	@Override
	protected void onStart() 
	{
	    super.onStart();
	    
	    FlurryAgent.onStartSession(this, getString(R.string.flurry_analytics_api_key));	   
		Intent intent = getIntent();
		ActivityStackHelper.onExcecute(this);
		
		//Check if the intent was called by a password reset link and if so log in directly.
		if(Intent.ACTION_VIEW.equals(intent.getAction())) 
		{
			
	        String newUrl = intent.getData().toString(); 
	        //Is this url a password reset url?
	        String resetUrl = getResources().getString(R.string.password_reset_scheme) +"://"+getResources().getString(R.string.password_reset_host)+"?token=";
	        if(newUrl.startsWith(resetUrl))
	        {
	        	String token = newUrl.substring(resetUrl.length());
	        	byte[] encrypted =  Base64.decode(token.getBytes(),Base64.DEFAULT);
	            Cipher cipher;
				try {
					cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
					cipher.init(Cipher.DECRYPT_MODE, KeysHelper.getPrivateKey());
		            password = new String(cipher.doFinal(encrypted));
					// The phone comes from ResetPasswordActivity's static phone field rather than
					// from the link.
					phone = ResetPasswordActivity.phone;
					processLoginRequest(phone,password);
				} catch (Exception e) {	
					// Any decoding, key or decryption failure, or an exception from starting the
					// login, lands here and is logged with a toast instead of crashing.
					LogHelper.logError(TAG, e.toString());
					DialogHelper.showToast(getBaseContext(), getResources().getString(R.string.activity_login_auto_login_failed));
				}  
	        }
		}
	}
		
	@Override
	protected void onResume()
	{
		super.onResume();
		GoogleCloudMessagingHelper.sendGCMRegistrationId(this);
		forgotPassword = (TextView)findViewById(R.id.activity_login_forgot_password);
		newToNoWait = (TextView)findViewById(R.id.activity_login_new_to_nowait);
		newToNoWaitSub = (TextView)findViewById(R.id.activity_login_new_to_nowait_sub);
		topDivider = (TextView) findViewById(R.id.activity_login_create_account_top_divider);
		loginButton = (Button) findViewById(R.id.activity_login_button_login);
		createAccountButton = (Button) findViewById(R.id.activity_login_button_create_account);
		phoneField = (EditText) findViewById(R.id.activity_login_edittext_phone);
		
		// Attached only once per activity instance, because onResume repeats and returns the same
		// phone field view each time.
		if (phoneFormatter == null) {
			phoneFormatter = new PhoneFieldFormatter(phoneField);
			phoneField.addTextChangedListener(phoneFormatter);
		}
		
		passwordField =  (EditText) findViewById(R.id.activity_login_edittext_password);
		
		// The saved profile-complete flag is cleared before use, so account data is requested once
		// per set flag, with the form hidden until the reply arrives.
		if(NWPreferences.getProfileComplete(this))
		{
			NWPreferences.setProfileComplete(this, false);
			hideInterface();
			processAccountDataRequest();
		}
		
		loginButton.setEnabled(true);
		loginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) 
			{
				// Stays disabled until processLoginRequest re-enables it on empty input, or the
				// LoginResponse handler re-enables it after a reply.
				loginButton.setEnabled(false);
				processLoginRequest();			
			}
		});
		createAccountButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) 
			{
				launchAccountCreation();			
			}
		});
		View forgotPasswordLink = (View) findViewById(R.id.activity_login_forgot_password);
		forgotPasswordLink.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) 
			{
	        	FlurryHelper.resetPasswordPageShown(LoginActivity.this);
				Intent forgotPassword = new Intent(LoginActivity.this, ResetPasswordActivity.class);
				startActivity(forgotPassword);
	      }
		});
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		// Reached when the running activity is started again. getIntent() is not replaced here, so
		// onStart keeps reading the first intent; only the CompleteProfile value is acted on.
		String data = intent.getStringExtra("Data field name");
		if(data != null && data.equals("CompleteProfile"))
		{
			hideInterface();
			processAccountDataRequest();
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		// The dialog is dismissed on pause; later handlers call dismiss only if it is still
		// showing.
		if (loginDialog != null && loginDialog.isShowing())
		{
			loginDialog.dismiss();
		}
	}
	
	@Override
	protected void onStop() 
	{
	    super.onStop();	    
	    FlurryAgent.onEndSession(this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Creation OK leads to verification. Verification OK leads to a login, and any other
		// verification result reopens account creation.
		switch (requestCode)
		{
			// Create account.
			case CREATE_ACCOUNT_REQUEST_CODE:
					if (resultCode == RESULT_OK)
					{
						launchAccountVerification();
					}
				break;
			// Verify account.
			case VERIFY_ACCOUNT_REQUEST_CODE:
					if (resultCode == RESULT_OK)
					{
						// If the store no longer reports LOGGED_OUT, processLoginRequest takes the
						// stored phone and password instead of the fields.
						processLoginRequest();
					}
					else // If account was not verified, launch account creation activity.
					{
						launchAccountCreation();
					}
				break;			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
		try {
	        switch (item.getItemId()) {
	            case android.R.id.home:
	                // Up button was pressed.
	                finish();
	            break;	
	            default:
				break;
	        }
		} catch (Exception ex) {
			ex.printStackTrace();
		}
        return super.onOptionsItemSelected(item);
    }
	
	/**
	 * Hides all visible interface.
	 */
	private void hideInterface()
	{
		// INVISIBLE keeps each view's layout space, so the screen does not shift when the form
		// returns.
		setViewState(View.INVISIBLE);
		interfaceHidden = true;
	}
	
	/**
	 * Shows all hidden interface.
	 */
	private void showInterface()
	{
		setViewState(View.VISIBLE);
		interfaceHidden = false;
	}
	
	/**
	 * Sets the view state of all views on the activity with the specified state.
	 * @param state State to set views to (View.VISIBLE, View.INVISIBLE, or View.GONE).
	 */
	private void setViewState(int state)
	{
		// All eight views must already have been looked up in onResume; before that, these fields
		// are null.
		loginButton.setVisibility(state);
		createAccountButton.setVisibility(state);
		phoneField.setVisibility(state);
		passwordField.setVisibility(state);
		forgotPassword.setVisibility(state);
		newToNoWait.setVisibility(state);
		newToNoWaitSub.setVisibility(state);
		topDivider.setVisibility(state);
	}

	/**
	 * Starts the process of logging in a user. 
	 */
	private void processLoginRequest()
	{
		// userInfo is read before the branch but used only when the state is not LOGGED_OUT.
		UserInformation userInfo = UserStateDataStore.getInstance().getUserInformation();		
		//If the user is logged out, read the credentials from the fields. Otherwise use the stored ones.
		if(UserStateDataStore.getInstance().getUserState() == UserState.LOGGED_OUT)
		{			
			password = passwordField.getText().toString();
			// Separators are stripped, so (555) 123-4567 becomes 5551234567.
			phone = PhoneNumberUtils.stripSeparators(phoneField.getText().toString());
		}
		else
		{
			password = userInfo.password;
			phone = userInfo.phone;
		}
		processLoginRequest(phone,password);
		
	}
	
	private void processLoginRequest(String ph,String pass)
	{		
		// Nulls become empty strings so a single check covers both inputs; when both are empty,
		// the phone toast is the one shown.
		if (pass == null)
		{
			pass = "";
		}
		if (ph == null)
		{
			ph = "";
		}
		if (pass.equals("") || ph.equals(""))
		{
			loginButton.setEnabled(true);
			
			if (ph.length() == 0)
			{
				DialogHelper.showToast(getBaseContext(), 
						               getResources().getString(R.string.error_login_phone_number_empty));
			}
			else if (pass.equals(""))
			{
				DialogHelper.showToast(getBaseContext(), 
	                       getResources().getString(R.string.error_login_password_empty));
			}
		}
		else
		{
			// Show a loading dialog while trying to login to the back end so the user knows something is happening.
			loginDialog = new ProgressDialog(this);
			// Each attempt creates a new dialog and replaces the reference, so the handlers
			// dismiss only the latest one.
			loginDialog.setMessage(getString(R.string.activity_login_logging_in_dialog_message));
			loginDialog.show();
			LoginRequest loginRequest = new LoginRequest();
			loginRequest.setPassword(pass);
			loginRequest.setPhone(ph);
			// The phone number is sent as both the phone and the username.
			loginRequest.setUsername(ph);
			// Posted sticky, so a subscriber that registers after this call still receives the
			// request.
			EventBus.getDefault().postSticky(loginRequest);	
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(LoginResponse r)
	{		
		// If the response was posted sticky, removing it keeps the same login from being handled
		// again after re-registration.
		EventBus.getDefault().removeStickyEvent(r);
		// If the server returned a status.
		if (r.getResponse().getStatus() != null)
		{
			// A null status skips every toast but still reaches the cleanup below.
			switch (r.getResponse().getStatus())
			{
			// Login worked.
				case SUCCESS: 
					// Resets the shared fragment selection to the default before the next screen
					// opens.
					NWApplication.FRAGMENTID = FragmentIdList.DEFAULT;
					// Profile still needs to be completed.
					if(UserStateDataStore.getInstance().getUserState() == UserState.COMPLETE_PROFILE)
					{
						// A user still in the COMPLETE_PROFILE state goes to profile completion;
						// any other state goes on to the account-data request.
						launchProfileCompletion();
					}
					else
					{
						// Login activity regular login procedure.
						processAccountDataRequest();
					}
				break;
				// Username and/or password was incorrect.
				case REQUEST_DENIED: 
					DialogHelper.showToast(getBaseContext(),
							               getResources().getString(R.string.error_invalid_username_password));
				break;	
				case INVALID_ARGUMENT: 
					DialogHelper.showToast(getBaseContext(),
							               getResources().getString(R.string.error_invalid_username_password));
				break;	
				// Account has not yet been validated.
				case ACCOUNT_NOT_VALIDATED: 
					// Stores the credentials so that, once verification returns OK,
					// processLoginRequest can reuse them from the store.
					UserStateDataStore.getInstance().userCreatedAccount(phone, password);
					launchAccountVerification();
				break;
				// Device does not have a network connection.
				case NO_NETWORK_CONNECTION: 
					DialogHelper.showToast(getBaseContext(), 
                          				   getResources().getString(R.string.error_no_network_avilable));
				break;
				// Neither the cellular nor WiFi network was able to connect to the server.
				case SERVER_UNAVAILABLE:
					DialogHelper.showToast(getBaseContext(), 
				               			   getResources().getString(R.string.error_server_unavailable));
				break;
				// Some other error has occured.
				default:  
					DialogHelper.showToast(getBaseContext(), 
    				   					   getResources().getString(R.string.error_server_unavailable));
				break;
			}
		}
		// Runs for every status, including SUCCESS while the account-data request is still
		// pending: it dismisses the dialog, restores a hidden form and re-enables the button.
		if (loginDialog != null && loginDialog.isShowing())
		{
			loginDialog.dismiss();
		}
		if (interfaceHidden)
		{
			showInterface();
		}
		loginButton.setEnabled(true);
	}
	
	private void processAccountDataRequest()
	{
		// Posted non-sticky, so only subscribers registered at this moment receive it; the reply
		// is handled by the GetAccountDataResponse subscriber.
		GetAccountDataRequest accountDataRequest = new GetAccountDataRequest();
		EventBus.getDefault().post(accountDataRequest);
	}
	
	/**
	 * Launches the activity that allows a user to verify their account.
	 */
	private void launchAccountVerification()
	{
		FlurryHelper.verifyAccountPageShown(this);
		Intent launchVerification = new Intent(this, VerifyAccountActivity.class);
		// The result comes back in onActivityResult under VERIFY_ACCOUNT_REQUEST_CODE.
		startActivityForResult(launchVerification, VERIFY_ACCOUNT_REQUEST_CODE);
	}
	
	private void launchProfileCompletion()
	{
		FlurryHelper.profilePageShown(this);
		Intent profile = new Intent(this, com.lanridex.consumer.activities.CompleteProfileActivity.class);
		startActivityForResult(profile, COMPLETE_PROFILE_REQUEST_CODE);
	}
	
	/**
	 * Launches the activity that allows a user to create an account.
	 */
	private void launchAccountCreation()
	{
		FlurryHelper.createdAccount(this);
		Intent createAccountIntent = new Intent(this, CreateAccountActivity.class);
		// The result comes back in onActivityResult under CREATE_ACCOUNT_REQUEST_CODE.
		startActivityForResult(createAccountIntent, CREATE_ACCOUNT_REQUEST_CODE);
	}
	
	/**
	 * Stores the logged in user. Finishes the activity if the account is verified,
	 * otherwise launches account verification.
	 * @param notifyEveryOpen Whether the account is verified.
	 */
	private void loginSuccessful(boolean notifyEveryOpen)
	{
		if (loginDialog != null && loginDialog.isShowing())
		{
			loginDialog.dismiss();
		}
		// The flag records whether the account is verified along with the credentials. Unverified
		// accounts go to verification, whose OK result triggers another login.
		UserStateDataStore.getInstance().userLoggedIn(phone, password, notifyEveryOpen);
		if (notifyEveryOpen)
		{
			finish();
		}
		else 
		{
			launchAccountVerification();
		}
	}
	
	@Override
	public void finish()
	{
		// Every finish of this activity, including Up and a successful login, opens RootActivity
		// first.
		Intent root = new Intent(LoginActivity.this, RootActivity.class);
		startActivity(root);
		super.finish();
	}
		
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(GetAccountDataResponse response)
	{
		EventBus.getDefault().removeStickyEvent(response);
		boolean loggedIn = false;
		if (response.getResponse().getStatus() != null)
		{
			switch (response.getResponse().getStatus())
			{
				case SUCCESS:
					// The data is cast to a list of account, and only the first element feeds the
					// analytics user properties; an empty list leaves loggedIn false.
					List<account> a = (List<account>) response.getResponse().getData();
					if (!a.isEmpty())
					{
						FlurryHelper.userProperties(this, a.get(0));
						loginSuccessful(true);
						loggedIn = true;
					}
				break;
				// ACCOUNT_NOT_VALIDATED still counts as signed in, but passing false sends the
				// user to verification.
				case ACCOUNT_NOT_VALIDATED:
					List<account> b = (List<account>) response.getResponse().getData();
					if (!b.isEmpty())
					{
						FlurryHelper.userProperties(this, b.get(0));
						loginSuccessful(false);
						loggedIn = true;
					}
				break;
			}
		}
		// Any other answer brings the hidden fields back with the error, so the user can log in.
		if (!loggedIn && interfaceHidden)
		{
			// If the form was never hidden, as after a plain button login, a failed reply shows no
			// toast.
			DialogHelper.showToast(getBaseContext(), getResources().getString(R.string.error_server_unavailable));
			showInterface();
		}
	}
}
