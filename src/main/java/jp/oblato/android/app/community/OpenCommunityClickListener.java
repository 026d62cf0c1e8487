package jp.oblato.android.app.community;

import android.view.View;

/**
 * A community cell of SearchCommunityActivity: opens the community.
 */
public final class OpenCommunityClickListener implements View.OnClickListener {

    private final SearchCommunityActivity activity;
    private final int communityId;
    private final String trackingSuffix;

    /**
     * @param trackingSuffix appended to the tracked event as it is ("_popular" or "")
     */
    public OpenCommunityClickListener(SearchCommunityActivity activity, int communityId, String trackingSuffix) {
        this.activity = activity;
        this.communityId = communityId;
        this.trackingSuffix = trackingSuffix;
    }

    @Override
    public void onClick(View v) {
        SearchCommunityActivity.openCommunity(activity, communityId, trackingSuffix);
    }
}
