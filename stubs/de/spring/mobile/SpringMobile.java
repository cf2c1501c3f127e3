// Stand-in for the spring mobile (TNS Gallup audience measurement) SDK, which no package registry serves; only the members the code calls.
// It sends nothing: it records and logs each committed measurement.
package de.spring.mobile;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SpringMobile {
    private static final String TAG = "SpringMobile";

    /** Every map committed so far, by any instance, in order. */
    public static final List<Map<String, Object>> Committed = Collections.synchronizedList(new ArrayList<>());

    private final String mSiteId;
    private final String mAppId;

    public SpringMobile(String siteId, String appId, Context context) {
        mSiteId = siteId;
        mAppId = appId;
    }

    public void commit(Map<String, Object> map) {
        Committed.add(map);
        Log.i(TAG, String.format("commit site=%s app=%s %s", mSiteId, mAppId, map));
    }
}
