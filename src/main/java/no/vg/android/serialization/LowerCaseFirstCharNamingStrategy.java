/*
 * Maps each Java field name to its serialized name by lowercasing only the first character.
 */
package no.vg.android.serialization;

import com.google.gson.FieldNamingStrategy;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * Field naming strategy for Gson.
 * Replaces JavaStyle 'AutoCapitalizedFirstChar' with 'autoCapitalizedFirstChar'.
 */
public class LowerCaseFirstCharNamingStrategy implements FieldNamingStrategy {

    @Override
    public String translateName(Field field) {
        return lowerCaseFirstChar(field.getName());
    }

    /**
     * For example Latitude becomes latitude and URL becomes uRL; a name of one character or less
     * is lowercased whole.
     */
    private String lowerCaseFirstChar(String input) {
        if (input.length() <= 1)
            return input.toLowerCase(Locale.ENGLISH);

        return ("" + input.charAt(0)).toLowerCase(Locale.ENGLISH) + input.substring(1);
    }
}
