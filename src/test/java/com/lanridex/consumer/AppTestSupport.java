package com.lanridex.consumer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.models.account;
import com.lanridex.consumer.requestmodels.BaseRequest;
import com.lanridex.consumer.requestmodels.restricted.CreateAccountRequest;
import com.lanridex.consumer.requestmodels.restricted.ValidateAccountRequest;
import com.lanridex.consumer.services.DataService;
import com.lanridex.consumer.util.RequestType;
import com.lanridex.consumer.util.NWPreferences;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * Runs the app under Robolectric as a device would, against the backend stand-in: the device's
 * settings and location fix, the services the app starts, and the activities it starts, the one in
 * front last. Used by the screen tests and by StartApp.
 */
public class AppTestSupport {
    /** A fix in lower Manhattan, near the stand-in's restaurants. */
    public static final double LAT = 40.7128, LON = -74.0060;

    private static BackendServer backend;
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /** Every activity intent the app started, in order. */
    public final List<Intent> started = new ArrayList<>();

    public static synchronized BackendServer backend() throws Exception {
        if (backend == null) {
            backend = BackendServer.start(0);
        }
        return backend;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The device's part: the server names as AppSettingsFragment stores them, location on and
     * granted with a fix, and an event bus without subscribers of earlier tests.
     */
    public AppTestSupport() throws Exception {
        resetStatic(EventBus.class, "defaultInstance");
        resetStatic(com.lanridex.consumer.helpers.FavoritesHelper.class, "instance");
        com.lanridex.consumer.application.NWApplication.isBackGround = true;
        NWPreferences.setNoWaitServer(app(), backend().url());
        NWPreferences.setPaymentsServer(app(), backend().url());
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locate(LAT, LON);
    }

    /** The device's location fix moves to the given place. */
    public AppTestSupport locate(double lat, double lon) {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        return this;
    }

    /** As on a second start: the first-run intro has been shown. */
    public AppTestSupport introSeen() {
        NWPreferences.showIntro(app());
        return this;
    }

    /** The launcher activity (RootActivity), then whatever the app starts. */
    public Activity launch() {
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    public Activity start(Intent intent) {
        app().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return follow();
    }

    /**
     * Creates the services and activities the app started (other apps' screens are skipped),
     * drops finished activities and returns the one in front.
     */
    public Activity follow() {
        boolean moved = true;
        while (moved) {
            moved = false;
            startServices();
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null) {
                started.add(next);
                Class<?> c = next.getComponent() == null ? null : load(next);
                if (c != null) {
                    ActivityController<? extends Activity> below = activities.peek();
                    if (below != null) {
                        below.pause();
                    }
                    activities.push(Robolectric.buildActivity(c.asSubclass(Activity.class), next).setup());
                    if (below != null) {
                        below.stop();
                    }
                }
                moved = true;
                continue;
            }
            // Finished activities below the front one are not started again on the way down.
            boolean front = true;
            while (!activities.isEmpty() && activities.peek().get().isFinishing()) {
                ActivityController<? extends Activity> done = activities.pop();
                (front ? done.pause().stop() : done).destroy();
                front = false;
                moved = true;
            }
            if (!front && !activities.isEmpty()) {
                activities.peek().restart().resume();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activities.isEmpty() ? null : activities.peek().get();
    }

    /** A started service is created once, then each start delivers a command, as on a device. */
    private void startServices() {
        Intent service;
        while ((service = shadowOf(app()).getNextStartedService()) != null) {
            String name = service.getComponent().getClassName();
            ServiceController<? extends Service> sc = services.get(name);
            if (sc == null) {
                sc = Robolectric.buildService(load(service).asSubclass(Service.class), service).create();
                services.put(name, sc);
            }
            sc.withIntent(service).startCommand(0, services.size());
        }
    }

    /** Runs the main looper (its clock too) and the app's threads until the condition holds. */
    public Activity waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            follow();
            if (condition.getAsBoolean()) {
                return follow();
            }
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        throw new AssertionError("timed out waiting for " + what + "\n" + screen(follow()));
    }

    /** Logs a new account in by SMS code the way the verify-code screen does. */
    public void logIn(String phone) {
        CreateAccountRequest create = new CreateAccountRequest();
        create.setPhone(phone);
        create.setIgnore_existing("0");
        send(create);
        ValidateAccountRequest validate = new ValidateAccountRequest();
        validate.setPhone(phone);
        validate.setCode(backend.lastCode(phone));
        account acc = (account) send(validate).getResponse().getData().get(0);
        NWPreferences.setPhone(app(), phone);
        UserStateDataStore.getInstance().userCreatedAccountToken(phone, acc.token);
        UserStateDataStore.getInstance().userLoggedIn(phone, true);
    }

    /** Sends a request at once through a DataService of its own. */
    public <T extends BaseRequest> T send(T request) {
        ServiceController<DataService> sc = Robolectric.buildService(DataService.class).create();
        request.processRequest(sc.get(), RequestType.GET);
        sc.destroy();
        return request;
    }

    /** Ends what the app started, in the order a device would. */
    public void finish() {
        while (!activities.isEmpty()) {
            activities.pop().pause().stop().destroy();
        }
        for (ServiceController<? extends Service> sc : services.values()) {
            sc.destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The views that show, one a line: class, id name and text, indented by depth. */
    public static String screen(Activity activity) {
        StringBuilder sb = new StringBuilder(activity == null ? "(no activity)" : activity.getClass().getName()).append('\n');
        if (activity != null) {
            dump(activity.getWindow().getDecorView(), 1, sb);
        }
        return sb.toString();
    }

    private static void dump(View v, int depth, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        try {
            id = v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
        } catch (RuntimeException e) {
            // an id made in code
        }
        String text = v instanceof TextView && ((TextView) v).getText().length() > 0 ? " \"" + ((TextView) v).getText() + "\"" : "";
        sb.append("  ".repeat(depth)).append(v.getClass().getSimpleName()).append(id).append(text).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), depth + 1, sb);
            }
        }
    }

    /** All TextView texts that show, for assertions. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static Class<?> load(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static void resetStatic(Class<?> c, String field) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
