/*
 * Maps community feed entry types to renderer classes and styles cards by where they sit within a
 * feed group. RendererIdentifier pairs each renderer class with a Type, fromType picks the
 * identifier for a type and falls back to UNKNOWN, and createRenderer gets an instance of that
 * class from the scoped injector for the given context. applyCardBackground picks a single, top,
 * middle or bottom card background and sets divider visibility from a position within a group.
 */
package jp.oblato.android.communitystream.list;

import android.content.Context;
import android.view.View;

import java.util.HashMap;

import jp.oblato.R;
import jp.oblato.android.app.home.community.feed.CommunityFeedGroup;
import jp.oblato.android.common.renderer.FeedRenderer;
import jp.oblato.android.pelvetra.entity.CommunityFeedEntity;
import jp.oblato.android.pelvetra.entity.CommunityFeedEntity.Type;

import app.inject.RoboInjectors;

public final class CommunityListFeedRenderers {

    public HashMap<Type, FeedRenderer<CommunityFeedEntity>> renderers = new HashMap<>();
    public FeedRenderer.Provider<CommunityFeedEntity> rendererProvider;

    /**
     * Caches the constants so fromType can loop without calling values(), which returns a fresh
     * array on each call. rendererCount is therefore the number of identifiers, four here.
     */
    private static final RendererIdentifier[] values = RendererIdentifier.values();
    public static final int rendererCount = values.length;

    public CommunityListFeedRenderers(FeedRenderer.Provider<CommunityFeedEntity> rendererProvider) {
        this.rendererProvider = rendererProvider;
    }

    public enum RendererIdentifier {

        LIST_FEED_RENDERER(
                ListCommunityFeedRenderer.class, Type.COMMUNITY_FEED,
                "ListCommunityFeedRenderer"
        ),

        AD_FEED_RENDERER(
                ListCommunityAdFeedRenderer.class, Type.AD_FEED,
                "ListCommunityAdFeedRenderer"
        ),

        TUTORIAL_MISSION_RENDERER(
                ListCommunityTutorialMissionRenderer.class, Type.TUTORIAL_MISSION,
                "ListCommunityTutorialMissionRenderer"
        ),

        /**
         * Its type is null, so both a null type and any type with no renderer end at this constant
         * in fromType.
         */
        UNKNOWN(
                UnknownFeedRenderer.class, null,
                "UnknownFeedRenderer"
        );

        final Class<? extends FeedRenderer<CommunityFeedEntity>> mRendererClass;
        private final Type mType;
        private final String mTag;

        RendererIdentifier(Class<? extends FeedRenderer<CommunityFeedEntity>> rendererClass,
                           Type type, String tag) {
            mRendererClass = rendererClass;
            mType = type;
            mTag = tag;
        }

        public static RendererIdentifier fromType(Type type) {
            for (RendererIdentifier identifier : CommunityListFeedRenderers.values) {
                if (identifier.mType == type) {
                    return identifier;
                }
            }
            return UNKNOWN;
        }
    }

    public static FeedRenderer<CommunityFeedEntity> createRenderer(Context context, RendererIdentifier rendererIdentifier) {
        return RoboInjectors.getScopedInjector(context).getInstance(rendererIdentifier.mRendererClass);
    }

    public static void applyCardBackground(int position, View targetCard, View divider, CommunityFeedGroup groups) {
        // A non-null leadingItem takes up the group's first slot outside the run of cards, so one
        // is taken off both the count and the position.
        final boolean isFirstGroup = groups.leadingItem != null;
        // Example: with a leading item and 4 items there are 3 cards, so position 1 maps to 0
        // (top), position 2 to 1 (middle) and position 3 to 2 (bottom).
        final int groupListCount = groups.items.size() - (isFirstGroup ? 1 : 0);
        // 先頭の要素がある場合はその分をずらす
        final int groupListPosition = position - (isFirstGroup ? 1 : 0);
        // ひとつのみの場合
        if (groupListCount == 1) {
            // Checked before the top case, so a lone card gets the full background instead of the
            // top one.
            targetCard.setBackgroundResource(R.drawable.card_bg);
            divider.setVisibility(View.GONE);
            return;
        }
        // 一番上の場合
        if (groupListPosition == 0) {
            targetCard.setBackgroundResource(R.drawable.card_bg_top);
            // Top and middle cards show the divider. Only bottom and single cards hide it.
            divider.setVisibility(View.VISIBLE);
            return;
        }
        // 一番下の場合
        if (groupListPosition == groupListCount - 1) {
            targetCard.setBackgroundResource(R.drawable.card_bg_bottom);
            divider.setVisibility(View.GONE);
            return;
        }
        // 真ん中
        targetCard.setBackgroundResource(R.drawable.card_bg_middle);
        divider.setVisibility(View.VISIBLE);
    }

}
