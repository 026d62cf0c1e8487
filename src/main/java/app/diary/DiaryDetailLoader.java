/*
 * Activity-scoped model for the diary detail screen that restores its state from a
 * DiaryEntityHolder and writes it back. loadDiary first runs the base initialize with the DIARY
 * resource type. It then copies the entity, comments, access-block status, loaded flag and
 * has-more flag out of the holder's LiveData. copyToHolder does the reverse and uses the holder
 * stored by loadDiary, so it needs loadDiary to have run first or it throws NullPointerException.
 * filterComments reverses each fetched comment list in place.
 */
package app.diary;

import androidx.loader.app.LoaderManager;
import android.os.Build;

import java.util.Collections;
import java.util.List;

import jp.oblato.android.app.diary.DiaryEntryDetailActivity;
import jp.oblato.android.common.model.FeedCommentModel;
import jp.oblato.api.ResourceType;
import jp.oblato.api.client.FootprintBatchApiClient;
import jp.oblato.api.client.MixiFootprintApiClient;
import jp.oblato.api.entity.pelvetra.MixiDiaryEntity;
import jp.oblato.api.entity.pelvetra.component.MixiCommentEntity;

import roboguice.inject.ContextSingleton;

/**
 * 日記照会でのローダー。
 *
 * <p>取得したコメントをリバースする機能をオーバーライド実装しています。
 */
@ContextSingleton
public class DiaryDetailLoader extends FeedCommentModel<MixiDiaryEntity> {
    /** {@link DiaryDetailLoader} のデータ保持クラス */
    private DiaryEntityHolder holder;

    /**
     * {@link DiaryDetailLoader} 初期化処理
     */
    public final void loadDiary(
            DiaryEntityHolder holder,
            DiaryEntryDetailActivity rootActivity,
            LoaderManager loaderManager,
            String resourceId,
            String contentAuthorAccountId,
            MixiFootprintApiClient.PostFootprintRequest defaultFootprintRequest) {

        initialize(
                rootActivity,
                loaderManager,
                ResourceType.DIARY,
                resourceId,
                contentAuthorAccountId,
                defaultFootprintRequest);

        // Kept for copyToHolder.
        this.holder = holder;
        setFeedEntity(this.holder.getEntityData().getValue());
        setComments(this.holder.getCommentsLiveData().getValue());
        setAccessBlockStatus(this.holder.getAccessBlockStatusLiveData().getValue());
        // The LiveData value is null until something is set. Both SDK branches give the same
        // result: null becomes false, otherwise the stored value is used.
        Boolean loaded = this.holder.getLoadedLiveData().getValue();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            setLoaded(loaded == null ? false : loaded);
        } else {
            setLoaded(loaded != null && loaded);
        }
        // Same null-to-false rule as for the loaded flag.
        Boolean hasMore = this.holder.getHasMoreLiveData().getValue();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            setHasMore(hasMore == null ? false : hasMore);
        } else {
            setHasMore(hasMore != null && hasMore);
        }
    }

    /**
     * Mirror of the restore step in loadDiary, writing the five current values into the holder's
     * LiveData.
     */
    public final void copyToHolder() {
        holder.setEntity(this.getFeedEntity());
        holder.setComments(this.getComments());
        holder.setAccessBlockStatus(this.getAccessBlockStatus());
        holder.setLoaded(this.isLoaded());
        holder.setHasMore(this.isHasMore());
    }

    @Override
    protected final FootprintBatchApiClient.FootprintRequestParams createCommentListRequest() {
        // Returns the base request unchanged; final blocks further overrides.
        return super.createCommentListRequest();
    }

    @Override
    protected final List<MixiCommentEntity> filterComments(List<MixiCommentEntity> comments) {
        // コメントを並び替え
        Collections.reverse(comments);
        return comments;
    }
}
