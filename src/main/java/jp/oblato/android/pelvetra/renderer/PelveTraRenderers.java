/*
 * Chooses the renderer for each home-feed object and hands out one renderer instance per view
 * type. identifyRenderer turns a FeedObject into a RendererIdentifier. That identifier's view
 * type, an R.id value, is the key that getRenderer takes back. A static table, built once when the
 * class loads from every enum constant, maps a view type back to its identifier. Each
 * PelveTraRenderers instance then builds renderers lazily through the context's scoped injector
 * and keeps them in its own cache. Unrecognised or malformed objects fall back to UNKNOWN instead
 * of failing, and only an unlisted enum type is also reported to Crashlytics.
 */
package jp.oblato.android.pelvetra.renderer;

import android.content.Context;
import android.util.SparseArray;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import jp.oblato.android.LogException;
import jp.oblato.android.R;
import jp.oblato.api.entity.pelvetra.PelveTraFeedEntity;
import jp.oblato.api.entity.pelvetra.object.JaldaVanFeedObject;
import jp.oblato.api.entity.pelvetra.object.FeedObject;

import app.inject.RoboInjectors;

import app.feed.view.AdapterItem;

import feed.renderer.ActivityFeedRenderer;
import feed.renderer.JaldaVanFeedRenderer;
import feed.renderer.CommunicationFeedRenderer;
import feed.renderer.DiaryFeedRenderer;
import feed.renderer.JoinedEventFeedRenderer;
import feed.renderer.PhotoFeedRenderer;
import feed.renderer.ProfileImageFeedRenderer;
import feed.renderer.ReviewFeedRenderer;
import feed.renderer.ScheduleFeedRenderer;
import feed.renderer.GoogleAdFeedRenderer;
import feed.renderer.UnknownFeedRenderer;
import feed.renderer.VoiceFeedRenderer;

public class PelveTraRenderers {

    /**
     * Lets getRenderer go from a view-type int back to its identifier without scanning values();
     * it is shared by all instances and never changes after class initialisation.
     */
    private static final SparseArray<RendererIdentifier> identifiersByViewType;
    static {
        RendererIdentifier[] allRendererIdentifierArray = RendererIdentifier.values();
        // Sized to the number of constants, since each one adds exactly one entry keyed by its
        // view type.
        identifiersByViewType =
                new SparseArray<RendererIdentifier>(allRendererIdentifierArray.length);
        for (RendererIdentifier rendererIdentifier : allRendererIdentifierArray) {
            identifiersByViewType.put(rendererIdentifier.getViewType(), rendererIdentifier);
        }
    }

    /**
     * Holds one renderer per view type, built on first request and shared by every item of that
     * type. The cache belongs to this PelveTraRenderers instance.
     */
    private final SparseArray<AdapterItem<PelveTraFeedEntity>> rendererCache =
            new SparseArray<AdapterItem<PelveTraFeedEntity>>();

    /**
     * Pairs each renderer class with the R.id value used as its adapter view type; UNKNOWN is the
     * fallback for anything that cannot be classified.
     */
    public enum RendererIdentifier {

        VOICE_FEED_RENDERER(VoiceFeedRenderer.class, R.id.view_type_pelvetra_home_voice),
        CHECK_FEED_RENDERER(JaldaVanFeedRenderer.class, R.id.view_type_pelvetra_home_check),
        PHOTO_FEED_RENDERER(PhotoFeedRenderer.class, R.id.view_type_pelvetra_home_photo),
        DIARY_FEED_RENDERER(DiaryFeedRenderer.class, R.id.view_type_pelvetra_home_diary),
        SCHEDULE_FEED_RENDERER(ScheduleFeedRenderer.class, R.id.view_type_pelvetra_home_schedule),
        REVIEW_FEED_RENDERER(ReviewFeedRenderer.class, R.id.view_type_pelvetra_home_review),
        ACTIVITY_FEED_RENDERER(ActivityFeedRenderer.class, R.id.view_type_pelvetra_home_activity),
        COMMUNICATION_FEED_RENDERER(CommunicationFeedRenderer.class,
                R.id.view_type_pelvetra_home_communication),
        PROFILE_IMAGE_FEED_RENDERER(ProfileImageFeedRenderer.class,
                R.id.view_type_pelvetra_home_profile_image),
        TIMELINE_GOOGLE_AD_FEED_RENDERER(GoogleAdFeedRenderer.class,
                R.id.view_type_pelvetra_home_google_ad),
        JOINED_EVENT_FEED_RENDERER(JoinedEventFeedRenderer.class,
                R.id.view_type_pelvetra_home_join_event),

        UNKNOWN(UnknownFeedRenderer.class, R.id.view_type_pelvetra_home_unknown)

        ;
        private final Class<? extends AdapterItem<PelveTraFeedEntity>> rendererClass;
        private final int viewType;

        private RendererIdentifier(
                Class<? extends AdapterItem<PelveTraFeedEntity>> rendererClass, int viewType) {
            this.rendererClass = rendererClass;
            this.viewType = viewType;
        }

        public final Class<? extends AdapterItem<PelveTraFeedEntity>> getRendererClass() {
            return this.rendererClass;
        }

        public final int getViewType() {
            return this.viewType;
        }

        /**
         * Never returns null: a null object or null type gives UNKNOWN, and each enum type maps to
         * one identifier, e.g. DIARY and DIARY_RSS both give DIARY_FEED_RENDERER and the eight
         * ACTIVITY_* types give ACTIVITY_FEED_RENDERER.
         */
        public static RendererIdentifier identifyRenderer(FeedObject feedObject) {
            if (feedObject == null || feedObject.getObjectTypeEnum() == null) {
                return UNKNOWN;
            }
            RendererIdentifier result;
            switch (feedObject.getObjectTypeEnum()) {
                case VOICE:
                    result = VOICE_FEED_RENDERER;
                    break;
                case JALDAVAN:
                    // This cast relies on every JALDAVAN object being an JaldaVanFeedObject; any
                    // other class throws ClassCastException.
                    JaldaVanFeedObject jaldaVan = (JaldaVanFeedObject) feedObject;
                    // The reference is checked first because the inner switch calls
                    // getObjectType() on it; without a reference the item gets the UNKNOWN
                    // renderer.
                    if (jaldaVan.getReference() == null) {
                        result = UNKNOWN;
                    } else {
                        // String switch with exact, case-sensitive matches: "checkin" or "like"
                        // gives CHECK_FEED_RENDERER, while "Check" or any other value gives
                        // UNKNOWN.
                        switch (jaldaVan.getReference().getObjectType()) {
                            case "check":
                            case "checkin":
                            case "like":
                                result = CHECK_FEED_RENDERER;
                                break;
                            default:
                                result = UNKNOWN;
                                break;
                        }
                    }
                    break;
                case PHOTO:
                    result = PHOTO_FEED_RENDERER;
                    break;
                case DIARY:
                case DIARY_RSS:
                    result = DIARY_FEED_RENDERER;
                    break;
                case SCHEDULE:
                    result = SCHEDULE_FEED_RENDERER;
                    break;
                case REVIEW:
                    result = REVIEW_FEED_RENDERER;
                    break;
                case ACTIVITY_FAN_CREATE:
                case ACTIVITY_FAN_FOLLOW:
                case ACTIVITY_COMMUNITY:
                case ACTIVITY_RELATION:
                case ACTIVITY_APPLICATION:
                case ACTIVITY_PROFILE_UPDATE:
                case ACTIVITY_PROFILE_IMAGE_CREATE:
                case ACTIVITY_PROFILE_IMAGE_UPDATE:
                    result = ACTIVITY_FEED_RENDERER;
                    break;
                case PLATFORM_FEED:
                case PLATFORM_FEED_APPLICATION:
                    result = COMMUNICATION_FEED_RENDERER;
                    break;
                case PROFILE_IMAGE_MAIN_UPDATE:
                    result = PROFILE_IMAGE_FEED_RENDERER;
                    break;
                case APP_INTERNAL_TIMELINE_AD:
                    result = TIMELINE_GOOGLE_AD_FEED_RENDERER;
                    break;
                case COMMUNITY_EVENT_JOIN:
                    result = JOINED_EVENT_FEED_RENDERER;
                    break;
                // An explicit UNKNOWN type is expected and is not logged, unlike the default
                // branch below.
                case UNKNOWN:
                    result = UNKNOWN;
                    break;
                // Reached only by enum constants not listed above, such as a type added to
                // FeedObjectType later; a non-fatal exception naming the type is recorded and the
                // item still renders as UNKNOWN.
                default:
                    FirebaseCrashlytics.getInstance()
                            .recordException(new LogException("findIdentifierByRenderType" +
                                    " : unknown object type " +
                                    feedObject.getObjectTypeEnum()));
                    result = UNKNOWN;
            }
            return result;
        }
    }

    public PelveTraRenderers() {
    }

    /**
     * rendererType must be a view type from RendererIdentifier, otherwise
     * IllegalArgumentException. The first call for a type asks the injector scoped to the given
     * context for a new renderer and caches it; later calls return that same instance and ignore
     * the context passed.
     */
    public final AdapterItem<PelveTraFeedEntity> getRenderer(Context context, int rendererType) {
        RendererIdentifier rendererIdentifier = identifiersByViewType.get(rendererType);
        if (rendererIdentifier == null) {
            throw new IllegalArgumentException("unknown view type");
        }

        // The lookup key equals rendererType, because the identifier was found under its own view
        // type.
        AdapterItem<PelveTraFeedEntity> renderer =
                rendererCache.get(rendererIdentifier.getViewType());
        if (renderer == null) {
            AdapterItem<PelveTraFeedEntity> newRenderer =
                    RoboInjectors.getScopedInjector(context).getInstance(
                            rendererIdentifier.getRendererClass());
            // Stored before returning so that every later item of this view type reuses the
            // instance.
            rendererCache.put(rendererIdentifier.getViewType(), newRenderer);
            return newRenderer;
        } else {
            return renderer;
        }
    }

}
