/*
 * Holds two boolean flags, show1 and show2, which Gson reads from JSON keys of the same names; a
 * missing key leaves its flag false.
 */
package app.brilevia.data.radio.remote.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BannersAB {

    @SerializedName("show1")
    @Expose
    private boolean show1;

    @SerializedName("show2")
    @Expose
    private boolean show2;

    public boolean isShow1() {
        return show1;
    }

    public boolean isShow2() {
        return show2;
    }
}
