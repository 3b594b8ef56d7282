/*
 * Runs requests through a created DataService: each request is posted as a sticky bus event, and
 * the test waits for the sticky response of the expected type. setUp starts a local HTTP server on
 * a free port and points the server preference at it. Its handler records the path and the request
 * body and answers with the reply and replyCode fields that each test sets. The last test points
 * the preference at BackendServer instead and walks the account path: create, validate with the
 * code the backend issued, then fetch the account data. tearDown destroys the service, stops the
 * server and clears sticky events, so one test's responses cannot satisfy the next.
 */
package com.lanridex.consumer.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import backend.BackendServer;

import com.lanridex.consumer.AppTestSupport;
import com.lanridex.consumer.application.NWApplication;
import com.lanridex.consumer.datastore.RestaurantDataStore;
import com.lanridex.consumer.models.Response;
import com.lanridex.consumer.models.Time;
import com.lanridex.consumer.models.account;
import com.lanridex.consumer.models.restaurant;
import com.lanridex.consumer.requestmodels.BaseRequest;
import com.lanridex.consumer.requestmodels.BaseResponse;
import com.lanridex.consumer.requestmodels.account.GetAccountDataRequest;
import com.lanridex.consumer.requestmodels.account.GetAccountDataResponse;
import com.lanridex.consumer.requestmodels.anonymous.GetRestaurantsRequest;
import com.lanridex.consumer.requestmodels.anonymous.GetRestaurantsResponse;
import com.lanridex.consumer.requestmodels.restricted.CreateAccountRequest;
import com.lanridex.consumer.requestmodels.restricted.CreateAccountResponse;
import com.lanridex.consumer.requestmodels.restricted.ValidateAccountRequest;
import com.lanridex.consumer.requestmodels.restricted.ValidateAccountResponse;
import com.lanridex.consumer.util.NWPreferences;
import com.lanridex.consumer.util.ServerResponseCode;
import com.lanridex.consumer.util.XMLParser;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * Requests go through DataService and HttpRequestProcessor to a small HTTP server served here, and
 * to the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NWApplication.class)
public class DataServiceTest {

    /**
     * One restaurant with three wait times, an active event and one schedule period open on day 1
     * from 11:30 to 22:00; the first test checks its parsed fields.
     */
    private static final String RESTAURANT = "  <restaurant>\n"
            + "   <restaurant_id>7</restaurant_id>\n   <biz_id>17</biz_id>\n   <biz_name>Blue Fin</biz_name>\n"
            + "   <listing_source>host</listing_source>\n   <distance>0.4</distance>\n"
            + "   <max_remote_party_size>6</max_remote_party_size>\n"
            + "   <wait_times>\n    <wait_time>15</wait_time>\n    <wait_time>25</wait_time>\n"
            + "    <wait_time>0</wait_time>\n   </wait_times>\n"
            + "   <active_event>\n    <event_id>3</event_id>\n   </active_event>\n"
            + "   <schedule>\n    <period>\n"
            + "     <open>\n      <day>1</day>\n      <time>11:30:00</time>\n     </open>\n"
            + "     <close>\n      <day>1</day>\n      <time>22:00:00</time>\n     </close>\n"
            + "    </period>\n   </schedule>\n"
            + "  </restaurant>\n";

    private HttpServer server;
    private ServiceController<DataService> service;
    /**
     * These are volatile because the server's handler thread reads reply and replyCode and writes
     * requestLine while the test thread does the opposite.
     */
    private volatile int replyCode = 200;
    private volatile String reply;
    private volatile String requestLine;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, and the real port is read back from
        // getAddress when the preference URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The recorded line is the path, a question mark and then the POST body read as
            // ISO-8859-1, so a form body reads like a query string.
            requestLine = exchange.getRequestURI().getPath() + "?"
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(replyCode, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        NWPreferences.setNoWaitServer(NWApplication.getAppContext(),
                "http://127.0.0.1:" + server.getAddress().getPort());
        // The service is only created, not started with an intent; the requests reach it through
        // the bus.
        service = Robolectric.buildService(DataService.class).create();
    }

    @After
    public void tearDown() {
        service.destroy();
        server.stop(0);
        // Sticky events stay on the default bus between tests, so without this an old response
        // could be read as the next test's reply.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void getRestaurantsComesBackWithParsedRestaurants() throws Exception {
        reply = envelope(0, RESTAURANT);

        GetRestaurantsRequest request = new GetRestaurantsRequest();
        request.setLat("40.7");
        request.setLon("-74.0");
        request.setLimit("10");
        Response<restaurant> response = send(request);

        // The three fields set on the request arrive in the request body, in this order, after the
        // public getRestaurants path.
        assertEquals("/consumerAPI/public/getRestaurants?lat=40.7&lon=-74.0&limit=10", requestLine);
        assertEquals(ServerResponseCode.SUCCESS, response.getStatus());
        restaurant r = response.getData().get(0);
        assertEquals("Blue Fin", r.getBiz_name());
        assertEquals(Double.valueOf(0.4), r.distance);
        assertEquals(Arrays.asList("15", "25", "0"), r.getWait_times());
        assertEquals("3", r.active_event.event_id);
        List<Time> times = r.schedule.getTimes();
        // The single period yields its open time first and its close time second; 22 is the hour
        // of the close time 22:00:00 in the XML.
        assertEquals(Time.TimeType.TYPE_OPEN, times.get(0).getTimeType());
        assertEquals(22, times.get(1).getHour());
        // Parsing the reply also puts the restaurant into RestaurantDataStore.
        assertTrue(RestaurantDataStore.getInstance().getRestaurants().contains(r));
    }

    @Test
    public void parsingRules() throws Exception {
        // An element in <data> that names no model class spoils the whole reply: status null.
        reply = envelope(0, "  <no_such_model>\n   <x>1</x>\n  </no_such_model>\n");
        assertNull(send(new GetRestaurantsRequest()).getStatus());

        // A reply other than HTTP 200 reads as the server being unavailable.
        replyCode = 500;
        assertEquals(ServerResponseCode.SERVER_UNAVAILABLE, send(new GetRestaurantsRequest()).getStatus());

        // account takes its id from the attribute and collects every phone.
        Response<account> accounts = (Response<account>) XMLParser.parse(envelope(0,
                "  <account id=\"42\">\n   <token>t</token>\n"
                        + "   <phones>\n    <phone>5551</phone>\n    <phone>5552</phone>\n   </phones>\n"
                        + "  </account>\n"), Response.class.getName());
        account acc = accounts.getData().get(0);
        assertEquals("42", acc.getId());
        assertEquals(Arrays.asList("5551", "5552"), acc.phones);
    }

    @Test
    public void accountPathAgainstTheBackendStandIn() throws Exception {
        BackendServer backend = AppTestSupport.backend();
        // This applies only to this test, because setUp points the preference at the local server
        // again before each test.
        NWPreferences.setNoWaitServer(NWApplication.getAppContext(), backend.url());
        String phone = "6175550777";

        CreateAccountRequest create = new CreateAccountRequest();
        create.setPhone(phone);
        create.setIgnore_existing("0");
        assertEquals(ServerResponseCode.SUCCESS, send(create, CreateAccountResponse.class).getStatus());

        ValidateAccountRequest validate = new ValidateAccountRequest();
        validate.setPhone(phone);
        // The code is read from BackendServer for that phone number, so this step depends on the
        // create request having succeeded.
        validate.setCode(backend.lastCode(phone));
        assertEquals(ServerResponseCode.SUCCESS, send(validate, ValidateAccountResponse.class).getStatus());

        Response<account> data = send(new GetAccountDataRequest(), GetAccountDataResponse.class);
        assertEquals(ServerResponseCode.SUCCESS, data.getStatus());
        assertTrue(data.getData().get(0).phones.contains(phone));
    }

    private static String envelope(int status, String data) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response>\n <status>" + status + "</status>\n"
                + " <message>ok</message>\n <data>\n" + data + " </data>\n</response>\n";
    }

    /**
     * Posts the request on the bus as the screens do and waits for DataService's worker thread to
     * post the reply.
     */
    private Response send(GetRestaurantsRequest request) throws InterruptedException {
        return send(request, GetRestaurantsResponse.class);
    }

    private Response send(BaseRequest request, Class<? extends BaseResponse> type) throws InterruptedException {
        EventBus bus = EventBus.getDefault();
        // Any earlier response of this type is cleared first; otherwise the loop could return at
        // once with a stale one.
        bus.removeStickyEvent(type);
        request.postStickyRequest();
        BaseResponse response = null;
        // Polls up to 200 times at 50 ms, about ten seconds, before the null check fails the test.
        for (int i = 0; i < 200 && response == null; i++) {
            Thread.sleep(50);
            response = bus.getStickyEvent(type);
        }
        assertNotNull("no " + type.getSimpleName(), response);
        // Returns the Response carried inside the bus event as a raw type, so callers can assign
        // it to any Response<T>.
        return response.getResponse();
    }
}
