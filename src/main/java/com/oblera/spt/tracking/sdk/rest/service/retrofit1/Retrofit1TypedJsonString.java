/*
 * TypedString labeled application/json, so a raw JSON body is sent as JSON rather than as the
 * parent's plain text.
 */
package com.oblera.spt.tracking.sdk.rest.service.retrofit1;

import retrofit.mime.TypedString;

public class Retrofit1TypedJsonString extends TypedString {

    public Retrofit1TypedJsonString(String body) {
        super(body);
    }

    @Override
    public String mimeType() {
        return "application/json";
    }
}
