// Stand-in for the SPiD Android SDK (Schibsted's sign-in service), which no package registry serves; only the members the code calls.
package com.spid.android.sdk.listener;

public interface SPiDAuthorizationListener {
    void onComplete();

    void onError(Exception exception);
}
