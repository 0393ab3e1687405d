/*
 * Checks that a Logger made before Logger.init stays silent for a non-debuggable app, and logs
 * once init has seen a debuggable one.
 */
package cylario.free.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import cylario.free.sms.apiCalling.api_utils.Logger;

public class CylaRioAppTest extends AppTest {

    @Test
    public void loggerLogsOnlyInDebuggableBuildsOnceInitialised() {
        // Robolectric builds the manifest's application class, so this confirms CylaRioApp is what
        // the tests run under.
        assertTrue(context instanceof CylaRioApp);
        Logger logger = new Logger("CylaRioAppTest");
        logger.debug("release build");
        assertTrue(ShadowLog.getLogsForTag("CylaRioAppTest").isEmpty());

        // The flag is raised on the shared ApplicationInfo before init. The logger built before
        // init is the one that must now log.
        context.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        Logger.init(context);
        logger.debug("debuggable build");
        assertEquals("debuggable build", ShadowLog.getLogsForTag("CylaRioAppTest").get(0).msg);
    }
}
