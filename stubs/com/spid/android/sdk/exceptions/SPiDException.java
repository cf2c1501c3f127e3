// Stand-in for the SPiD Android SDK (Schibsted's sign-in service), which no package registry serves; only the members the code calls.
// The descriptions name what a request got wrong (for signup: "email", "password", "exists").
package com.spid.android.sdk.exceptions;

import java.util.Collections;
import java.util.Map;

public class SPiDException extends Exception {
    private final Map<String, String> mDescriptions;

    public SPiDException(String message) {
        this(message, Collections.emptyMap());
    }

    public SPiDException(String message, Map<String, String> descriptions) {
        super(message);
        mDescriptions = descriptions;
    }

    public Map<String, String> getDescriptions() {
        return mDescriptions;
    }
}
