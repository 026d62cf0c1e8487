/*
 * Downloads an image with Glide into a local destination while an indeterminate progress dialog
 * shows, then reports success or failure with a toast and closes itself. The arguments choose the
 * destination: a content URI opened for writing, or a file path. FileDownloadTarget calls back
 * onFileReady or onFailed. Only the file-path route sets shouldScanMedia, so only files saved by
 * path are passed to the media scanner.
 */
package app.photo.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileNotFoundException;

import javax.inject.Inject;

import download.FileDownloadTarget;
import jp.oblato.android.LogException;
import jp.oblato.android.R;
import jp.oblato.android.common.BaseFragment;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.MediaScanUtils;

public class SaveImageDialogFragment extends BaseFragment implements FileDownloadTarget.Callback {
    public static final int DEFAULT_ACTION = 0;

    @Inject
    private ImageViewLoader mLoader;

    /**
     * Set in onCreate for the file-path destination and read in onFileReady; it stays false for
     * URI destinations.
     */
    private boolean shouldScanMedia;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String imageUrlString = requireArguments().getString("imageUrl");

        // destination_type true means a content URI destination; false means a filesystem path.
        if (requireArguments().getBoolean("destination_type")) {
            Uri uri = requireArguments().getParcelable("destination_uri");
            if (uri != null && getContext() != null) {
                try {
                    // Mode "w" opens the URI for writing, and the descriptor is handed to
                    // FileDownloadTarget as the place to write the bitmap.
                    ParcelFileDescriptor parcelFileDescriptor = getContext().getContentResolver().openFileDescriptor(uri, "w");
                    if (parcelFileDescriptor != null) {
                        Context context = getContext();
                        FileDownloadTarget target = new FileDownloadTarget(parcelFileDescriptor.getFileDescriptor(), this);
                        com.bumptech.glide.Glide.with(context).asBitmap().load(imageUrlString).into(target);
                        // Returning here skips the onFailed call at the end, which is reached only
                        // when no download could be started.
                        return;
                    }
                } catch (FileNotFoundException e) {
                    // The exception is recorded to Crashlytics, then execution falls through to
                    // onFailed.
                    FirebaseCrashlytics.getInstance().recordException(new LogException("file not found. uri:" + uri));
                }
            }
        } else {
            shouldScanMedia = true;
            String file = requireArguments().getString("destination_path");
            if (file != null) {
                File tempFile = new File(file);
                Context context = getContext();
                FileDownloadTarget target = new FileDownloadTarget(tempFile, this);
                com.bumptech.glide.Glide.with(context).asBitmap().load(imageUrlString).into(target);
                return;
            }
        }
        // Reached when the URI or context is null, when the descriptor could not be opened, or
        // when no path was given.
        onFailed();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog progress = new ProgressDialog(getContext());
        progress.setMessage(getString(R.string.saving_image));
        progress.setIndeterminate(true);
        progress.setCancelable(true);
        progress.setCanceledOnTouchOutside(false);
        return progress;
    }

    @Override
    public void onFileReady(File downloadFile) {
        // The callback can arrive after the fragment has detached; with no activity there is
        // nothing to toast or dismiss.
        if (getActivity() == null) {
            return;
        }

        Toast.makeText(getActivity(), R.string.saved_image, Toast.LENGTH_SHORT).show();
        if (downloadFile != null && shouldScanMedia) {
            // Passes the saved file's absolute path, with MIME type image/jpeg, to the media
            // scanner helper.
            MediaScanUtils.scanMediaFiles(getActivity().getApplicationContext(), new String[]{downloadFile.getAbsolutePath()}, new String[]{"image/jpeg"});
        }
        // dismissAllowingStateLoss is used because the download may finish after the activity has
        // saved its state, where a plain dismiss would throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void onFailed() {
        if (getActivity() == null) {
            return;
        }

        Toast.makeText(getActivity(), R.string.save_failed, Toast.LENGTH_SHORT).show();
        dismissAllowingStateLoss();
    }
}
