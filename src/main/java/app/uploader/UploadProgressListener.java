package app.uploader;

/**
 * Receives the progress of an upload from a {@link PostUploadHandler}. The queued uploader shows
 * it in its ongoing notification.
 */
public interface UploadProgressListener {

    /**
     * @param progress steps done so far
     * @param max      steps in total
     * @param text     text of the notification for this step
     */
    void onProgress(int progress, int max, String text);
}
