/*
 * Wraps an array of stations; the field has no SerializedName, so Gson maps it from the JSON key
 * radioStations.
 */
package app.brilevia.data.radio.remote.entity;

import com.google.gson.annotations.Expose;

public class RadioResponse {

    @Expose
    private RemoteRadioStation[] radioStations;


    public RadioResponse(RemoteRadioStation[] radioStations) {
        this.radioStations = radioStations;
    }


    public RemoteRadioStation[] getRadioStations() {
        return radioStations;
    }
}
