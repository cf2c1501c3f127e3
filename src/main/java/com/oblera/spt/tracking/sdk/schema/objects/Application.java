/*
 * Describes the running app as a schema object with an id, a version and a display name.
 * currentApplication fills these from the package manager's version name and the two
 * ApplicationInfo helper lookups. The id serializes under "@id".
 */
package com.oblera.spt.tracking.sdk.schema.objects;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.oblera.spt.tracking.sdk.util.ApplicationInfo;

@SuppressWarnings("unused")
public class Application extends SchemaObject {

    @Nullable
    public static Application currentApplication(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);

            return new Application(
                    ApplicationInfo.getQualifiedAppName(context),
                    pInfo.versionName,
                    ApplicationInfo.getAppName(context));

        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @SerializedName("@id")
    private final String id;
    /**
     * All three fields are final and are set only through the constructor, so an Application
     * cannot change after it is built.
     */
    private final String version;
    private final String displayName;

    public Application(String id, String version, String displayName) {
        this.id = id;
        this.version = version;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Wraps each field in single quotes, so a null field prints as 'null' rather than being left
     * out.
     */
    @Override
    public String toString() {
        return "Application{" +
                "id='" + id + '\'' +
                ", version='" + version + '\'' +
                ", displayName='" + displayName + '\'' +
                '}';
    }
}
