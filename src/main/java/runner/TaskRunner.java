/*
 * Runs tasks at once, later on the main thread, or after a pause ends, depending on the paused
 * flag. While paused, enqueue holds tasks in pending; resume clears the flag and runs them in the
 * order they arrived. clearPending drops both the held tasks and any posts still waiting on the
 * handler.
 */
package runner;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 画面のライフサイクルに合わせてタスクを実行するキュー。
 * 一時停止中に渡されたタスクは保留し、再開時にまとめて実行する。
 */
public final class TaskRunner {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Runnable> pending = new ArrayList<>();
    private boolean paused;

    /**
     * 一時停止中なら保留し、そうでなければ post=true でメインスレッドへ投げ、false で即実行する。
     */
    public final void enqueue(final Runnable task, final boolean post) {
        if (paused) {
            pending.add(task);
        } else if (post) {
            // Paused is checked again when the post runs, since pausing can begin in between.
            handler.post(() -> enqueue(task, false));
        } else {
            task.run();
        }
    }

    /**
     * {@link #enqueue(Runnable, boolean)} と同じ。
     */
    public final void post(final Runnable task, final boolean post) {
        enqueue(task, post);
    }

    public final void pause() {
        paused = true;
    }

    public final void resume() {
        paused = false;
        // The queue is copied and cleared first, so tasks that enqueue while running do not change
        // the list being iterated; the rest of the copy still runs even if one of its tasks calls
        // pause.
        final List<Runnable> tasks = new ArrayList<>(pending);
        pending.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }

    public final void clearPending() {
        pending.clear();
        // A null token removes every callback and message on this handler, including the delayed
        // enqueue calls that post=true made.
        handler.removeCallbacksAndMessages(null);
    }
}
