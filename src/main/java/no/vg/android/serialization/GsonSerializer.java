/*
 * Implements ISerializer with Gson, building a fresh Gson for every call through create, whose
 * options come from the overridable setGsonOptions.
 */
package no.vg.android.serialization;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public class GsonSerializer implements ISerializer {
    @Override
    public String serialize(Object obj) {
        return create().toJson(obj);
    }

    @Override
    public <T> T deserialize(Class<T> classOfT, String json) {
        return create().fromJson(json, classOfT);
    }

    @Override
    public <T> T deserialize(Type typeOfT, String json) {
        return create().fromJson(json, typeOfT);
    }

    private Gson create() {
        GsonBuilder builder = new GsonBuilder();
        setGsonOptions(builder);
        return builder.create();
    }

    /**
     * Subclasses that override this should call super to keep the Class adapter and the
     * lowercase-first field naming.
     */
    protected void setGsonOptions(GsonBuilder builder) {
        builder.registerTypeAdapter(Class.class, new ClassTypeAdapter());
        builder.setFieldNamingStrategy(new LowerCaseFirstCharNamingStrategy());
    }
}
