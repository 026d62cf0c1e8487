/*
 * Runnable that, when run, tells the callback owner's listener that feedback creation completed,
 * skipping the call when no listener is set.
 */
package jp.oblato.android.pelvetra.renderer.common;

class NotifyFeedbackCompleteTask implements Runnable {

    final PelveTraFeedbackHelper.CreateFeedbackCallback callback;

    @Override
    public void run() {
        if (callback.owner.listener != null) {
            callback.owner.listener.onComplete();
        }
    }

    NotifyFeedbackCompleteTask(
            PelveTraFeedbackHelper.CreateFeedbackCallback callback) {
        this.callback = callback;
    }
}
