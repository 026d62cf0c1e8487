/*
 * Context-scoped comment model for one entry that mirrors its state to a JaldaVanViewModel.
 * bindViewModel initializes the base model, then restores the entity, comments, access-block
 * status and the loaded and has-more flags from the view model's LiveData; syncToViewModel writes
 * the same five values back. bindViewModel must run first, because it sets the view model that
 * syncToViewModel writes to.
 */
package app.jaldavan;

import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.oblato.android.app.jaldavan.JaldaVanEntryDetailActivity;
import jp.oblato.android.common.model.FeedCommentModel;
import jp.oblato.api.ResourceType;
import jp.oblato.api.client.MixiFootprintApiClient;
import jp.oblato.api.entity.MixiAccessBlockStatus;
import jp.oblato.api.entity.pelvetra.MixiJaldaVanEntity;
import jp.oblato.api.entity.pelvetra.component.MixiCommentEntity;

import roboguice.inject.ContextSingleton;

@ContextSingleton
public class JaldaVanEntryModel extends FeedCommentModel<MixiJaldaVanEntity> {
    private JaldaVanViewModel viewModel;

    /**
     * A null loaded or has-more value becomes false. The API 30+ and older branches give the same
     * result.
     */
    public final void bindViewModel(JaldaVanViewModel jaldaVanViewModel, JaldaVanEntryDetailActivity jaldaVanEntryDetailActivity, androidx.loader.app.LoaderManager loaderManager, String ownerId, String contentId, MixiFootprintApiClient.PostFootprintRequest footprintRequest) {
        initialize(jaldaVanEntryDetailActivity, loaderManager, ResourceType.JALDAVAN, ownerId, contentId, footprintRequest);
        this.viewModel = jaldaVanViewModel;
        setFeedEntity(jaldaVanViewModel.getEntity().getValue());
        setComments((ArrayList) this.viewModel.getCommentsLiveData().getValue());
        setAccessBlockStatus(this.viewModel.getAccessBlockStatusLiveData().getValue());
        Boolean bool = this.viewModel.getLoadedLiveData().getValue();
        if (Build.VERSION.SDK_INT >= 30) {
            if (bool == null) {
                bool = Boolean.FALSE;
            }
            setLoaded(bool.booleanValue());
        } else {
            setLoaded(bool != null ? bool.booleanValue() : false);
        }
        Boolean bool2 = this.viewModel.getHasMoreLiveData().getValue();
        if (Build.VERSION.SDK_INT >= 30) {
            if (bool2 == null) {
                bool2 = Boolean.FALSE;
            }
            setHasMore(bool2.booleanValue());
            return;
        }
        setHasMore(bool2 != null ? bool2.booleanValue() : false);
    }

    public final void syncToViewModel() {
        this.viewModel.setEntity(getFeedEntity());
        this.viewModel.setComments(getComments());
        this.viewModel.setAccessBlockStatus(getAccessBlockStatus());
        this.viewModel.setLoaded(isLoaded());
        this.viewModel.setHasMore(isHasMore());
    }

    /**
     * Reverses the given list in place and returns that same list, so the caller's list changes
     * too. For example, [a, b, c] comes back as [c, b, a].
     */
    @Override
    protected final List<MixiCommentEntity> filterComments(List<MixiCommentEntity> list) {
        Collections.reverse(list);
        return list;
    }
}
