/*
 * Checks that the notification receiver posts one notification under a fixed id, even after two
 * broadcasts. The notification's content intent starts OldMainActivity, which forwards to the home
 * screen and finishes.
 */
package zalrevio.justtap.Notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import zalrevio.justtap.NewBottomUpActivity;
import zalrevio.justtap.OldMainActivity;

@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {

    @Test
    public void notificationOpensOldMainWhichOpensHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Two broadcasts: the fixed id keeps one notification.
        app.sendBroadcast(new Intent(app, NotificationReceiver.class));
        app.sendBroadcast(new Intent(app, NotificationReceiver.class));
        // Idling the main looper delivers both broadcasts before the manager is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowNotificationManager nm = shadowOf(app.getSystemService(NotificationManager.class));
        assertEquals(1, nm.size());
        // 100 is the id the receiver posts under, and Justtap is its title.
        Notification n = nm.getNotification(100);
        assertEquals("Justtap", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // Firing the PendingIntent records the start on the application's shadow.
        n.contentIntent.send();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(OldMainActivity.class.getName(), open.getComponent().getClassName());
        // Built with the very intent the notification sent, so any extras it carries reach
        // OldMainActivity.
        OldMainActivity old = Robolectric.buildActivity(OldMainActivity.class, open).setup().get();
        assertEquals(NewBottomUpActivity.class.getName(),
                shadowOf(old).getNextStartedActivity().getComponent().getClassName());
        assertTrue(old.isFinishing());
    }
}
