/*
 * Runs the phone number step of sign-up: the user types a number, and a create-account request is
 * posted once the number validates. A PhoneFieldFormatter watches the field and is handed the
 * continue button, which starts out disabled in onCreate. accountRequestPending and the button's
 * enabled state keep a second request from going out while one is in flight, and both are reset
 * when the CreateAccountResponse arrives on the main thread. That response leads to code
 * verification on SUCCESS, or to the email verification intro on REQUEST_DENIED. On newer Android
 * versions the screen also asks for location permission and logs the user's answer.
 */
package com.lanridex.consumer.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanridex.consumer.R;
import com.lanridex.consumer.application.NWApplication;
import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.helpers.DialogHelper;
import com.lanridex.consumer.helpers.FlurryHelper;
import com.lanridex.consumer.helpers.GPSTracker;
import com.lanridex.consumer.helpers.PhoneFieldFormatter;
import com.lanridex.consumer.helpers.PhoneHelper;
import com.lanridex.consumer.models.Response;
import com.lanridex.consumer.models.account;
import com.lanridex.consumer.requestmodels.BaseRequest;
import com.lanridex.consumer.requestmodels.restricted.CreateAccountRequest;
import com.lanridex.consumer.requestmodels.restricted.CreateAccountResponse;
import com.lanridex.consumer.util.DeviceDetails;
import com.lanridex.consumer.util.NWPreferences;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginPhoneActivity extends DataActivity {

    /**
     * Request code for location permission request.
     */
    private static final int REQUEST_LOCATION = 0;

    private EditText phoneField;
    private Button loginContinue;
    FrameLayout.LayoutParams params;

    /**
     * Separator-free copy of the number from the last valid submit; on SUCCESS the token is stored
     * under this value.
     */
    private String phoneNumber;

    private PhoneFieldFormatter phoneFormatter;

    /**
     * Set when a create-account request is posted and cleared when its response arrives; only the
     * keyboard Done action checks it.
     */
    private boolean accountRequestPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exists only from API 21, hence the version check
        // before super.onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_phone);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        setupTintManager();

        // Marks the phone login step as in progress; both skipping and a valid submit set it back
        // to false.
        NWPreferences.setLoginPhone(this, true);

        getSupportActionBar().hide();

        getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.img_signup));

        loginContinue = (Button) findViewById(R.id.login_continue);

        // The button starts disabled with its disabled colours. In this class it is enabled again
        // only by the response handler, and the formatter also holds a reference to it.
        loginContinue.setBackgroundColor(NWApplication.getAppContext().getResources().getColor(R.color.nowait_button_blue_disabled));
        loginContinue.setTextColor(NWApplication.getAppContext().getResources().getColor(R.color.nowait_button_blue_disabled_text));
        loginContinue.setEnabled(false);
    }

    /**
     * Requests the coarse and fine location permissions, unless a rationale
     * should be shown for {@link android.Manifest.permission#ACCESS_COARSE_LOCATION}.
     */
    private void requestLocationPermission() {
        // Permission has not been granted and must be requested.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(LoginPhoneActivity.this,
                Manifest.permission.ACCESS_COARSE_LOCATION)) {

            // otherwise, just request the permission.
            final String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION};
            // Coarse and fine location are asked for together under REQUEST_LOCATION, and the
            // answer comes back through onRequestPermissionsResult.
            ActivityCompat.requestPermissions(LoginPhoneActivity.this, permissions,
                    REQUEST_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the fine location entry is logged; coarse results are ignored. With permissions
        // [coarse, fine] and results [granted, denied], the loop logs one event carrying the "no"
        // value.
        int len = permissions.length;
        for (int i = 0; i < len; i++) {
            String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED
                    && Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                // Permission has been granted.
                HashMap<String, String> map = new HashMap<>();
                map.put(getResources().getString(R.string.mixpanel_param_permission_granted), getResources().getString(R.string.mixpanel_value_yes));
                map.put(getResources().getString(R.string.mixpanel_param_type), getResources().getString(R.string.mixpanel_value_dialog));
                FlurryHelper.trackEvent(this, getResources().getString(R.string.mixpanel_event_location_permission_shown), map);
            }
            if (grantResults[i] == PackageManager.PERMISSION_DENIED
                    && Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                // Permission has been denied.
                HashMap<String, String> map = new HashMap<>();
                map.put(getResources().getString(R.string.mixpanel_param_permission_granted), getResources().getString(R.string.mixpanel_value_no));
                map.put(getResources().getString(R.string.mixpanel_param_type), getResources().getString(R.string.mixpanel_value_dialog));
                FlurryHelper.trackEvent(this, getResources().getString(R.string.mixpanel_event_location_permission_shown), map);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If location permission has not been granted, request it now.
        if (DeviceDetails.isMArshMallow() && ContextCompat.checkSelfPermission(LoginPhoneActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Because this runs on every resume, the request repeats each time the screen returns
            // until fine location is granted or a rationale should be shown.
            requestLocationPermission();
        }

        // Logged on every resume, not once per visit to the screen.
        FlurryHelper.trackEvent(this, getResources().getString(R.string.mixpanel_event_create_account_shown), null);

        phoneField = (EditText) findViewById(R.id.login_phone_number);
        // The formatter is created only once, so repeated resumes do not stack watchers on the
        // field, even though phoneField itself is looked up again each time.
        if (phoneFormatter == null) {
            phoneFormatter = new PhoneFieldFormatter(phoneField, loginContinue);
            phoneField.addTextChangedListener(phoneFormatter);
        }

        if(NWPreferences.getPhone(this) != null && NWPreferences.getPhone(this).length()>0) {
            // Prefills the field with the saved number formatted for display; setText also fires
            // the formatter's text watcher.
            phoneField.setText(PhoneNumberUtils.formatNumber(NWPreferences.getPhone(this)));
        }

        findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping clears the login-phone flag, the application-wide intro flag and the
                // payments-flow flag before it opens RootActivity.
                NWPreferences.setLoginPhone(LoginPhoneActivity.this, false);
                NWApplication.loinIntro = false;
                UserStateDataStore.getInstance().setStartPaymentsFlow(false);
                Intent t = new Intent(LoginPhoneActivity.this, RootActivity.class);
                startActivity(t);
                finish();
            }
        });

        phoneField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done starts a request only when none is pending; returning true consumes every
                // editor action, including those that start nothing.
                if(actionId == EditorInfo.IME_ACTION_DONE && !accountRequestPending) {
                    if (processAccountRegistrationRequest()) {
                        loginContinue.setBackgroundColor(NWApplication.getAppContext().getResources().getColor(R.color.nowait_button_blue_pressed));
                        loginContinue.setEnabled(false);
                    }
                }
                return true;
            }
        });


        loginContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This path does not check accountRequestPending; after a valid post the disabled
                // button is what blocks a second tap.
                if (processAccountRegistrationRequest()) {
                    loginContinue.setBackgroundColor(NWApplication.getAppContext().getResources().getColor(R.color.nowait_button_blue_pressed));
                    loginContinue.setEnabled(false);

                }
            }
        });
    }

    private boolean processAccountRegistrationRequest() {
        boolean result = false;
        // Separators are stripped for the request, so "(555) 123-4567" becomes "5551234567", while
        // validation below runs on the raw field text.
        phoneNumber = PhoneNumberUtils.stripSeparators(phoneField.getText().toString());

        if (!PhoneHelper.validCellPhone(phoneField.getText().toString())) {
            DialogHelper.showToast(this, getString(R.string.error_invalid_phone_number));

        } else {

            // The stored token is cleared before a new account is requested.
            NWPreferences.setToken(this, "");

            FlurryHelper.trackEvent(this, getResources().getString(R.string.mixpanel_event_account_created), null);

            CreateAccountRequest request = new CreateAccountRequest();
            request.setPhone(phoneNumber);
            // Sends "0" for ignore_existing, where the email intro screen's dialog sends "1".
            request.setIgnore_existing("0");
            request.postRequest();
            accountRequestPending = true;
            result = true;
            // The login-phone flag is cleared as soon as a valid request goes out, before any
            // response arrives.
            NWPreferences.setLoginPhone(this, false);
        }

        return result;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CreateAccountResponse createAccountResponse) {
        EventBus.getDefault().removeStickyEvent(createAccountResponse);
        // The pending flag is cleared and the button is re-enabled before the status is examined,
        // so every outcome allows another attempt.
        accountRequestPending = false;

        Response response = createAccountResponse.getResponse();
        // The raw, formatted field text is saved as the phone, not the stripped phoneNumber that
        // was sent in the request.
        NWPreferences.setPhone(this, phoneField.getText().toString());

        loginContinue.setBackgroundColor(NWApplication.getAppContext().getResources().getColor(R.color.nowait_button_blue));
        loginContinue.setEnabled(true);

        if (response != null && response.getStatus() != null) {
            // The data is read before the switch; only SUCCESS and REQUEST_DENIED use it, and each
            // first checks that it is non-null and non-empty.
            List<account> localPersonList = (List<account>) response.getData();

            switch (response.getStatus()) {
                case SERVER_UNAVAILABLE:
                    DialogHelper.showToast(this, getString(R.string.error_server_unavailable));
                    loginContinue.setEnabled(true);
                    break;
                case NO_NETWORK_CONNECTION:
                    DialogHelper.showToast(this, getString(R.string.error_no_network_avilable));
                    loginContinue.setEnabled(true);
                    break;
                case SUCCESS:

                    if (localPersonList != null && localPersonList.size() > 0 && localPersonList.get(0) != null) {
                        UserStateDataStore.getInstance().userCreatedAccountToken(phoneNumber, localPersonList.get(0).token);
                    }

                    // Code verification opens on SUCCESS even when no account record came back to
                    // supply a token.
                    launchAccountVerification();
                    finish();
                    break;
                case REQUEST_DENIED:

                    if (localPersonList != null && localPersonList.size() > 0 && localPersonList.get(0) != null) {
                        // On REQUEST_DENIED the account's email is saved into preferences, and
                        // then the email verification intro opens in place of this screen.
                        NWPreferences.setEmail(this, localPersonList.get(0).email);
                    }

                    launchEmailAccountVerification();
                    finish();

                    break;
                default:
                    // Statuses not listed above show the server's own message text.
                    DialogHelper.showToast(this, response.getMessage());
                    loginContinue.setEnabled(true);

                    break;
            }
        } else {
            // A missing response or a missing status is reported as the server being unavailable.
            DialogHelper.showToast(this, getString(R.string.error_server_unavailable));
            loginContinue.setEnabled(true);
        }
    }

    private void launchAccountVerification() {

        Intent intent = new Intent(this, LoginVerifyCodeActivity.class);
        startActivity(intent);
    }

    private void launchEmailAccountVerification() {

        Intent i = new Intent(this, LoginEmailVerifyCodeIntroActivity.class);
        startActivity(i);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        try {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();

                    break;

            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe
    public void onEvent (BaseRequest baseRequest){
        // Any BaseRequest delivered here is removed from the sticky store without further
        // handling.
        EventBus.getDefault().removeStickyEvent(baseRequest);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the shared GPSTracker whenever this screen is paused.
        GPSTracker.getInstance(this).stopUsingGPS();
    }
}
