package jp.oblato.android.app;

import android.widget.AbsListView;

/**
 * Pauses icon loading while the member grid is flung and resumes it when the grid settles.
 */
final class GroupMemberScrollListener implements AbsListView.OnScrollListener {

    final GroupEditActivity activity;

    GroupMemberScrollListener(GroupEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_FLING) {
            activity.imageLoader.pause();
        } else {
            activity.imageLoader.unpause();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
