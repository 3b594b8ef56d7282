/*
 * Gives a user whose phone sign-up came back as REQUEST_DENIED two ways forward: request a
 * verification code by email, or create a fresh account for the stored phone number. The email
 * path posts an activation-code request and moves straight to the code entry screen. The create
 * path asks for confirmation in a dialog, posts a registration request and handles its response
 * here. Both requests read the phone from NWPreferences. Both responses arrive as EventBus events
 * on the main thread, and each handler first removes its sticky copy.
 */
package com.lanridex.consumer.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lanridex.consumer.R;
import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.helpers.DialogHelper;
import com.lanridex.consumer.helpers.FlurryHelper;
import com.lanridex.consumer.helpers.GPSTracker;
import com.lanridex.consumer.helpers.GoogleCloudMessagingHelper;
import com.lanridex.consumer.models.Response;
import com.lanridex.consumer.models.account;
import com.lanridex.consumer.requestmodels.restricted.CreateAccountRequest;
import com.lanridex.consumer.requestmodels.restricted.CreateAccountResponse;
import com.lanridex.consumer.requestmodels.restricted.EmailActivationCodeRequest;
import com.lanridex.consumer.requestmodels.restricted.EmailActivationCodeResponse;
import com.lanridex.consumer.util.DeviceDetails;
import com.lanridex.consumer.util.NWPreferences;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginEmailVerifyCodeIntroActivity extends DataActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_verify_email);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        setupTintManager();
        // The action bar is hidden, so the up affordance enabled next has no visible button; home
        // handling still lives in onOptionsItemSelected.
        getSupportActionBar().hide();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Messaging registration is skipped on devices whose reported name contains that
        // manufacturer string, and is otherwise sent again on every resume.
        if(!DeviceDetails.getDeviceName().contains("Amazon")){
            GoogleCloudMessagingHelper.sendGCMRegistrationId(this);
        }

        // Listeners are attached in onResume, so each resume replaces them with fresh instances.
        findViewById(R.id.verify_email_create_new_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showAccountCreationDialog(LoginEmailVerifyCodeIntroActivity.this);
            }
        });

        findViewById(R.id.email_enter_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Navigation does not wait for the email request: the code entry screen opens and
                // this one finishes in the same click, whatever the request later returns.
                launchEmailAccountVerification();

                Intent intent = new Intent(LoginEmailVerifyCodeIntroActivity.this, LoginVerifyEmailCodeActivity.class);
                startActivity(intent);

                finish();


            }
        });

    }

    private void launchEmailAccountVerification() {
        // Passing null logs the tap event with no parameters.
        FlurryHelper.trackEvent(this, getResources().getString(R.string.mixpanel_event_verify_account_tapped), null);
        EmailActivationCodeRequest request = new EmailActivationCodeRequest();
        request.setPhone(NWPreferences.getPhone(this));
        // Unlike the account registration request, this one goes out through postStickyRequest.
        request.postStickyRequest();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EmailActivationCodeResponse emailActivationCodeResponse){
        // The sticky copy is removed first, so the bus no longer holds this response once it has
        // been handled.
        EventBus.getDefault().removeStickyEvent(emailActivationCodeResponse);

        Response response = emailActivationCodeResponse.getResponse();
        if(response != null && response.getStatus() != null){
            // Only the two failure statuses produce a message; SUCCESS and any other status pass
            // silently, because navigation already happened on tap.
            switch (response.getStatus()){
                case SERVER_UNAVAILABLE:
                    DialogHelper.showToast(this, getString(R.string.error_server_unavailable));
                    break;
                case NO_NETWORK_CONNECTION:
                    DialogHelper.showToast(this, getString(R.string.error_no_network_avilable));

                    break;

            }
        }else {
            // A missing response or a missing status is reported as the server being unavailable.
            DialogHelper.showToast(this, getString(R.string.error_server_unavailable));
        }
    }

    /**
     * result starts false but is set to true as soon as the request is posted, so this method
     * returns true on every call; its caller ignores the value.
     */
    private boolean processAccountRegistrationRequest() {
        boolean result = false;

        CreateAccountRequest request = new CreateAccountRequest();
        request.setPhone(NWPreferences.getPhone(this));
        // Sends "1" for ignore_existing, where the phone login screen sends "0" for the same
        // request type.
        request.setIgnore_existing("1");
        request.postRequest();
        result = true;

        return result;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CreateAccountResponse createAccountResponse){
        // Handles the reply to the request posted from the account creation dialog.
        EventBus.getDefault().removeStickyEvent(createAccountResponse);

        Response response = createAccountResponse.getResponse();


        if(response != null && response.getStatus() != null){


            List<account> localPersonList = null;

            switch (response.getStatus()){
                case SERVER_UNAVAILABLE:
                    DialogHelper.showToast(this, getString(R.string.error_server_unavailable));
                    break;
                case NO_NETWORK_CONNECTION:
                    DialogHelper.showToast(this, getString(R.string.error_no_network_avilable));
                    break;
                case SUCCESS:
                    // The data is cast to a list of account records, and the first entry's token
                    // is stored against the phone number saved in preferences.
                    localPersonList = (List<account>) response.getData();

                    if(localPersonList.get(0) != null){
                        UserStateDataStore.getInstance().userCreatedAccountToken(NWPreferences.getPhone(this), localPersonList.get(0).token);
                    }
                    // Code verification opens and this screen finishes only on SUCCESS; every
                    // other outcome leaves the user here with a toast.
                    launchAccountVerification();
                    finish();
                    break;
                default:
                    // Statuses not listed above show the server's own message text.
                    DialogHelper.showToast(this, response.getMessage());
                    break;
            }
        } else {
            DialogHelper.showToast(this, getString(R.string.error_server_unavailable));
        }
    }

    private void launchAccountVerification() {

        Intent intent = new Intent(this, LoginVerifyCodeActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case android.R.id.home:

                    // Up navigation starts RootActivity and finishes this screen, rather than just
                    // returning to the previous screen.
                    Intent t = new Intent(this, RootActivity.class);
                    startActivity(t);
                    finish();

                    break;

            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reuses the favorites login dialog layout with account creation texts. OK posts the
     * registration request and dismisses the dialog. Cancel only dismisses it.
     */
    public void showAccountCreationDialog(Context activityContext) {


        final Dialog loginForFavoritesDialog = new Dialog(activityContext, R.style.Dialog);
        loginForFavoritesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loginForFavoritesDialog.setContentView(R.layout.dialog_login_to_add_favorites);
        // The width matches the parent and the height wraps the content; these params start as a
        // copy of the window's attributes and are only applied at window.setAttributes, after the
        // texts are set.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = loginForFavoritesDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView title = (TextView)loginForFavoritesDialog.findViewById(R.id.dialog_login_favorites_title);
        title.setText(R.string.create_new_account_dialog);

        TextView description = (TextView)loginForFavoritesDialog.findViewById(R.id.dialog_login_favorites_text);
        description.setText(R.string.history_lost_dialog);


        Button logInButton = (Button)loginForFavoritesDialog.findViewById(R.id.dialog_login_favorites_button_log_in);
        logInButton.setText(R.string.ok);
        TextView cancelButton = (TextView)loginForFavoritesDialog.findViewById(R.id.dialog_login_favorites_button_later);
        cancelButton.setText(R.string.cancel);
        window.setAttributes(lp);

        loginForFavoritesDialog.findViewById(R.id.dialog_login_favorites_button_log_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed right after posting; the outcome is handled later by
                // onEventMainThread(CreateAccountResponse).
                processAccountRegistrationRequest();
                loginForFavoritesDialog.dismiss();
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
    protected void onPause() {
        super.onPause();
        // Stops the shared GPSTracker whenever this screen is paused.
        GPSTracker.getInstance(this).stopUsingGPS();
    }
}
