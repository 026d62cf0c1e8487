package jp.oblato.android.compat;

import static org.junit.Assert.assertEquals;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.PeriodicSync;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.MixiSession;

/**
 * After a reboot the system's BOOT_COMPLETED broadcast reaches the receiver, which schedules every periodic sync of
 * the signed-in account: the enabled message sync at the default period of a day, down to the community sync.
 */
@RunWith(RobolectricTestRunner.class)
public class PeriodicSyncReceiverTest {

    @Test
    public void bootSchedulesThePeriodicSyncs() {
        MixiSession session = (MixiSession) RuntimeEnvironment.getApplication();
        Account account = new Account("user@example.com", "jp.oblato.authenticator.MixiAccountType");
        android.accounts.AccountManager.get(session).addAccountExplicitly(account, null, null);
        ContentResolver.setSyncAutomatically(account, "jp.oblato.android.provider.miximessageprovider", true);
        ContentResolver.setSyncAutomatically(account, "jp.oblato.android.provider.communitynotificationprovider", true);

        session.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(session.getPackageName()));
        ShadowLooper.idleMainLooper();

        List<PeriodicSync> message = ContentResolver.getPeriodicSyncs(account, "jp.oblato.android.provider.miximessageprovider");
        assertEquals(1, message.size());
        assertEquals(86400L, message.get(0).period);
        assertEquals(1, ContentResolver.getPeriodicSyncs(account, "jp.oblato.android.provider.communitynotificationprovider").size());
    }
}
