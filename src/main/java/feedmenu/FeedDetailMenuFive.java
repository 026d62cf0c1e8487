/*
 * Community BBS feed item that inflates the topic-create layout and, when bound, attaches the
 * post-owner menu through an injected CommunityMenuHelper.
 */
package feedmenu;

import javax.inject.Inject;

import app.community.feeddetail.CommunityBbsFeedItem;
import app.ui.holder.FeedItemHolder;
import jp.oblato.android.R;
import jp.oblato.android.app.community.view.CommunityMenuHelper;
import jp.oblato.api.entity.community.MixiTypeFeedDetailApiEntry;

public class FeedDetailMenuFive extends CommunityBbsFeedItem {

    public FeedDetailMenuFive() {
        super(false);
    }

    @Override
    public int getLayoutResId() {
        // layout resource id
        return R.layout.view_community_feed_topic_create;
    }

    /**
     * Set by field injection; bindCommunity dereferences it, so it must be injected before any
     * binding.
     */
    @Inject
    private CommunityMenuHelper mMenuHelper;

    @Override
    protected void bindCommunity(FeedItemHolder holder, MixiTypeFeedDetailApiEntry entry) {
        mMenuHelper.bindPostOwnerMenu(holder, entry);
    }
}
