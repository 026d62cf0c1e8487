/*
 * Sends one analytics event through the shared Tracer under the given category. One of three
 * caller-supplied tags is picked from the link status. Friend-of-friend and other share the third
 * tag. A null status object, or any enum value not listed, sends nothing.
 */
package app.profile.tracing;

import jp.oblato.android.analysis.tracer.Tracer;
import jp.oblato.api.entity.MixiLinkStatus;

/**
 * {@link jp.oblato.api.entity.MixiLinkStatus}を分析用タグに変換するTracerです。
 */
public class LinkStatusTracer {

    /**
     * {@link MixiLinkStatus}を元に分析タグに変換して送信します。
     *
     * @param category     カテゴリ名
     * @param tagSelf      自身のとき
     * @param tagFriend    友達のとき
     * @param tagFoFriById 友達の友達、またはそれ以外の他人のとき
     * @param linkStatus   つながりの状態
     */
    public static void traceLinkStatus(final String category, final String tagSelf, final String tagFriend, final String tagFoFriById, final MixiLinkStatus linkStatus) {
        if (linkStatus == null) {
            return;
        }
        final Tracer tracer = Tracer.getInstance();
        // Only the outer object is null-checked; a null value from getLinkStatus() would throw
        // NullPointerException when the switch evaluates it.
        switch (linkStatus.getLinkStatus()) {
            case self:
                tracer.trace(category, tagSelf);
                break;
            case friend:
                tracer.trace(category, tagFriend);
                break;
            case friend_of_friend:
            case other:
                tracer.trace(category, tagFoFriById);
                break;
            default:
                // 何もしない
                break;
        }
    }
}
