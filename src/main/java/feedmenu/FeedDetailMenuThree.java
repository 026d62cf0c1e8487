/*
 * BBS feed item that inflates the enquete layout and attaches the post-owner menu through an
 * injected CommunityMenuHelper when bound.
 */
package feedmenu;

import javax.inject.Inject;

import app.community.feeddetail.BbsFeedItem;
import app.ui.holder.FeedItemHolder;
import jp.oblato.android.R;
import jp.oblato.android.app.community.view.CommunityMenuHelper;
import jp.oblato.api.entity.community.MixiTypeFeedDetailApiEntry;

public class FeedDetailMenuThree extends BbsFeedItem {

    public FeedDetailMenuThree() {
        super(false);
    }

    @Override
    public int getLayoutResId() {
        // layout resource id
        return R.layout.view_community_feed_enquete;
    }

    /**
     * Filled by field injection; bindCommunity needs it set before any binding.
     */
    @Inject
    private CommunityMenuHelper mMenuHelper;

    @Override
    protected void bindCommunity(FeedItemHolder holder, MixiTypeFeedDetailApiEntry entry) {
        mMenuHelper.bindPostOwnerMenu(holder, entry);
    }
}
