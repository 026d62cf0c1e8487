/*
 * Starts a queued upload of a ProfileImagePostItem taken from an intent's "post" extra, showing a
 * toast first. It also keeps an image URI across state saves under the "profileImageUri" key.
 */
package profileimage;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import compat.NotificationJobCompat;

import jp.oblato.R;
import jp.oblato.android.app.profile.image.ui.ProfileImageComposeActivity;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.ProfileImagePostItem;

public class ProfileImageUploader extends ContextHelper {
	private Uri imageUri;

	public final Uri getImageUri() {
		return imageUri;
	}

	public final void enqueueUpload(Intent intent) {
		final ProfileImagePostItem sendData = intent.getParcelableExtra("post");
		Toast.makeText(getContext2(), R.string.started_uploading, Toast.LENGTH_LONG).show();

		// The intent is built with the application context rather than the current context.
		Intent serviceIntent = QueuedUploaderService.createIntent(getContext2().getApplicationContext(),
				sendData, ProfileImageComposeActivity.class);
		// From Android O, the foreground-start path is used because plain service starts from the
		// background are restricted there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationJobCompat.startForegroundServiceCompat(getContext2(), serviceIntent);
		} else {
			getContext2().startService(serviceIntent);
		}
	}

	public final void restoreState(final Bundle bundle) {
		// The bundle must be non-null; a missing key leaves imageUri null.
		imageUri = bundle.getParcelable("profileImageUri");
	}

	public final void saveState(final Bundle outState) {
		outState.putParcelable("profileImageUri", imageUri);
	}
}
