package server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.service.QueuedUploaderService;

/**
 * The first notification the app posts, waited for on the main looper (60 s at most), and the titles of those
 * shown, also once a queued upload has failed for good.
 */
public final class PostedNotifications {

    private PostedNotifications() {
    }

    /** Returns the first posted notification, or null when none came. */
    public static Notification first() throws InterruptedException {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9; ) {
            ShadowLooper.idleMainLooper();
            if (!shadowOf(manager).getAllNotifications().isEmpty()) {
                return shadowOf(manager).getAllNotifications().get(0);
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** The titles of the notifications shown now, one a line. */
    public static String titles() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        StringBuilder titles = new StringBuilder();
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            titles.append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append('\n');
        }
        return titles.toString();
    }

    /**
     * Runs the queued upload three times, the tries the upload queue gives it, with the server already gone; returns
     * the titles of the notifications shown then.
     */
    public static String failForGood(Intent queued) {
        for (int i = 0; i < 3; i++) {
            Robolectric.buildIntentService(QueuedUploaderService.class, queued).create().handleIntent();
        }
        return titles();
    }
}
