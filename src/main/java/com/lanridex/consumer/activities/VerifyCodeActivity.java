/*
 * An abstract base screen for entering a four-character verification code split across four
 * single-field inputs, which moves focus between the inputs and calls validateAccountRequest once
 * their joined text is four characters long. Subclasses decide how the code is sent. The screen
 * reacts to EventBus responses. A successful SMS or email validation stores the token, marks the
 * user logged in and posts account-data and queue-status requests tagged "VerifyCodeActivity". The
 * tagged queue-status reply then either requests restaurant details for a user already in line or
 * opens CompleteProfileActivity. A successful resend starts a background thread that polls the
 * audio mode until a call rings or seven seconds pass.
 */
package com.lanridex.consumer.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanridex.consumer.R;
import com.lanridex.consumer.application.NWApplication;
import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.helpers.DialogHelper;
import com.lanridex.consumer.helpers.FlurryHelper;
import com.lanridex.consumer.helpers.GPSTracker;
import com.lanridex.consumer.models.Response;
import com.lanridex.consumer.models.account;
import com.lanridex.consumer.models.queue_status;
import com.lanridex.consumer.models.restaurant;
import com.lanridex.consumer.requestmodels.BaseRequest;
import com.lanridex.consumer.requestmodels.account.GetAccountDataRequest;
import com.lanridex.consumer.requestmodels.account.QueueStatusRequest;
import com.lanridex.consumer.requestmodels.account.QueueStatusResponse;
import com.lanridex.consumer.requestmodels.account.RestaurantDetailsRequest;
import com.lanridex.consumer.requestmodels.account.RestaurantDetailsResponse;
import com.lanridex.consumer.requestmodels.restricted.CreateAccountResponse;
import com.lanridex.consumer.requestmodels.restricted.ResendActivationCodeResponse;
import com.lanridex.consumer.requestmodels.restricted.ValidateAccountResponse;
import com.lanridex.consumer.requestmodels.restricted.VerifyEmailCodeResponse;
import com.lanridex.consumer.services.QueueStatusRequestProcessor;
import com.lanridex.consumer.util.FragmentIdList;
import com.lanridex.consumer.util.NWPreferences;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class VerifyCodeActivity extends DataActivity{

    protected TextView loginVerifyMsg;
    protected EditText code1, code2, code3, code4;
    /**
     * Joined text of all four fields, rebuilt from scratch on every text change by the field
     * watchers.
     */
    String code;
    /**
     * One watcher per field, at the same index as codeFields, kept so addTextWatcher can detach
     * the old one before attaching a new one; without this every resume would stack another
     * watcher on each field.
     */
    protected final codeWatcher[] codeWatcher = new codeWatcher[4];
    protected final EditText[] codeFields = new EditText[4];
    protected TextView editNumber, callingNow;
    protected TextView callInstead;
    /**
     * inValid is set after a rejected code so the next edit restores white backgrounds; verifyCode
     * blocks a second submission while one is pending and is cleared only when an SMS or email
     * validation response arrives.
     */
    boolean inValid = false, verifyCode = false;
    CheckActiveCall checkActiveCall;
    /**
     * Moment the resend succeeded; isCallActive measures its seven-second limit from here, so it
     * must be set before CheckActiveCall starts.
     */
    Calendar calendar;
    FrameLayout.LayoutParams params;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Only on Lollipop and later, where this window flag exists, so the window can draw behind
        // the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_verify_code);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        setupTintManager();
        // The toolbar is installed as the action bar and then hidden at once.
        getSupportActionBar().hide();
        getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.img_signup));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Views and watchers are looked up again on every resume, not once in onCreate, so
        // addTextWatcher relies on the codeWatcher array to remove the previous listeners first.
        editNumber = (TextView) findViewById(R.id.edit_number);
        callInstead = (TextView) findViewById(R.id.call_instead);
        callingNow = (TextView) findViewById(R.id.calling_now);
        code1 = (EditText) findViewById(R.id.code1);
        code2 = (EditText) findViewById(R.id.code2);
        code3 = (EditText) findViewById(R.id.code3);
        code4 = (EditText) findViewById(R.id.code4);
        codeFields[0] = code1;
        codeFields[1] = code2;
        codeFields[2] = code3;
        codeFields[3] = code4;
        addTextWatcher();
        loginVerifyMsg = (TextView) findViewById(R.id.enter_secret_code);
    }

    /**
     * Resets the shared fragment id, returns to the phone entry screen and finishes this one.
     */
    public void clearCode() {
        NWApplication.FRAGMENTID = FragmentIdList.DEFAULT;
        Intent i = new Intent(this, LoginPhoneActivity.class);
        startActivity(i);
        finish();

    }

    public void addTextWatcher() {

        // Index shared by the watcher, the view tag and the codeWatcher slot; the post-increment
        // when the watcher is added moves it to the next field.
        int i = 0;
        for (final EditText e : codeFields) {
            {
                // On the first run the slots are null, so nothing is removed.
                if (codeWatcher[i] != null) e.removeTextChangedListener(codeWatcher[i]);
                codeWatcher[i] = new codeWatcher(e, i);
                // The tag lets the key listener find the field's position from the view alone.
                e.setTag(Integer.valueOf(i));
                e.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // On delete, move focus back to the field before the run of empty fields
                        if (keyCode == KeyEvent.KEYCODE_DEL) {
                            // Example: fields hold "1","2","","" and delete is pressed in the
                            // fourth field (pointer 3): positions 3 and 2 are empty, so dropTo
                            // ends at 2, position 1 holds "2" and stops the loop, and focus moves
                            // to the second field.
                            int pointer = (int) v.getTag();
                            // The first field has no field before it, so delete there never moves
                            // focus.
                            if (pointer > 0 && pointer < 4) {
                                int loop = pointer;
                                int dropTo = 0;
                                while (loop > 0) {
                                    if (codeFields[loop].getText().toString() == null || codeFields[loop].getText().toString().length() <= 0) {
                                        dropTo = loop;
                                    } else {
                                        break;
                                    }
                                    loop--;
                                }
                                // If the pressed field still has text, the loop stops at once,
                                // dropTo stays 0 and focus stays put, so the key just erases that
                                // character.
                                if (dropTo > 0) codeFields[dropTo - 1].requestFocus();
                            }
                        }
                        // Returning false leaves the delete key unconsumed, so the field still
                        // handles it normally.
                        return false;
                    }
                });
                e.addTextChangedListener(codeWatcher[i++]);
            }
        }
    }

    /**
     * Watchers are detached before the fields are emptied so clearing does not run the focus and
     * submit logic, then reattached fresh with focus back on the first field.
     */
    public void removeTextWatcherandClear() {

        for (int i = 0; i < codeFields.length; i++) {
            codeFields[i].removeTextChangedListener(codeWatcher[i]);
            codeFields[i].setText("");
        }
        codeFields[0].requestFocus();
        addTextWatcher();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ValidateAccountResponse event) {
        // Removing the sticky copy keeps EventBus from delivering this same response again to a
        // later subscriber.
        EventBus.getDefault().removeStickyEvent(event);
        Response response = event.getResponse();
        Animation shake = AnimationUtils.loadAnimation(VerifyCodeActivity.this, R.anim.shake);
        // Cleared before the status check so a new full code can be submitted whatever the
        // outcome.
        verifyCode = false;
        if (response.getStatus() != null) {
            switch (response.getStatus()) {
                case SUCCESS:
                    changeCodeFieldsSuccessBackground();
                    // Expects at least one account in the data; the first account's token is
                    // stored under the saved phone number.
                    List<account> accounts = (List<account>) response.getData();
                    UserStateDataStore.getInstance().userCreatedAccountToken(NWPreferences.getPhone(this), accounts.get(0).token);
                    UserStateDataStore.getInstance().userLoggedIn(NWPreferences.getPhone(this), true);
                    HashMap<String, String> props = new HashMap<>();
                    props.put(getResources().getString(R.string.mixpanel_param_platform), getResources().getString(R.string.mixpanel_value_sms));
                    FlurryHelper.trackEvent(this, getResources().getString(R.string.mixpanel_event_account_validated), props);
                    DialogHelper.showToast(this, getString(R.string.message_verification_successful));
                    Intent intent = new Intent(this, QueueStatusRequestProcessor.class);
                    startService(intent);
                    GetAccountDataRequest accountRequest = new GetAccountDataRequest();
                    accountRequest.postStickyRequest();
                    // The request string tags this query so the QueueStatusResponse handler below
                    // acts only on replies carrying it.
                    QueueStatusRequest request = new QueueStatusRequest();
                    request.request = "VerifyCodeActivity";
                    EventBus.getDefault().post(request);
                    NWApplication.FRAGMENTID = FragmentIdList.DEFAULT;
                    break;
                // A rejected code shakes the code area and switches to the error state, which also
                // empties the fields.
                case REQUEST_DENIED:
                    findViewById(R.id.login_code).startAnimation(shake);
                    changeCodeFieldsErrorBackground();
                    break;
                case SERVER_UNAVAILABLE:
                    DialogHelper.showToast(this, getString(R.string.error_server_unavailable));
                    break;
                case NO_NETWORK_CONNECTION:
                    DialogHelper.showToast(this, getString(R.string.error_no_network_avilable));
                    break;
                default:
                    changeCodeFieldsErrorBackground();
                    findViewById(R.id.login_code).startAnimation(shake);
                    break;
            }
        }
    }

    /**
     * Continues the flow started by a successful validation, deciding where the user goes next.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(QueueStatusResponse event) {
        EventBus.getDefault().removeStickyEvent(event);
        if (event.getResponse().getStatus() != null) {
            // Replies to queue-status queries from other screens are ignored here.
            if (event.request!=null && event.request.equals("VerifyCodeActivity")) {
                switch (event.getResponse().getStatus()) {
                    case SUCCESS:
                        if (UserStateDataStore.getInstance().isInLine()) {
                            RestaurantDetailsRequest request = new RestaurantDetailsRequest();
                            List<queue_status> responses = (List<queue_status>) event.getResponse().getData();
                            queue_status rq = responses.get(0);
                            // The first status entry decides the lookup: a "concierge" queue type,
                            // in any letter case, looks up by restaurant id, and anything else by
                            // business id; the answer arrives in
                            // onEvent(RestaurantDetailsResponse).
                            if (rq != null && rq.queue_type.equalsIgnoreCase("concierge")) {
                                request.setRestaurant_id(UserStateDataStore.getInstance().getInLineResId());
                            } else {
                                request.setBiz_id(UserStateDataStore.getInstance().getInLineBizId());
                            }
                            request.postStickyRequest();
                        } else {
                            Intent i = new Intent(this, CompleteProfileActivity.class);
                            startActivity(i);
                            finish();
                        }
                        break;
                    // An unvalidated account leaves the user on this screen, while any status
                    // other than SUCCESS opens profile completion.
                    case ACCOUNT_NOT_VALIDATED:
                        break;
                    default:
                        Intent i = new Intent(this, CompleteProfileActivity.class);
                        startActivity(i);
                        finish();
                        break;
                }
            }
        }
    }

    /**
     * Without a thread mode EventBus delivers this on the posting thread. Only SUCCESS is handled;
     * any other status leaves the screen open.
     */
    @Subscribe
    public void onEvent(RestaurantDetailsResponse event) {
        EventBus.getDefault().removeStickyEvent(event);
        if (event.getResponse().getStatus() != null) {
            switch (event.getResponse().getStatus()) {
                case SUCCESS:
                    List<restaurant> responses = (List<restaurant>) event.getResponse().getData();
                    // An empty list or a null first entry leaves the stored in-line restaurant
                    // unchanged, but the event is still logged and the screen still finishes.
                    if (!responses.isEmpty()) {
                        restaurant res = responses.get(0);
                        if (res != null) {
                            UserStateDataStore.getInstance().setInLineRes(res);
                        }
                    }
                    HashMap<String, String> props = new HashMap<>();
                    props.put(getResources().getString(R.string.mixpanel_param_source), getResources().getString(R.string.mixpanel_value_sign_up));
                    FlurryHelper.trackEvent(this, getResources().getString(R.string.mixpanel_event_in_line), props);
                    // Sets the flag to show the user's place in line before this screen closes.
                    NWPreferences.setShowPlaceInLine(this, true);
                    finish();
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ResendActivationCodeResponse event) {

        EventBus.getDefault().removeStickyEvent(event);
        Response response = event.getResponse();
        if (response.getStatus() != null) {
            switch (response.getStatus()) {

                case SUCCESS:
                    // The start time is recorded before the polling thread starts, because
                    // isCallActive reads it on its first check.
                    calendar = Calendar.getInstance();
                    checkActiveCall = new CheckActiveCall();
                    checkActiveCall.start();
                    break;
                case SERVER_UNAVAILABLE:
                    DialogHelper.showToast(this, getResources().getString(R.string.error_server_unavailable));
                    break;
                case NO_NETWORK_CONNECTION:
                    DialogHelper.showToast(this, getResources().getString(R.string.error_no_network_avilable));
                    break;
                default:
                    DialogHelper.showToast(this, getResources().getString(R.string.error_server_unavailable));
                    break;

            }
        }
        // Runs for every response, including one with a null status, so the call option is always
        // usable again.
        callInstead.setEnabled(true);
    }

    /**
     * Marks the code invalid, shows red outlines, vibrates for 500 ms, hides the calling notice
     * and empties the fields with focus back on the first.
     */
    public void changeCodeFieldsErrorBackground() {
        inValid = true;
        for (EditText e : codeFields) {
            e.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_edittext_with_red_stroke));
        }
        Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibe.vibrate(500);
        DialogHelper.showToast(this, getString(R.string.error_verification_code_incorrect));
        callingNow.setVisibility(View.INVISIBLE);
        removeTextWatcherandClear();
    }

    /**
     * Blue outlines mark an accepted code.
     */
    public void changeCodeFieldsSuccessBackground() {
        for (EditText e : codeFields) {
            e.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_edittext_with_blue_stroke));
        }
        callingNow.setVisibility(View.INVISIBLE);
    }

    /**
     * Used by the watcher on the first edit after an error to undo the red outlines.
     */
    public void changeCodeFieldsWhiteBackground() {
        for (EditText e : codeFields) {
            e.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_edittext));
        }
        callingNow.setVisibility(View.INVISIBLE);
    }

    public void changeCodeFieldsWhiteBackground(EditText e) {
        e.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_edittext));
    }

    public void changeCodeFieldsSuccessBackground(EditText e) {
        e.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_edittext_with_blue_stroke));
    }

    /**
     * A null response or status is treated as the server being unavailable. Other failures show
     * the server's own message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CreateAccountResponse event) {
        EventBus.getDefault().removeStickyEvent(event);
        Response response = event.getResponse();
        if (response != null && response.getStatus() != null) {
            switch (response.getStatus()) {
                case SUCCESS:
                    List<account> accounts = (List<account>) response.getData();
                    // The token is stored only when the first account exists; the verification
                    // screen opens either way and this screen finishes.
                    if (accounts.get(0) != null)
                        UserStateDataStore.getInstance().userCreatedAccountToken(NWPreferences.getPhone(this), accounts.get(0).token);
                    launchAccountVerification();
                    finish();
                    break;
                case SERVER_UNAVAILABLE:
                    DialogHelper.showToast(this, getString(R.string.error_server_unavailable));
                    break;
                case NO_NETWORK_CONNECTION:
                    DialogHelper.showToast(this, getString(R.string.error_no_network_avilable));
                    break;
                default:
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

    /**
     * Drops the given request from EventBus's sticky events.
     */
    public void onEvent(BaseRequest verifyImmediately) {
        EventBus.getDefault().removeStickyEvent(verifyImmediately);
    }

    /**
     * Mirrors the SMS validation handler, with these differences: ACCOUNT_NOT_VALIDATED is
     * ignored, the QueueStatusRequestProcessor service is not started, the platform is logged as
     * email, and an extra complete-account event is tracked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VerifyEmailCodeResponse event) {
        EventBus.getDefault().removeStickyEvent(event);
        Response response = event.getResponse();
        Animation shake = AnimationUtils.loadAnimation(VerifyCodeActivity.this, R.anim.shake);
        verifyCode = false;
        if (response.getStatus() != null) {
            switch (response.getStatus()) {
                case ACCOUNT_NOT_VALIDATED:
                    break;
                case SUCCESS:
                    changeCodeFieldsSuccessBackground();
                    List<account> accounts = (List<account>) response.getData();
                    UserStateDataStore.getInstance().userCreatedAccountToken(NWPreferences.getPhone(this), accounts.get(0).token);
                    UserStateDataStore.getInstance().userLoggedIn(NWPreferences.getPhone(this), true);
                    DialogHelper.showToast(this, getString(R.string.message_verification_successful));
                    HashMap<String, String> props = new HashMap<>();
                    props.put(getResources().getString(R.string.mixpanel_param_platform), getResources().getString(R.string.mixpanel_value_email));
                    FlurryHelper.trackEvent(this, getResources().getString(R.string.mixpanel_event_account_validated), props);
                    GetAccountDataRequest accountRequest = new GetAccountDataRequest();
                    accountRequest.postStickyRequest();
                    QueueStatusRequest request = new QueueStatusRequest();
                    request.request = "VerifyCodeActivity";
                    EventBus.getDefault().post(request);
                    NWApplication.FRAGMENTID = FragmentIdList.DEFAULT;
                    FlurryHelper.trackEvent(this, getResources().getString(R.string.mixpanel_event_complete_account_shown), null);
                    break;
                case REQUEST_DENIED:
                    findViewById(R.id.login_code).startAnimation(shake);
                    changeCodeFieldsErrorBackground();
                    break;
                case SERVER_UNAVAILABLE:
                    DialogHelper.showToast(this, getString(R.string.error_server_unavailable));
                    break;
                case NO_NETWORK_CONNECTION:
                    DialogHelper.showToast(this, getString(R.string.error_no_network_avilable));
                    break;
                default:
                    findViewById(R.id.login_code).startAnimation(shake);
                    changeCodeFieldsErrorBackground();
                    break;
            }
        }
    }

    // Reports true (and resets the call UI) once the phone rings or is in a call, or 7 seconds have passed
    public boolean isCallActive() {
        // Called from CheckActiveCall's background thread, so every view change is posted with
        // runOnUiThread.
        AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (manager.getMode() == AudioManager.MODE_RINGTONE || manager.getMode() == AudioManager.MODE_IN_CALL) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callInstead.setEnabled(true);
                    callingNow.setVisibility(View.INVISIBLE);
                    // Interrupting also ends the poll; the true return value already stops the
                    // loop on its own.
                    checkActiveCall.interrupt();
                }
            });
            return true;
        } else {
            Calendar now = Calendar.getInstance();
            // Example: if the resend succeeded at 10:00:00.000, the polls at about one-second
            // steps return false until a poll at 10:00:07.000 or later, which gives a difference
            // of 7000 ms or more.
            if ((now.getTimeInMillis() - calendar.getTimeInMillis()) >= 7000) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callInstead.setEnabled(true);
                        callingNow.setVisibility(View.INVISIBLE);
                        checkActiveCall.interrupt();
                    }
                });
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Sends the entered code; it is called from the watcher once the joined code in the code field
     * has four characters.
     */
    public abstract void validateAccountRequest();

    /**
     * Watches one field, identified by index, and handles both focus movement and submission.
     */
    public class codeWatcher implements TextWatcher {

        private EditText e;
        private int index;

        public codeWatcher(EditText e, int i) {
            this.e = e;
            this.index = i;
        }

        public codeWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // When this field becomes empty and it is not the first, focus moves back one field.
            if (codeFields[index].getText().toString() != null && codeFields[index].getText().toString().length() > 0) {

            } else if (index > 0 && index < 4) {
                codeFields[index - 1].requestFocus();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The first edit after a rejected code restores the plain backgrounds for all fields.
            if (inValid) {
                inValid = false;
                changeCodeFieldsWhiteBackground();
            }
            code = "";
            for (EditText e : codeFields) {
                code += e.getText().toString();
            }
            // Example: with "1","2","3" entered, typing "4" into the last field makes the code
            // "1234" and submits it once. verifyCode stays true until a response arrives, so later
            // edits fall through to focus movement.
            if (code.length() == 4 && !verifyCode) {
                verifyCode = true;
                callingNow.setVisibility(View.INVISIBLE);
                validateAccountRequest();
            } else {
                // Example: typing "5" into the second field after "1" gives the code "15", so
                // focus advances to the third field; the last field (index 3) has no next field.
                if (index < 3 && (codeFields[index].getText().toString() != null && codeFields[index].getText().toString().length() > 0)) {
                    codeFields[index + 1].requestFocus();
                }
            }
        }
    }

    /**
     * Polls isCallActive every 1000 ms; an interrupt during sleep throws InterruptedException,
     * which ends the thread quietly.
     */
    class CheckActiveCall extends Thread {

        @Override
        public void run() {
            try {
                while (!isCallActive() && !Thread.currentThread().isInterrupted()) {
                    sleep(1000);
                }
            } catch (InterruptedException e) {
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The GPS tracker is stopped on every pause.
        GPSTracker.getInstance(this).stopUsingGPS();
    }
}
