package jp.oblato.android.app.community;

import android.view.View;

/**
 * The status view's retry button on SearchCommunityActivity: reloads all four sections.
 */
final class RetryClickListener2 implements View.OnClickListener {

    private final SearchCommunityActivity activity;

    RetryClickListener2(SearchCommunityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.restartAllLoaders();
    }
}
