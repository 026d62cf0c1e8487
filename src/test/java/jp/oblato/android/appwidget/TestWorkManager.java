package jp.oblato.android.appwidget;

import android.app.Application;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerImplExtKt;

import java.util.concurrent.Executors;

/**
 * WorkManager for a test's app, set up as the manifest's androidx.startup WorkManagerInitializer sets it up at the
 * app's start (Robolectric runs no such provider). WorkManager keeps its instance in a static field, so each test
 * gets a new one bound to its own app.
 */
final class TestWorkManager {

    private TestWorkManager() {
    }

    static void start(Application app) {
        Configuration configuration = new Configuration.Builder()
                .setExecutor(Executors.newSingleThreadExecutor())
                // Robolectric's ApplicationInfo names no process; the app's package is its default process, where
                // WorkManager runs work at once.
                .setDefaultProcessName(app.getPackageName())
                .build();
        WorkManagerImpl.setDelegate(WorkManagerImplExtKt.createWorkManager(app, configuration));
    }
}
