/*
 * Builds a one-line text describing the SDK build, the host app and the device. The one-argument
 * constructor keeps the field defaults taken from BuildConfig and Build, while the seven-argument
 * constructor replaces every one of them; toString joins them in a fixed order.
 */
package com.oblera.spt.tracking.sdk.models;

import android.os.Build;

import com.oblera.spt.tracking.sdk.BuildConfig;

public class UserAgent {

    /**
     * Field initializers run before the constructor body, so with the one-argument constructor
     * these build and device values remain.
     */
    private String versionName         = BuildConfig.VERSION_NAME;
    private int    versionCode         = BuildConfig.VERSION_CODE;
    private String manufacturer        = Build.MANUFACTURER;
    private String model               = Build.MODEL;
    private String hardware            = Build.HARDWARE;
    private int    sdkInt              = Build.VERSION.SDK_INT;
    private String appName;

    public UserAgent(String applicationName) {
        this.appName = applicationName;
    }

    public UserAgent(
            String versionName,
            int versionCode,
            String manufacturer,
            String model,
            String hardware,
            int sdkInt,
            String applicationName
    ) {
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.manufacturer = manufacturer;
        this.model = model;
        this.hardware = hardware;
        this.sdkInt = sdkInt;
        this.appName = applicationName;
    }

    @Override
    public String toString() {
        // For example, version "1.2", code 3, app "App", maker "M", model "X", hardware "H" and
        // SDK 26 give "Android SPT Tracker 1.2 3 - App (M,X,H,26)".
        return "Android SPT Tracker " + versionName + " " + versionCode + " - " + appName + " (" +
                manufacturer + "," + model + "," + hardware + "," + sdkInt +")";
    }
}
