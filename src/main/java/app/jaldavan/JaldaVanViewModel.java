/*
 * Adds the entry entity to the state held by FeedCommentViewModel, so JaldaVanEntryModel can save
 * and restore it. setEntity uses setValue, so it must be called on the main thread.
 */
package app.jaldavan;

import androidx.lifecycle.MutableLiveData;

import jp.oblato.android.common.model.FeedCommentViewModel;
import jp.oblato.api.entity.pelvetra.MixiJaldaVanEntity;

public class JaldaVanViewModel extends FeedCommentViewModel {
    private final MutableLiveData<MixiJaldaVanEntity> entity = new MutableLiveData<>();

    public final MutableLiveData<MixiJaldaVanEntity> getEntity() {
        return this.entity;
    }

    public final void setEntity(MixiJaldaVanEntity mixiJaldaVanEntity) {
        this.entity.setValue(mixiJaldaVanEntity);
    }
}
