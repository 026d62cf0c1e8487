/*
 * Click listener that captures a member ID, resource ID and enabled flag, and on each click asks
 * the feedback callbacks to restart their loader with those same values.
 */
package jp.oblato.android.common.helper;

import android.view.View;

import jp.oblato.api.FeedResourceId;

public final class FavoriteClickListener implements View.OnClickListener {
    public final FeedFeedbackHelper.FeedbackLoaderCallbacks handler;
    public final String memberId;
    public final FeedResourceId resourceId;
    public final boolean enabled;

    public FavoriteClickListener(FeedFeedbackHelper.FeedbackLoaderCallbacks handler, String memberId,
            FeedResourceId resourceId, boolean enabled) {
        this.handler = handler;
        this.memberId = memberId;
        this.resourceId = resourceId;
        this.enabled = enabled;
    }

    @Override
    public final void onClick(View v) {
        // The fields are final, so every click repeats the identical request.
        handler.restartFeedbackLoader(memberId, resourceId, enabled);
    }
}
