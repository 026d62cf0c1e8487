package app.jaldavan;

import androidx.lifecycle.u_2;

import jp.oblato.android.common.model.FeedCommentViewModel;
import jp.oblato.api.entity.pelvetra.MixiJaldaVanEntity;

public class JaldaVanViewModel extends FeedCommentViewModel {
    /**
     * Holds only the entry. Comments, the block status and the loaded and has-more flags come from
     * FeedCommentViewModel.
     */
    private final u_2<MixiJaldaVanEntity> entity = new u_2<>();

    public final u_2<MixiJaldaVanEntity> getEntity() {
        return this.entity;
    }

    public final void setEntity(MixiJaldaVanEntity mixiJaldaVanEntity) {
        this.entity.n(mixiJaldaVanEntity);
    }
}
