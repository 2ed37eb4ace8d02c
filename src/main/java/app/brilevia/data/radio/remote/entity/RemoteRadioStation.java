/*
 * Holds one station's name, link and locale, which Gson fills from the JSON keys of the same
 * names; SettingsFacade also stores lists of these as JSON.
 */
package app.brilevia.data.radio.remote.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class RemoteRadioStation {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("link")
    @Expose
    private String link;

    @SerializedName("locale")
    @Expose
    private String locale;

    public RemoteRadioStation(String name, String link, String locale) {
        this.name = name;
        this.link = link;
        this.locale = locale;
    }


    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public String getLocale() {
        // A null or empty locale reads as "en", the language code of Locale.ENGLISH, so a caller
        // gets a non-empty code either way.
        return TextUtils.isEmpty(locale)? Locale.ENGLISH.getLanguage(): locale;
    }
}
