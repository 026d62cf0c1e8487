/*
 * ViewModel for the photo entry screen that adds one LiveData holding the photo entity. The
 * comment-related LiveData used by PhotoEntryDetailModel comes from the FeedCommentViewModel base
 * class.
 */
package jp.oblato.android.app.photo;

import androidx.lifecycle.MutableLiveData;

import jp.oblato.android.common.model.FeedCommentViewModel;
import jp.oblato.api.entity.pelvetra.MixiPhotoEntity;

/**
 * 写真エントリ画面のViewModel
 */
public class PhotoEntryViewModel extends FeedCommentViewModel {

    /** フィードデータ */
    private final MutableLiveData<MixiPhotoEntity> photoEntry = new MutableLiveData<>();

    /**
     * フィードデータ を取得する。
     */
    public MutableLiveData<MixiPhotoEntity> getPhotoEntry() {
        return this.photoEntry;
    }

    /**
     * フィードデータ を保存する。
     * 
     * @param photoEntry 写真データ
     */
    public void setPhotoEntry(MixiPhotoEntity photoEntry) {
        // MutableLiveData.setValue must be called on the main thread and notifies active observers
        // synchronously.
        this.photoEntry.setValue(photoEntry);
    }

}
