package lifecycle;

import mainthread.queue.QueuedMainHandler;

/**
 * 画面のライフサイクルに合わせてメインスレッドの処理を実行するヘルパ。
 * pause 中に渡された処理は resume まで保留し、destroy 後に渡された処理は捨てる。
 * onSaveInstanceState の後にダイアログを出すような処理を、画面が戻るまで遅らせるのに使う。
 */
public class LifecycleHelper {

    private final QueuedMainHandler handler = new QueuedMainHandler();
    private boolean destroyed;

    /**
     * 処理を実行する。pause 中なら resume まで保留する。
     *
     * @param runnable 処理
     * @param needToFinishCurrentExecution true なら今のメッセージの処理が終わってから実行する
     */
    public final void enqueue(Runnable runnable, boolean needToFinishCurrentExecution) {
        if (destroyed) {
            return;
        }
        handler.enqueue(runnable, needToFinishCurrentExecution);
    }

    /**
     * 処理をメインスレッドに post する。pause 中なら resume まで保留する。
     * 他のスレッドから呼んでもよい。
     */
    public final void post(Runnable runnable) {
        // The pause check has to happen on the main thread, so the runnable is posted first.
        handler.post(() -> enqueue(runnable, false));
    }

    public final void pause() {
        handler.pause();
    }

    /**
     * 保留していた処理を順に実行する。
     */
    public final void resume() {
        if (destroyed) {
            return;
        }
        handler.resume();
    }

    /**
     * 保留中の処理を実行せずに捨てる。
     */
    public final void clearPending() {
        handler.clearPending();
    }

    /**
     * 保留中・post 済みの処理をすべて捨て、以後の処理も受け付けない。
     */
    public final void destroy() {
        destroyed = true;
        handler.pause();
        handler.clearPending();
        handler.removeCallbacksAndMessages(null);
    }
}
