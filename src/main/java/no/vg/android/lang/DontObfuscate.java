package no.vg.android.lang;

/**
 * Marker annotation analyzed by the obfuscation process to exclude classes that should not be obfuscated.
 */
public @interface DontObfuscate {
}
