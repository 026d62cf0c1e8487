/*
 * Wraps a call to the upload fragment's update method so it can be passed around as a Runnable.
 */
package jp.oblato.android.app.compose.ui;

class PhotoUploadRunnable implements Runnable {
    final PhotoUploadFragment fragment;

    PhotoUploadRunnable(PhotoUploadFragment fragment)
    {
        this.fragment = fragment;
    }

    public void run()
    {
        fragment.update();
    }
}
