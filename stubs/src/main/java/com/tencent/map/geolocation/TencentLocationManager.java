// Stand-in for the Tencent location SDK's manager, built on the device's own services: each request
// answers once, on the main looper, with the newest last known fix of android.location.LocationManager,
// its province and city named by android.location.Geocoder; without a fix or an address it answers
// with an error code.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class TencentLocationManager {

    private static TencentLocationManager sInstance;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Set<TencentLocationListener> mListeners = new CopyOnWriteArraySet<>();

    private TencentLocationManager(Context context) {
        mContext = context;
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TencentLocationManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /** Returns 0: the request is registered and answered once. */
    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        // The Tencent SDK keeps delivering fixes until removeUpdates and can return setup error
        // codes; here the request is ignored, onStatusUpdate is never called, and the result is
        // always 0.
        mListeners.add(listener);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Result result = locate();
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListeners.contains(listener)) {
                            listener.onLocationChanged(result, result.errorCode, result.errorMsg);
                        }
                    }
                });
            }
        }, "TencentLocationManager").start();
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Never asks for a fresh fix, only the newest cached one, whereas the SDK computes its own
     * position.
     */
    private Result locate() {
        Location last = null;
        try {
            LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
        } catch (SecurityException e) {
            return new Result(TencentLocation.ERROR_NO_LOCATION, "no location permission", "", "");
        }
        if (last == null) {
            return new Result(TencentLocation.ERROR_NO_LOCATION, "no last known location", "", "");
        }
        if (!Geocoder.isPresent()) {
            return new Result(TencentLocation.ERROR_NO_ADDRESS, "no geocoder", "", "");
        }
        try {
            List<Address> addresses = new Geocoder(mContext, Locale.getDefault())
                    .getFromLocation(last.getLatitude(), last.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return new Result(TencentLocation.ERROR_NO_ADDRESS, "no address", "", "");
            }
            Address address = addresses.get(0);
            return new Result(TencentLocation.ERROR_OK, "OK",
                    orEmpty(address.getAdminArea()), orEmpty(address.getLocality()));
        } catch (IOException e) {
            return new Result(TencentLocation.ERROR_NO_ADDRESS, String.valueOf(e.getMessage()), "", "");
        }
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    private static class Result implements TencentLocation {
        final int errorCode;
        final String errorMsg;
        final String province;
        final String city;

        Result(int errorCode, String errorMsg, String province, String city) {
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
            this.province = province;
            this.city = city;
        }

        @Override
        public String getProvince() {
            return province;
        }

        @Override
        public String getCity() {
            return city;
        }
    }
}
