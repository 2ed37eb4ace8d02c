/*
 * Carries a list of radio stations; the reference is kept exactly as passed, not copied.
 */
package app.brilevia.event;

import app.brilevia.data.radio.local.RadioStation;

import java.util.List;

public class RadioStationRefreshEvent {

    private List<RadioStation> radioStations;

    public RadioStationRefreshEvent(List<RadioStation> radioStations) {
        this.radioStations = radioStations;
    }

    public List<RadioStation> getRadioStations() {
        return radioStations;
    }
}
