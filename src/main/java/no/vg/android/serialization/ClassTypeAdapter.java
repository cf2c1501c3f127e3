/*
 * Gson adapter that writes a Class as its fully qualified name string and reads it back with
 * Class.forName; a JSON null maps to a null Class and back.
 */
package no.vg.android.serialization;

import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Serializes a Class as its name
 */
public class ClassTypeAdapter extends TypeAdapter<Class> {
    @Override
    public void write(JsonWriter out, Class value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value.getName());
        }
    }

    @Override
    public Class read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        try {
            // Class.forName uses this class's loader and initialises the class, so reading a name
            // runs that class's static initialisers.
            return Class.forName(in.nextString());
        } catch (ClassNotFoundException e) {
            // An unknown name becomes an unchecked JsonParseException, so callers see a Gson parse
            // failure.
            throw new JsonParseException(e);
        }
    }
}
