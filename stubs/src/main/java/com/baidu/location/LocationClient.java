package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location client, a device. The position comes from the device's location
 * setting, the JVM properties chejia.location.lat, chejia.location.lng, chejia.location.city and
 * chejia.location.address, read when the fix is made. Without a valid lat/lng the fix reports no
 * position (TypeCriteriaException). Each start() makes one fix, delivered on the main thread to
 * every registered listener, unless stop() comes first.
 */
public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            BDLocation location = readSetting();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        handler.post(fix);
    }

    public void stop() {
        handler.removeCallbacks(fix);
    }

    static BDLocation readSetting() {
        BDLocation location = new BDLocation();
        try {
            location.latitude = Double.parseDouble(System.getProperty("chejia.location.lat"));
            location.longitude = Double.parseDouble(System.getProperty("chejia.location.lng"));
        } catch (RuntimeException e) {
            // no position set: no fix
            return location;
        }
        location.locType = BDLocation.TypeNetWorkLocation;
        location.city = System.getProperty("chejia.location.city");
        location.addrStr = System.getProperty("chejia.location.address");
        return location;
    }
}
