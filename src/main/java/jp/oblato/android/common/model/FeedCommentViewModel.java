/*
 * Holds comment screen state as LiveData: the comment list, which starts as an empty list, the
 * access block status, which starts null, and the loaded and hasMore flags, both of which start
 * false. The setters use setValue, so they must be called on the main thread. The getters return
 * the MutableLiveData itself, so callers can observe it or set values on it directly.
 */
package jp.oblato.android.common.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

import jp.oblato.api.entity.MixiAccessBlockStatus;
import jp.oblato.api.entity.pelvetra.component.MixiCommentEntity;

public abstract class FeedCommentViewModel extends ViewModel {

    /**
     * Starting with an empty list means observers do not receive null before the first
     * setComments.
     */
    private final MutableLiveData<ArrayList<MixiCommentEntity>> comments = new MutableLiveData<>(new ArrayList<>());
    private final MutableLiveData<MixiAccessBlockStatus> accessBlockStatus = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loaded = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> hasMore = new MutableLiveData<>(false);

    public final MutableLiveData<MixiAccessBlockStatus> getAccessBlockStatusLiveData() {
        return accessBlockStatus;
    }

    public final MutableLiveData<ArrayList<MixiCommentEntity>> getCommentsLiveData() {
        return comments;
    }

    public final MutableLiveData<Boolean> getLoadedLiveData() {
        return loaded;
    }

    public final MutableLiveData<Boolean> getHasMoreLiveData() {
        return hasMore;
    }

    public final void setAccessBlockStatus(MixiAccessBlockStatus accessBlockStatus) {
        this.accessBlockStatus.setValue(accessBlockStatus);
    }
    public final void setComments(ArrayList<MixiCommentEntity> comments) {
        this.comments.setValue(comments);
    }
    public final void setHasMore(Boolean hasMore) {
        this.hasMore.setValue(hasMore);
    }
    public final void setLoaded(Boolean loaded) {
        this.loaded.setValue(loaded);
    }
}
