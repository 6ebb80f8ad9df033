package com.zalremex.chejia.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.zalremex.chejia.bean.CityBean;
import com.zalremex.chejia.bean.LocationBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the device's location with the Baidu location client. The last fix is kept with its
 * time and its city's id from the city DB: a request whose maxAge (ms) it is still within gets it
 * at once, any other starts a new fix.
 */
public class LocationHelper {
    private static final List<LocationClient> running = new ArrayList<LocationClient>();
    private static BDLocation lastFix;
    private static long lastFixTime;
    private static int cachedCityId;

    public interface LocationCallback {
        void onSuccess(LocationBean location);

        void onFailure();
    }

    public static void requestLocationWithCache(Context context, final LocationCallback callback, long maxAge) {
        BDLocation cached = cachedFix(maxAge);
        if (cached != null) {
            callback.onSuccess(toBean(cached));
            return;
        }
        locate(context, new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location != null) {
                    callback.onSuccess(toBean(location));
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * The listener gets null when no fix could be made.
     */
    public static void requestLocationWithCache(Context context, BDLocationListener listener, int maxAge) {
        BDLocation cached = cachedFix(maxAge);
        if (cached != null) {
            listener.onReceiveLocation(cached);
        } else {
            locate(context, listener);
        }
    }

    /**
     * Drops every fix still pending; their callers hear nothing.
     */
    public static void cancel() {
        synchronized (running) {
            for (LocationClient client : running) {
                client.stop();
            }
            running.clear();
        }
    }

    /**
     * The city id of the last fix, 0 when there is none or its city is not in the city DB.
     */
    public static synchronized int getCachedCityId() {
        return cachedCityId;
    }

    private static synchronized BDLocation cachedFix(long maxAge) {
        if (lastFix != null && System.currentTimeMillis() - lastFixTime < maxAge) {
            return lastFix;
        }
        return null;
    }

    private static void locate(Context context, final BDLocationListener listener) {
        final LocationClient client = new LocationClient(context.getApplicationContext());
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                synchronized (running) {
                    running.remove(client);
                }
                client.stop();
                if (location == null || (location.getLocType() != BDLocation.TypeGpsLocation
                        && location.getLocType() != BDLocation.TypeNetWorkLocation)) {
                    listener.onReceiveLocation(null);
                    return;
                }
                remember(location);
                listener.onReceiveLocation(location);
            }
        });
        synchronized (running) {
            running.add(client);
        }
        client.start();
    }

    private static void remember(BDLocation location) {
        int cityId = 0;
        try {
            CityBean city = LocalDbUtils.getCityByCode(location.getCity());
            if (city != null) {
                cityId = city.id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        synchronized (LocationHelper.class) {
            lastFix = location;
            lastFixTime = System.currentTimeMillis();
            cachedCityId = cityId;
        }
    }

    private static LocationBean toBean(BDLocation location) {
        LocationBean bean = new LocationBean();
        bean.city = location.getCity();
        bean.street = location.getAddrStr();
        bean.lat = String.valueOf(location.getLatitude());
        bean.lng = String.valueOf(location.getLongitude());
        return bean;
    }
}
