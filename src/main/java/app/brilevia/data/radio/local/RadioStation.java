/*
 * Holds one playable station: display name, drawable resource, stream link and language code. It
 * converts a station into a MediaDescriptionCompat, loading the drawable as a bitmap that serves
 * as the icon and also as the album-art and display-icon extras. SettingsLocalDataSource builds
 * these objects by merging the built-in catalogue with saved server values.
 */
package app.brilevia.data.radio.local;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;

import androidx.core.content.ContextCompat;

public class RadioStation {
    private String name;
    private int imageRes;
    private String link;
    private String locale;

    public RadioStation(String name, int imageRes, String link, String locale) {
        this.name = name;
        this.imageRes = imageRes;
        this.link = link;
        this.locale = locale;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    /**
     * The station name is used as both media ID and title, so two stations with the same name
     * would share one media ID.
     */
    public static MediaDescriptionCompat getMediaDescription(Context context,
                                                             RadioStation radio) {

        Bundle extras = new Bundle();
        Bitmap icon = RadioStation.getBitmap(context, radio.imageRes);
        extras.putParcelable(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, icon);
        extras.putParcelable(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, icon);

        return new MediaDescriptionCompat.Builder()
                .setMediaId(radio.name)
                .setIconBitmap(icon)
                .setTitle(radio.name)
                .setExtras(extras)
                .build();
    }

    /**
     * The resource must resolve to a BitmapDrawable, because the drawable is cast before its
     * bitmap is read.
     */
    public static Bitmap getBitmap(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        return ((BitmapDrawable) drawable ).getBitmap();
    }

    /**
     * Two stations are equal only when link, locale, image resource and name all match. The fields
     * of this object must be non-null, since equals is called on them directly.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof RadioStation) {
            RadioStation radioStation = (RadioStation) obj;
                return link.equals(radioStation.link)
                        && locale.equals(radioStation.locale)
                        && imageRes == radioStation.imageRes
                        && name.equals(radioStation.name);
        }
        return false;
    }
}
