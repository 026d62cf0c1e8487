/*
 * Keeps the communication feed entity being shown in a LiveData, next to the comment state
 * inherited from FeedCommentViewModel. setFeed uses setValue, so it must run on the main thread.
 * Observers of getFeed then receive the new entity.
 */
package app.communication;

import androidx.lifecycle.MutableLiveData;

import jp.oblato.android.common.model.FeedCommentViewModel;
import jp.oblato.api.entity.pelvetra.MixiCommunicationFeedEntity;

public class CommunityFeedViewModel extends FeedCommentViewModel {
    private final MutableLiveData<MixiCommunicationFeedEntity> feed = new MutableLiveData<>();

    public final MutableLiveData<MixiCommunicationFeedEntity> getFeed() {
        return this.feed;
    }

    public final void setFeed(MixiCommunicationFeedEntity mixiCommunicationFeedEntity) {
        this.feed.setValue(mixiCommunicationFeedEntity);
    }
}
