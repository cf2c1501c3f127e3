/*
 * Callback whose onDone receives one result value of type T.
 */
package no.vg.android.lang;

public interface IGenericCallback<T> {
    public void onDone(T value);
}
