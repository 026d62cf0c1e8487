/*
 * Maps feed entries to RecyclerView view types and supplies the matching renderer for each type.
 * getViewType turns an entry's render type into a resource id, and a null entry counts as UNKNOWN.
 * getRenderer creates the renderer class for that id through the scoped injector on first request.
 * It sets the host fragment as that renderer's listener and caches it. One renderer instance is
 * therefore shared by every item of that view type for as long as this factory lives.
 */
package jp.oblato.android.app.community.view.renderer;

import android.content.Context;
import android.util.SparseArray;

import app.feed.view.AdapterItem;
import app.community.feeddetail.PlaceholderFeedItem;
import feedmenu.FeedDetailMenuFive;
import feedmenu.FeedDetailMenuFour;
import feedmenu.FeedDetailMenuOne;
import feedmenu.FeedDetailMenuThree;
import feedmenu.FeedDetailMenuTwo;
import app.inject.RoboInjectors;
import jp.oblato.android.R;
import jp.oblato.android.app.community.view.CommunityViewFragment;
import jp.oblato.api.entity.community.MixiTypeFeedDetailApiEntry;

public final class RendererFactory {

    /**
     * Cache keyed by view-type resource id; entries are added in getRenderer and never removed.
     */
    private final SparseArray<AdapterItem<MixiTypeFeedDetailApiEntry>> renderers = new SparseArray<>();

    private final CommunityViewFragment host;

    public RendererFactory(CommunityViewFragment viewFragment) {
        host = viewFragment;
    }

    public static int getViewType(MixiTypeFeedDetailApiEntry entry) {
        MixiTypeFeedDetailApiEntry.RenderType type;
        if (entry != null) {
            type = entry.getRenderType();
        } else {
            type = MixiTypeFeedDetailApiEntry.RenderType.UNKNOWN;
        }

        switch (type) {
            case COMMUNITY_FEED_ANNOUNCEMENT:
                return R.id.view_type_community_feed_announcement_card;
            case COMMUNITY_FEED_COMMUNITY_VOICE:
                return R.id.view_type_community_feed_voice_card;
            case COMMUNITY_FEED_ENQUETE:
                return R.id.view_type_community_feed_enquete_card;
            case COMMUNITY_FEED_EVENT:
                return R.id.view_type_community_feed_event_card;
            case COMMUNITY_FEED_TOPIC:
                return R.id.view_type_community_feed_topic_card;
            case UNKNOWN:
                return R.id.view_type_community_feed_unknown_card;
        }

        // Reached only if the render type matches none of the cases above; such entries get the
        // unknown card rather than an exception.
        return R.id.view_type_community_feed_unknown_card;
    }

    /**
     * Only the context passed on the first request for a view type decides which injector builds
     * that renderer; later calls return the cached instance and ignore their context.
     */
    public AdapterItem<MixiTypeFeedDetailApiEntry> getRenderer(Context context, int viewType) {
        AdapterItem<MixiTypeFeedDetailApiEntry> renderer = renderers.get(viewType);
        if (renderer == null) {
            Class<? extends AdapterItem<MixiTypeFeedDetailApiEntry>> klass;
            if (viewType == R.id.view_type_community_feed_topic_card) {
                klass = FeedDetailMenuFive.class;
            } else if (viewType == R.id.view_type_community_feed_event_card) {
                klass = FeedDetailMenuFour.class;
            } else if (viewType == R.id.view_type_community_feed_announcement_card) {
                klass = FeedDetailMenuOne.class;
            } else if (viewType == R.id.view_type_community_feed_enquete_card) {
                klass = FeedDetailMenuThree.class;
            } else if (viewType == R.id.view_type_community_feed_voice_card) {
                klass = FeedDetailMenuTwo.class;
            } else if (viewType == R.id.view_type_community_feed_unknown_card) {
                klass = PlaceholderFeedItem.class;
            } else {
                klass = null;
            }
            // Any id not produced by getViewType is rejected here instead of caching a null
            // renderer.
            if (klass == null) {
                throw new IllegalArgumentException("viewType:" + viewType + "is unknown");
            }

            renderer = RoboInjectors.getScopedInjector(context).getInstance(klass);
            // The listener is wired once, at creation, so every cached renderer reports to the
            // same host fragment.
            renderer.setListener(host);
            renderers.put(viewType, renderer);
        }
        return renderer;
    }
}
