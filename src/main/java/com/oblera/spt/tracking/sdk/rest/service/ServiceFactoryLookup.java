package com.oblera.spt.tracking.sdk.rest.service;

import android.support.annotation.NonNull;

import com.oblera.spt.tracking.sdk.log.SPTLog;
import com.oblera.spt.tracking.sdk.rest.service.retrofit1.Retrofit1ServiceFactory;
import com.oblera.spt.tracking.sdk.rest.service.retrofit2.Retrofit2ServiceFactory;

/**
 * Choose a REST library service creation factory adequate to the current library included on the classpath.
 *
 */
public class ServiceFactoryLookup {

    public static final String RETROFIT1_PROBE_CLASS = "retrofit.RestAdapter";
    public static final String RETROFIT2_PROBE_CLASS = "retrofit2.Call";
    public static final String OKHTTP3_PROBE_CLASS = "okhttp3.OkHttpClient";

    private static final String TAG = ServiceFactoryLookup.class.getSimpleName();
    private static final RestLibraryId DEFAULT = RestLibraryId.RETROFIT2;

    /**
     * Id that the factory can understand to know which library we need to support.
     */
    public enum RestLibraryId {
        /** Use the Retrofit v1 REST library */
        RETROFIT1,
        /** Use the Retrofit v2 REST library */
        RETROFIT2
    }

    private static ServiceFactory serviceFactory;

    /**
     * Choose the REST library within the classes available in the classpath.
     *
     * @return the REST library found, preferring Retrofit2 over Retrofit1.
     * @throws RuntimeException if neither library is found.
     */
    private static RestLibraryId chooseLibraryFromClasspath() {
        RestLibraryId id;
        if (hasClass(RETROFIT2_PROBE_CLASS) && hasClass(OKHTTP3_PROBE_CLASS)) {
            id = RestLibraryId.RETROFIT2;
            SPTLog.d(TAG, "Found Retrofit2");
        } else if (hasClass(RETROFIT1_PROBE_CLASS)) {
            id = RestLibraryId.RETROFIT1;
            SPTLog.d(TAG, "Found Retrofit1");
        } else {
            SPTLog.e(TAG, "Could not find a supported REST library");
            throw new RuntimeException("Neither Retrofit1 or Retrofit2 classes found. See README");
        }
        return id;
    }

    /**
     * Probe for the existence of a className in the classpath loader
     * used to load the {@link ServiceFactory} class.
     *
     * @param className The full class name to probe.
     */
    private static boolean hasClass(String className) {
        boolean exists = false;
        try {
            Class.forName(className, false, ServiceFactory.class.getClassLoader());
            exists = true;
        } catch (ClassNotFoundException ignored) {
        }

        return exists;
    }


    /**
     * Lookup for a supported REST library and give you the needed factory to create REST proxy implementations.
     *
     * @return A factory capable to create REST proxy implementations for the one supported REST library found in the
     * project.
     */
    public static ServiceFactory lookupServiceFactory() {
        if (serviceFactory == null) {
            RestLibraryId id = chooseLibraryFromClasspath();
            serviceFactory = lookupServiceFactory(id);
        }
        return serviceFactory;
    }

    /*package*/
    static ServiceFactory lookupServiceFactory(@NonNull RestLibraryId id) {
        ServiceFactory serviceFactory;

        switch (id) {
            case RETROFIT1:
                serviceFactory = new Retrofit1ServiceFactory();
                break;
            case RETROFIT2:
                serviceFactory = new Retrofit2ServiceFactory();
                break;
            default:
                throw new IllegalArgumentException("Unsupported Rest library");
        }

        return serviceFactory;
    }
}
