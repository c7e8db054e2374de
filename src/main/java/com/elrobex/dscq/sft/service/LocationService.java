/*
 * Wraps Android's LocationManager for a set of listeners. addListener only records a listener.
 * start picks the best enabled provider for the current Criteria, registers every recorded
 * listener for updates on the main thread, and hands each the last known fix at once. stop
 * unregisters them all but keeps the list, so a later start registers them again.
 */
package com.elrobex.dscq.sft.service;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Locates the device with Android's own LocationManager and hands the results to its listeners.
 */
public class LocationService {

    private LocationManager locationManager;
    /**
     * An empty Criteria, with no accuracy or power requirement, until setOption replaces it.
     */
    private Criteria option = new Criteria();
    private List<LocationListener> listeners = new ArrayList<>();

    public LocationService(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void addListener(LocationListener listener) {
        // A listener added twice would be registered twice on start, so duplicates are skipped.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LocationListener listener) {
        // Safe to call before start; removeUpdates on a listener that was never registered does
        // nothing.
        locationManager.removeUpdates(listener);
        listeners.remove(listener);
    }

    public void setOption(Criteria option) {
        this.option = option;
    }

    public Criteria createHighAccuracyOption() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setPowerRequirement(Criteria.POWER_HIGH);
        return criteria;
    }

    public Criteria createBatterySavingOption() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return criteria;
    }

    /** Requests updates from the best enabled provider; without the location permission it does nothing. */
    public void start() {
        // enabledOnly is true, so a disabled provider is never picked; null means none is enabled.
        String provider = locationManager.getBestProvider(option, true);
        if (provider == null) {
            return;
        }
        try {
            Location last = locationManager.getLastKnownLocation(provider);
            for (LocationListener listener : listeners) {
                // Zero minimum time and distance ask for every fix, and the main looper makes
                // callbacks run on the UI thread.
                locationManager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
                if (last != null) {
                    // The cached fix, which may be old, goes to the listener right away so it has
                    // a position before the first live update.
                    listener.onLocationChanged(last);
                }
            }
        } catch (SecurityException e) {
            // Without the location permission the call throws SecurityException, which is caught
            // here so start just returns.
            e.printStackTrace();
        }
    }

    public void stop() {
        // Listeners stay in the list, so calling start again resumes them.
        for (LocationListener listener : listeners) {
            locationManager.removeUpdates(listener);
        }
    }
}
