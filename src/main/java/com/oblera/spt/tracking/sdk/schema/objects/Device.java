/*
 * Describes the sending device. getFromSystem fills the hardware, manufacturer, model, product,
 * release and SDK level from android.os.Build, and the OS version from the JVM property
 * "os.version". Every other field, such as userAgent or screenSize, stays null until a caller sets
 * it.
 */
package com.oblera.spt.tracking.sdk.schema.objects;

import android.os.Build;

@SuppressWarnings("unused")
public class Device extends SchemaObject {

    public String hardware;
    public String deviceType;
    public String manufacturer;
    public String model;
    public String osType;
    public String osVersion;
    public String product;
    public String release;
    public String sdkVersion;
    public String jweIds;
    public String userAgent;
    public String acceptLanguage;
    public String remoteAddress;
    public String environmentId;
    public String platformType;
    public String screenSize;
    public String viewportSize;

    public Device() {
        super();
    }

    public static Device getFromSystem() {
        final Device device = new Device();

        device.hardware = Build.HARDWARE;
        device.manufacturer = Build.MANUFACTURER;
        device.model = Build.MODEL;
        // fully qualified: this package declares its own System class
        device.osVersion = java.lang.System.getProperty("os.version");
        device.product = Build.PRODUCT;
        device.release = Build.VERSION.RELEASE;
        // SDK_INT is an int and is stored as its decimal string, so API level 23 becomes "23".
        device.sdkVersion = Integer.toString(Build.VERSION.SDK_INT);

        return device;
    }
}
