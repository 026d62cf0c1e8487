/*
 * Task queued on the main-thread handler when a feedback load ends in an access block; if a
 * listener is set, it passes the resource ID, held in message, to onFeedbackChanged.
 */
package feedback;

public final class FeedbackErrorRunnable implements Runnable {
    public final FeedbackController.LoaderCallbacks callbacks;
    public final String message;

    public FeedbackErrorRunnable(FeedbackController.LoaderCallbacks callbacks, String message) {
        this.callbacks = callbacks;
        this.message = message;
    }

    @Override
    public final void run() {
        FeedbackController feedbackController = this.callbacks.getOuter();
        if (FeedbackController.getListener(feedbackController) != null) {
            FeedbackController.getListener(feedbackController).onFeedbackChanged(this.message);
        }
    }
}
