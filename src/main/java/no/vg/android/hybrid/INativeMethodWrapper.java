package no.vg.android.hybrid;

/**
 * Interface for usage to wrap method calls which will return some results, for use with
 * safeInvokeNative.
 */
public interface INativeMethodWrapper<T> {
    T run() throws Exception;
}
