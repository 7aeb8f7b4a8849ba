/*
 * Keeps the process-wide Application instance and the device's last position from the network
 * provider, which any code can read through getInstance. onCreate stores the instance, then asks
 * for updates at most every 60 s or 100 m. onLocationChanged overwrites both coordinates, which
 * stay 0, 0 until the first fix arrives.
 */
package cn.com.tx.aus.activity;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class AusApplication extends Application implements LocationListener {
    private static AusApplication instance;

    public double mLongitude;
    public double mLatitude;

    public static AusApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so getInstance is non-null once the application has been
        // created.
        instance = this;
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 100, this);
        } catch (RuntimeException e) {
            // no location permission or provider: the position stays 0, 0
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        mLongitude = location.getLongitude();
        mLatitude = location.getLatitude();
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
