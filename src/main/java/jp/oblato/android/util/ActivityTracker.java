/*
 * When an activity closes, applies the enter and exit animations that the starting screen put into
 * its Intent. It does nothing when the activity has no Intent or no such Bundle, which leaves the
 * default animation in place.
 */
package jp.oblato.android.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 画面を閉じるときのアニメーションを、起動元が Intent に添えた指定どおりに行う。
 * 起動元は "jp.oblato.android.common.ui.CustomExitTransition.EXTRA_EXIT_ANIMATION_BUNDLE" に
 * KEY_ENTER_ANIM / KEY_EXIT_ANIM を入れた Bundle を渡す。
 */
public final class ActivityTracker {

    private static final String EXTRA_EXIT_ANIMATION_BUNDLE =
            "jp.oblato.android.common.ui.CustomExitTransition.EXTRA_EXIT_ANIMATION_BUNDLE";

    private ActivityTracker() {
        // do nothing
    }

    /**
     * finish() の後に呼ぶ。指定がなければ既定のアニメーションのまま。
     */
    public static void track(final Activity activity) {
        final Intent intent = activity.getIntent();
        final Bundle exitAnim = intent != null ? intent.getBundleExtra(EXTRA_EXIT_ANIMATION_BUNDLE) : null;
        if (exitAnim == null) {
            return;
        }
        // A key missing from the Bundle reads as 0, and overridePendingTransition treats 0 as no
        // animation for that side.
        activity.overridePendingTransition(exitAnim.getInt("KEY_ENTER_ANIM"), exitAnim.getInt("KEY_EXIT_ANIM"));
    }

    /**
     * {@link #track(Activity)} と同じ。
     */
    public static void onActivityFinished(final Activity activity) {
        track(activity);
    }
}
