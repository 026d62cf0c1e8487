/*
 * Sends the profile-open event under category android.profile.info, picking the tag from the link
 * status. Friend-of-friend and other share one tag. The argument is not null-checked, so a null
 * status throws NullPointerException.
 */
package app.profile.tracing;

import jp.oblato.android.analysis.tracer.Tracer;
import jp.oblato.api.entity.MixiLinkStatus;

/**
 * プロフィールを開いた時の分析タグを送信するためのTracerです。
 */
public class ProfileOpenTracer {

    public static void traceProfileOpen(final MixiLinkStatus linkStatus) {
        final Tracer tracer = Tracer.getInstance();

        switch (linkStatus.getLinkStatus()) {
            case self:
                // 「自分のプロフィールをひらく」
                tracer.trace("android.profile.info", "open_self_profile");
                break;
            case friend:
                // 「友達のプロフィールをひらく」
                tracer.trace("android.profile.info", "open_friend_profile");
                break;
            case friend_of_friend:
            case other:
                // 「友達以外のプロフィールをひらく」
                tracer.trace("android.profile.info", "open_not_friend_profile");
                break;
            // Any status value not listed above sends no event.
            default:
                // 何もしない
                break;
        }
    }

}
