/*
 * Holds the diary entity in a MutableLiveData beside the comment and flag data inherited from
 * FeedCommentViewModel; DiaryDetailLoader reads it in loadDiary and writes it in copyToHolder.
 */
package app.diary;

import androidx.lifecycle.MutableLiveData;

import jp.oblato.android.common.model.FeedCommentViewModel;
import jp.oblato.api.entity.pelvetra.MixiDiaryEntity;

/**
 * 日記(照会)Activity用 日記情報格納クラス
 */
public class DiaryEntityHolder extends FeedCommentViewModel {
    /** 日記エンティティ */
    private final MutableLiveData<MixiDiaryEntity> mEntity = new MutableLiveData<>();

    public final MutableLiveData<MixiDiaryEntity> getEntityData() {
        return mEntity;
    }

    /**
     * 日記エンティティの設定
     *
     * @param entity 設定するエンティティ
     */
    public final void setEntity(MixiDiaryEntity entity) {
        // setValue must run on the main thread.
        mEntity.setValue(entity);
    }
}
