/*
 * Receives a loaded Bitmap from Glide and writes it as JPEG at full quality to the file or file
 * descriptor chosen by the constructor. onFailed runs when loading, compression or writing fails;
 * otherwise onFileReady runs with the file, which is null in the descriptor case.
 */
package download;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the loaded bitmap as JPEG either to a file or to an open file descriptor, then reports
 * to the callback. For a descriptor there is no file, so onFileReady gets null.
 */
public class FileDownloadTarget extends CustomTarget<Bitmap> {
    /**
     * Highest JPEG quality, the top of the 0 to 100 range that compress accepts.
     */
    private static final int JPEG_QUALITY = 100;

    private final File mFile;
    private final FileDescriptor mDescriptor;
    private final Callback mCallback;

    public FileDownloadTarget(File file, Callback callback) {
        mFile = file;
        mDescriptor = null;
        mCallback = callback;
    }

    public FileDownloadTarget(FileDescriptor descriptor, Callback callback) {
        mFile = null;
        mDescriptor = descriptor;
        mCallback = callback;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        OutputStream output = null;
        try {
            // Only one of the two targets is set, by whichever constructor was used.
            output = mFile != null ? new FileOutputStream(mFile) : new FileOutputStream(mDescriptor);
            // compress returns false when it could not write the bitmap; that counts as a failure,
            // and onFileReady is skipped.
            if (!resource.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, output)) {
                mCallback.onFailed();
                return;
            }
            output.flush();
        } catch (IOException e) {
            mCallback.onFailed();
            return;
        } finally {
            // The stream is closed on every path; an error while closing is dropped, so data
            // already flushed still counts as success.
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        // Reached only after compression and flush succeeded.
        mCallback.onFileReady(mFile);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        mCallback.onFailed();
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }

    public interface Callback {
        void onFileReady(File downloadFile);

        void onFailed();
    }
}
