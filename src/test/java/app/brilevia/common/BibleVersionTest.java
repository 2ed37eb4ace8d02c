package app.brilevia.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** How module names and stored names are turned into Bible versions. */
public class BibleVersionTest {

    @Test
    public void versionsAreFoundByModuleOrStoredNameElseKjv() {
        assertEquals(BibleVersion.RVR09, BibleVersion.getVersion("rvr09"));
        assertEquals(BibleVersion.WEBC, BibleVersion.getVersion("WEBC"));
        assertEquals(BibleVersion.KJV, BibleVersion.getVersion("backgrounds"));
        assertEquals(BibleVersion.KJV, BibleVersion.getVersion(""));
    }
}
