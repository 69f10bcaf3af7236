/*
 * Gives the running device's maker, model and Android release as a string map, through one shared
 * instance.
 */
package com.renvevio.app.manager;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class DeviceCollector {
    private static DeviceCollector sInstance;

    public static DeviceCollector getInstance() {
        // The instance is created on the first call and reused after that; each getDevice call
        // builds a fresh map.
        if (sInstance == null) {
            sInstance = new DeviceCollector();
        }
        return sInstance;
    }

    /**
     * This device's maker, model and Android version.
     */
    public Map<String, String> getDevice() {
        Map<String, String> device = new HashMap<String, String>();
        device.put("manufacturer", Build.MANUFACTURER);
        device.put("model", Build.MODEL);
        device.put("osVersion", Build.VERSION.RELEASE);
        return device;
    }
}
