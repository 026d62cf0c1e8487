package mainthread.queue;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import roboguice.inject.ContextSingleton;

/**
 * One instance per context. Work runs either posted to the main looper or inline on the caller's
 * thread.
 */
@ContextSingleton
public class QueuedMainHandler extends Handler
{
    private final ArrayList<Runnable> pendingRunnables;
    private boolean paused;

    public QueuedMainHandler()
    {
        super(Looper.getMainLooper());
        pendingRunnables = new ArrayList<Runnable>();
        paused = false;
    }

    public final void resume()
    {
        paused = false;

        // Runs queued work in insertion order on the thread calling resume(). paused is cleared
        // first, so anything enqueued from these runnables is not queued again unless one of them
        // pauses, in which case the rest stays queued.
        while (!paused && !pendingRunnables.isEmpty()) {
            pendingRunnables.remove(0).run();
        }
    }

    /**
     * Drops queued runnables without running them. It does not change the paused flag or affect
     * messages already posted.
     */
    public final void clearPending()
    {
        pendingRunnables.clear();
    }

    public final void pause()
    {
        paused = true;
    }

    // while paused, runnables are queued and run on resume()
    public final void enqueue(Runnable runnable, boolean needToFinishCurrentExecution)
    {
        if (paused) {
            pendingRunnables.add(runnable);
        } else {
            // Posting defers the runnable until the current main-loop message finishes. Pause is
            // checked again when it runs, so a pause in between still queues it.
            if (needToFinishCurrentExecution) {
                post(new PostingRunnable(runnable));
            } else {
                runnable.run();
            }
        }
    }

    private final class PostingRunnable implements Runnable
    {
        private final Runnable runnable;

        public PostingRunnable(Runnable runnable)
        {
            this.runnable = runnable;
        }

        @Override
        public final void run()
        {
            if (paused) {
                pendingRunnables.add(runnable);
            } else {
                runnable.run();
            }
        }
    }
}
