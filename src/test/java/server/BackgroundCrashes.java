package server;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * The JVM's default handler for a thread that ends with an exception, set before the first test (surefire's
 * {@code listener}). Crashlytics, which the app starts, hands such an exception on to the default handler and, where
 * there is none, ends the process: a thread left running by one test would end the whole test run. It prints it.
 */
public class BackgroundCrashes extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.err.println("Exception in thread " + thread.getName());
            e.printStackTrace();
        });
    }
}
