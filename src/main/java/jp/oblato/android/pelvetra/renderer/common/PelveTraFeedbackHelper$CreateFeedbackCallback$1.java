package jp.oblato.android.pelvetra.renderer.common;

/**
 * Notifies the owner's listener of completion, and does nothing when no listener is set.
 */
class PelveTraFeedbackHelper$CreateFeedbackCallback$1 implements Runnable {

    final PelveTraFeedbackHelper.CreateFeedbackCallback callback;

    @Override
    public void run() {
        if (callback.owner.listener != null) {
            callback.owner.listener.onComplete();
        }
    }

    PelveTraFeedbackHelper$CreateFeedbackCallback$1(
            PelveTraFeedbackHelper.CreateFeedbackCallback callback) {
        this.callback = callback;
    }
}
