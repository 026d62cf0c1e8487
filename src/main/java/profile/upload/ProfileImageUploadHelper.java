/*
 * Queues a profile image upload with QueuedUploaderService, then runs the caller's callback.
 */
package profile.upload;

import android.content.Intent;
import android.os.Build;

import compat.NotificationJobCompat;

import jp.oblato.android.app.ProfileImageUploadActivity;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.ProfileImagePostItem;

public class ProfileImageUploadHelper extends ContextHelper {

    public void uploadProfileImage(final Runnable onQueued,
                                   final ProfileImagePostItem item) {
        Intent queuedUploaderIntent = QueuedUploaderService.createIntent(getContext().getApplicationContext(), item, ProfileImageUploadActivity.class);
        // From Android O the service is started through the foreground-service path, since plain
        // background starts are restricted there. Earlier versions use startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationJobCompat.startForegroundServiceCompat(getContext(), queuedUploaderIntent);
        } else {
            getContext().startService(queuedUploaderIntent);
        }

        // The caller is notified only after the service start has been requested.
        onQueued.run();
    }
}
