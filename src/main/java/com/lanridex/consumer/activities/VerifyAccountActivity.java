/*
 * Verifies the signed-in user's phone by sending the typed code, with the stored password and
 * phone, as a sticky request whose response comes back on the main thread through an EventBus
 * subscriber. onResume binds the views and reads the user's information from UserStateDataStore,
 * so both button handlers depend on it having run first. Each button disables itself when tapped,
 * and its response handler turns it back on. A successful validation marks the phone verified,
 * sets RESULT_OK and finishes, while leaving through Up or Back resets the global fragment id and
 * logs the user out.
 */
package com.lanridex.consumer.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.lanridex.consumer.R;
import com.lanridex.consumer.application.NWApplication;
import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.helpers.DialogHelper;
import com.lanridex.consumer.helpers.FlurryHelper;
import com.lanridex.consumer.helpers.PhoneHelper;
import com.lanridex.consumer.models.Response;
import com.lanridex.consumer.models.UserInformation;
import com.lanridex.consumer.requestmodels.restricted.ResendActivationCodeRequest;
import com.lanridex.consumer.requestmodels.restricted.ResendActivationCodeResponse;
import com.lanridex.consumer.requestmodels.restricted.ValidateAccountRequest;
import com.lanridex.consumer.requestmodels.restricted.ValidateAccountResponse;
import com.lanridex.consumer.util.FragmentIdList;
import com.lanridex.consumer.util.ServerResponseCode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity for verifying a user's phone number
 * 
 */
public class VerifyAccountActivity extends DataActivity {
	
	private EditText codeField;
	private Button verifyButton,resendCodeButton;
	/**
	 * Filled in onResume from UserStateDataStore; its password and phone go into both the validate
	 * and the resend requests.
	 */
	private UserInformation userInfo;
	private TextView phoneNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_account);
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setIcon(R.drawable.ic_nowait_noshadow);

    } 
    
    
    @Override
    protected void onStart() {
    	super.onStart();
    	
    	// Marks this screen as the current one in a global field; the Up, Back and
    	// successful-verification paths all set it back to DEFAULT.
    	NWApplication.FRAGMENTID = FragmentIdList.VERIFYACCOUNTACTIVITY;

    	FlurryAgent.onStartSession (this, getString(R.string.flurry_analytics_api_key));
    }
    
    
	@Override
	public void onResume() {
		super.onResume();
		
		codeField 			= (EditText) findViewById(R.id.activity_verify_account_edittext_code);
		verifyButton 		= (Button) findViewById(R.id.activity_verify_account_button_verify);
		resendCodeButton 	= (Button) findViewById(R.id.activity_verify_account_button_resend_code);
		phoneNumber 		= (TextView) findViewById(R.id.activity_verify_account_textview_phone_number);
		
		// Read again on every resume, so the number shown and the credentials sent match what the
		// data store holds now.
		userInfo 			= UserStateDataStore.getInstance().getUserInformation();
		
		codeField.setFocusableInTouchMode(true);
		codeField.requestFocus();
	    
		phoneNumber.setText(PhoneHelper.formatPhoneNumber(userInfo.phone));
		
    	verifyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		    	FlurryHelper.verifyAccountButtonTapped(VerifyAccountActivity.this);
				
    			int code;
    			
    			//Parse to integer
    			try{
    				// Empty, non-numeric or out-of-range input such as "99999999999" throws and
    				// lands in the toast branch. Because the value is turned back into a string
    				// for the request, "0123" is sent as "123".
    				code = Integer.valueOf(codeField.getText().toString());
    			}catch(NumberFormatException ex){
    				DialogHelper.showToast(getBaseContext(), getString(R.string.error_invalid_verification_code));
    				return;
    			}
    			
    			//DISABLED THE BUTTON AFTER IT HAS BEEN CLICKED
    			verifyButton.setEnabled(false);
    			
    			//Create and post request
    			ValidateAccountRequest request = new ValidateAccountRequest();
    			request.setCode(String.valueOf(code));
    			request.setPassword(userInfo.password);
    			request.setPhone(userInfo.phone);
    			// The answer arrives in onEventMainThread(ValidateAccountResponse), which turns
    			// the verify button back on unless the code was accepted.
    			request.postStickyRequest();
				
			}
    		
    	});
    	
    	
    	resendCodeButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				//DISABLES THE BUTTON AFTER IT HAS BEEN CLICKED
				resendCodeButton.setEnabled(false);
				
				ResendActivationCodeRequest request = new ResendActivationCodeRequest();
				request.setPassword(userInfo.password);
				request.setPhone(userInfo.phone);
				request.postStickyRequest();
				
			}
			
		});
    	
	}

	@Override
	public void onStop() {
		super.onStop();
		
    	FlurryAgent.onEndSession(this);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		try{

			switch (item.getItemId()) {
			case android.R.id.home:		

				NWApplication.FRAGMENTID = FragmentIdList.DEFAULT;
				
				// Leaving this screen before verifying logs the user out through the data store
				// before the activity closes.
				UserStateDataStore.getInstance().userLoggedOut();

				finish();

				break;

			default:

				break;
			}              
		}catch(Exception ex){
			ex.printStackTrace();
		}

		return super.onOptionsItemSelected(item);

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch( keyCode ) {
        // Back does the same as Up, and returning true consumes the key so the default back
        // handling does not also run.
        case KeyEvent.KEYCODE_BACK:
			NWApplication.FRAGMENTID = FragmentIdList.DEFAULT;
			
			UserStateDataStore.getInstance().userLoggedOut();
			finish();
			return true;
        }
        // Keys other than Back go to the default handling.
        return super.onKeyDown(keyCode, event);
    }
	

	//Verification response
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ValidateAccountResponse event){
		// Removing the sticky event stops EventBus from delivering the same response again to a
		// subscriber that registers later.
		EventBus.getDefault().removeStickyEvent(event);
		
		Response response = event.getResponse();

		//Handle the response
		ServerResponseCode status = response.getStatus();

		// A null status skips both toasts and only turns the button back on.
		if(status != null){
			switch(status){
			
			case SUCCESS:
				//User is now verified
				UserStateDataStore.getInstance().userVerifiedPhone();
				setResult(Activity.RESULT_OK);
				
				DialogHelper.showToast(getBaseContext(), getString(R.string.message_verification_successful));
				NWApplication.FRAGMENTID = FragmentIdList.DEFAULT;
				finish();
				// Returning here skips turning the button back on, since the activity is closing.
				return;
			
			default:
				DialogHelper.showToast(getBaseContext(), getString(R.string.error_verification_code_incorrect));
				break;
			
			}
		}
		
		//Re-enabled the button in case the user needs to try again
		verifyButton.setEnabled(true);

	}
	

	//Resend verification code response
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ResendActivationCodeResponse event){
		// This handler clears its sticky event the same way the validation handler does.
		EventBus.getDefault().removeStickyEvent(event);
		
		Response response = event.getResponse();
		
		ServerResponseCode status = response.getStatus();

		if(status != null){

			switch (status){

			case SUCCESS:

				//Notify the user that the code has been resent
				DialogHelper.showToast(getBaseContext(), getString(R.string.message_verification_code_resent_prefix));

				break;
		
			default:
				
				// On failure the toast shows the server's own message rather than a fixed string.
				String message = response.getMessage();
				DialogHelper.showToast(getBaseContext(), message);
				break;

			}

		}
		
		//Re-enabled the button
		resendCodeButton.setEnabled(true);
		
	}
	
}
