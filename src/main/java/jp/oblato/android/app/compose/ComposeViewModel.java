/*
 * Keeps the photo compose screen's state in LiveData, so it lasts past the fragment's views: the
 * album list, the chosen album id and index, the photo entries and the position of the photo being
 * edited. PhotoComposeFragment writes the entries and edit position here in onSaveInstanceState
 * and reads them back in onActivityCreated to rebuild its adapter.
 */
package jp.oblato.android.app.compose;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

import jp.oblato.android.app.photo.PhotoUploadEntry;
import jp.oblato.api.entity.pelvetra.MixiPhotoAlbumEntity;

/**
 * The package-private album accessors are reachable only from this package, such as from
 * AlbumSpinnerManager, which is built with this model.
 */
public class ComposeViewModel extends ViewModel {

    /**
     * アルバムリスト
     */
    private final MutableLiveData<ArrayList<MixiPhotoAlbumEntity>> albums
            = new MutableLiveData<>();

    private final MutableLiveData<Integer> albumIndex = new MutableLiveData<>();

    private final MutableLiveData<String> selectedAlbumId = new MutableLiveData<>();

    /**
     * When PhotoComposeFragment sets it, this holds the adapter's own entries list. It stays null
     * until first set, which the fragment takes to mean a first start rather than a re-creation.
     */
    private final MutableLiveData<ArrayList<PhotoUploadEntry>> photos = new MutableLiveData<>();

    /**
     * Starts at DEFAULT_POSITION (0), so reading it from a fresh model never yields null.
     */
    private final MutableLiveData<Integer> editPosition = new MutableLiveData<>(PhotoComposeFragment.DEFAULT_POSITION);

    final MutableLiveData<ArrayList<MixiPhotoAlbumEntity>> getAlbums() {
        return albums;
    }

    public final MutableLiveData<ArrayList<PhotoUploadEntry>> getPhotos() {
        return photos;
    }

    public final MutableLiveData<Integer> getEditPosition() {
        return editPosition;
    }

    final MutableLiveData<String> getSelectedAlbumId() {
        return selectedAlbumId;
    }

    final MutableLiveData<Integer> getAlbumIndex() {
        return albumIndex;
    }

    final void setAlbums(ArrayList<MixiPhotoAlbumEntity> albums) {
        this.albums.setValue(albums);
    }

    public final void setPhotos(ArrayList<PhotoUploadEntry> photos) {
        this.photos.setValue(photos);
    }

    public final void setEditPosition(Integer editPosition) {
        this.editPosition.setValue(editPosition);
    }

    final void setSelectedAlbumId(String selectedAlbumId) {
        this.selectedAlbumId.setValue(selectedAlbumId);
    }

    final void setAlbumIndex(Integer albumIndex) {
        this.albumIndex.setValue(albumIndex);
    }
}
