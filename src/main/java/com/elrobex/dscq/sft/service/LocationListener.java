package com.elrobex.dscq.sft.service;

import android.location.Location;
import android.os.Bundle;

import app.util.PreferenceUtils;

import com.elrobex.dscq.sft.global.MyApplication;

/**
 * Saves each new position as "latitude,longitude" in the preference "position".
 */
public class LocationListener implements android.location.LocationListener {

    @Override
    public void onLocationChanged(Location location) {
        PreferenceUtils.putString(MyApplication.context, "position", location.getLatitude() + "," + location.getLongitude());
    }

    // Older devices call these; nothing to do.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
