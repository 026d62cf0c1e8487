/*
 * Downloads an image with Glide into a temporary file while a progress dialog shows, then offers
 * that file to other apps through a send chooser. FileDownloadTarget reports back through
 * onFileReady or onFailed. The temp file comes from the arguments and is kept in tempFile so
 * onFileReady can build a content URI for it.
 */
package app.photo.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;


import java.io.File;
import java.util.List;

import javax.inject.Inject;

import download.FileDownloadTarget;
import jp.oblato.android.R;
import jp.oblato.android.common.BaseFragment;
import jp.oblato.android.util.FileUriUtils;
import jp.oblato.android.util.ImageViewLoader;

public class ShareImageDialogFragment extends BaseFragment implements FileDownloadTarget.Callback {
    public static final int DEFAULT_ACTION = 0;

    @Inject
    private ImageViewLoader mLoader;

    private File tempFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String imageUrlString = requireArguments().getString("imageUrl");
        // Kept in a field because onFileReady shares this file rather than its downloadFile
        // parameter.
        tempFile = (File) requireArguments().getSerializable("tempFile");
        Context context = getContext();
        FileDownloadTarget target = new FileDownloadTarget(tempFile, this);
        com.bumptech.glide.Glide.with(context).asBitmap().load(imageUrlString).into(target);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog progress = new ProgressDialog(getContext());
        progress.setMessage(getString(R.string.text_temp_save_progress));
        progress.setIndeterminate(true);
        progress.setCancelable(true);
        progress.setCanceledOnTouchOutside(false);
        return progress;
    }

    @Override
    public void onFileReady(File downloadFile) {
        if (getActivity() == null) {
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        // The stream URI is derived from tempFile through FileUriUtils.
        Uri uri = FileUriUtils.getUriForFile(getActivity(), tempFile);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        Intent chooser = Intent.createChooser(shareIntent, getString(R.string.share_photo));
        // Each activity resolved for the chooser Intent is granted read and write access to the
        // URI, so receiving apps can open the file.
        List<ResolveInfo> resInfoList = getActivity().getPackageManager().queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            if (uri != null && packageName != null) {
                getActivity().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
        getActivity().startActivity(chooser);
        // Dismissed after the chooser starts, allowing state loss since this can run after the
        // activity has saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onFailed() {
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(getActivity(), R.string.share_failed, Toast.LENGTH_SHORT).show();
        dismissAllowingStateLoss();
    }
}
