/*
 * On a dialog click, submits the chosen image's profile image id as a one-element array to a new
 * ImageSelection bound to the helper. The dialog and the which argument are ignored.
 */
package profileimage;

import android.content.DialogInterface;

import jp.oblato.android.profile.image.MixiFeedbackableProfileImage;

public final class ProfileImageClickListener implements DialogInterface.OnClickListener {
	public final ProfileImageComposeHelper receiver;
	public final MixiFeedbackableProfileImage image;

	public ProfileImageClickListener(final ProfileImageComposeHelper receiver,
			final MixiFeedbackableProfileImage image) {
		this.receiver = receiver;
		this.image = image;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// receiver.new creates an inner-class instance tied to that specific helper.
		final ProfileImageComposeHelper.ImageSelection imageSelection = receiver.new ImageSelection();
		final String id = image.getProfileImage()
				.getId();
		imageSelection.submit(new String[]{id});
	}
}
