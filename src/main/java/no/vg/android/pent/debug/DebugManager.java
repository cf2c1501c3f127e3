/*
 * Declares the debug hooks: one-time setup, then starting and stopping shake detection.
 */
package no.vg.android.pent.debug;

public interface DebugManager {

    void setupDebugFeatures();

    void startShakeDetection();
    void stopShakeDetection();
}
