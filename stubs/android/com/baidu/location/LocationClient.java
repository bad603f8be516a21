/*
 * Stand-in for Baidu location's LocationClient and the device's position: start() delivers one
 * BDLocation, on the main thread, whose city comes from system property "location.city"
 * (default "金华市").
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    /**
     * The option is ignored here, so a scan span set in it has no effect.
     */
    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BDLocation location = new BDLocation(System.getProperty("location.city", "金华市"));
                for (BDAbstractLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(location);
            }
        });
    }

    public void stop() {
    }
}
