package jp.oblato.android.compat;

import static org.junit.Assert.assertEquals;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.PeriodicSync;
import android.net.Uri;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.MixiSession;

/**
 * After a reboot the system's BOOT_COMPLETED broadcast reaches the receiver, which schedules every periodic sync of
 * the account: the enabled message sync at the default period of a day, down to the community sync. An update of the
 * app (PACKAGE_REPLACED for its own package) schedules them too.
 */
@RunWith(RobolectricTestRunner.class)
public class PeriodicSyncReceiverTest {

    @Test
    public void bootSchedulesThePeriodicSyncs() {
        MixiSession session = (MixiSession) RuntimeEnvironment.getApplication();
        // The session's start loads the accounts on a background thread and drops an account that is not signed in:
        // the account is added once that load is done, as the system keeps it from the last run.
        session.awaitAppReady();
        Account account = new Account("user@example.com", "jp.oblato.authenticator.MixiAccountType");
        AccountManager.get(session).addAccountExplicitly(account, null, null);
        ContentResolver.setSyncAutomatically(account, "jp.oblato.android.provider.miximessageprovider", true);
        ContentResolver.setSyncAutomatically(account, "jp.oblato.android.provider.communitynotificationprovider", true);

        session.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(session.getPackageName()));
        ShadowLooper.idleMainLooper();

        List<PeriodicSync> message = ContentResolver.getPeriodicSyncs(account, "jp.oblato.android.provider.miximessageprovider");
        assertEquals(1, message.size());
        assertEquals(86400L, message.get(0).period);
        assertEquals(1, ContentResolver.getPeriodicSyncs(account, "jp.oblato.android.provider.communitynotificationprovider").size());
        // the usage counters' upload, under the authority that the analysis provider serves
        assertEquals(1, ContentResolver.getPeriodicSyncs(account, "jp.oblato.android.analysis.provider.mixianalysisprovider").size());
    }

    @Test
    public void updateOfTheAppSchedulesThePeriodicSyncs() {
        MixiSession session = (MixiSession) RuntimeEnvironment.getApplication();
        session.awaitAppReady();
        Account account = new Account("user@example.com", "jp.oblato.authenticator.MixiAccountType");
        AccountManager.get(session).addAccountExplicitly(account, null, null);

        new PeriodicSyncReceiver().onReceive(session,
                new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + session.getPackageName())));

        assertEquals(1, ContentResolver.getPeriodicSyncs(account, "jp.oblato.android.analysis.provider.mixianalysisprovider").size());
    }
}
