/*
 * Holds a function's return value and an error string; the no-argument constructor leaves both
 * null.
 */
package no.vg.android.hybrid;

public class HybridFunctionResult<T> {
    public String error;
    public T returnVal;

    public HybridFunctionResult() { }

    public HybridFunctionResult(T returnVal, String error) {
        this.error = error;
        this.returnVal = returnVal;
    }
}
