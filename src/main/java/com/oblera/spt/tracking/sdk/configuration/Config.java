/*
 * Holds a tracking configuration as public final fields and works out isEnabled when it is built.
 * The flag is true only when the device's SDK level is at least minVersion and both cis and
 * datacollector are non-null. Instances come from the full constructor, from the Builder, or from
 * a Parcel, and the Parcel path copies the stored flag instead of recomputing it. writeToParcel
 * and the Parcel constructor must keep the same field order, with a byte code for the nullable
 * Boolean, and equals and hashCode cover every field, including timestamp.
 */
package com.oblera.spt.tracking.sdk.configuration;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.TimeUnit;

/**
 * This class represents a tracking configuration.
 *
 */
public final class Config implements Parcelable {
    /**
     * Lets Android recreate instances from a Parcel through the protected constructor.
     */
    public static final Creator<Config> CREATOR = new Creator<Config>() {
        @Override
        public Config createFromParcel(Parcel in) {
            return new Config(in);
        }

        @Override
        public Config[] newArray(int size) {
            return new Config[size];
        }
    };

    /**
     * Boxed so it can hold null, which among the shown paths only a Parcel byte of 2 produces.
     */
    public final Boolean isEnabled;

    public final int minVersion;

    public final String cis;

    public final String datacollector;

    public final String comment;

    public final long timestamp;

    public final long cisRefreshInterval;

    /**
     * Default is disabled.
     */
    public Config() {
        // No SDK level reaches Integer.MAX_VALUE and both strings are null, so isEnabled is false;
        // the refresh interval defaults to one day, 86,400,000 ms.
        this(Integer.MAX_VALUE, null, null, null, System.currentTimeMillis(), TimeUnit.DAYS.toMillis(1));
    }

    public Config(int minVersion, String cis, String datacollector, String comment, long timestamp, long cisRefreshInterval) {
        this.minVersion = minVersion;
        this.cis = cis;
        this.datacollector = datacollector;
        this.comment = comment;
        this.timestamp = timestamp;
        // For example, minVersion 21 on an SDK 19 device gives false even when cis and
        // datacollector are both set.
        this.isEnabled = Build.VERSION.SDK_INT >= minVersion && cis != null && datacollector != null;
        this.cisRefreshInterval = cisRefreshInterval;
    }

    protected Config(Parcel in) {
        byte tmpIsEnabled = in.readByte();
        // Byte 2 decodes to null, 1 to true and 0 to false, mirroring writeToParcel; the flag is
        // taken as written, not re-checked against this device.
        isEnabled = tmpIsEnabled == 2 ? null : tmpIsEnabled != 0;
        minVersion = in.readInt();
        cis = in.readString();
        datacollector = in.readString();
        comment = in.readString();
        timestamp = in.readLong();
        cisRefreshInterval = in.readLong();
    }

    public Config(Builder builder) {
         minVersion = builder.minVersion;
         cis = builder.cis;
         datacollector = builder.datacollector;
         comment = builder.comment;
         timestamp = builder.timestamp;
         // Builder fields start at 0 and null, so a builder with no setters called gives
         // minVersion 0, which any SDK level meets, but null strings still make it disabled.
         isEnabled = Build.VERSION.SDK_INT >= minVersion && cis != null && datacollector != null;
         cisRefreshInterval = builder.cisRefreshInterval;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Config config = (Config) o;

        if (minVersion != config.minVersion) return false;
        if (timestamp != config.timestamp) return false;
        if (cisRefreshInterval != config.cisRefreshInterval) return false;
        if (isEnabled != null ? !isEnabled.equals(config.isEnabled) : config.isEnabled != null)
            return false;
        if (cis != null ? !cis.equals(config.cis) : config.cis != null) return false;
        if (datacollector != null ? !datacollector.equals(config.datacollector) : config.datacollector != null)
            return false;
        return comment != null ? comment.equals(config.comment) : config.comment == null;
    }

    @Override
    public int hashCode() {
        int result = isEnabled != null ? isEnabled.hashCode() : 0;
        result = 31 * result + minVersion;
        result = 31 * result + (cis != null ? cis.hashCode() : 0);
        result = 31 * result + (datacollector != null ? datacollector.hashCode() : 0);
        result = 31 * result + (comment != null ? comment.hashCode() : 0);
        // Folds the 64-bit value into 32 bits by XOR of its high and low halves, the same scheme
        // Long.hashCode uses.
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        result = 31 * result + (int) (cisRefreshInterval ^ (cisRefreshInterval >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "Config{" +
                "isEnabled=" + isEnabled +
                ", minVersion=" + minVersion +
                ", cis='" + cis + '\'' +
                ", datacollector='" + datacollector + '\'' +
                ", comment='" + comment + '\'' +
                ", timestamp=" + timestamp +
                ", cisRefreshInterval=" + cisRefreshInterval +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Three-state byte so a null Boolean survives the round trip.
        if (isEnabled == null) {
            dest.writeByte((byte) (2));
        } else {
            dest.writeByte((byte) (isEnabled ? 1 : 0));
        }
        // The order from here on must match the Parcel constructor field by field, or values are
        // read into the wrong fields.
        dest.writeInt(minVersion);
        dest.writeString(cis);
        dest.writeString(datacollector);
        dest.writeString(comment);
        dest.writeLong(timestamp);
        dest.writeLong(cisRefreshInterval);
    }

    /**
     * Setters return void, so each must be a separate statement before build() and calls cannot be
     * chained.
     */
    public static class Builder {
        private int minVersion;
        private String cis;
        private String datacollector;
        private String comment;
        private long timestamp;
        private long cisRefreshInterval;

        /**
         * Builds the config; it is enabled if the current API version is greater than or equal to
         * the minVersion, and both the cis and datacollector strings are non null.
         */
        public Config build() {
            return new Config(this);
        }

        public void setCis(String cis) {
            this.cis = cis;
        }

        public void setCisRefreshInterval(long cisRefreshInterval) {
            this.cisRefreshInterval = cisRefreshInterval;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setDatacollector(String datacollector) {
            this.datacollector = datacollector;
        }

        public void setMinVersion(int minVersion) {
            this.minVersion = minVersion;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }
}
