/*
 * Contract for turning objects into JSON strings and back, by Class or by generic Type.
 */
package no.vg.android.serialization;

import java.lang.reflect.Type;

/**
 * Serialize and/or deserialize objects
 */
public interface ISerializer {
    String serialize(Object obj);
    <T> T deserialize(Class<T> classOfT, String json);
    <T> T deserialize(Type typeOfT, String json);
}
