/*
 * Android Location subclass that can be passed as a Parcel, carrying only longitude, latitude,
 * accuracy and time.
 */
package com.oblera.spt.tracking.sdk.models;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

public class SDKLocation extends Location implements Parcelable {

    public SDKLocation(Location location) {
        super(location);
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; the provider name is fixed
     * here rather than taken from the parcel.
     */
    protected SDKLocation(Parcel in) {
        super("SPT Tracking");
        setLongitude(in.readDouble());
        setLatitude(in.readDouble());
        setAccuracy(in.readFloat());
        setTime(in.readLong());
    }

    /**
     * Parcelable requires this CREATOR so Android can rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<SDKLocation> CREATOR = new Creator<SDKLocation>() {
        @Override
        public SDKLocation createFromParcel(Parcel in) {
            return new SDKLocation(in);
        }

        @Override
        public SDKLocation[] newArray(int size) {
            return new SDKLocation[size];
        }
    };

    @Override
    public String toString() {
        return "SDKLocation {" +
                "latitude='" + getLatitude() + '\'' +
                ", longitude='" + getLongitude() + '\'' +
                ", accuracy='" + getAccuracy() + '\'' +
                ", time='" + getTime() + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only these four fields are written, so other Location data such as altitude or speed does
     * not survive a round trip, and the order must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(getLongitude());
        dest.writeDouble(getLatitude());
        dest.writeFloat(getAccuracy());
        dest.writeLong(getTime());
    }
}
