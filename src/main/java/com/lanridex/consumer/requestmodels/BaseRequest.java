/*
 * Base for server requests. A subclass supplies a URL path and the names of its fields to send,
 * and getRequestParameters turns those fields into name/value pairs by reflection. Each
 * processRequest variant resolves a base URL, fetches the reply through DataService, and
 * substitutes canned error XML when there is no network or no reply. The XML variants parse the
 * reply into response. The payments and MyCheck variants store the raw text in result instead.
 * postRequest and postStickyRequest hand the object to EventBus subscribers.
 */
package com.lanridex.consumer.requestmodels;

import android.content.res.AssetManager;

import com.lanridex.consumer.R;
import com.lanridex.consumer.application.NWApplication;
import com.lanridex.consumer.helpers.ActivityStackHelper;
import com.lanridex.consumer.helpers.LogHelper;
import com.lanridex.consumer.helpers.RequestURLBuilder;
import com.lanridex.consumer.models.Response;
import com.lanridex.consumer.models.Result;
import com.lanridex.consumer.services.DataService;
import com.lanridex.consumer.util.NWPreferences;
import com.lanridex.consumer.util.RequestType;
import com.lanridex.consumer.util.XMLParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;

public abstract class BaseRequest
{
    private static final String TAG = BaseRequest.class.getSimpleName();

    public static final String urlPrefix = "https://";
    protected Result result;
    protected Response response;
    protected String requestURL;
    /**
     * Holds the text of the latest reply. Each process call overwrites it.
     */
    protected String responseXML = null;

    public Response getResponse() {
        return this.response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    /**
     * Used in place of a reply when no network connection is found. It is parsed or stored like a
     * real reply, so callers see status -999 rather than an exception.
     */
    final String errorNoNetworkAvilable = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>" +
            "<response>" +
            "<status>-999</status>" +
            "<message>Unable to authenticate with provided information.</message>" +
            "<data></data>" +
            "</response>";

    /**
     * Substituted when DataService returns null. It is distinct from the offline reply through its
     * status -998.
     */
    final String errorServerUnavilable = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>" +
            "<response>" +
            "<status>-998</status>" +
            "<message>Server temporarily unavailable.</message>" +
            "<data></data>" +
            "</response>";

    /**
     * response starts non-null, so getResponse before any processing returns an empty Response.
     */
    public BaseRequest() {
        response = new Response();
    }

    public void postRequest() {
        EventBus.getDefault().post(this);
    }
    public void postStickyRequest() {
        // A sticky post keeps this instance available to subscribers that register after the post.
        EventBus.getDefault().postSticky(this);
    }

    protected abstract String getRequestURL();

    protected abstract String[] getRequestParameterList();

    /**
     * For each listed name, looks up a public getter named "get" plus the name with its first
     * letter capitalized, and a field declared directly on the runtime class; inherited fields are
     * not found. For example, "party_size" uses getParty_size. Any lookup or invoke failure is
     * logged, and only that field is skipped.
     */
    public List<NameValuePair> getRequestParameters() {
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        String[] fields = getRequestParameterList();
        for(String fieldName : fields) {
            try {
                Method m = this.getClass().getMethod("get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1));
                Field f = this.getClass().getDeclaredField(fieldName);
                Class<?> returnType = f.getType();
                // Array fields are sent as repeated "name[]" pairs with empty strings dropped, so
                // ids = {"4","","7"} gives ids[]=4 and ids[]=7. A null array sends nothing.
                if(returnType.equals(String[].class)) {
                    fieldName = fieldName + "[]";
                    String[] fieldVals = (String[])m.invoke(this);
                    if(fieldVals != null) {
                        for(String fieldVal : fieldVals) {
                            if (fieldVal.length() != 0) {
                                parameters.add(new BasicNameValuePair(fieldName, fieldVal));
                            }
                        }
                    }
                }
                else if(returnType.equals(String.class)) {
                    String fieldVal = (String)m.invoke(this);
                    // String fields are sent only when non-null, except birth_date, which is sent
                    // even when null. Fields of any other type are ignored.
                    if (fieldName.equalsIgnoreCase("birth_date") || fieldVal != null) {
                        parameters.add(new BasicNameValuePair(fieldName, fieldVal));
                    }
                }
            } catch(Exception e) {
                LogHelper.logError(TAG, "Failed to get request params: " + e.getMessage());
            }
        }
        return parameters;
    }

    public void processRequest(DataService dataService, RequestType requestType)
    {
        // A non-empty server saved in preferences overrides the R.string.request_url resource.
        String serverURL = NWPreferences.getNoWaitServer(NWApplication.getAppContext());
        if (null == serverURL || serverURL.length() <= 0) {
            serverURL = dataService.getString(R.string.request_url);
        }

        RequestURLBuilder requestURLBuilder = new RequestURLBuilder(serverURL + getRequestURL());

        requestURLBuilder.setParameters(getRequestParameters());
        requestURL = requestURLBuilder.getURL();

        try
        {
            // getRequestParameters runs again here, repeating the reflection, so getters are
            // invoked twice per request.
            if(ActivityStackHelper.isNetworkConnectionAvailable(dataService))
                responseXML = dataService.getResponse(requestURL, getRequestParameters(), requestType);
            else
                responseXML = errorNoNetworkAvilable;

            if(responseXML != null)
            {
                String[] temp;
                // delimiter
                String delimiter = "\n";
                // given string will be split by the argument delimiter provided.
                temp = responseXML.split(delimiter);
                // The line split serves only to log each line of the reply for getQueueStatus
                // requests.
                if(requestURL.contains("getQueueStatus")) {
                    for (String aTemp : temp) {
                        LogHelper.logInfo(this, aTemp);
                    }
                }
            }
            else
            {
                responseXML = errorServerUnavilable;
                LogHelper.logInfo(this, "Response xml is null");
            }
            // Real and canned replies go through the same parser and replace response. On
            // ConnectException nothing is logged and response keeps its previous value. Other
            // exceptions are logged and also leave it unchanged.
            response = (Response)XMLParser.parse(responseXML, "com.lanridex.consumer.models.Response");
        }
        catch(ConnectException cex)
        {

        }
        catch(Exception ex)
        {
            LogHelper.logError(dataService, "response parsing/processing error", ex);
        }
    }

    public void processRequest(String urlAddress)
    {

        try
        {
            // Loads the reply from a bundled asset at urlAddress instead of the network, then
            // parses it like a server reply.
            responseXML = readFile(urlAddress);
            // An ampersand followed by whitespace becomes "&amp;" so the XML parser accepts it.
            // The whitespace is consumed, so "A & B" becomes "A &amp;B".
            responseXML = responseXML.replaceAll("&\\s+", "&amp;");
            if(responseXML != null)
            {
                String[] temp;
                // delimiter
                String delimiter = "\n";
                // given string will be split by the argument delimiter provided.
                temp = responseXML.split(delimiter);

            }
            else
            {
                responseXML = errorServerUnavilable;
                LogHelper.logInfo(this, "Response xml is null");
            }
            response = (Response)XMLParser.parse(responseXML, "com.lanridex.consumer.models.Response");
        }
        catch(Exception ex)
        {
            LogHelper.logError(TAG, "response parsing/processing error", ex);
        }
    }

    /**
     * Reads the asset line by line and appends the platform line separator after every line,
     * including the last. So content "a\nb" with no trailing newline comes back as "a\nb" plus one
     * separator.
     */
    public static String readFile(String path) throws IOException {

        AssetManager am = NWApplication.getAppContext().getAssets();

        BufferedReader reader = new BufferedReader( new InputStreamReader(am.open(path) ) );

        StringBuilder stringBuilder = new StringBuilder();
        String line = null;
        String ls = System.getProperty("line.separator");
        while( ( line = reader.readLine() ) != null ) {
            stringBuilder.append( line );
            stringBuilder.append( ls );
        }



        reader.close();
        return stringBuilder.toString();
    }
    /**
     * The raw reply is stored in result unparsed. postData is sent as the body in place of the
     * parameter list, and a null reply is not replaced.
     */
    public void processRequestPayments(DataService dataService, RequestType requestType, String postData)
    {
        // Uses the payments server from preferences, falling back to R.string.payments_request_url
        // when none is saved.
        String serverURL = NWPreferences.getPaymentsServer(NWApplication.getAppContext());
        if (null == serverURL || serverURL.length() <= 0) {
            serverURL = dataService.getString(R.string.payments_request_url);
        }

        RequestURLBuilder requestURLBuilder = new RequestURLBuilder(serverURL + getRequestURL());
        requestURLBuilder.setParameters(getRequestParameters());
        requestURL = requestURLBuilder.getURL();
        try
        {
            if(ActivityStackHelper.isNetworkConnectionAvailable(dataService))
                responseXML = dataService.getResponse(requestURL, getRequestParameters(), requestType, postData);
            else
                responseXML = errorNoNetworkAvilable;

            // Offline, the canned -999 XML is stored raw in result.
            result = new Result();
            result.setData(responseXML);
        }
        catch(Exception ex)
        {
            LogHelper.logError(dataService, "response parsing/processing error", ex);
        }
    }

    public void processRequestPayments(DataService dataService, RequestType requestType)
    {
        // Same flow as the postData variant but without a request body.
        String serverURL = NWPreferences.getPaymentsServer(NWApplication.getAppContext());
        if (null == serverURL || serverURL.length() <= 0) {
            serverURL = dataService.getString(R.string.payments_request_url);
        }

        RequestURLBuilder requestURLBuilder = new RequestURLBuilder(serverURL + getRequestURL());
        requestURLBuilder.setParameters(getRequestParameters());
        requestURL = requestURLBuilder.getURL();

        try
        {
            if(ActivityStackHelper.isNetworkConnectionAvailable(dataService))
                responseXML = dataService.getResponse(requestURL, getRequestParameters(), requestType);
            else
                responseXML = errorNoNetworkAvilable;

            result = new Result();
            result.setData(responseXML);
        }
        catch(Exception ex)
        {
            LogHelper.logError(dataService, "response parsing/processing error", ex);
        }
    }

    public void processRequestMyCheck(DataService dataService, RequestType requestType, String url)
    {
        // The given url is used exactly as passed, with no server prefix or preference lookup.
        RequestURLBuilder requestURLBuilder = new RequestURLBuilder(url);
        requestURLBuilder.setParameters(getRequestParameters());
        requestURL = requestURLBuilder.getURL();

        try
        {
            if(ActivityStackHelper.isNetworkConnectionAvailable(dataService))
                responseXML = dataService.getResponse(requestURL, getRequestParameters(), requestType);
            else
                responseXML = errorNoNetworkAvilable;

            // Unlike the payments variants, a null reply is replaced with the canned -998 XML
            // before being stored.
            if(responseXML == null)
            {
                responseXML = errorServerUnavilable;
                LogHelper.logInfo(this, "Response xml is null");
            }

            // Any exception before this point is swallowed silently and leaves result as it was
            // from an earlier call.
            result = new Result();
            result.setData(responseXML);

        }
        catch(Exception ex)
        {

        }
    }
}
