/*
 * Keeps the comment feed state for one photo album in sync with a PhotoAlbumModel that holds the
 * same state in LiveData. initialize must run first. It stores the album model and activity,
 * configures the base model for the ALBUM resource with this object as its load listener, then
 * restores the album, comments, block status and flags from the LiveData. After each comment load,
 * saveState copies the state back before the activity is told. Comments are reversed in place
 * before the base class uses them.
 */
package app.photoalbum.feed;

import android.os.Build;

import java.util.Collections;
import java.util.List;

import jp.oblato.android.app.photo.album.PhotoAlbumDetailActivity;
import jp.oblato.android.common.model.FeedCommentModel;
import jp.oblato.api.ResourceType;
import jp.oblato.api.client.MixiFootprintApiClient;
import jp.oblato.api.entity.pelvetra.MixiPhotoAlbumEntity;
import jp.oblato.api.entity.pelvetra.component.MixiCommentEntity;
import jp.oblato.api.entity.pelvetra.object.PhotoFeedObject;

import roboguice.inject.ContextSingleton;

/**
 * RoboGuice creates one instance per Android context, so everything injected within the same
 * activity shares this state.
 */
@ContextSingleton
public class PhotoAlbumDetailModel extends FeedCommentModel<MixiPhotoAlbumEntity> implements FeedCommentModel.CommentLoadListener {

    /**
     * Set by initialize and dereferenced in saveState, so both load callbacks require initialize
     * to have run.
     */
    private PhotoAlbumModel albumModel;
    private PhotoAlbumDetailActivity activity;
    /**
     * Holds the photo count from getPhotoCount, not a comment count. It is taken at initialize and
     * after each latest-comments load while an activity is attached.
     */
    private int commentCount;

    @Override
    public final void onOlderCommentsLoaded(Exception exception, boolean result, int i) {
        saveState();
        if (activity != null) {
            activity.onItemsLoaded(exception, result, i);
        }
    }

    @Override
    public final void onLatestCommentsLoaded(Exception exception, boolean result, boolean latest, int i, int j) {
        // Read before it is refreshed, so the activity receives both the old and the new count.
        // For example, 3 photos before and 5 now pass 3 and 5.
        int previousCount = commentCount;
        int photoCount = getPhotoCount();
        saveState();
        if (activity != null) {
            activity.onDataLoaded(exception, result, latest, previousCount, photoCount, i, j);
            // Updated only when an activity is attached; otherwise the previous value carries over
            // to the next load.
            commentCount = getPhotoCount();
        }
    }

    public final List<PhotoFeedObject> getPhotoList() {
        MixiPhotoAlbumEntity feedEntityData = getFeedEntity();
        // Returns null rather than an empty list when there is no entity or it has no attached
        // objects.
        if (feedEntityData != null && getFeedEntity().getObject().getAttachedObjects() != null) {
            return getFeedEntity().getObject().getAttachedObjects().getPhoto().getList();
        }
        return null;
    }

    public final int getPhotoCount() {
        // A null list counts as 0 photos.
        return (getPhotoList() != null) ? getPhotoList().size() : 0;
    }

    public final void initialize(PhotoAlbumModel albumModel, PhotoAlbumDetailActivity activity, androidx.loader.app.LoaderManager loaderManager, String creatorId, String albumId, MixiFootprintApiClient.PostFootprintRequest postFootprintRequest) {
        this.albumModel = albumModel;
        this.activity = activity;
        // Passes itself as the CommentLoadListener, which routes loads to the two callbacks above.
        initialize(this, loaderManager, ResourceType.ALBUM, creatorId, albumId, postFootprintRequest);
        // LiveData getValue returns null if nothing has been set yet, so a fresh PhotoAlbumModel
        // restores null state.
        setFeedEntity(albumModel.getAlbum().getValue());
        commentCount = getPhotoCount();
        setComments(albumModel.getCommentsLiveData().getValue());
        setAccessBlockStatus(albumModel.getAccessBlockStatusLiveData().getValue());
        if (Build.VERSION.SDK_INT >= 30) {
            Boolean isLoaded = albumModel.getLoadedLiveData().getValue();
            // A null Boolean from LiveData is treated as false, here and for hasMore below.
            setLoaded(isLoaded != null ? isLoaded : false);
        } else {
            Boolean isLoaded = albumModel.getLoadedLiveData().getValue();
            setLoaded(isLoaded != null ? isLoaded : false);
        }
        if (Build.VERSION.SDK_INT >= 30) {
            Boolean hasMore = albumModel.getHasMoreLiveData().getValue();
            setHasMore(hasMore != null ? hasMore : false);
        } else {
            Boolean hasMore = albumModel.getHasMoreLiveData().getValue();
            setHasMore(hasMore != null ? hasMore : false);
        }
        // Recomputed after the restore, so the stored count reflects the restored entity.
        commentCount = getPhotoCount();
    }

    public final void saveState() {
        // Copies state in the reverse direction from initialize, so the LiveData holder sees the
        // latest values after every load.
        albumModel.setAlbum(getFeedEntity());
        albumModel.setComments(getComments());
        albumModel.setAccessBlockStatus(getAccessBlockStatus());
        albumModel.setLoaded(isLoaded());
        albumModel.setHasMore(isHasMore());
    }

    @Override
    protected final List<MixiCommentEntity> filterComments(List<MixiCommentEntity> comments) {
        // Reverses the list it is given in place and returns that same instance, so [a, b, c]
        // becomes [c, b, a]. An unmodifiable list would throw UnsupportedOperationException.
        Collections.reverse(comments);
        return comments;
    }
}
