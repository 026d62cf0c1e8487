package app.communication;

import androidx.lifecycle.u_2;

import jp.oblato.android.common.model.FeedCommentViewModel;
import jp.oblato.api.entity.pelvetra.MixiCommunicationFeedEntity;

public class CommunityFeedViewModel extends FeedCommentViewModel {
    /**
     * The field is final, so getFeed always returns the same holder, and setFeed passes new
     * entities into it.
     */
    private final u_2<MixiCommunicationFeedEntity> feed = new u_2<>();

    public final u_2<MixiCommunicationFeedEntity> getFeed() {
        return this.feed;
    }

    public final void setFeed(MixiCommunicationFeedEntity mixiCommunicationFeedEntity) {
        this.feed.n(mixiCommunicationFeedEntity);
    }
}
