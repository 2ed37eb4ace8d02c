/*
 * Stores and reads radio settings through SettingsFacade. Saved server stations are merged with
 * RadioStationBase to build a station list ordered by the device language. Banner flags from the
 * server become a ShowBannerAB choice, with a random pick kept once it is drawn while both banners
 * stay enabled.
 */
package app.brilevia.data.radio.local;

import app.brilevia.common.ShowBannerAB;
import app.brilevia.data.radio.remote.entity.BannersAB;
import app.brilevia.data.radio.remote.entity.RemoteRadioStation;
import app.brilevia.data.settings.SettingsFacade;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

public class SettingsLocalDataSource {

    private static SettingsLocalDataSource INSTANCE;

    private SettingsFacade mSettingsFacade;

    private SettingsLocalDataSource(SettingsFacade settingsFacade) {

        mSettingsFacade = settingsFacade;
    }

    public static SettingsLocalDataSource getInstance(SettingsFacade settingsFacade) {
        if (INSTANCE == null) {
            INSTANCE = new SettingsLocalDataSource(settingsFacade);
        }
        return INSTANCE;
    }

    public static void destroyInstance() {
        INSTANCE = null;
    }

    /**
     * A null list from the server leaves the previously saved stations in place.
     */
    public void saveRadioStations(List<RemoteRadioStation> remoteRadioStations) {

        if(remoteRadioStations != null) {
            mSettingsFacade.saveRadioStations(remoteRadioStations);
        }
    }

    /**
     * Builds one RadioStation per RadioStationBase value, so a station known only to the server is
     * never listed. The saved list is iterated directly and must not be null.
     */
    public Observable<List<RadioStation>> getRadioStations() {

        List<RemoteRadioStation> savedRadioStations = mSettingsFacade.getSavedRadioStations();

        List<RadioStation> radioStations = new ArrayList<>();
        for (int i = 0; i < RadioStationBase.values().length; i++) {
            RadioStationBase radioStationBase = RadioStationBase.values()[i];

            String link = radioStationBase.getLink();
            String locale = radioStationBase.getLocale();

            // When several saved entries match one name, the last one in the saved list wins.
            for (RemoteRadioStation savedRadioStation : savedRadioStations) {
                if(savedRadioStation.getName().equalsIgnoreCase(radioStationBase.getName())) {
                    // link and locale are overwritten
                    link = savedRadioStation.getLink();
                    locale = savedRadioStation.getLocale();
                }
            }

            radioStations.add(new RadioStation(radioStationBase.getName(), radioStationBase.getResIconId(), link, locale));
        }

        // stations of the user's language come first, English ones otherwise
        Map<String, List<RadioStation>> groupedRadioStations = radioStations
                .stream()
                .collect(Collectors.groupingBy(RadioStation::getLocale));

        // Example: device language "es" puts the es stations first, then the rest. A language with
        // no stations, such as "fr", puts the en stations first instead. Groups left after that
        // follow the map's iteration order.
        String userLocale = Locale.getDefault().getLanguage();

        List<RadioStation> sortedList = new ArrayList<>();

        List<RadioStation> localeRadioStations = groupedRadioStations.get(userLocale);
        if(localeRadioStations != null) {
            sortedList.addAll(localeRadioStations);
            groupedRadioStations.remove(userLocale);
        } else {
            List<RadioStation> englishRadioStations = groupedRadioStations.get(Locale.ENGLISH.getLanguage());
            if(englishRadioStations != null) {
                sortedList.addAll(englishRadioStations);
                groupedRadioStations.remove(Locale.ENGLISH.getLanguage());
            }
        }

        // Each remaining group is appended whole, so every built station appears exactly once.
        groupedRadioStations.forEach((s, listStation) -> sortedList.addAll(listStation));

        return Observable.just(sortedList);
    }

    /**
     * With both banners enabled, a draw happens only if the facade's generated flag is unset;
     * otherwise the stored value is written back unchanged. Any other answer clears the flag, so a
     * later return to both banners draws again.
     */
    public void saveBannersABSettings(BannersAB bannersAB) {

        ShowBannerAB value = mSettingsFacade.getShowBannerAB();

        final boolean show1 = bannersAB.isShow1();
        final boolean show2 = bannersAB.isShow2();
        if(show1 && show2) {
            if(!mSettingsFacade.isGeneratedRandomBanner()) {
                Random rand = new Random();
                // nextInt(length - 1) yields 0 to length - 2, and adding 1 maps that to indices 1
                // to length - 1. With three constants, for example, it picks index 1 or 2 and
                // never index 0.
                int index = rand.nextInt(ShowBannerAB.values().length - 1); // exclude first value
                value = ShowBannerAB.values()[index+1];
                mSettingsFacade.setGeneratedRandomBanner(true);
            }
        } else if(show1) {
            value = ShowBannerAB.SHOW1;
            mSettingsFacade.setGeneratedRandomBanner(false);
        } else if(show2) {
            value = ShowBannerAB.SHOW2;
            mSettingsFacade.setGeneratedRandomBanner(false);
        } else {
            value = ShowBannerAB.NONE;
            mSettingsFacade.setGeneratedRandomBanner(false);
        }

        mSettingsFacade.setShowBannerAB(value);
    }
}
