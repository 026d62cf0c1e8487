package server;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.SyncStatusObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Robolectric's content resolver without a sync manager: a screen may register for sync status changes (no sync runs
 * under the tests, so none is ever reported). Use with {@code @Config(shadows = SyncStatusShadow.class)}.
 */
@Implements(ContentResolver.class)
public class SyncStatusShadow extends ShadowContentResolver {

    @Implementation
    protected static Object addStatusChangeListener(int mask, SyncStatusObserver callback) {
        return callback;
    }

    @Implementation
    protected static void removeStatusChangeListener(Object handle) {
    }

    @Implementation
    protected static boolean isSyncPending(Account account, String authority) {
        return false;
    }
}
