/*
 * Requests location updates from the system LocationManager and copies each fix's latitude and
 * longitude into the shared user location. A single instance is kept, holding the application
 * context. startLocation registers the network provider, the GPS provider or both, depending on
 * the granted permissions and the providers the device has. stopLocation removes all of them at
 * once. Only the coordinates are updated; the region ids and names are left as they are.
 */
package com.dorrobex.shop.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.dorrobex.shop.App;
import com.dorrobex.shop.model.RegionCombination;

import java.util.List;

/**
 * 定位：系统 LocationManager 的位置写入当前用户的经纬度
 */
public class MapUtils implements LocationListener {

    /**
     * Lazily created under the synchronized getInstance, so only the first caller's context is
     * used.
     */
    private static MapUtils instance;
    private final Context context;
    private final LocationManager locationManager;

    private MapUtils(Context context) {
        // The application context keeps the singleton from holding on to an Activity.
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized MapUtils getInstance(Context context) {
        if (instance == null) {
            instance = new MapUtils(context);
        }
        return instance;
    }

    /** 开始定位(网络、GPS 中设备具备且已授权的) */
    @SuppressLint("MissingPermission")
    public void startLocation() {
        boolean fine = granted(Manifest.permission.ACCESS_FINE_LOCATION);
        // Fine location includes coarse, so granting fine alone enables both checks.
        boolean coarse = fine || granted(Manifest.permission.ACCESS_COARSE_LOCATION);
        List<String> providers = locationManager.getAllProviders();
        if (coarse && providers.contains(LocationManager.NETWORK_PROVIDER)) {
            // Updates every 2000 ms with a minimum distance of 0, so a fix arrives even when the
            // device does not move. Without a Looper argument the call must run on a thread that
            // has a Looper.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 0, this);
        }
        // GPS needs the fine permission; with coarse only, just the network provider runs.
        if (fine && providers.contains(LocationManager.GPS_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, this);
        }
    }

    public void stopLocation() {
        // The same listener was used for both providers, so one removeUpdates stops both.
        locationManager.removeUpdates(this);
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onLocationChanged(Location location) {
        // This writes into the App's shared user object and assumes getUserInfo and getLocation
        // are not null.
        RegionCombination region = App.getInstance().getUserInfo().getLocation();
        region.setLatitude(location.getLatitude());
        region.setLongitude(location.getLongitude());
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
}
