package no.vg.android.pent.debug;

import no.vg.android.pent.activity.PentMain;

public class DebugManagerImpl implements DebugManager {

    public DebugManagerImpl( PentMain mainActivity ) {
    }

    @Override
    public void setupDebugFeatures() {
    }

    @Override
    public void startShakeDetection() {
    }

    @Override
    public void stopShakeDetection() {
    }
}
