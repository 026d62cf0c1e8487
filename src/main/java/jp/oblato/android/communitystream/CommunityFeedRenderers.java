/*
 * Maps each feed RenderType to the renderer class that draws it and fetches renderer instances
 * through the injector. A caller turns a RenderType into a RendererIdentifier with fromRenderType,
 * then passes it with a Context to getRenderer, which asks the injector scoped to that context for
 * an instance of the identifier's class. Instances of the outer class also hold a public cache map
 * keyed by RenderType and a provider set by the constructor.
 */
package jp.oblato.android.communitystream;

import android.content.Context;

import java.util.HashMap;

import jp.oblato.android.common.renderer.FeedRenderer;
import jp.oblato.android.communitystream.renderer.AnnouncementFeedRenderer;
import jp.oblato.android.communitystream.renderer.CommunityAdFeedRenderer;
import jp.oblato.android.communitystream.renderer.CommunityVoiceFeedRenderer;
import jp.oblato.android.communitystream.renderer.EnqueteFeedRenderer;
import jp.oblato.android.communitystream.renderer.EventFeedRenderer;
import jp.oblato.android.communitystream.renderer.TopicFeedRenderer;
import jp.oblato.android.communitystream.renderer.TutorialDummyFeedRenderer;
import jp.oblato.android.communitystream.renderer.TutorialMissionRenderer;
import jp.oblato.android.communitystream.renderer.UnknownFeedRenderer;
import jp.oblato.api.entity.community.MixiTypeFeedDetailApiEntry;
import jp.oblato.api.entity.community.MixiTypeFeedDetailApiEntry.RenderType;

import app.inject.RoboInjectors;

/**
 * Renderer のファクトリークラスです
 */
public final class CommunityFeedRenderers {

    /**
     * values() returns a fresh array on each call, so the array is kept once and reused by
     * fromRenderType; RENDERER_COUNT is its length, nine.
     */
    private static final RendererIdentifier[] RENDERERS = RendererIdentifier.values();

    public static final int RENDERER_COUNT = RENDERERS.length;

    /**
     * Public and mutable; nothing in this class reads or writes it.
     */
    public HashMap<RenderType, FeedRenderer<MixiTypeFeedDetailApiEntry>> rendererCache =
            new HashMap<RenderType, FeedRenderer<MixiTypeFeedDetailApiEntry>>();

    public FeedRenderer.Provider<MixiTypeFeedDetailApiEntry> provider;

    public CommunityFeedRenderers(FeedRenderer.Provider<MixiTypeFeedDetailApiEntry> provider) {
        this.provider = provider;
    }

    public enum RendererIdentifier {
        TOPIC_FEED_RENDERER(TopicFeedRenderer.class, RenderType.COMMUNITY_FEED_TOPIC, "TopicFeedRenderer"),
        EVENT_FEED_RENDERER(EventFeedRenderer.class, RenderType.COMMUNITY_FEED_EVENT, "EventFeedRenderer"),
        ANNOUNCEMENT_FEED_RENDERER(AnnouncementFeedRenderer.class, RenderType.COMMUNITY_FEED_ANNOUNCEMENT, "AnnouncementFeedRenderer"),
        ENQUETE_FEED_RENDERER(EnqueteFeedRenderer.class, RenderType.COMMUNITY_FEED_ENQUETE, "EnqueteFeedRenderer"),
        COMMUNITY_VOICE_FEED_RENDERER(CommunityVoiceFeedRenderer.class, RenderType.COMMUNITY_FEED_COMMUNITY_VOICE, "CommunityVoiceFeedRenderer"),
        AD_FEED_RENDERER(CommunityAdFeedRenderer.class, RenderType.AD_FEED, "CommunityAdFeedRenderer"),
        TUTORIAL_DUMMY_FEED_RENDERER(TutorialDummyFeedRenderer.class, RenderType.TUTORIAL_DUMMY_FEED, "TutorialDummyFeedRenderer"),
        TUTORIAL_MISSION_RENDERER(TutorialMissionRenderer.class, RenderType.TUTORIAL_MISSION_FEED, "TutorialMissionRenderer"),
        UNKNOWN(UnknownFeedRenderer.class, RenderType.UNKNOWN, "UnknownFeedRenderer");

        /**
         * The class getRenderer hands to the injector for this identifier.
         */
        final Class<? extends FeedRenderer<MixiTypeFeedDetailApiEntry>> mRendererClass;

        /**
         * Each constant has a distinct RenderType, so fromRenderType can stop at the first match.
         */
        private final RenderType mRenderType;
        @SuppressWarnings("unused")
        private final String mTag;

        RendererIdentifier(Class<? extends FeedRenderer<MixiTypeFeedDetailApiEntry>> rendererClass, RenderType renderType, String tag) {
            mRendererClass = rendererClass;
            mRenderType = renderType;
            mTag = tag;
        }

        public static RendererIdentifier fromRenderType(final RenderType renderType) {
            // Linear scan over the nine constants; a RenderType with no constant, including null,
            // does not fall back to UNKNOWN but throws IllegalArgumentException.
            for (RendererIdentifier rendererIdentifier : RENDERERS) {
                if (rendererIdentifier.mRenderType == renderType) {
                    return rendererIdentifier;
                }
            }
            throw new IllegalArgumentException("Unknown RenderType: " + renderType);
        }
    }

    /**
     * RendererIdentifier から Renderer を取得するために使用します。
     */
    public static FeedRenderer<MixiTypeFeedDetailApiEntry> getRenderer(final Context context,
            final CommunityFeedRenderers.RendererIdentifier rendererIdentifier) {
        // The instance comes from the context's scoped injector, so whether a renderer is created
        // or reused follows that injector's bindings; rendererCache is not consulted here.
        return RoboInjectors.getScopedInjector(context).getInstance(rendererIdentifier.mRendererClass);
    }
}
