/*
 * Adds a LiveData slot for the album entity to the comment state FeedCommentViewModel holds;
 * PhotoAlbumDetailModel restores from it and saves to it.
 */
package app.photoalbum.feed;

import androidx.lifecycle.MutableLiveData;

import jp.oblato.android.common.model.FeedCommentViewModel;
import jp.oblato.api.entity.pelvetra.MixiPhotoAlbumEntity;

public class PhotoAlbumModel extends FeedCommentViewModel {

    private final MutableLiveData<MixiPhotoAlbumEntity> album = new MutableLiveData<>();

    public final MutableLiveData<MixiPhotoAlbumEntity> getAlbum() {
        return album;
    }

    public final void setAlbum(MixiPhotoAlbumEntity album) {
        // LiveData.setValue must be called on the main thread.
        this.album.setValue(album);
    }
}
