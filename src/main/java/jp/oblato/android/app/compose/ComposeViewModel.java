package jp.oblato.android.app.compose;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.u_2;

import java.util.ArrayList;

import jp.oblato.android.app.photo.PhotoUploadEntry;
import jp.oblato.api.entity.pelvetra.MixiPhotoAlbumEntity;

/**
 * Holds the compose screen's album list, album selection, chosen photos and edit position for the
 * life of the ViewModel, beyond any one fragment view.
 */
public class ComposeViewModel extends ViewModel {

    /**
     * アルバムリスト
     */
    private final u_2<ArrayList<MixiPhotoAlbumEntity>> albums
            = new u_2<>();

    private final u_2<Integer> albumIndex = new u_2<>();

    private final u_2<String> selectedAlbumId = new u_2<>();

    private final u_2<ArrayList<PhotoUploadEntry>> photos = new u_2<>();

    /**
     * Starts at PhotoComposeFragment.DEFAULT_POSITION (0), so restoring works even when no edit
     * was started.
     */
    private final u_2<Integer> editPosition = new u_2<>(PhotoComposeFragment.DEFAULT_POSITION);

    final u_2<ArrayList<MixiPhotoAlbumEntity>> getAlbums() {
        return albums;
    }

    public final u_2<ArrayList<PhotoUploadEntry>> getPhotos() {
        return photos;
    }

    public final u_2<Integer> getEditPosition() {
        return editPosition;
    }

    final u_2<String> getSelectedAlbumId() {
        return selectedAlbumId;
    }

    final u_2<Integer> getAlbumIndex() {
        return albumIndex;
    }

    final void setAlbums(ArrayList<MixiPhotoAlbumEntity> albums) {
        this.albums.n(albums);
    }

    public final void setPhotos(ArrayList<PhotoUploadEntry> photos) {
        this.photos.n(photos);
    }

    public final void setEditPosition(Integer editPosition) {
        this.editPosition.n(editPosition);
    }

    final void setSelectedAlbumId(String selectedAlbumId) {
        this.selectedAlbumId.n(selectedAlbumId);
    }

    final void setAlbumIndex(Integer albumIndex) {
        this.albumIndex.n(albumIndex);
    }
}
