/*
 * Creates one renderer per renderer-type index the first time it is asked for, through the
 * activity's scoped injector, and caches it for all later requests.
 */
package jp.oblato.android.profile.renderer;

import java.util.HashMap;

import app.inject.RoboInjectors;
import jp.oblato.android.profile.MixiProfileActivity;

/** プロフィールの表示に利用する描画オブジェクトのレジストリです。 */
public class ProfileRendererRegistry {
    private static final ProfileRendererType[] RENDERER_TYPES = ProfileRendererType.values();
    private static final int RENDERER_TYPE_COUNT = RENDERER_TYPES.length;
    private final HashMap<Integer, ProfileContentRenderer> rendererCache;

    /**
     * rendererType indexes the enum's values, so an uncached value outside 0 to count-1 throws
     * ArrayIndexOutOfBoundsException. A cached renderer is returned even if a different activity
     * is passed.
     */
    public final ProfileContentRenderer getRenderer(MixiProfileActivity profileActivity, int rendererType) {
        HashMap<Integer, ProfileContentRenderer> cache = this.rendererCache;
        ProfileContentRenderer contentRenderer = cache.get(rendererType);
        if (contentRenderer == null) {
            contentRenderer = RoboInjectors.getScopedInjector(profileActivity).getInstance(RENDERER_TYPES[rendererType].getRendererClass());
            cache.put(rendererType, contentRenderer);
        }
        return contentRenderer;
    }

    public ProfileRendererRegistry() {
        this.rendererCache = new HashMap<>(RENDERER_TYPE_COUNT);
    }
}
