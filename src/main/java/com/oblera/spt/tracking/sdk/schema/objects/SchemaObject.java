/*
 * Root of the schema model. Every instance records its own simple class name in "@type", and
 * serialize turns it into JSON with a plain Gson instance. deserialize reads JSON back with the
 * Gson built by SDKGson.createDBGson, so writing and reading use separately configured Gson
 * objects.
 */
package com.oblera.spt.tracking.sdk.schema.objects;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.oblera.spt.tracking.sdk.SDKGson;
import com.oblera.spt.tracking.sdk.log.SPTLog;

@SuppressWarnings("unused")
abstract public class SchemaObject {

    private static final String TAG = SchemaObject.class.getName();

    /**
     * Both Gson instances are static and shared by every subclass.
     */
    protected static final Gson gsonDeserializer = SDKGson.createDBGson();
    protected static final Gson gsonSerializer = new Gson();

    @SerializedName("@type")
    public String atType;

    /**
     * Parses the JSON against the SchemaObject type. On a JsonSyntaxException it logs the input at
     * debug level and returns null, so callers must handle a null result.
     */
    public static SchemaObject deserialize(final String json) {
        SchemaObject schemaObject = null;
        try {
            schemaObject = gsonDeserializer.fromJson(json,
                    new TypeToken<SchemaObject>() {
                    }.getType());
        } catch (JsonSyntaxException e) {
            SPTLog.d(TAG, "Unable to deserialize SchemaObject:" + json);
        }
        return schemaObject;
    }

    public SchemaObject() {
        // Uses the runtime class, so new Person("x") gets "@type" set to "Person", and this holds
        // for every subclass.
        this.atType = this.getClass().getSimpleName();
    }

    public String serialize() {
        return gsonSerializer.toJson(this);
    }
}
