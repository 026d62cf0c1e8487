package app.photoalbum.feed;

import androidx.lifecycle.u_2;

import jp.oblato.android.common.model.FeedCommentViewModel;
import jp.oblato.api.entity.pelvetra.MixiPhotoAlbumEntity;

/**
 * Holds the album state; saveState in PhotoAlbumDetailModel writes it and initialize reads it
 * back.
 */
public class PhotoAlbumModel extends FeedCommentViewModel {

    private final u_2<MixiPhotoAlbumEntity> album = new u_2<>();

    public final u_2<MixiPhotoAlbumEntity> getAlbum() {
        return album;
    }

    public final void setAlbum(MixiPhotoAlbumEntity album) {
        this.album.n(album);
    }
}
