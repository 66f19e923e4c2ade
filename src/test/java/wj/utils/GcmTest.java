/*
 * Checks push registration against a local GameServer. Each launch may start a registration
 * intent, and GCMIntentService passes the resulting id on to the server. A later launch registers
 * again only if the registered-on-server flag has been cleared. Between launches, metaData()
 * changes the sender id and the server url. A received message must post a notification that opens
 * AppActivity.
 */
package wj.utils;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.fenvabex.AppActivity;
import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import wj.server.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GcmTest extends AppTestCase {
    private final Application app = RuntimeEnvironment.getApplication();

    private Bundle metaData() {
        // This is the internal mutable package info, so a value put here is read by the next
        // launch.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    /** The next registration intent handed to the push service, skipping the billing bind. */
    private Intent nextRegistration() {
        // Each call drains the started-service queue until it finds a registration, so any skipped
        // intents are gone for later calls; it returns null once the queue is empty.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
            if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void registersWithGoogleThenWithGameServer() throws Exception {
        GameServer server = startServer();
        launch();
        Intent registration = nextRegistration();
        String regId = GCMRegistrar.getRegistrationId(app);
        assertEquals(regId, registration.getStringExtra("registration_id"));
        Robolectric.setupService(GCMIntentService.class).onHandleIntent(registration);
        assertEquals(Arrays.asList(regId), server.getRegisteredIds());
        assertTrue(GCMRegistrar.isRegisteredOnServer(app));

        launch();
        assertNull(nextRegistration());
        assertEquals(1, logged(app.getString(R.string.already_registered)));
        assertEquals(1, server.getRegisteredIds().size());

        GCMRegistrar.setRegisteredOnServer(app, false);
        launch();
        // Clearing only the flag makes the next launch send the same id again. That happens in the
        // background, hence waitFor.
        waitFor(() -> GCMRegistrar.isRegisteredOnServer(app));
        assertEquals(Arrays.asList(regId, regId), server.getRegisteredIds());

        GCMRegistrar.setRegisteredOnServer(app, false);
        // An unknown server path makes the server step fail. The expected outcome is an emptied
        // registration id, the flag left false and no third server entry.
        metaData().putString("GCM_SERVER_URL", "http://www.moregame-host.example/gcm/unknown");
        launch();
        waitFor(() -> GCMRegistrar.getRegistrationId(app).isEmpty());
        assertFalse(GCMRegistrar.isRegisteredOnServer(app));
        assertEquals(2, server.getRegisteredIds().size());
    }

    @Test
    public void messageShowsNotificationThatOpensGame() {
        launch();
        Robolectric.setupService(GCMIntentService.class).onHandleIntent(
                new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "New animals!"));
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle());
        assertEquals("New animals!", shadowOf(notification).getContentText());
        assertEquals(AppActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void emptySenderIdRegistersNothing() {
        // An empty sender id must stop registration before any intent is started.
        metaData().putString("GCM_SENDER_ID", "");
        launch();
        assertNull(nextRegistration());
        assertEquals("", GCMRegistrar.getRegistrationId(app));
    }
}
