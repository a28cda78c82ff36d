/*
 * Checks what MainApplication has set up by the time Robolectric creates it from the manifest.
 * This covers two notification channels with their names and importances, the static service, a
 * working PrefManager, and the OEWA session with its offer identifier and privacy setting. The
 * test calls nothing before asserting, so all of this has to happen during application creation.
 */
package at.krone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import de.infonline.lib.IOLSession;
import de.infonline.lib.IOLSessionPrivacySetting;
import de.infonline.lib.IOLSessionType;
import de.infonline.lib.iomb.IOLDebug;

import krone.at.base.util.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class AppStartTest {

    @Test
    public void startCreatesChannelsServiceAndSessions() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);

        // getNotificationChannel returns null for an unknown id, so a missing channel fails below
        // as a NullPointerException.
        NotificationChannel breaking = manager.getNotificationChannel("kmm_breaking");
        assertEquals(app.getString(R.string.channel_breaking), breaking.getName());
        assertEquals(app.getString(R.string.channel_breaking_description), breaking.getDescription());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, breaking.getImportance());
        // The second channel is checked only for its high importance.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("importance_high").getImportance());

        assertNotNull(MainApplication.service);
        // A round trip through PrefManager shows it was initialized, which RestManager.initialize
        // does while building the service.
        PrefManager.setPrefInt("widgetRessort", 305);
        assertEquals(305, PrefManager.getPrefInt("widgetRessort"));

        IOLSession oewa = IOLSession.getSessionForType(IOLSessionType.OEWA);
        assertEquals("YOUR_OEWA_IDENTIFIER", oewa.offerIdentifier);
        assertEquals(IOLSessionPrivacySetting.LIN, oewa.privacySetting);
        assertNotNull(MainApplication.IOMB_AT_SESSION);
        // The measurement library's debug mode must be off after start.
        assertFalse(IOLDebug.debugMode);
    }
}
