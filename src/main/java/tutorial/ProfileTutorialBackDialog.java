/*
 * Full-screen tutorial overlay that ends the tutorial. A tap or a cancel logs the same analytics
 * event, then finishes the hosting activity with result code 100. onCancel and finishToProfile run
 * identical steps, so a back press and a tap end the tutorial the same way.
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

public class ProfileTutorialBackDialog extends BaseFragment {

	/**
	 * Must be injected before either handler runs, since both use it directly.
	 */
	@Inject
	private AnalyticsTracker mAnalysisHelper;

	public ProfileTutorialBackDialog() {
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		return new Dialog(getActivity(), 2131886441);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tutorial_profile_step05, container, false);
		// Any tap on the root view ends the tutorial, because there is no button to aim for.
		view.setOnClickListener(v -> finishToProfile(this));
		return view;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		mAnalysisHelper.logTapEvent("beginner_tutorial_profile_analytics",
				"06_back_to_profile_overlay");
		// setResult comes before finish so that the caller receives 100.
		requireActivity().setResult(100);
		requireActivity().finish();
	}

	public static void finishToProfile(final ProfileTutorialBackDialog dialog) {
		dialog.mAnalysisHelper.logTapEvent("beginner_tutorial_profile_analytics",
				"06_back_to_profile_overlay");
		dialog.requireActivity().setResult(100);
		dialog.requireActivity().finish();
	}

}
