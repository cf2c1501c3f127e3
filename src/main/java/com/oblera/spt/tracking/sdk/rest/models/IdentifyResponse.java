/*
 * Plain holder for the identify reply: a numeric code, status and type strings, and an
 * IdentifyData payload, with value equality. The identify call's reply body is converted into this
 * type, and CISService returns it.
 */
package com.oblera.spt.tracking.sdk.rest.models;

public class IdentifyResponse {
    /**
     * Stays 0 until set.
     */
    private int code;
    private String status;
    private String type;
    private IdentifyData data;

    public IdentifyResponse() {
    }

    public int getCode() {
        return code;
    }

    public IdentifyData getData() {
        return data;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(IdentifyData data) {
        this.data = data;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        IdentifyResponse that = (IdentifyResponse) o;

        if (code != that.code) return false;
        if (status != null ? !status.equals(that.status) : that.status != null) return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        // The payload comparison delegates to IdentifyData.equals, so two responses match only
        // when all eight payload fields match too.
        return !(data != null ? !data.equals(that.data) : that.data != null);

    }

    @Override
    public int hashCode() {
        // Starts from code itself rather than 0, then folds in status, type and data with the 31
        // multiplier; a null data adds 0.
        int result = code;
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "IdentifyResponse{" +
                "code=" + code +
                ", status='" + status + '\'' +
                ", type='" + type + '\'' +
                ", data=" + data +
                '}';
    }
}
