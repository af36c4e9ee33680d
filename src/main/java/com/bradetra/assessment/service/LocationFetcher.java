/*
 * Gets one location reading from the platform LocationManager and reports it through
 * LocationResultCallback on the main thread. createAndConnectLocationClient prefers GPS and falls
 * back to the network provider; with neither enabled it posts onConnectionFailure. If the request
 * throws, it posts onLocationUpdateFailure instead. Otherwise it arms a FIX_TIMEOUT timer, and
 * whichever of the fix or the timer comes first disables the other, so onLocationObtained runs
 * once with the location or with null.
 */
package com.bradetra.assessment.service;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bradetra.assessment.global.Constants;

/**
 * Finds the device's current location: one update from an enabled provider, GPS first.
 */
public class LocationFetcher {

    /**
     * Milliseconds to wait for a fix before reporting none.
     */
    private static final long FIX_TIMEOUT = 30000;

    private final LocationResultCallback callback;
    /**
     * Main-looper handler shared by every call on this fetcher. It posts the failures and the
     * timeout, and a fix clears every message it holds, including timers left by other pending
     * requests.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LocationFetcher(LocationResultCallback callback) {
        this.callback = callback;
    }

    public void createAndConnectLocationClient(Activity activity) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        String provider = null;
        if (manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (manager != null && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        }
        // Failures, like the fix, reach the callback later on the main thread
        if (provider == null) {
            handler.post(() -> callback.onConnectionFailure(Constants.ENABLE_GPS_MESSAGE));
            return;
        }
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Cancelling the timeout before reporting keeps a later null report from following
                // a real fix.
                handler.removeCallbacksAndMessages(null);
                callback.onLocationObtained(location);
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
        };
        try {
            manager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            handler.post(callback::onLocationUpdateFailure);
            return;
        }
        // No fix in time: stop listening and report that none came
        handler.postDelayed(() -> {
            // Removing the listener first keeps a late fix from being reported after the null.
            manager.removeUpdates(listener);
            callback.onLocationObtained(null);
        }, FIX_TIMEOUT);
    }

    public interface LocationResultCallback {
        void onLocationObtained(Location location);

        void onConnectionFailure(String message);

        void onLocationUpdateFailure();
    }
}
