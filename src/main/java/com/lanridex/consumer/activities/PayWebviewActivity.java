/*
 * Runs a payment session for one business inside a WebView. On the first logged-in resume, it
 * either reuses a payment stored in NWPreferences or posts a PaymentsCreateRequest from a new
 * thread. The PaymentsCreateResponse event then stores the parsed Payments and calls loadPayments.
 * That method posts a login call and keeps the pay URL and hash; a MyCheckLoginCallResponse with
 * ErrorCode 0 copies the client cookies into the WebView and loads the pay page with them as
 * headers. From then on, shouldOverrideUrlLoading watches for exit, completed and closed-check
 * URLs, posts outcomes and hands off to the next screen.
 */
package com.lanridex.consumer.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanridex.consumer.R;
import com.lanridex.consumer.application.NWApplication;
import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.helpers.DialogHelper;
import com.lanridex.consumer.helpers.FlurryHelper;
import com.lanridex.consumer.helpers.GPSTracker;
import com.lanridex.consumer.models.Payments;
import com.lanridex.consumer.models.restaurant;
import com.lanridex.consumer.requestmodels.payments.MyCheckLoginCallRequest;
import com.lanridex.consumer.requestmodels.payments.MyCheckLoginCallResponse;
import com.lanridex.consumer.requestmodels.payments.PaymentsCreateRequest;
import com.lanridex.consumer.requestmodels.payments.PaymentsCreateResponse;
import com.lanridex.consumer.requestmodels.payments.PaymentsOutcomeRequest;
import com.lanridex.consumer.util.NWPreferences;
import com.lanridex.consumer.util.UserState;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class PayWebviewActivity extends DataActivity{
    WebView wv;
    private restaurant restaurant;
    private RelativeLayout loading, noCheck;
    private Toolbar toolbar;
    private int biz_id, visitId;
    RelativeLayout progressView;
    private Dialog changeOfPlansDialog;
    /**
     * Set by loadPayments together with hash and read only when the login response arrives, so
     * that handler depends on loadPayments having run first.
     */
    private String webviewURL;
    /**
     * Shared by onPageStarted and the login-response handler. Whichever runs first copies the
     * client cookies into CookieManager, and the other skips copying, so the login handler then
     * sends only the hash header.
     */
    private boolean hasCookies = false;
    private String hash;
    /**
     * Makes onResume start the payment flow once per activity instance, so coming back from
     * another screen neither creates nor logs in again.
     */
    private boolean paymentsStarted = false;

    /**
     * Current payment session: read from NWPreferences in onCreate and replaced by a parsed create
     * response. A paymentId above 0 lets onResume skip the create request.
     */
    Payments payments;

    // List refresh interval in milliseconds. (30 seconds)
    private static final int LIST_REFRESH_INTERVAL = 30000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The system bar background flag exists only from Lollipop on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_webview);
        Intent startIntent = getIntent();
        if (startIntent.getParcelableExtra("Data field name") != null)
            restaurant = startIntent.getParcelableExtra("Data field name");

        // A positive biz_id on the restaurant wins; otherwise the "bid" extra is used, which is 0
        // when absent.
        if (restaurant!=null && restaurant.biz_id>0){
            biz_id = restaurant.biz_id;
        }else {
            biz_id = startIntent.getIntExtra("bid", 0);
        }

        // Stays 0 when absent; only a value above 0 marks the visit as left on exit.
        visitId = startIntent.getIntExtra("visit_id", 0);

        setupTintManager();

        progressView = (RelativeLayout) findViewById(R.id.payment_view_loading_overlay);
        // The overlay stays visible and the WebView hidden until a navigation reaches the last
        // branch of shouldOverrideUrlLoading.
        progressView.setVisibility(View.VISIBLE);
        wv = (WebView) findViewById(R.id.webPage);
        wv.getSettings().setJavaScriptEnabled(true);
        // Overview mode with a wide view port makes the page fit the screen width.
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.getSettings().setUseWideViewPort(true);
        wv.setVisibility(View.GONE);
        wv.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, null);
                CookieStore mClient = NWApplication.client;
                List<Cookie> cookies = mClient.getCookies();
                // Cookies are copied once, and only those that cookieMatchesUrl accepts for the
                // starting URL. Each is written as "name=value; domain=d" and synced right away.
                if(hasCookies==false) {
                    hasCookies=true;
                    if (!cookies.isEmpty()) {

                        // createInstance must be called before CookieSyncManager.getInstance(),
                        // which is used to sync after each cookie.
                        CookieSyncManager.createInstance(PayWebviewActivity.this);
                        CookieManager cookieManager = CookieManager.getInstance();
                        for (Cookie sessionInfo : cookies) {
                            if (!cookieMatchesUrl(sessionInfo, url)) {
                                continue;
                            }
                            String cookieString = sessionInfo.getName() + "="
                                    + sessionInfo.getValue() + "; domain="
                                    + sessionInfo.getDomain();
                            cookieManager.setCookie(url, cookieString);
                            CookieSyncManager.getInstance().sync();
                        }
                    }
                }
            }

            // Returns true for every URL, so the WebView never navigates by itself: three exit
            // URLs are handled here, and every other URL is loaded explicitly by the last branch.
            // Branches are tested in order, so a URL with the exit scheme and "leave" or
            // "feedback" takes the first branch even if it also contains completedPayment.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("nowaitpayexit://") && ((url.contains("feedback"))||(url.contains("leave")))){
                    if(visitId>0){
                        NWPreferences.setPaymentsLeaveWithVisitId(PayWebviewActivity.this, visitId, true);
                    }
                    String[] s = url.split("nowaitpayexit://");
                    String[] s2 = s[1].split("\\?");
                    HashMap<String, String> mixpanelMap = new HashMap<String, String>();
                    mixpanelMap.put(getResources().getString(R.string.mixpanel_payment_exit_param_exit_reason),s2[0]);
                    mixpanelMap.put(getResources().getString(R.string.mixpanel_payment_step),s2[1].split("=")[1]);
                    mixpanelMap.put(getResources().getString(R.string.mixpanel_param_biz_id), biz_id+"");
                    FlurryHelper.trackEvent(PayWebviewActivity.this, getResources().getString(R.string.mixpanel_payment_exit),mixpanelMap);
                    // finish() only schedules the end of this activity, so the next screen can
                    // still be started after it.
                    finish();
                    Intent intent = new Intent(PayWebviewActivity.this, PaymentsFeedbackActivity.class);
                    intent.putExtra("bid",biz_id);
                    startActivity(intent);
                }else if (url.contains("completedPayment")){
                    finish();
                    // Everything after "checkAmount=" is taken as the amount;
                    // ...?checkAmount=18.75 gives "18.75". Without it, the ratings screen opens
                    // with no amount and no outcome is posted.
                    String[] s = url.split("checkAmount=");
                    Intent intent = new Intent(PayWebviewActivity.this, PaymentsRatingsActivity.class);
                    // The survey business id is stored whether or not an amount is present.
                    NWPreferences.setNoWaitPaymentsFeedbackSurveyBizId(PayWebviewActivity.this,biz_id);
                    if(s.length>1){
                        NWPreferences.setNoWaitPaymentsFeedbackSurveyCheckAmount(PayWebviewActivity.this, s[1]);
                        intent.putExtra("checkAmount",s[1]);
                        String[] ss = url.split("nowaitpayexit://");
                        String[] s2 = ss[1].split("\\?");
                        HashMap<String, String> mixpanelMap = new HashMap<String, String>();
                        mixpanelMap.put(getResources().getString(R.string.mixpanel_payment_exit_param_exit_reason),s2[0]);
                        mixpanelMap.put(getResources().getString(R.string.mixpanel_param_biz_id), biz_id+"");
                        FlurryHelper.trackEvent(PayWebviewActivity.this, getResources().getString(R.string.mixpanel_payment_exit),mixpanelMap);
                        PaymentsOutcomeRequest cosRequest = new PaymentsOutcomeRequest();
                        JSONObject myIntro = new JSONObject();
                        // The outcome JSON carries paidAmount plus paymentId when a stored payment
                        // has one, else bid. A non-numeric amount throws before anything is put,
                        // so an empty object is posted.
                        try {
                            myIntro.put("paidAmount", Double.valueOf(s[1]));
                            Payments payments = NWPreferences.getPayments(PayWebviewActivity.this);
                            if (payments!=null && payments.paymentId>0){
                                myIntro.put("paymentId", payments.paymentId);
                            }else{
                                myIntro.put("bid", biz_id);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        cosRequest.jsonResponse = myIntro.toString();
                        cosRequest.postRequest();
                    }
                    startActivity(intent);
                }else if(url.contains("checkClosed")){
                    // Posts the same outcome as completedPayment when an amount is present. The
                    // stored payment is then cleared, so the next session starts with a create
                    // request.
                    String[] s = url.split("checkAmount=");
                    if(s.length>1){
                        String[] ss = url.split("nowaitpayexit://");
                        String[] s2 = ss[1].split("\\?");
                        HashMap<String, String> mixpanelMap = new HashMap<String, String>();
                        mixpanelMap.put(getResources().getString(R.string.mixpanel_payment_exit_param_exit_reason),s2[0]);
                        mixpanelMap.put(getResources().getString(R.string.mixpanel_param_biz_id), biz_id+"");
                        FlurryHelper.trackEvent(PayWebviewActivity.this, getResources().getString(R.string.mixpanel_payment_exit),mixpanelMap);
                        PaymentsOutcomeRequest cosRequest = new PaymentsOutcomeRequest();
                        JSONObject myIntro = new JSONObject();
                        try {
                            myIntro.put("paidAmount", Double.valueOf(s[1]));
                            Payments payments = NWPreferences.getPayments(PayWebviewActivity.this);
                            if (payments!=null && payments.paymentId>0){
                                myIntro.put("paymentId", payments.paymentId);
                            }else{
                                myIntro.put("bid", biz_id);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        cosRequest.jsonResponse = myIntro.toString();
                        cosRequest.postRequest();
                    }
                    NWPreferences.setPayments(PayWebviewActivity.this,null);
                    finish();
                    Intent intent = new Intent(PayWebviewActivity.this, PaymentsCheckClosedActivity.class);
                    intent.putExtra("bid",biz_id);
                    startActivity(intent);
                }else{
                    // Any other URL reveals the page on first use and is then loaded in this same
                    // WebView.
                    progressView.setVisibility(View.GONE);
                    wv.setVisibility(View.VISIBLE);
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Calendar mCal = Calendar.getInstance();
                mCal.add(Calendar.DAY_OF_MONTH, 1);
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The WebView's error description is appended to a fixed connectivity message.
                Toast.makeText(PayWebviewActivity.this, "Your Internet Connection May not be active Or " + description, Toast.LENGTH_LONG).show();
            }


        });
        // onResume uses this to choose between resuming the stored payment and creating a new one.
        payments = NWPreferences.getPayments(this);
        wv.loadUrl("");
    }

    @Override
    public void onResume() {
        super.onResume();
        // A user who is not logged in is sent to LoginIntroActivity with fromGIL set and this
        // biz_id stored. This screen then finishes without starting payments.
        if (UserStateDataStore.getInstance().getUserState()!= UserState.LOGGED_IN) {
            Intent i = new Intent(this, LoginIntroActivity.class);
            i.putExtra("fromGIL",true);
            UserStateDataStore.getInstance().setStartPaymentsFlow(false);
            UserStateDataStore.getInstance().setBiz_id(biz_id + "");
            startActivity(i);
            finish();
        } else{
            if(!paymentsStarted){
                paymentsStarted = true;
                // A stored payment with a positive id goes straight to the login call; otherwise
                // the create request runs on a PollPayments thread.
                if(payments!=null && payments.paymentId>0){
                    loadPayments();
                }else{
                    new PollPayments().start();
                }
            }
            // The dialog is rebuilt on every logged-in resume, so onBackPressed always shows the
            // latest instance.
            initializeLeaveDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // GPS tracking stops whenever this screen leaves the foreground.
        GPSTracker.getInstance(this).stopUsingGPS();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe
    public void onEvent(PaymentsCreateResponse response){
        EventBus.getDefault().removeStickyEvent(response);
        // Non-empty data is parsed into Payments, stamped with the current time and stored before
        // loadPayments. A JSON error is only tracked as a check-in error.
        if(response.getResponse().getData()!=null
                && response.getResponse().getData().length()>0){
            try {
                HashMap<String, String> mixpanelMap = new HashMap<String, String>();
                mixpanelMap.put(getResources().getString(R.string.mixpanel_param_biz_id),biz_id+"");
                FlurryHelper.trackEvent(PayWebviewActivity.this, getResources().getString(R.string.mixpanel_payment_checkin_succeeded),mixpanelMap);
                JSONObject jObject = new JSONObject(response.getResponse().getData());
                payments = new Payments(jObject);
                payments.timeStamp = System.currentTimeMillis();
                NWPreferences.setPayments(this,payments);
                loadPayments();
            } catch (JSONException e) {
                e.printStackTrace();
                HashMap<String, String> mixpanelMap = new HashMap<String, String>();
                mixpanelMap.put(getResources().getString(R.string.mixpanel_param_biz_id),biz_id+"");
                mixpanelMap.put(getResources().getString(R.string.mixpanel_payment_error),e.getMessage());
                FlurryHelper.trackEvent(PayWebviewActivity.this, getResources().getString(R.string.mixpanel_payment_checkin_error),mixpanelMap);
            }
        }else{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Sets the app-wide payments error flag, hides the overlay and shows a
                    // server-unavailable dialog.
                    UserStateDataStore.getInstance().setIsPaymentsError(true);
                    progressView.setVisibility(View.GONE);
                    HashMap<String, String> mixpanelMap = new HashMap<String, String>();
                    mixpanelMap.put(getResources().getString(R.string.mixpanel_param_biz_id),biz_id+"");
                    mixpanelMap.put(getResources().getString(R.string.mixpanel_payment_error),"Payments Check in error");
                    FlurryHelper.trackEvent(PayWebviewActivity.this, getResources().getString(R.string.mixpanel_payment_checkin_error),mixpanelMap);
                    DialogHelper.showerrorDialog(PayWebviewActivity.this,
                            getResources().getString(R.string.error_server_unavailable),
                            getResources().getString(R.string.dialog_server_unavailable_title),
                            true);
                }
            });
        }
    }

    /**
     * Needs payments with its paymentsLinks set. It posts the login call to authHref and keeps the
     * pay href and headersHash for the login-response handler.
     */
    public void loadPayments(){
        MyCheckLoginCallRequest mycheck= new MyCheckLoginCallRequest();
        mycheck.setMyCheckURL(payments.paymentsLinks.authHref);
        mycheck.postRequest();
        webviewURL = payments.paymentsLinks.paymentsPay.href;
        hash = payments.paymentsLinks.paymentsPay.headersHash;
    }

    /**
     * ErrorCode is read from the JSON data. Null data, bad JSON or a missing key leave it at -1,
     * so only a non-empty body with ErrorCode 0 loads the page.
     */
    @Subscribe
    public void onEvent(MyCheckLoginCallResponse response){
        EventBus.getDefault().removeStickyEvent(response);

        long errorCode = -1;
        try {
            JSONObject jObject = new JSONObject(response.getResponse().getData());
            errorCode = jObject.getLong("ErrorCode");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(response.getResponse().getData()!=null
                && response.getResponse().getData().length()>0
                && errorCode == 0){
            HashMap<String, String> mixpanelMap = new HashMap<String, String>();
            mixpanelMap.put(getResources().getString(R.string.mixpanel_param_biz_id),biz_id+"");
            FlurryHelper.trackEvent(PayWebviewActivity.this, getResources().getString(R.string.mixpanel_payment_mycheck_login),mixpanelMap);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The map given to loadUrl holds extra HTTP request headers, not form fields.
                    // It always has the hash, and it has a Cookie header only when cookies are
                    // copied here.
                    Map<String, String> postParam = new HashMap<String, String>();
                    postParam.put("hash", hash);
                    CookieStore mClient = NWApplication.client;
                    List<Cookie> cookies = mClient.getCookies();
                    if(hasCookies==false) {
                        hasCookies=true;
                        if (!cookies.isEmpty()) {

                            CookieSyncManager.createInstance(PayWebviewActivity.this);
                            CookieManager cookieManager = CookieManager.getInstance();
                            for (Cookie sessionInfo : cookies) {
                                // Cookies are filtered against the pay URL rather than the page
                                // that started loading.
                                if (!cookieMatchesUrl(sessionInfo, webviewURL)) {
                                    continue;
                                }
                                String cookieString = sessionInfo.getName() + "="
                                        + sessionInfo.getValue() + "; domain="
                                        + sessionInfo.getDomain();
                                String headerCookie = sessionInfo.getName() + "=" + sessionInfo.getValue();
                                String previousCookies = postParam.get("Cookie");
                                // Joins matching cookies as name=value separated by "; ", so a=1
                                // then b=2 gives "a=1; b=2".
                                postParam.put("Cookie", previousCookies == null ? headerCookie : previousCookies + "; " + headerCookie);
                                cookieManager.setCookie(webviewURL, cookieString);
                                CookieSyncManager.getInstance().sync();
                            }
                        }
                    }
                    wv.loadUrl(webviewURL, postParam);
                }
            });

        }else{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UserStateDataStore.getInstance().setIsPaymentsError(true);
                    // Clearing the stored payment on failure means the next launch of this screen
                    // creates a new payment instead of reusing this one.
                    NWPreferences.setPayments(PayWebviewActivity.this,null);
                    HashMap<String, String> mixpanelMap = new HashMap<String, String>();
                    mixpanelMap.put(getResources().getString(R.string.mixpanel_param_biz_id),biz_id+"");
                    mixpanelMap.put(getResources().getString(R.string.mixpanel_payment_error),"Payments Mycheck Login error");
                    FlurryHelper.trackEvent(PayWebviewActivity.this, getResources().getString(R.string.mixpanel_payment_mycheck_login_error),mixpanelMap);
                    DialogHelper.showerrorDialog(PayWebviewActivity.this,
                            getResources().getString(R.string.error_server_unavailable),
                            getResources().getString(R.string.dialog_server_unavailable_title),
                            true);
                }
            });
        }
    }

    /**
     * Decides whether a client cookie belongs to the URL's host. Null input or a missing host or
     * domain fails, and a secure cookie needs https. For example, domain ".d.test" becomes
     * "d.test", which matches host "d.test" and "pay.d.test" but not "xd.test", because a longer
     * host must end with a dot plus the domain.
     */
    private static boolean cookieMatchesUrl(Cookie cookie, String url) {
        if (cookie == null || url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String domain = cookie.getDomain();
        if (host == null || domain == null) {
            return false;
        }
        if (cookie.isSecure() && !"https".equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        // Locale.US keeps lowercasing independent of the device locale.
        host = host.toLowerCase(Locale.US);
        domain = domain.toLowerCase(Locale.US);
        if (domain.startsWith(".")) {
            domain = domain.substring(1);
        }
        // An empty domain, such as a bare ".", matches nothing.
        return domain.length() > 0 && (host.equals(domain) || host.endsWith("." + domain));
    }

    /**
     * The result comes back as a PaymentsCreateResponse event, not as a return value.
     */
    private void makePostRequest(){
        PaymentsCreateRequest request = new PaymentsCreateRequest();
        request.setBid(biz_id+"");
        request.postRequest();
    }

    /**
     * Runs the create request on a new thread instead of the thread that called onResume.
     */
    class PollPayments extends Thread {
        @Override
        public void run() {
            makePostRequest();
        }
    }

    /**
     * Back never leaves directly; it shows the leave dialog built in onResume.
     */
    @Override
    public void onBackPressed() {
        changeOfPlansDialog.show();
    }


    /**
     * Leaving through the dialog marks the visit left when visitId is positive and posts an
     * outcome with a fixed leaveReason and the stored paymentId, or else bid. It then clears the
     * stored payment and finishes.
     */
    private void endThePayment(){
        if(visitId>0){
            NWPreferences.setPaymentsLeaveWithVisitId(PayWebviewActivity.this, visitId, true);
        }

        HashMap<String, String> mixpanelMap = new HashMap<String, String>();
        mixpanelMap.put(getResources().getString(R.string.mixpanel_param_biz_id),biz_id+"");
        FlurryHelper.trackEvent(PayWebviewActivity.this, getResources().getString(R.string.mixpanel_payments_sent_payments_feedback),mixpanelMap);
        PaymentsOutcomeRequest cosRequest = new PaymentsOutcomeRequest();
        JSONObject myIntro = new JSONObject();
        try {
            myIntro.put("leaveReason", "Back button pressed from the app");
            Payments payments = NWPreferences.getPayments(PayWebviewActivity.this);
            if (payments!=null && payments.paymentId>0){
                myIntro.put("paymentId", payments.paymentId);
            }else{
                myIntro.put("bid",biz_id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cosRequest.jsonResponse = myIntro.toString();
        cosRequest.postRequest();
        NWPreferences.setPayments(PayWebviewActivity.this,null);
        finish();
    }

    /**
     * Reuses the change-of-plans layout with payment texts. The leave button ends the payment, and
     * the view with id dialog_change_of_plans_button_call_restaurant acts as cancel, only
     * dismissing the dialog.
     */
    private void initializeLeaveDialog(){
        changeOfPlansDialog = new Dialog(PayWebviewActivity.this, R.style.Dialog);
        changeOfPlansDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        changeOfPlansDialog.setContentView(R.layout.dialog_change_of_plans);

        TextView changeOfPlansMessage = (TextView) changeOfPlansDialog.findViewById(R.id.dialog_change_of_plans_message);
        Button leaveTheLineButton = (Button)changeOfPlansDialog.findViewById(R.id.dialog_change_of_plans_button_leave_line);
        TextView cancel = (TextView)changeOfPlansDialog.findViewById(R.id.dialog_change_of_plans_button_call_restaurant);
        TextView changeOfPlansTitle = (TextView)changeOfPlansDialog.findViewById(R.id.dialog_change_of_plans_tilte);

        changeOfPlansTitle.setText(getResources().getString(R.string.payments_leave_title));
        leaveTheLineButton.setText(getResources().getString(R.string.payments_leave_button));
        changeOfPlansMessage.setText(getResources().getString(R.string.payments_leave_message));
        leaveTheLineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endThePayment();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changeOfPlansDialog.isShowing()) {
                    changeOfPlansDialog.dismiss();
                }
            }
        });
    }
}
