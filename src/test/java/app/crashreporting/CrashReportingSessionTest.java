package app.crashreporting;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import jp.oblato.android.MixiSession;
import jp.oblato.android.analysis.receiver.InstallationReferrerReceiver;

/**
 * Crash reporting as the app's start sets it up: collection is on, a session is open in the app's files, and a
 * fault the app records (here an install referrer it cannot parse) is written into that session.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportingSessionTest {

    @Test
    public void recordedFaultIsWrittenToTheOpenSession() throws Exception {
        MixiSession session = (MixiSession) RuntimeEnvironment.getApplication();
        session.awaitAppReady();
        assertTrue(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled());

        new InstallationReferrerReceiver().onReceive(session,
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=&utm_medium=x"));

        // Crashlytics writes under the files of the Application that Firebase was first started with in this process.
        File reports = new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), ".crashlytics.v3");
        boolean written = false;
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && !written; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            written = contains(reports, "NoSuchElementException: Install referrer");
        }
        assertTrue(String.valueOf(list(reports, new StringBuilder())), written);
    }

    private static boolean contains(File dir, String text) throws Exception {
        File[] files = dir.listFiles();
        if (files == null) {
            return false;
        }
        for (File f : files) {
            if (f.isDirectory() ? contains(f, text) : new String(Files.readAllBytes(f.toPath())).contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static StringBuilder list(File dir, StringBuilder out) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                out.append(f.getPath()).append('\n');
                list(f, out);
            }
        }
        return out;
    }
}
