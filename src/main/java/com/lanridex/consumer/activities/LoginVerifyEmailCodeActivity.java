/*
 * Drives the screen where the user enters a code sent by email to confirm the account tied to the
 * stored phone number. It rewrites the verification texts to show the stored email and phone. The
 * button that offers a voice call on the phone screen is relabelled here to start a new account,
 * behind a confirmation dialog. Confirming posts an account-creation request for the stored phone,
 * and entered codes go out as a sticky email-code verification request. A successful queue status
 * response closes the screen, and every BaseRequest event delivered here is removed from
 * EventBus's sticky store.
 */
package com.lanridex.consumer.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneNumberUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lanridex.consumer.R;
import com.lanridex.consumer.application.NWApplication;
import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.helpers.FlurryHelper;
import com.lanridex.consumer.helpers.GPSTracker;
import com.lanridex.consumer.helpers.LogHelper;
import com.lanridex.consumer.requestmodels.BaseRequest;
import com.lanridex.consumer.requestmodels.account.QueueStatusResponse;
import com.lanridex.consumer.requestmodels.restricted.CreateAccountRequest;
import com.lanridex.consumer.requestmodels.restricted.VerifyEmailCodeRequest;
import com.lanridex.consumer.util.FragmentIdList;
import com.lanridex.consumer.util.NWPreferences;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoginVerifyEmailCodeActivity extends VerifyCodeActivity {

    @Override
    protected void onStart() {
        super.onStart();
        NWApplication.FRAGMENTID = FragmentIdList.VERIFYEMAILACCOUNTACTIVITY;
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlurryHelper.trackEvent(this, getResources().getString(R.string.mixpanel_event_validate_account_shown), null);
        // The edit-number control is made visible on each resume; tapping it only clears the
        // entered code.
        editNumber.setVisibility(View.VISIBLE);
        // The button is relabelled as a new-account action; its listener below opens a
        // confirmation dialog instead of requesting a call.
        callInstead.setText(getResources().getString(R.string.new_account));
        // Both messages replace their "***" placeholder: this one with the stored email, the next
        // with the formatted stored phone.
        callingNow.setText(getResources().getString(R.string.email_msg_sent).replace("***", NWPreferences.getEmail(this)));
        loginVerifyMsg.setText(getResources().getString(R.string.login_verify_code_email_msg).replace("***", PhoneNumberUtils.formatNumber(NWPreferences.getPhone(this))));
        editNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCode();
            }
        });
        callInstead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAccountCreationDialog(LoginVerifyEmailCodeActivity.this);
            }
        });
    }

    /**
     * Posts a non-sticky account-creation request for the stored phone with ignore_existing set to
     * "1"; the result is always true and the dialog's click handler ignores it.
     */
    private boolean processAccountRegistrationRequest() {

        CreateAccountRequest createAccountRequest = new CreateAccountRequest();
        createAccountRequest.setPhone(NWPreferences.getPhone(this));
        createAccountRequest.setIgnore_existing("1");
        createAccountRequest.postRequest();

        return true;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(QueueStatusResponse queueStatusResponse) {

        LogHelper.logInfo(this, "recieved queue status response in linus fragment");
        // A null status is skipped; within the switch only SUCCESS has an effect, and other
        // statuses fall through unhandled.
        if (queueStatusResponse.getResponse().getStatus() != null) {
            switch (queueStatusResponse.getResponse().getStatus()) {
                case SUCCESS:
                    // Both branches finish the screen; only when the user is in line is the
                    // preference set that asks for the place in line to be shown.
                    if (UserStateDataStore.getInstance().isInLine()) {
                        NWPreferences.setShowPlaceInLine(LoginVerifyEmailCodeActivity.this, true);
                        finish();
                    } else {
                        finish();
                    }
                    break;
            }
        }
    }

    public void showAccountCreationDialog(Context context) {

        // The dialog reuses the favorites-login layout and relabels its title, text and both
        // buttons to confirm creating a new account.
        final Dialog loginForFavoritesDialog = new Dialog(context, R.style.Dialog);
        loginForFavoritesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loginForFavoritesDialog.setContentView(R.layout.dialog_login_to_add_favorites);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = loginForFavoritesDialog.getWindow();
        // Copying the window's current attributes means only width and height change; they are
        // applied to the window after the texts are set.
        lp.copyFrom(window.getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        ((TextView) loginForFavoritesDialog.findViewById(R.id.dialog_login_favorites_title)).setText(R.string.create_new_account_dialog);
        ((TextView) loginForFavoritesDialog.findViewById(R.id.dialog_login_favorites_text)).setText(R.string.history_lost_dialog);
        ((Button) loginForFavoritesDialog.findViewById(R.id.dialog_login_favorites_button_log_in)).setText(R.string.ok);
        ((TextView) loginForFavoritesDialog.findViewById(R.id.dialog_login_favorites_button_later)).setText(R.string.cancel);

        window.setAttributes(lp);

        loginForFavoritesDialog.findViewById(R.id.dialog_login_favorites_button_log_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request is posted.
                loginForFavoritesDialog.dismiss();
                processAccountRegistrationRequest();

            }
        });

        loginForFavoritesDialog.findViewById(R.id.dialog_login_favorites_button_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginForFavoritesDialog.dismiss();

            }
        });
        loginForFavoritesDialog.show();

    }

    @Override
    public void validateAccountRequest() {
        VerifyEmailCodeRequest validateEmailAccountRequest = new VerifyEmailCodeRequest();
        // As on the phone screen, the code is sent as its String.valueOf text with the stored
        // phone, but as an email-code verification request.
        validateEmailAccountRequest.setCode(String.valueOf(code));
        validateEmailAccountRequest.setPhone(NWPreferences.getPhone(LoginVerifyEmailCodeActivity.this));
        validateEmailAccountRequest.postStickyRequest();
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
                    // Up closes the screen without opening the phone entry screen; exceptions are
                    // printed and ignored before the superclass handles the item.
                    finish();
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back resets the global fragment id and explicitly opens the phone entry screen before
        // finishing this one.
        NWApplication.FRAGMENTID = FragmentIdList.DEFAULT;
        Intent intent = new Intent(this, LoginPhoneActivity.class);
        this.startActivity(intent);
        finish();
        super.onBackPressed();
    }

    @Override
    @Subscribe
    public void onEvent(BaseRequest baseRequest) {
        // Removing each BaseRequest delivered here from the sticky store stops EventBus from
        // delivering it again to subscribers registered later.
        EventBus.getDefault().removeStickyEvent(baseRequest);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // GPS tracking is stopped each time the screen is paused.
        GPSTracker.getInstance(this).stopUsingGPS();
    }
}
