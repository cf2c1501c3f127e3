/*
 * Serializable state for the main screen, holding a tab URL, stored coordinates and an error text,
 * filled either field by field or from a location result event.
 */
package no.vg.android.pent.viewmodels;

import java.io.Serializable;

import no.vg.android.pent.events.WeatherLocationResultEvent;
import no.vg.android.pent.serializing.SerializableLocation;

/** View model for the main activity. */
public class PentMainViewModel implements Serializable{
    public String MainTabUrl;
    public SerializableLocation Location;
    public String ErrorToShow;

    public PentMainViewModel() {
    }

    /**
     * Copies only Location and ErrorMessage, so LocationName is dropped and MainTabUrl stays null.
     */
    public PentMainViewModel(WeatherLocationResultEvent response) {
        this.Location = response.Location;
        this.ErrorToShow = response.ErrorMessage;
    }

    @Override
    public String toString() {
        return "PentMainViewModel{" +
                "MainTabUrl='" + MainTabUrl + '\'' +
                ", Location=" + Location +
                ", ErrorToShow='" + ErrorToShow + '\'' +
                '}';
    }
}
