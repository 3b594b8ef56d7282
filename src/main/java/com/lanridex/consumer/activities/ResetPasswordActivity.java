/*
 * Lets the user ask for a password reset for a phone number and reports the server's answer.
 * Tapping the send button builds a ResetPasswordRequest from the typed phone and the public key
 * string from KeysHelper, then posts it as a sticky request. The reply arrives on the main thread
 * through EventBus as a ResetPasswordResponse. Its status picks a toast and, on success, closes
 * the screen.
 */
package com.lanridex.consumer.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanridex.consumer.R;
import com.lanridex.consumer.helpers.DialogHelper;
import com.lanridex.consumer.helpers.KeysHelper;
import com.lanridex.consumer.helpers.PhoneFieldFormatter;
import com.lanridex.consumer.requestmodels.restricted.ResetPasswordRequest;
import com.lanridex.consumer.requestmodels.restricted.ResetPasswordResponse;
import com.lanridex.consumer.util.ServerResponseCode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ResetPasswordActivity extends DataActivity {
  /**
   * Static, so every instance shares it and it keeps the last submitted phone text after this
   * activity finishes. It stays null until the first tap.
   */
  public static String phone=null; 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setIcon(R.drawable.ic_nowait_noshadow);
        Button btnSubmit = (Button) findViewById(R.id.activity_reset_password_send);
        final EditText phoneEditText = (EditText) findViewById(R.id.activity_reset_password_phone);
        // The formatter is attached as a text watcher on the same field, so the text read on
        // submit is whatever the formatter leaves there.
        phoneEditText.addTextChangedListener(new PhoneFieldFormatter(phoneEditText));
        btnSubmit.setOnClickListener(new View.OnClickListener(){
          @Override
          public void onClick(View arg0) {
            ResetPasswordRequest resetPassword=new ResetPasswordRequest();
            phone=phoneEditText.getText().toString();
            resetPassword.setPhone(phoneEditText.getText().toString());
            resetPassword.setPublic_key(KeysHelper.getPublicKeyString());
            resetPassword.postStickyRequest();
          }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ResetPasswordResponse event) {
      // Sticky events stay in the bus until removed. Removing this one first keeps the same
      // response from being delivered again on a later registration.
      EventBus.getDefault().removeStickyEvent(event);

      if (event != null) {
        ServerResponseCode status = event.getResponse().getStatus();
        switch (status) {
        // Only SUCCESS closes the screen. Every other status leaves it open so the user can
        // correct the phone and send again.
        case SUCCESS:
          DialogHelper.showToast(getBaseContext(),
              this.getResources()
                  .getString(R.string.activity_reset_password_success));
          finish();
          break;
        case INVALID_ARGUMENT:
          DialogHelper.showToast(getBaseContext(),
              this.getResources()
                  .getString(R.string.activity_reset_password_invalid_argument));
          break;
        case NO_NETWORK_CONNECTION:
          DialogHelper.showToast(getBaseContext(),
              this.getResources().getString(R.string.error_no_network_avilable));
          break;
        case SERVER_UNAVAILABLE:
          DialogHelper.showToast(getBaseContext(),
              this.getResources().getString(R.string.error_server_unavailable));
          break;
        // Any status not listed above falls here and gets the generic reset error text.
        default:
          DialogHelper.showToast(getBaseContext(),
              this.getResources()
                  .getString(R.string.activity_reset_password_server_error));
          break;
        }
      } else {
        DialogHelper.showToast(getBaseContext(),
            "Unable to contact server, please try again in a few moments.");
      }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
      try {
        switch (item.getItemId()) {
        case android.R.id.home:
          // The result is marked cancelled before finishing, and the item still falls through to
          // the superclass handler below.
          setResult(RESULT_CANCELED);
          finish();
          break;
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }

      return super.onOptionsItemSelected(item);
    }
}
