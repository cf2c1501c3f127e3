package no.vg.android.util;

/**
 * Checks of arguments and state, throwing with the given message when they fail
 */
public class Preconditions {
    public static void checkNotNull(Object reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
    }

    public static void checkArgument(boolean expression, String errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(errorMessage);
        }
    }
}
