/*
 * Checks that both cache-clearing entry points remove the pelvetra directory under the app's cache
 * dir. cachedStream creates that directory with one small file in it. One test builds
 * DeleteCacheWorker through the default WorkerFactory on a direct executor and waits on
 * startWork's future. The other runs DeleteCacheService's onHandleWork on the test thread.
 */
package jp.oblato.android.pelvetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Executor;

/**
 * The cache-delete worker, run as WorkManager runs it (startWork on its background executor): the stream's
 * cached files are gone afterwards and the work reports success; the same for the older job service's work.
 */
@RunWith(RobolectricTestRunner.class)
public class DeleteCacheWorkerTest {

    private static File cachedStream() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pelvetra");
        // mkdirs returns false when the directory already exists, so this fails if an earlier run
        // left it in place.
        assertTrue(dir.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(dir, "timeline"))) {
            out.write("[]".getBytes("UTF-8"));
        }
        return dir;
    }

    @Test
    public void cachedStreamFilesAreDeleted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = cachedStream();

        // A direct executor runs each task on the calling thread, so whatever the worker hands to
        // its background executor has run before get() is called.
        Executor direct = Runnable::run;
        // Arguments follow the WorkerParameters constructor: run attempt 1 and generation 0. The
        // two nulls leave out the progress and foreground updaters.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, 0, direct, new WorkManagerTaskExecutor(direct),
                WorkerFactory.getDefaultWorkerFactory(), null, null);
        ListenableWorker worker = WorkerFactory.getDefaultWorkerFactory()
                .createWorkerWithDefaultFallback(context, DeleteCacheWorker.class.getName(), params);

        // Result.success() compares by value, so a retry or failure result fails this check.
        assertEquals(ListenableWorker.Result.success(), worker.startWork().get());
        assertFalse(dir.exists());
    }

    @Test
    public void theJobServiceDeletesCachedStreamFiles() throws Exception {
        File dir = cachedStream();

        Robolectric.buildService(DeleteCacheService.class).create().get().onHandleWork(new Intent());

        assertFalse(dir.exists());
    }
}
