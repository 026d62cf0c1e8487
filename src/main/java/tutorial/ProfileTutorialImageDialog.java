/*
 * Overlay for the profile-image step of the tutorial. Tapping the overlay logs step 04 and starts
 * ProfileImageComposeActivity for result with request code 101 and a tutorial flag. The set-later
 * view finishes the hosting activity with 101, and a cancel finishes it with 102. onSkip reads a
 * MixiPerson from the profile argument and logs one of two labels, depending on whether the person
 * already has a real image.
 */
package tutorial;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;


import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.app.profile.image.ui.ProfileImageComposeActivity;
import jp.oblato.android.common.BaseFragment;
import jp.oblato.android.common.tracker.AnalyticsTracker;
import jp.oblato.entity.MixiPerson;

public class ProfileTutorialImageDialog extends BaseFragment {

	@Inject
	private AnalyticsTracker mAnalysisHelper;

	public ProfileTutorialImageDialog() {
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		return new Dialog(getActivity(), 2131886441);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tutorial_profile_step03, container, false);
		view.setOnClickListener(v -> openImageCompose(this));
		// The inner view's own listener takes its taps, so tapping set-later skips instead of
		// opening the composer.
		view.findViewById(R.id.tutorial_set_later).setOnClickListener(v -> onSkip(this));
		return view;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// A cancel returns 102, distinct from the 101 a skip returns, so the caller can tell them
		// apart.
		requireActivity().setResult(102);
		requireActivity().finish();
	}

	public static void openImageCompose(final ProfileTutorialImageDialog dialog) {
		dialog.mAnalysisHelper.logTapEvent("beginner_tutorial_profile_analytics",
				"04_profile_tutorial_overlay");
		final Intent i = new Intent(dialog.getActivity(), ProfileImageComposeActivity.class);
		i.putExtra("jp.oblato.android.app.profile.image.ui.ProfileImageComposeActivity.EXTRA_SHOW_TUTORIAL", true);
		// Started from the activity, so the result for request code 101 arrives at the activity.
		// This overlay is not dismissed here.
		dialog.requireActivity().startActivityForResult(i, 101);
	}

	public static void onSkip(final ProfileTutorialImageDialog dialog) {
		// requireArguments throws when no arguments were set. A missing profile key gives null,
		// which falls through to the plain skip label.
		final MixiPerson person = dialog.requireArguments().getParcelable("profile");
		// For example, a null URL or one containing noimage_member logs
		// 04_profile_tutorial_overlay_skip, while any other URL logs the already_done label.
		if (person != null
				&& person.getProfileImage().getUrl() != null
				&& !person.getProfileImage().getUrl().contains("noimage_member")) {
			dialog.mAnalysisHelper.logTapEvent("beginner_tutorial_profile_analytics",
					"04_profile_tutorial_overlay_skip_already_done");
		} else {
			dialog.mAnalysisHelper.logTapEvent("beginner_tutorial_profile_analytics",
					"04_profile_tutorial_overlay_skip");
		}
		dialog.requireActivity().setResult(101);
		dialog.requireActivity().finish();
	}

}
