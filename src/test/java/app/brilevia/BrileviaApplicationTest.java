/*
 * Checks what BrileviaApplication.onCreate does to the stored Bible choice: with no name stored it
 * picks KJV, or RVR09 once that module is installed, and a stored numeric id becomes a version
 * name. Each test writes the setting, runs onCreate again on the same application object and reads
 * the result back.
 */
package app.brilevia;

import static org.junit.Assert.assertEquals;


import app.brilevia.common.BibleVersion;
import app.brilevia.data.settings.SettingsFacade;

import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallRequest;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The default Bible the application sets when none is chosen, and the migration of old ids. */
@RunWith(AppRunner.class)
public class BrileviaApplicationTest {

    private final BrileviaApplication application = (BrileviaApplication) RuntimeEnvironment.getApplication();
    private final SettingsFacade settings = Injection.provideSettingsFacade(application);

    @Test
    public void defaultBibleIsKjvOrRvr09WhenItsModuleIsInstalled() {
        // An empty name is the "none chosen" case; onCreate has to be called again because the
        // application was created before the test wrote it.
        settings.setActualBibleName("");
        application.onCreate();
        assertEquals(BibleVersion.KJV, settings.getActualBible());

        // Requests the rvr09 split module and idles the main looper for a second, so the install
        // has finished before the next onCreate looks at the installed modules.
        SplitInstallManagerFactory.create(application).startInstall(SplitInstallRequest.newBuilder().addModule("rvr09").build());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settings.setActualBibleName("");
        application.onCreate();
        assertEquals(BibleVersion.RVR09, settings.getActualBible());
    }

    @Test
    public void storedNumericIdIsMigratedToItsVersionName() {
        // Id 1 becomes BBE and id 3 becomes WEB, and afterwards the numeric id reads -1, so the
        // migration clears it.
        settings.setActualBibleId(1);
        application.onCreate();
        assertEquals(BibleVersion.BBE, settings.getActualBible());
        settings.setActualBibleId(3);
        application.onCreate();
        assertEquals(BibleVersion.WEB, settings.getActualBible());
        assertEquals(-1, settings.getActualBibleId());
    }
}
