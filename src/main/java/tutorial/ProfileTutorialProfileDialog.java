/*
 * Second overlay of the profile tutorial. A tap logs step 03 and opens the user's own profile in
 * MixiProfileActivity for result, with request code 1001 and a tutorial flag. A cancel steps
 * backward instead: it reopens the navigation drawer and shows a new ProfileTutorialFirstDialog
 * under tag a. The person sent is read from the injected MyselfProvider at tap time.
 */
package tutorial;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;

import app.myself.MyselfProvider;


import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.common.BaseFragment;
import jp.oblato.android.common.tracker.AnalyticsTracker;
import jp.oblato.android.profile.MixiProfileActivity;

public class ProfileTutorialProfileDialog extends BaseFragment {

	/**
	 * Read only in openProfile, where it supplies the person passed to the profile screen.
	 */
	@Inject
	private MyselfProvider mMyselfHelper;

	@Inject
	private AnalyticsTracker mAnalysisHelper;

	public ProfileTutorialProfileDialog() {
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		return new Dialog(getActivity(), 2131886441);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tutorial_profile_step02, container, false);
		view.setOnClickListener(v -> openProfile(this));
		return view;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Reopens the drawer that ProfileTutorialFirstDialog closed before showing this step.
		DrawerLayout drawer = requireActivity().findViewById(R.id.drawer_layout);
		drawer.open();

		final Bundle args = new Bundle();
		// A new first-step dialog is created, because the earlier one was dismissed when this step
		// opened.
		ProfileTutorialFirstDialog next = new ProfileTutorialFirstDialog();
		next.setArguments(args);
		next.show(requireActivity().getSupportFragmentManager(), "a");
	}

	public static void openProfile(final ProfileTutorialProfileDialog dialog) {
		dialog.mAnalysisHelper.logTapEvent("beginner_tutorial_profile_analytics",
				"03_profile_tutorial_overlay");
		// 自分のユーザーページを開く
		final Intent intent = new Intent(dialog.getActivity(), MixiProfileActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.putExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_PERSON",
				dialog.mMyselfHelper.getPerson());
		intent.putExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_SHOW_TUTORIAL", true);
		// Started from the activity, so the result for request code 1001 goes to the activity.
		// This overlay stays shown.
		dialog.requireActivity()
				.startActivityForResult(intent, 1001);
	}

}
