/*
 * Switches the content frame, progress indicator and failure status inside a content panel to
 * match a load state. Each LoadingViewVisibilityState constant carries the three visibilities to
 * apply. updateViews looks each view up under the panel and sets it through ViewVisibilityCompat.
 */
package jp.oblato.android.app.friendlist;

import android.view.View;

import jp.oblato.R;
import jp.oblato.android.compat.ViewVisibilityCompat;

public final class OthersFriendListActivityLoadingViewManager
{

    public static enum LoadingViewVisibilityState
    {

        /**
         * Keep-previous is true, so starting a load only shows the progress indicator. The GONE
         * values for the frame and the failure status are never applied.
         */
        ON_LOAD_START(View.GONE, View.VISIBLE, View.GONE, true),
        ON_LOAD_FINISHED_WITH_SUCCESS(View.VISIBLE, View.GONE, View.GONE, false),
        ON_LOAD_FINISHED_WITH_FAILURE(View.GONE, View.GONE, View.VISIBLE, false),
        /**
         * Aborting hides only the progress indicator and leaves the frame and failure status as
         * they were.
         */
        ON_LOAD_ABORTED(View.GONE, View.GONE, View.GONE, true);

        final int mVisibilityFragment;

        final int mVisibilityProgressIndicator;

        final int mVisibilityFailureStatus;

        /**
         * When true, the content frame and failure status keep their current visibility, and only
         * the progress indicator changes.
         */
        final boolean mIsKeepPreviousStatus;

        LoadingViewVisibilityState(int visibilityFragment, int visibilityProgressIndicator,
                                   int visibilityFailureStatus, boolean isKeepPreviousStatus)
        {
            mVisibilityFragment = visibilityFragment;
            mVisibilityProgressIndicator = visibilityProgressIndicator;
            mVisibilityFailureStatus = visibilityFailureStatus;
            mIsKeepPreviousStatus = isKeepPreviousStatus;
        }
    }

    View view;

    public OthersFriendListActivityLoadingViewManager(View contentPanelView)
    {
        view = contentPanelView;
    }

    public final void updateViews(LoadingViewVisibilityState state)
    {
        // A null panel makes the call do nothing. Each view lookup is also null-checked, so views
        // missing from the panel are skipped.
        if (view == null)
        {
            return;
        }
        View fragment =
                view.findViewById(R.id.others_friend_list_fragment_frame);
        if (!state.mIsKeepPreviousStatus && (fragment != null))
        {
            ViewVisibilityCompat.setVisibility(fragment, state.mVisibilityFragment);
        }

        View progressIndicator =
                view.findViewById(R.id.loading_progress_indicator);
        if (progressIndicator != null)
        {
            ViewVisibilityCompat.setVisibility(progressIndicator, state.mVisibilityProgressIndicator);
        }

        View failureStatus =
                view.findViewById(R.id.Status);
        if (!state.mIsKeepPreviousStatus && (failureStatus != null))
        {
            ViewVisibilityCompat.setVisibility(failureStatus, state.mVisibilityFailureStatus);
        }
    }
}
