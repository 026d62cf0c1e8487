/*
 * First overlay of the profile tutorial. A tap anywhere logs step 02, closes the navigation
 * drawer, dismisses this overlay and shows ProfileTutorialProfileDialog under tag b. Cancelling
 * that next step reopens the drawer and shows a new instance of this dialog under tag a, so the
 * user can move back and forth between the two steps.
 */
package tutorial;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;


import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.common.BaseFragment;
import jp.oblato.android.common.tracker.AnalyticsTracker;

public class ProfileTutorialFirstDialog extends BaseFragment {

	@Inject
	private AnalyticsTracker mAnalysisHelper;

	public ProfileTutorialFirstDialog() {
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		return new Dialog(getActivity(), 2131886441);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tutorial_profile_step01, container, false);
		view.setOnClickListener(v -> showNextStep(this));
		return view;
	}

	public static void showNextStep(final ProfileTutorialFirstDialog dialog) {
		dialog.mAnalysisHelper.logTapEvent("beginner_tutorial_profile_analytics",
				"02_profile_tutorial_overlay");
		// The hosting activity's layout must contain drawer_layout; otherwise findViewById returns
		// null and close throws.
		final DrawerLayout drawer = dialog.requireActivity().findViewById(R.id.drawer_layout);
		drawer.close();
		// Dismissed before the next step is shown, so only one tutorial overlay is visible at a
		// time.
		dialog.dismiss();

		// The next step is given an empty argument Bundle.
		final Bundle args = new Bundle();

		final ProfileTutorialProfileDialog next = new ProfileTutorialProfileDialog();
		next.setArguments(args);
		next.show(dialog.requireActivity().getSupportFragmentManager(),
				"b");
	}

}
