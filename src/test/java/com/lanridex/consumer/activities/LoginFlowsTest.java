package com.lanridex.consumer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lanridex.consumer.AppTestSupport;
import com.lanridex.consumer.R;
import com.lanridex.consumer.application.NWApplication;
import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.util.NWPreferences;
import com.lanridex.consumer.util.UserState;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Onboarding and login (jobs A5-A7) through the app's screens against the backend stand-in. The
 * stand-in lives for the whole run, so each test uses a phone of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NWApplication.class)
public class LoginFlowsTest {

    private AppTestSupport device;
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        device = new AppTestSupport();
        // The router's target is static; a new process starts without one.
        NWApplication.FRAGMENTID = null;
        backend = AppTestSupport.backend();
    }

    @After
    public void tearDown() {
        device.finish();
    }

    /** A5: first run shows the intro, then phone, SMS code and profile lead back to RootActivity logged in. */
    @Test
    public void newAccountWithSmsCodeAndProfile() throws Exception {
        String phone = "6175550101";
        Activity phoneScreen = startIntro();
        EditText phoneField = (EditText) phoneScreen.findViewById(R.id.login_phone_number);
        phoneField.setText(phone);
        phoneScreen.findViewById(R.id.login_continue).performClick();
        // The SMS goes out while the screen has no answer yet; Done on the keyboard then sends no
        // second request, so the code keeps working.
        for (int i = 0; i < 400 && backend.lastCode(phone) == null; i++) {
            Thread.sleep(25);
        }
        String code = backend.lastCode(phone);
        phoneField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Activity verify = device.waitFor("LoginVerifyCodeActivity", () -> device.follow() instanceof LoginVerifyCodeActivity);
        assertEquals("the one SMS code", code, backend.lastCode(phone));
        completeSignUp(verify, code, "Ada", "ada@example.com");
        assertEquals(UserState.LOGGED_IN, UserStateDataStore.getInstance().getUserState());
        assertEquals("Ada", UserStateDataStore.getInstance().getUserInformation().firstName);
    }

    /** A5 error path: a wrong code shows the error and the code screen stays. */
    @Test
    public void wrongSmsCodeShowsErrorAndStays() throws Exception {
        Activity verify = enterPhone(startIntro(), "6175550102", LoginVerifyCodeActivity.class);
        String wrong = backend.lastCode("6175550102").equals("1111") ? "2222" : "1111";
        typeCode(verify, wrong);
        device.waitFor("the error", () -> ShadowToast.getLatestToast() != null);
        assertEquals(verify.getString(R.string.error_verification_code_incorrect), toastText());
        assertTrue(device.follow() == verify);
        assertEquals("", ((EditText) verify.findViewById(R.id.code1)).getText().toString());
        assertEquals(UserState.UNVERIFIED, UserStateDataStore.getInstance().getUserState());
    }

    /** A6: a known phone whose account has an email gets its code by email. */
    @Test
    public void existingAccountWithEmailCode() throws Exception {
        String phone = "6175550103";
        signUpWithSms(phone, "Bo", "bo@example.com");
        String smsCode = backend.lastCode(phone);
        logOut();

        Activity intro = enterPhone(device.start(new Intent(AppTestSupport.app(), LoginPhoneActivity.class)), phone,
                LoginEmailVerifyCodeIntroActivity.class);
        intro.findViewById(R.id.email_enter_code).performClick();
        Activity verify = device.waitFor("the email code screen", () -> device.follow() instanceof LoginVerifyEmailCodeActivity);
        device.waitFor("the email", () -> !smsCode.equals(backend.lastCode(phone)));
        typeCode(verify, backend.lastCode(phone));
        device.waitFor("RootActivity", () -> device.follow() instanceof RootActivity);
        assertEquals(UserState.LOGGED_IN, UserStateDataStore.getInstance().getUserState());
    }

    /** A7: password account and login, then the reset link logs in with the temporary password. */
    @Test
    public void passwordLoginAndResetThroughLink() throws Exception {
        String phone = "6175550104";
        // The app runs (RootActivity starts its data service); the password screens lie over it.
        device.introSeen().launch();
        Activity login = device.start(new Intent(AppTestSupport.app(), LoginActivity.class));
        login.findViewById(R.id.activity_login_button_create_account).performClick();
        Activity account = device.follow();
        assertTrue(account instanceof CreateAccountActivity);
        // Creating an account logs out first, which also clears the server setting.
        NWPreferences.setNoWaitServer(account, backend.url());
        ((EditText) account.findViewById(R.id.activity_create_account_edittext_phone)).setText(phone);
        ((EditText) account.findViewById(R.id.activity_create_account_edittext_password)).setText("secret1");
        ((EditText) account.findViewById(R.id.activity_create_account_edittext_password_confirm)).setText("secret1");
        account.findViewById(R.id.activity_create_account_button_create_account).performClick();
        device.waitFor("the account", () -> device.follow() == login);
        shadowOf(login).receiveResult(new Intent(login, CreateAccountActivity.class), Activity.RESULT_OK, null);

        Activity verify = device.follow();
        assertTrue(verify instanceof VerifyAccountActivity);
        ((EditText) verify.findViewById(R.id.activity_verify_account_edittext_code)).setText(backend.lastCode(phone));
        verify.findViewById(R.id.activity_verify_account_button_verify).performClick();
        device.waitFor("the verification", () -> device.follow() == login);
        shadowOf(login).receiveResult(new Intent(login, VerifyAccountActivity.class), Activity.RESULT_OK, null);
        device.waitFor("the password login", () -> device.follow() instanceof RootActivity);
        assertEquals(UserState.LOGGED_IN, UserStateDataStore.getInstance().getUserState());

        logOut();
        Activity reset = device.start(new Intent(AppTestSupport.app(), ResetPasswordActivity.class));
        ((EditText) reset.findViewById(R.id.activity_reset_password_phone)).setText(phone);
        reset.findViewById(R.id.activity_reset_password_send).performClick();
        device.waitFor("the reset link", () -> backend.lastResetLink(phone) != null);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(backend.lastResetLink(phone)));
        ResolveInfo handler = AppTestSupport.app().getPackageManager().resolveActivity(link, 0);
        assertEquals(LoginActivity.class.getName(), handler.activityInfo.name);
        device.start(link.setClassName(AppTestSupport.app(), handler.activityInfo.name));
        device.waitFor("the login by link", () -> device.follow() instanceof RootActivity);
        assertEquals(UserState.LOGGED_IN, UserStateDataStore.getInstance().getUserState());
        assertNotNull(NWPreferences.getPassword(AppTestSupport.app()));
        assertFalse("secret1".equals(NWPreferences.getPassword(AppTestSupport.app())));
    }

    /** A7 error path: account data that the server refuses after the profile brings the hidden login fields back with the error. */
    @Test
    public void refusedAccountDataShowsTheLoginFieldsAgain() throws Exception {
        device.introSeen().launch();
        NWPreferences.setProfileComplete(AppTestSupport.app(), true);
        Activity login = device.start(new Intent(AppTestSupport.app(), LoginActivity.class));
        device.waitFor("the login fields", () -> login.findViewById(R.id.activity_login_button_login).getVisibility() == View.VISIBLE);
        assertEquals(login.getString(R.string.error_server_unavailable), toastText());
    }

    private void signUpWithSms(String phone, String name, String email) throws Exception {
        Activity verify = enterPhone(startIntro(), phone, LoginVerifyCodeActivity.class);
        completeSignUp(verify, backend.lastCode(phone), name, email);
    }

    /** The code on the verify screen, then the profile, back to RootActivity. */
    private void completeSignUp(Activity verify, String code, String name, String email) throws Exception {
        typeCode(verify, code);
        Activity profile = device.waitFor("the profile", () -> device.follow() instanceof CompleteProfileActivity);
        ((EditText) profile.findViewById(R.id.activity_complete_profile_edittext_first_name)).setText(name);
        ((EditText) profile.findViewById(R.id.activity_complete_profile_edittext_email)).setText(email);
        profile.findViewById(R.id.complete_profile_continue).performClick();
        // Back on RootActivity with the saved profile, and no intro or phone screen again.
        device.waitFor("the saved profile", () -> device.follow() instanceof RootActivity
                && email.equals(UserStateDataStore.getInstance().getUserInformation().email));
    }

    /** Logging out clears the user's preferences, the server setting among them. */
    private void logOut() {
        UserStateDataStore.getInstance().userLoggedOut();
        NWPreferences.setNoWaitServer(AppTestSupport.app(), backend.url());
    }

    /** First run: RootActivity opens the intro, whose log-in button leads to the phone screen. */
    private Activity startIntro() throws Exception {
        Activity intro = device.launch();
        assertTrue(intro instanceof LoginIntroActivity);
        assertFalse(NWPreferences.showIntro(intro));
        intro.findViewById(R.id.login_intro_button_login).performClick();
        assertTrue(intro.isFinishing());
        return device.follow();
    }

    private Activity enterPhone(Activity phoneScreen, String phone, Class<? extends Activity> next) throws Exception {
        assertTrue(phoneScreen instanceof LoginPhoneActivity);
        ((EditText) phoneScreen.findViewById(R.id.login_phone_number)).setText(phone);
        phoneScreen.findViewById(R.id.login_continue).performClick();
        return device.waitFor(next.getSimpleName(), () -> next.isInstance(device.follow()));
    }

    private static void typeCode(Activity verify, String code) {
        int[] ids = {R.id.code1, R.id.code2, R.id.code3, R.id.code4};
        for (int i = 0; i < 4; i++) {
            ((EditText) verify.findViewById(ids[i])).setText(code.substring(i, i + 1));
        }
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView1)).getText().toString();
    }
}
