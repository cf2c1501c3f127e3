// Stand-in for the SPiD Android SDK (Schibsted's sign-in service), which no package registry serves; only the members the code calls.
package com.spid.android.sdk.listener;

import com.spid.android.sdk.response.SPiDResponse;

public interface SPiDRequestListener {
    void onComplete(SPiDResponse result);

    void onError(Exception exception);
}
