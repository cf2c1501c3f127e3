/*
 * Builds the debug manager for a main activity, always returning the sensor-based implementation.
 */
package no.vg.android.pent.debug;

import no.vg.android.pent.activity.PentMain;

public class DebugManagerFactory {

    public static DebugManager create( PentMain mainActivity ) {
        return new DebugManagerImpl( mainActivity );
    }
}
