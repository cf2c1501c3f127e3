package no.vg.android.pent.entities;

import no.vg.android.os.SharedPrefsSavable;

public class PentClientState extends SharedPrefsSavable {

    /** True: Allowed by user, false: NOT allowed by user, null: not yet queried */
    public Boolean UserAcceptedLocationTracking;

    public boolean hasUserAcceptedLocationTracking() {
        return UserAcceptedLocationTracking!=null && UserAcceptedLocationTracking;
    }

    public boolean hasUserDeclinedLocationTracking() {
        return UserAcceptedLocationTracking!=null && !UserAcceptedLocationTracking;
    }


}
