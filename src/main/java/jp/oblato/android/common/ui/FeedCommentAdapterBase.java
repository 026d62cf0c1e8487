/*
 * Gives comment list adapters read access to a FeedCommentModel supplied by the subclass, passing
 * each query through to it. isLoadingOlderComments is true only while an older-comments load is
 * pending, because the model destroys that loader on completion. getCommentList returns the
 * model's own list, so adapter reads see each load's changes.
 */
package jp.oblato.android.common.ui;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.feed.view.AdapterItem;
import jp.oblato.android.common.model.FeedCommentModel;
import jp.oblato.api.entity.MixiAccessBlockStatus;
import jp.oblato.api.entity.pelvetra.MixiFeedEntity;
import jp.oblato.api.entity.pelvetra.component.MixiCommentEntity;

/**
 * Base adapter for the comment list of a feed entity.
 */
public abstract class FeedCommentAdapterBase<T extends MixiFeedEntity> extends RecyclerView.Adapter<AdapterItem.ItemViewHolder> {

    protected abstract FeedCommentModel<T> getFeedModel();

    protected final boolean isLoadingOlderComments() {
        return getFeedModel().hasOlderCommentsLoader();
    }

    protected final MixiAccessBlockStatus getAccessBlockStatus() {
        return getFeedModel().getAccessBlockStatus();
    }

    protected final ArrayList<MixiCommentEntity> getCommentList() {
        return getFeedModel().getComments();
    }

    protected final T getFeedEntity() {
        return getFeedModel().getFeedEntity();
    }

    protected final boolean hasMoreComments() {
        return getFeedModel().isHasMore();
    }
}
