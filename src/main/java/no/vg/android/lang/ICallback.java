/*
 * Callback with one no-argument method, invoked when some work finishes.
 */
package no.vg.android.lang;

public interface ICallback {
    public void onDone();
}
