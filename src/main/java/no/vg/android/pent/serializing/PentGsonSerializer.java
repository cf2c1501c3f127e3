/*
 * Builds a Gson that lowercases the first letter of field names; unlike GsonSerializer it
 * registers no ClassTypeAdapter.
 */
package no.vg.android.pent.serializing;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import no.vg.android.serialization.LowerCaseFirstCharNamingStrategy;

public class PentGsonSerializer {
    public static Gson create() {
        return new GsonBuilder()
                .setFieldNamingStrategy(new LowerCaseFirstCharNamingStrategy())
                .create();
    }
}
