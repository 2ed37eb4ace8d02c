/*
 * Application subclass that prepares class loading for multidex and dynamic feature splits, keeps
 * a static application context, and on startup settles which Bible version the settings name
 * before it initialises mobile ads and Facebook event logging. attachBaseContext runs before
 * onCreate, so split and multidex support exist before any setting or SDK is touched;
 * setDefaultBibleId must run after settingsFacade is assigned.
 */
package app.brilevia;

import android.content.Context;
import android.text.TextUtils;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import app.brilevia.common.BibleVersion;
import app.brilevia.data.settings.SettingsFacade;
import app.brilevia.data.settings.SettingsFacade_;

import com.facebook.FacebookSdk;
import com.google.android.gms.ads.MobileAds;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;

import java.util.Set;

public class BrileviaApplication extends MultiDexApplication {
    /**
     * Set in onCreate, so getAppContext returns null if it is called before the application has
     * been created.
     */
    private static Context mApplicationContext;

    public static Context getAppContext() {
        return mApplicationContext;
    }

    SettingsFacade settingsFacade;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        //This is required for DynamicFeatures.
        SplitCompat.install(this);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        mApplicationContext = this;
        settingsFacade = SettingsFacade_.getInstance_(this);

        setDefaultBibleId();

        MobileAds.initialize(this);
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        SplitCompat.install(getApplicationContext());
    }

    private void setDefaultBibleId() {
        // migrates a stored numeric bible id to the matching version name
        int actualBibleId = settingsFacade.getActualBibleId();
        // -1 marks that no numeric id is stored; clearing it to -1 after migration makes this
        // block run at most once.
        if (actualBibleId != -1) {
            // Stored ids map to enum indexes with a gap: 0 to 2 become 1 to 3, while 3 becomes 5
            // and 4 becomes 6, so index 4 is never produced.
            if (actualBibleId > 2) {
                actualBibleId += 2;
            } else {
                actualBibleId += 1;
            }

            BibleVersion version = BibleVersion.values()[actualBibleId];
            settingsFacade.setActualBibleName(version.name());
            settingsFacade.setActualBibleId(-1);
        }

        // Runs on a first launch or when no name is stored: the default is KJV unless a split
        // module named after RVR09 in lower case (rvr09) is already installed.
        if (TextUtils.isEmpty(settingsFacade.getActualBibleName())) {
            BibleVersion actualVersion = BibleVersion.KJV;
            SplitInstallManager manager = SplitInstallManagerFactory.create(this);
            Set<String> installedModules = manager.getInstalledModules();
            if (installedModules.contains(BibleVersion.RVR09.name().toLowerCase())) {
                actualVersion = BibleVersion.RVR09;
            }
            settingsFacade.setActualBibleName(actualVersion.name());
        }
    }
}
