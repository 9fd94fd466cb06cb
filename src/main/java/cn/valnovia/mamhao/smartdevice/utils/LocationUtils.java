package cn.valnovia.mamhao.smartdevice.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Device location for the weather header: whether location is on, location updates, and the
 * address of a position. The caller checks the location permission first.
 */
public class LocationUtils {

    public interface OnLocationChangeListener {
        /** The provider's last known position, given once when updates are registered. */
        void getLastKnownLocation(Location location);

        void onLocationChanged(Location location);

        void onStatusChanged(String provider, int status, Bundle extras);
    }

    /**
     * Whether the network or the GPS location provider is switched on.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private static LocationListener registered;

    /**
     * Asks the best enabled provider (coarse accuracy is enough for a city) for updates at most
     * every minTime ms / minDistance m, delivered on the main thread; hands its last known
     * position to the listener first when it has one. The updates an earlier call asked for stop.
     * Returns false when no provider is enabled.
     */
    @SuppressLint("MissingPermission")
    public static boolean register(Context context, long minTime, long minDistance, final OnLocationChangeListener listener) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        String provider = manager.getBestProvider(criteria, true);
        if (provider == null) {
            return false;
        }
        Location last = manager.getLastKnownLocation(provider);
        if (last != null) {
            listener.getLastKnownLocation(last);
        }
        if (registered != null) {
            manager.removeUpdates(registered);
        }
        manager.requestLocationUpdates(provider, minTime, minDistance, registered = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                listener.onStatusChanged(provider, status, extras);
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        }, Looper.getMainLooper());
        return true;
    }

    /**
     * The address at a position, looked up with the Geocoder; null when there is none or the
     * lookup fails.
     */
    public static Address getAddress(Context context, double latitude, double longitude) {
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0);
            }
        } catch (IOException e) {
            Log.e("MLOG", "getAddress: " + e.getMessage());
        }
        return null;
    }

    /**
     * The city (locality) at a position, e.g. "杭州市"; "" when it is not known.
     */
    public static String getLocality(Context context, double latitude, double longitude) {
        Address address = getAddress(context, latitude, longitude);
        if (address == null || address.getLocality() == null) {
            return "";
        }
        return address.getLocality();
    }
}
