/*
 * Static helper that turns a MixiActivity's target into a screen: a target whose url parses as a
 * FeedResourceId opens the feed detail, and otherwise its content string is opened as a web link
 * tagged with the given origin. A target with neither does nothing.
 */
package jp.oblato.android.app;

import android.app.Activity;
import android.net.Uri;

import app.myself.MyselfProvider;
import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.util.FeedDetailLauncher;
import jp.oblato.android.util.WebIntentUtils;
import jp.oblato.api.FeedResourceId;
import jp.oblato.api.ResourceIdFormatException;
import jp.oblato.api.entity.MixiActivity;

/**
 * 新着情報 (MixiActivity) の対象を開く。リソースIDのある対象はその詳細画面を、ない対象はリンク先を開く。
 */
final class ActivityDetailLauncher {

    private ActivityDetailLauncher() {
        // do nothing
    }

    static void launch(final Activity activity, final MyselfProvider personHolder, final MixiActivity mixiActivity,
            final MixiAnalyticFrom from) {
        // The loading row has no activity.
        final MixiActivity.ActivityObject target = mixiActivity != null ? mixiActivity.getTarget() : null;
        if (target == null) {
            return;
        }
        if (target.getUrl() != null) {
            try {
                // Returns right after the detail screen starts, so a parsed id never also opens
                // the link.
                FeedDetailLauncher.launch(activity, FeedResourceId.parse(target.getUrl()), mixiActivity);
                return;
            } catch (ResourceIdFormatException e) {
                // falls back to the link
            }
        }
        // Reached when url is null or fails to parse; a null content leaves the tap without
        // effect.
        if (target.getContent() != null) {
            WebIntentUtils.openUrl(activity, Uri.parse(target.getContent()), from);
        }
    }
}
