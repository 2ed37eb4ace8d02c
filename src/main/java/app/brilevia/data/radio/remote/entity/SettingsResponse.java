/*
 * Bundles the station list from the JSON key radio and the banner flags from bannersAB; both
 * fields are public, and each stays null when its key is absent.
 */
package app.brilevia.data.radio.remote.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SettingsResponse {


    @SerializedName("radio")
    @Expose
    public List<RemoteRadioStation> radioStations;

    @SerializedName("bannersAB")
    @Expose
    public BannersAB bannersAB;



    public SettingsResponse(BannersAB bannersAB, List<RemoteRadioStation> radioStations) {
        this.bannersAB = bannersAB;
        this.radioStations = radioStations;
    }
}
