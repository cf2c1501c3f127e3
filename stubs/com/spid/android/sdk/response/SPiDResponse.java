// Stand-in for the SPiD Android SDK (Schibsted's sign-in service), which no package registry serves; only the members the code calls.
package com.spid.android.sdk.response;

import org.json.JSONObject;

public class SPiDResponse {
    private final JSONObject mJsonObject;

    public SPiDResponse(JSONObject jsonObject) {
        mJsonObject = jsonObject;
    }

    public JSONObject getJsonObject() {
        return mJsonObject;
    }
}
