package com.lanridex.consumer.helpers;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.lanridex.consumer.R;
import com.lanridex.consumer.models.restaurant;
import com.lanridex.consumer.util.NWPreferences;

import java.util.Locale;

/**
 * Device location for one activity, following its lifecycle: updates run while it is resumed.
 * checkLocationSettings asks once to turn location on. Fixes are stored in NWPreferences; null
 * coordinates mean no fix yet. The statics format distances in miles.
 */
public class LocationHelper implements LocationListener {

    /** Request code of the location settings screen; hosts pass every result to onActivityResult. */
    public static final int REQUEST_CHECK_SETTINGS = 0x51;

    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    private static final float METERS_PER_MILE = 1609.344f;

    private static LocationHelper instance;

    private final Activity activity;
    private LocationManager locationManager;
    private volatile Location mCurrentLocation;
    private boolean requestingUpdates;

    public LocationHelper(Activity activity) {
        this.activity = activity;
        instance = this;
    }

    /**
     * The most recently created helper, or null.
     */
    public static LocationHelper getInstance() {
        return instance;
    }

    public void onCreate() {
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    public void onStart() {
        takeLastKnownLocation();
    }

    public void onResume() {
        startLocationUpdates();
    }

    public void onPause() {
        stopLocationUpdates();
    }

    public void onStop() {
        stopLocationUpdates();
    }

    /**
     * With location on, the user counts as agreed and updates start. Otherwise a dialog offers the
     * location settings; either answer counts as agreed, so it is asked once.
     */
    public void checkLocationSettings() {
        if (isLocationEnabled(activity)) {
            NWPreferences.agreedLocationServices(activity, true);
            startLocationUpdates();
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.label_enable_location)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CHECK_SETTINGS);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        NWPreferences.agreedLocationServices(activity, true);
    }

    /**
     * Back from the location settings, updates start if location is now on. Other request codes
     * are ignored; the activity argument is not needed and may be null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        if (requestCode == REQUEST_CHECK_SETTINGS && isLocationEnabled(this.activity)) {
            startLocationUpdates();
        }
    }

    public Double getLatitude() {
        Location location = currentLocation();
        return location == null ? null : location.getLatitude();
    }

    public Double getLongitude() {
        Location location = currentLocation();
        return location == null ? null : location.getLongitude();
    }

    private Location currentLocation() {
        if (mCurrentLocation == null) {
            takeLastKnownLocation();
        }
        return mCurrentLocation;
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void takeLastKnownLocation() {
        if (locationManager == null || !hasPermission()) {
            return;
        }
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null && (best == null || last.getTime() > best.getTime())) {
                best = last;
            }
        }
        if (best != null) {
            onLocationChanged(best);
        }
    }

    private void startLocationUpdates() {
        if (requestingUpdates || locationManager == null || !hasPermission()) {
            return;
        }
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                locationManager.requestLocationUpdates(provider, UPDATE_INTERVAL_IN_MILLISECONDS, 0, this, Looper.getMainLooper());
                requestingUpdates = true;
            }
        }
    }

    private void stopLocationUpdates() {
        if (locationManager != null && requestingUpdates) {
            locationManager.removeUpdates(this);
            requestingUpdates = false;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        mCurrentLocation = location;
        NWPreferences.setLat(activity, location.getLatitude());
        NWPreferences.setLon(activity, location.getLongitude());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * Whether the GPS or the network location provider is on.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * A distance in miles as shown to the user, e.g. "0.4 mi".
     */
    public static String getDistanceDisplay(Double distance) {
        if (distance == null) {
            return "";
        }
        return String.format(Locale.US, "%.1f mi", distance);
    }

    public static String getDistanceDisplay(Float lat, Float lon, double lat2, double lon2) {
        return getDistanceDisplay(getDistanceinMiles(lat, lon, lat2, lon2));
    }

    /**
     * "neighborhood, 0.4 mi", or the distance alone when the neighborhood is empty.
     */
    public static String getDistanceAndNeighborhoodDisplay(double distance, String neighborhood) {
        String display = getDistanceDisplay(distance);
        if (neighborhood == null || neighborhood.length() == 0) {
            return display;
        }
        return neighborhood + ", " + display;
    }

    /**
     * Distance from the stored device location to the restaurant.
     */
    public static String getDistanceFromRestaurant(Context context, restaurant restaurant) {
        return getDistanceDisplay(NWPreferences.getLat(context), NWPreferences.getLon(context), restaurant.getLat(), restaurant.getLon());
    }

    public static double getDistanceinMiles(float lat1, float lon1, double lat2, double lon2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lon1, lat2, lon2, results);
        return results[0] / METERS_PER_MILE;
    }
}
