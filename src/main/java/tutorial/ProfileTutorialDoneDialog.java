/*
 * Final overlay of the profile tutorial. The OK button and a cancel both finish the hosting
 * activity with result 100, and they differ only in the analytics label they log: 07_ok_button or
 * 07_back_button.
 */
package tutorial;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;


import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.common.BaseFragment;
import jp.oblato.android.common.tracker.AnalyticsTracker;

public class ProfileTutorialDoneDialog extends BaseFragment {

	@Inject
	private AnalyticsTracker mAnalysisHelper;

	public ProfileTutorialDoneDialog() {
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		return new Dialog(getActivity(), 2131886441);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tutorial_profile_step06, container, false);
		// Only the OK button listens here, so taps elsewhere on the layout do nothing.
		view.findViewById(R.id.tutorial_button_ok).setOnClickListener(v -> finishTutorial(this));
		return view;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		mAnalysisHelper.logTapEvent("beginner_tutorial_profile_analytics",
				"07_back_button");
		// setResult must come before finish for the code to reach the caller.
		requireActivity().setResult(100);
		requireActivity().finish();
	}

	public static void finishTutorial(final ProfileTutorialDoneDialog dialog) {
		dialog.mAnalysisHelper.logTapEvent("beginner_tutorial_profile_analytics",
				"07_ok_button");
		dialog.requireActivity().setResult(100);
		dialog.requireActivity().finish();
	}

}
