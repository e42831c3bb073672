/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no package registry serves.
 * Only the members this app calls are written here.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The location client. The device's own location service stands in for Baidu's:
 * on start and on each request the last known location is turned into a street address with
 * android.location.Geocoder on a worker thread. Without one, the address is the system property
 * {@link #ADDRESS_PROPERTY} (default ""). The result reaches the listeners on the main thread.
 */
public class LocationClient {
    public static final String ADDRESS_PROPERTY = "com.baidu.location.address";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Sets the options. */
    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /** Registers a listener. */
    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /** Starts the client and reports a first location. */
    public void start() {
        started = true;
        locate();
    }

    /** Requests a location; does nothing unless started. */
    public void requestLocation() {
        if (started) {
            locate();
        }
    }

    /** Stops the client. Results not yet delivered are dropped. */
    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    private void locate() {
        final boolean needAddress = option.needAddress;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BDLocation location = new BDLocation(needAddress ? findAddress() : "");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!started) {
                            return;
                        }
                        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                            listener.onReceiveLocation(location);
                        }
                    }
                });
            }
        }, "location-stand-in").start();
    }

    @SuppressWarnings("deprecation") // the listener form of getFromLocation needs API 33
    private String findAddress() {
        try {
            Location last = lastKnownLocation();
            if (last != null && Geocoder.isPresent()) {
                List<Address> found = new Geocoder(context).getFromLocation(
                        last.getLatitude(), last.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address address = found.get(0);
                    StringBuilder text = new StringBuilder();
                    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                        text.append(address.getAddressLine(i));
                    }
                    if (text.length() > 0) {
                        return text.toString();
                    }
                }
            }
        } catch (Exception e) {
            // No permission, no provider or no geocoder backend: fall back to the property.
        }
        return System.getProperty(ADDRESS_PROPERTY, "");
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }
}
