/*
 * When run, it reads the feedback helper through the given callbacks and, if that helper has a
 * listener, calls getClass on it; nothing else is done.
 */
package jp.oblato.android.common.helper;

public final class PostRunnable implements Runnable {
    public final FeedFeedbackHelper.FeedbackLoaderCallbacks handler;

    public PostRunnable(FeedFeedbackHelper.FeedbackLoaderCallbacks handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        // The handler's helper must be set, or this line throws NullPointerException.
        FeedFeedbackHelper feedbackHelper = handler.feedbackHelper;
        if (feedbackHelper.getFeedbackListener() != null) {
            feedbackHelper.getFeedbackListener().getClass();
        }
    }
}
