package jp.oblato.android.app.community;

import android.view.View;

/**
 * The status view's retry button reloads from the first page; the result decides what is shown.
 */
final class NextActionClickListener implements View.OnClickListener {

    private final CommunitiesListActivity activity;

    NextActionClickListener(CommunitiesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.adapter.setHasMoreItems(true);
        activity.reload();
    }
}
