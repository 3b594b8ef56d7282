/*
 * Drives the screen where a user who signed in with a phone number enters the verification code
 * sent to that phone. It fills in the phone number stored in preferences, and lets the user ask
 * for the code again by voice call. The entered code goes out with the stored phone as a sticky
 * account-validation request. Pressing back returns to the phone entry screen and resets the
 * global fragment id; the Up arrow only closes this screen.
 */
package com.lanridex.consumer.activities;

import android.content.Intent;
import android.telephony.PhoneNumberUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.lanridex.consumer.R;
import com.lanridex.consumer.application.NWApplication;
import com.lanridex.consumer.helpers.FlurryHelper;
import com.lanridex.consumer.helpers.GPSTracker;
import com.lanridex.consumer.requestmodels.restricted.ResendActivationCodeRequest;
import com.lanridex.consumer.requestmodels.restricted.ValidateAccountRequest;
import com.lanridex.consumer.util.FragmentIdList;
import com.lanridex.consumer.util.NWPreferences;

import java.util.HashMap;

public class LoginVerifyCodeActivity extends VerifyCodeActivity {
    @Override
    protected void onStart() {
        super.onStart();
        // The global fragment id is set on every start so other code can tell which screen is
        // showing; onBackPressed sets it back to DEFAULT.
        NWApplication.FRAGMENTID = FragmentIdList.VERIFYACCOUNTACTIVITY;
    }

    @Override
    public void onBackPressed() {
        NWApplication.FRAGMENTID = FragmentIdList.DEFAULT;
        // Back explicitly opens the phone entry screen and then finishes this one, rather than
        // relying on whatever is beneath it on the back stack.
        Intent intent = new Intent(this, LoginPhoneActivity.class);
        this.startActivity(intent);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlurryHelper.trackEvent(this, getResources().getString(R.string.mixpanel_event_validate_account_shown), null);
        // Hidden on every resume; it only becomes visible once the user taps the call option
        // below.
        callingNow.setVisibility(View.GONE);
        callInstead.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callingNow.setText(getResources().getString(R.string.login_calling_now));
                callingNow.setVisibility(View.VISIBLE);
                // Disabling the button stops repeated taps from posting more resend requests;
                // nothing in this class enables it again.
                callInstead.setEnabled(false);
                HashMap<String, String> params = new HashMap<>();
                params.put(LoginVerifyCodeActivity.this.getResources().getString(R.string.mixpanel_param_platform), LoginVerifyCodeActivity.this.getResources().getString(R.string.mixpanel_value_phone));
                FlurryHelper.trackEvent(LoginVerifyCodeActivity.this, LoginVerifyCodeActivity.this.getResources().getString(R.string.mixpanel_event_account_validation_code_resent), params);
                ResendActivationCodeRequest resendCodeRequest = new ResendActivationCodeRequest();
                resendCodeRequest.setPhone(NWPreferences.getPhone(LoginVerifyCodeActivity.this));
                // The literal "call" is the transmission method for the resent code; the phone is
                // the same stored value used when validating.
                resendCodeRequest.setTransmission_method("call");
                resendCodeRequest.postStickyRequest();
            }
        });

        loginVerifyMsg = (TextView) findViewById(R.id.enter_secret_code);

        if (NWPreferences.getPhone(this) != null) {
            // The "***" placeholder in the message is replaced with the formatted stored phone;
            // with no stored phone the text is left unchanged.
            loginVerifyMsg.setText(loginVerifyMsg.getText().toString().replace("***", PhoneNumberUtils.formatNumber(NWPreferences.getPhone(this))));
        }
        editNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing the number here only clears the entered code; it does not leave the
                // screen.
                clearCode();
            }
        });

    }


    @Override
    public void validateAccountRequest() {
        ValidateAccountRequest validateAccountRequest = new ValidateAccountRequest();
        // The code is sent as its String.valueOf text together with the stored phone.
        validateAccountRequest.setCode(String.valueOf(code));
        validateAccountRequest.setPhone(NWPreferences.getPhone(LoginVerifyCodeActivity.this));
        validateAccountRequest.postStickyRequest();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case android.R.id.home:
                    // Up closes the screen without opening the phone entry screen; any exception
                    // is printed and swallowed, and the superclass still handles the item.
                    finish();
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // GPS tracking is stopped each time the screen is paused.
        GPSTracker.getInstance(this).stopUsingGPS();
    }
}
