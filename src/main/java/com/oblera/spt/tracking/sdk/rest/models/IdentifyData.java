/*
 * Holds eight nullable string fields that are POSTed as the identify request body and come back as
 * the payload of IdentifyResponse. The fields can be carried between Android components through a
 * Parcel. writeToParcel and the Parcel constructor move the fields in one fixed order, and that
 * order is the whole layout of the parcel. equals and hashCode cover all eight fields, and two
 * nulls count as equal.
 */
package com.oblera.spt.tracking.sdk.rest.models;

import android.os.Parcel;
import android.os.Parcelable;

public class IdentifyData implements Parcelable {

    private String cisCookieSet;
    private String environmentId;
    private String anSyncUrl;
    private String anId;
    private String jwe;
    private String userId;
    private String doTracking;
    private String doAnSync;

    public IdentifyData() {
    }

    /**
     * Reads fields in exactly the sequence writeToParcel writes them, because a Parcel carries no
     * field names; swapping two lines on one side only would silently put, for example, the userId
     * value into jwe. Any field written as null comes back null.
     */
    protected IdentifyData(Parcel in) {
        this.cisCookieSet = in.readString();
        this.environmentId = in.readString();
        this.anSyncUrl = in.readString();
        this.anId = in.readString();
        this.jwe = in.readString();
        this.userId = in.readString();
        this.doTracking = in.readString();
        this.doAnSync = in.readString();
    }

    /**
     * Android finds this static field by name when unparceling. createFromParcel hands the Parcel
     * to the protected constructor, and newArray only allocates an array of null slots.
     */
    public static final Creator<IdentifyData> CREATOR = new Creator<IdentifyData>() {
        public IdentifyData createFromParcel(Parcel source) {
            return new IdentifyData(source);
        }

        public IdentifyData[] newArray(int size) {
            return new IdentifyData[size];
        }
    };

    public String getAnId() {
        return anId;
    }

    public String getAnSyncUrl() {
        return anSyncUrl;
    }

    public String getCisCookieSet() {
        return cisCookieSet;
    }

    public String getDoAnSync() {
        return doAnSync;
    }

    public String getDoTracking() {
        return doTracking;
    }

    public String getEnvironmentId() {
        return environmentId;
    }

    public String getJwe() {
        return jwe;
    }

    public String getUserId() {
        return userId;
    }

    public void setAnId(String anId) {
        this.anId = anId;
    }

    public void setAnSyncUrl(String anSyncUrl) {
        this.anSyncUrl = anSyncUrl;
    }

    public void setCisCookieSet(String cisCookieSet) {
        this.cisCookieSet = cisCookieSet;
    }

    public void setDoAnSync(String doAnSync) {
        this.doAnSync = doAnSync;
    }

    public void setDoTracking(String doTracking) {
        this.doTracking = doTracking;
    }

    public void setEnvironmentId(String environmentId) {
        this.environmentId = environmentId;
    }

    public void setJwe(String jwe) {
        this.jwe = jwe;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        IdentifyData that = (IdentifyData) o;

        // Each check treats two nulls as equal and null against non-null as unequal, and returns
        // false at the first field that differs.
        if (cisCookieSet != null ? !cisCookieSet.equals(that.cisCookieSet) : that.cisCookieSet != null)
            return false;
        if (environmentId != null ? !environmentId.equals(that.environmentId) : that.environmentId != null)
            return false;
        if (anSyncUrl != null ? !anSyncUrl.equals(that.anSyncUrl) : that.anSyncUrl != null)
            return false;
        if (anId != null ? !anId.equals(that.anId) : that.anId != null) return false;
        if (jwe != null ? !jwe.equals(that.jwe) : that.jwe != null) return false;
        if (userId != null ? !userId.equals(that.userId) : that.userId != null) return false;
        if (doTracking != null ? !doTracking.equals(that.doTracking) : that.doTracking != null)
            return false;
        // The last field's comparison is returned directly, so the result is true only if doAnSync
        // also matches.
        return !(doAnSync != null ? !doAnSync.equals(that.doAnSync) : that.doAnSync != null);

    }

    @Override
    public int hashCode() {
        // Folds the same eight fields that equals compares with the 31 multiplier, counting null
        // as 0, so equal objects hash equal. With every field null the result is 0; if only
        // doAnSync is set, the result is just doAnSync.hashCode(), because every earlier step
        // multiplies 0.
        int result = cisCookieSet != null ? cisCookieSet.hashCode() : 0;
        result = 31 * result + (environmentId != null ? environmentId.hashCode() : 0);
        result = 31 * result + (anSyncUrl != null ? anSyncUrl.hashCode() : 0);
        result = 31 * result + (anId != null ? anId.hashCode() : 0);
        result = 31 * result + (jwe != null ? jwe.hashCode() : 0);
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (doTracking != null ? doTracking.hashCode() : 0);
        result = 31 * result + (doAnSync != null ? doAnSync.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints every field, including jwe and userId; a null field shows as the text null inside
        // the quotes.
        return "IdentifyData{" +
                "cisCookieSet='" + cisCookieSet + '\'' +
                ", environmentId='" + environmentId + '\'' +
                ", anSyncUrl='" + anSyncUrl + '\'' +
                ", anId='" + anId + '\'' +
                ", jwe='" + jwe + '\'' +
                ", userId='" + userId + '\'' +
                ", doTracking='" + doTracking + '\'' +
                ", doAnSync='" + doAnSync + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order defines the Parcel layout and must match the Parcel constructor; a new
        // field has to be added at the same position in both.
        dest.writeString(this.cisCookieSet);
        dest.writeString(this.environmentId);
        dest.writeString(this.anSyncUrl);
        dest.writeString(this.anId);
        dest.writeString(this.jwe);
        dest.writeString(this.userId);
        dest.writeString(this.doTracking);
        dest.writeString(this.doAnSync);
    }
}
