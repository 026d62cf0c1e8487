/*
 * Model for the photo entry detail screen that copies its state from a PhotoEntryViewModel and
 * writes it back. load initializes the base model for the PHOTO resource type, then pulls the
 * entity, comments, access-block status, loaded flag and has-more flag from the view model's
 * LiveData. pushToViewModel writes the same five values back and depends on the view model
 * reference stored by load. Loaded comments are reversed before the base model uses them.
 */
package jp.oblato.android.app.photo;

import android.os.Build;

import androidx.loader.app.LoaderManager;

import java.util.Collections;
import java.util.List;

import jp.oblato.android.common.model.FeedCommentModel;
import jp.oblato.api.ResourceType;
import jp.oblato.api.client.MixiFootprintApiClient;
import jp.oblato.api.entity.pelvetra.MixiPhotoEntity;
import jp.oblato.api.entity.pelvetra.component.MixiCommentEntity;

import roboguice.inject.ContextSingleton;

/**
 * 写真Entry詳細Model
 */
@ContextSingleton
public class PhotoEntryDetailModel extends FeedCommentModel<MixiPhotoEntity> {

    /**
     * Holds the view model from the most recent load call. It stays null until load runs, so
     * pushToViewModel must not be called before load.
     */
    private PhotoEntryViewModel viewModel;

    /**
     * {@link PhotoEntryViewModel}の内容から自身に反映
     */
    public void load(PhotoEntryViewModel viewModel, PhotoEntryDetailActivity parent, LoaderManager loaderManager, String ownerId, String entryId, MixiFootprintApiClient.PostFootprintRequest footprintRequest) {
        // The base model is initialized with the screen, loader manager, owner, entry and
        // footprint request before any values are copied into it.
        initialize(parent, loaderManager, ResourceType.PHOTO, ownerId, entryId, footprintRequest);
        this.viewModel = viewModel;
        setFeedEntity(viewModel.getPhotoEntry().getValue());
        setComments(viewModel.getCommentsLiveData().getValue());
        setAccessBlockStatus(viewModel.getAccessBlockStatusLiveData().getValue());
        // LiveData that has never been set returns null, so a missing loaded flag becomes false.
        // The same applies to hasMore below.
        Boolean loaded = viewModel.getLoadedLiveData().getValue();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            setLoaded(loaded != null ? loaded : false);
        } else {
            setLoaded(loaded != null ? loaded : false);
        }
        Boolean hasMore = viewModel.getHasMoreLiveData().getValue();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            setHasMore(hasMore != null ? hasMore : false);
        } else {
            setHasMore(hasMore != null ? hasMore : false);
        }
    }

    /**
     * {@link PhotoEntryViewModel}へ反映
     */
    public void pushToViewModel() {
        viewModel.setPhotoEntry(getFeedEntity());
        viewModel.setComments(getComments());
        viewModel.setAccessBlockStatus(getAccessBlockStatus());
        viewModel.setLoaded(isLoaded());
        viewModel.setHasMore(isHasMore());
    }

    @Override
    protected List<MixiCommentEntity> filterComments(List<MixiCommentEntity> loadedComments) {
        // The list is reversed in place and the same instance is returned, so the caller's list
        // changes too. For example, [a, b, c] becomes [c, b, a].
        Collections.reverse(loadedComments);
        return loadedComments;
    }
}
