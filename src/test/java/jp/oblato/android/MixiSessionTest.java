package jp.oblato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;

import androidx.test.core.app.ApplicationProvider;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import server.SignedInServer;
import server.TestAccounts;

/**
 * The Application of the manifest: once it has loaded the signed-in account, removing that account from the
 * device is a logout, and the session tells its session listeners (the open compose screens, the chat service).
 */
@RunWith(RobolectricTestRunner.class)
public class MixiSessionTest {

    @Rule
    public final SignedInServer server = SignedInServer.started();

    @Test
    public void removingTheAccountEndsTheSession() throws Exception {
        MixiSession session = ApplicationProvider.getApplicationContext();
        session.awaitAppReady();
        TestAccounts.signIn(session);
        // The session sees the added account through its account listener (onAccountAdded).
        ShadowLooper.idleMainLooper();

        AtomicInteger closed = new AtomicInteger();
        AtomicInteger ended = new AtomicInteger();
        session.addSessionListener(new MixiSession.SessionListener() {
            @Override
            public void onSessionClosed() {
                closed.incrementAndGet();
            }
        });
        session.addOnSessionEndedListener(ended::incrementAndGet);

        Account account = session.getCurrentAccount();
        AccountManager.get(session).removeAccount(account, null, null);
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && ended.get() == 0; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }

        assertEquals(1, closed.get());
        assertEquals(1, ended.get());
        assertNull(session.getCurrentAccount());
        assertTrue(AccountManager.get(session).getAccountsByType("jp.oblato.authenticator.MixiAccountType").length == 0);
    }
}
