package jp.oblato.android.common.ui;

import android.content.SyncStatusObserver;

/**
 * Posts a task for the UserPickerFragment to its activity's UI thread whenever the sync status changes.
 */
public final class FragmentSyncStatusObserver implements SyncStatusObserver {
	public final UserPickerFragment fragment;

	public FragmentSyncStatusObserver(UserPickerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onStatusChanged(int which) {
		// Sync callbacks can arrive off the main thread, so the work is posted to the UI thread.
		// requireActivity throws if the fragment is detached.
		fragment.requireActivity().runOnUiThread(() -> UserPickerFragment.refreshEmptyView(fragment));
	}
}
