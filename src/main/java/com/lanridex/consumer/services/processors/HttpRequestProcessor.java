/*
 * Wraps an Apache DefaultHttpClient with a thread-safe connection manager, 10-second connect and
 * read timeouts, and one cookie store shared by every request from the instance. Cookies set by
 * the server therefore travel with later calls until the instance is replaced. processRequest
 * picks the method from RequestType: null or GET sends a plain GET, GETJSON sends a GET marked as
 * JSON, and any other value sends a POST. Every request carries the device UUID, device type,
 * latitude and longitude headers. A token header is added when a non-empty token is stored, and a
 * client header when the beta flag is set. Each request method returns the body on status 200, a
 * fixed XML error body on ConnectException, and null on any other status or I/O error.
 */
package com.lanridex.consumer.services.processors;

import android.content.Context;

import com.lanridex.consumer.R;
import com.lanridex.consumer.application.NWApplication;
import com.lanridex.consumer.helpers.LogHelper;
import com.lanridex.consumer.util.NWPreferences;
import com.lanridex.consumer.util.RequestType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.util.List;

import javax.net.ssl.HostnameVerifier;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class HttpRequestProcessor {

    /**
     * Returned in place of null when the connection is refused, so callers get a reply in the
     * server's XML shape with an error status.
     */
    final String errorServerUnavilable = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><response><status>-998</status><message>Server temporarily unavailable.</message><data></data></response>";

    /**
     * sessionInitialized() reads this store, and the constructor publishes it to
     * NWApplication.client.
     */
    private final CookieStore cookieStore;
    private final HttpContext localContext;
    private final HttpClient httpclient;
    /**
     * Set only in processPostRequest from preferences and read by both GET methods. GETs therefore
     * use the value from the latest POST on this instance, and false before any POST.
     */
    private boolean beta = false;

    public HttpRequestProcessor() {
        final BasicHttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        // The default value is zero, that means the timeout is not used.
        final int timeoutConnection = 10000;
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        final SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(),80));
        final HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
        final SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
        socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
        schemeRegistry.register(new Scheme("https", socketFactory, 443));
        // A thread-safe manager lets several worker threads use this one client at the same time.
        final ClientConnectionManager cm = new ThreadSafeClientConnManager(httpParameters, schemeRegistry);
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        final int timeoutSocket = 10000;
        // Both timeouts go into the same params object that is passed to the client below, so they
        // apply to every request.
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        httpclient = new DefaultHttpClient(cm, httpParameters);
        cookieStore = new BasicCookieStore();
        localContext = new BasicHttpContext();
        // The context is passed to every execute call, so cookies from one response are sent with
        // later requests.
        localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
        // Each new instance overwrites this shared reference, so it always points to the cookie
        // store of the most recently built processor.
        NWApplication.client = cookieStore;
    }

    /**
     * GET and GETJSON ignore parameters, and only the POST branch sends them as a form body. For
     * example, a POST with parameters becomes processPostRequest(uri, null, parameters).
     */
    public String processRequest(String requestURI, List<NameValuePair> parameters, RequestType requestMethod) {
        String result;
        if (requestMethod != null && (requestMethod != RequestType.GET)) {
            if (requestMethod == (RequestType.GETJSON)){
                result = processGetRequestJSON(requestURI);
            } else {
                result = processPostRequest(requestURI, null, parameters);
            }
        } else {
            result = processGetRequest(requestURI);
        }
        return result;
    }

    /**
     * In the GET branch jsonObject is dropped, GETJSON passes it on, and any other type sends it
     * as the POST body.
     */
    public String processRequest(String requestURI, List<NameValuePair> parameters, RequestType requestMethod, String jsonObject) {
        String result;
        if (requestMethod != null && (requestMethod != RequestType.GET)) {
            if (requestMethod == (RequestType.GETJSON)){
                result = processGetRequestJSON(requestURI, jsonObject);
            } else {
                result = processPostRequest(requestURI, jsonObject, parameters);
            }
        } else {
            result = processGetRequest(requestURI);
        }
        return result;
    }

    /**
     * Becomes true once any response has stored a cookie. A fresh instance is false until then.
     */
    public boolean sessionInitialized(){
        return !cookieStore.getCookies().isEmpty();
    }
    public void closeSession(){
    }
    public String processPostRequest(String uriString, String json, List<NameValuePair> parameters) {
        String result = null;
        Context ctx = NWApplication.getAppContext();
        try {
            HttpPost message = new HttpPost(uriString); // This is Http Request.
            message.addHeader(ctx.getResources().getString(R.string.nw_device_uuid_header_name), NWPreferences.getUUID(ctx));
            message.addHeader(ctx.getResources().getString(R.string.nw_device_type_header_name), "android");
            message.addHeader(ctx.getResources().getString(R.string.nw_location_lat_header_name), String.valueOf(NWPreferences.getLat(ctx)));
            message.addHeader(ctx.getResources().getString(R.string.nw_location_lon_header_name), String.valueOf(NWPreferences.getLon(ctx)));
            // Refreshes the shared flag from preferences, which also changes the header on later
            // GETs from this instance.
            beta = NWPreferences.getPaymentsEnabled(ctx) ;
            if(beta) message.addHeader(ctx.getResources().getString(R.string.nw_request_client), "payments_private_beta");
            if(NWPreferences.getToken(ctx)!=null && NWPreferences.getToken(ctx).length()>0) message.addHeader(ctx.getResources().getString(R.string.token), String.valueOf(NWPreferences.getToken(ctx)));
            try {
                // The form body is set first and replaced by the JSON entity below when json is
                // non-null, so form parameters are sent only when json is null.
                message.setEntity(new UrlEncodedFormEntity(parameters));
                if (json != null) {
                    message.addHeader("Content-Type", "application/json");
                    // "UTF8" is an alias Java accepts for UTF-8.
                    ByteArrayEntity entity = new ByteArrayEntity(json.getBytes("UTF8"));
                    message.setEntity(entity);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            HttpResponse response = httpclient.execute(message, localContext);
            //Get the status of the request. The values of the header can be checked.
            StatusLine status = response.getStatusLine();
            // Only exactly 200 counts as success. A 201 or 204, for example, goes to the else
            // branch and returns null.
            if ((status.getStatusCode() == 200)) {
                // Only if the status code is OK.
                ByteArrayOutputStream outBuffer = new ByteArrayOutputStream ();
                response.getEntity().writeTo(outBuffer);
                outBuffer.close();
                // toString() decodes the bytes with the platform default charset.
                result = outBuffer.toString();
            } else {
                // Some error happened with the status code.
                response.getEntity().getContent().close();
                LogHelper.logError("Http request processor", "Request processing failed with reason: " + status.getReasonPhrase());
            }
        } catch (ConnectException e){
            result = errorServerUnavilable;
        } catch (ClientProtocolException e) {
            LogHelper.logError("Http request processor", "Request processing failed with reason: " + e);
            e.printStackTrace();
        } catch (IOException e) {
            LogHelper.logError("Http request processor", "Request processing failed with reason: " + e);
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Same as the two-argument form with no JSON.
     */
    public String processGetRequestJSON(String uriString) {
        return processGetRequestJSON(uriString, null);
    }
    /**
     * An HttpGet has no entity, so json is not sent. Only the Content-Type header marks the
     * request as JSON.
     */
    public String processGetRequestJSON(String uriString, String json) {
        String result = null;
        Context ctx = NWApplication.getAppContext();
        try {
            HttpGet message = new HttpGet(uriString); // This is Http Request.
            message.addHeader(ctx.getResources().getString(R.string.nw_device_uuid_header_name), NWPreferences.getUUID(ctx));
            message.addHeader(ctx.getResources().getString(R.string.nw_device_type_header_name), "android");
            message.addHeader(ctx.getResources().getString(R.string.nw_location_lat_header_name), String.valueOf(NWPreferences.getLat(ctx)));
            message.addHeader(ctx.getResources().getString(R.string.nw_location_lon_header_name), String.valueOf(NWPreferences.getLon(ctx)));

            // Uses the beta value from the latest POST on this instance.
            if(beta) message.addHeader(ctx.getResources().getString(R.string.nw_request_client), "payments_private_beta");
            if(NWPreferences.getToken(ctx)!=null && NWPreferences.getToken(ctx).length()>0) message.addHeader(ctx.getResources().getString(R.string.token), String.valueOf(NWPreferences.getToken(ctx)));


            message.addHeader("Content-Type", "application/json");
            HttpResponse response = httpclient.execute(message, localContext);
            //Get the status of the request. The values of the header can be checked.
            StatusLine status = response.getStatusLine();
            if ((status.getStatusCode() == 200)) {
                // Only if the status code is OK.
                ByteArrayOutputStream outBuffer = new ByteArrayOutputStream ();
                response.getEntity().writeTo(outBuffer);
                outBuffer.close();
                result = outBuffer.toString();
            } else {
                // Some error happened with the status code.
                response.getEntity().getContent().close();
                LogHelper.logError("Http request processor", "Request processing failed with reason: " + status.getReasonPhrase());
            }
        } catch (ConnectException e){
            result = errorServerUnavilable;
        } catch (ClientProtocolException e) {
            LogHelper.logError("Http request processor", "Request processing failed with reason: " + e);
            e.printStackTrace();
        } catch (IOException e) {
            LogHelper.logError("Http request processor", "Request processing failed with reason: " + e);
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Sends the same headers as processGetRequestJSON, without Content-Type, and follows the same
     * result rules: the body on 200, the XML error on ConnectException, and null otherwise.
     */
    public String processGetRequest(String uriString) {
        String result = null;
        Context ctx = NWApplication.getAppContext();
        try {
            HttpGet message = new HttpGet(uriString); // This is Http Request.
            message.addHeader(ctx.getResources().getString(R.string.nw_device_uuid_header_name), NWPreferences.getUUID(ctx));
            message.addHeader(ctx.getResources().getString(R.string.nw_device_type_header_name), "android");
            message.addHeader(ctx.getResources().getString(R.string.nw_location_lat_header_name), String.valueOf(NWPreferences.getLat(ctx)));
            message.addHeader(ctx.getResources().getString(R.string.nw_location_lon_header_name), String.valueOf(NWPreferences.getLon(ctx)));
            if(beta) message.addHeader(ctx.getResources().getString(R.string.nw_request_client), "payments_private_beta");
            if(NWPreferences.getToken(ctx)!=null && NWPreferences.getToken(ctx).length()>0) message.addHeader(ctx.getResources().getString(R.string.token), String.valueOf(NWPreferences.getToken(ctx)));
            HttpResponse response = httpclient.execute(message, localContext);
            //Get the status of the request. The values of the header can be checked.
            StatusLine status = response.getStatusLine();
            if ((status.getStatusCode() == 200)) {
                // Only if the status code is OK.
                ByteArrayOutputStream outBuffer = new ByteArrayOutputStream ();
                response.getEntity().writeTo(outBuffer);
                outBuffer.close();
                result = outBuffer.toString();
            } else {
                // Some error happened with the status code.
                response.getEntity().getContent().close();
                LogHelper.logError("Http request processor", "Request processing failed with reason: " + status.getReasonPhrase());
            }
        } catch (ConnectException e){
            result = errorServerUnavilable;
        } catch (ClientProtocolException e) {
            LogHelper.logError("Http request processor", "Request processing failed with reason: " + e);
            e.printStackTrace();
        } catch (IOException e) {
            LogHelper.logError("Http request processor", "Request processing failed with reason: " + e);
            e.printStackTrace();
        }

        return result;
    }
}
