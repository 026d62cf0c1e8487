/*
 * Keeps the upload state of an image picker in LiveData that survives activity recreation: an
 * uploading flag, the picked image URIs and the selected index. The photo list and selection are
 * exposed through ComposeStateHolder. Getters return false and -1 when no value has been set.
 */
package jp.oblato.android.app.community;

import android.net.Uri;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

import community.compose.ComposeStateHolder;

/**
 * 投稿中フラグと選択画像を保存するViewModel。
 */
public class ImagePickerViewModel extends ViewModel implements ComposeStateHolder {

    private final MutableLiveData<Boolean> uploading = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<Uri>> imageUris = new MutableLiveData<>();
    private final MutableLiveData<Integer> selectedIndex = new MutableLiveData<>();

    /**
     * Returns false both before the first set and after null is set.
     */
    final Boolean isUploading() {
        return uploading.getValue() != null
                ? uploading.getValue() : false;
    }

    final void setUploading(Boolean uploading) {
        // LiveData.setValue must be called on the main thread.
        this.uploading.setValue(uploading);
    }

    @Override
    public final void setPhotoUris(final ArrayList<Uri> photoUris) {
        imageUris.setValue(photoUris);
    }

    @Override
    public final MutableLiveData<ArrayList<Uri>> getPhotoUrisLiveData() {
        // The LiveData itself is returned, so callers can observe or set the list directly.
        return imageUris;
    }

    @Override
    public final void setSelectedIndex(final Integer integer) {
        selectedIndex.setValue(integer);
    }

    @Override
    public final Integer getSelectedIndex() {
        // -1 stands for no selection, including when nothing has been set yet.
        return selectedIndex.getValue() != null
                ? selectedIndex.getValue() : -1;
    }
}
