/*
 * Opens the detail screen that matches a feed resource's type. launch builds an intent per type,
 * some through the screens' own factory methods and two by putting the resource id under a named
 * extra. A type with no case falls back to opening the URL of the MixiActivity's target through
 * LinkOpener, and nothing opens if that is missing.
 */
package jp.oblato.android.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import jp.oblato.android.app.diary.DiaryEntryDetailActivity;
import jp.oblato.android.app.photo.PhotoEntryDetailActivity;
import jp.oblato.android.app.photo.album.PhotoAlbumDetailActivity;
import jp.oblato.android.app.platformfeed.ui.CommunicationEntryDetailActivity;
import jp.oblato.android.app.review.ReviewEntryDetailActivity;
import jp.oblato.android.app.voice.VoiceEntryDetailActivity;
import jp.oblato.api.FeedResourceId;
import jp.oblato.api.entity.MixiActivity;

/**
 * フィードのリソースIDから、その種類の詳細画面を開く。
 */
public final class FeedDetailLauncher {

    private FeedDetailLauncher() {
        // do nothing
    }

    /**
     * @param activity 起動元
     * @param resourceId 開くフィードのリソースID
     * @param mixiActivity 元のアクティビティ。詳細画面のない種類では、その対象のURLを開く。null 可
     */
    public static void launch(final Activity activity, final FeedResourceId resourceId, final MixiActivity mixiActivity) {
        final Intent intent;
        // resourceId must not be null, since its type is read here directly.
        switch (resourceId.getResourceType()) {
            case VOICE:
                intent = VoiceEntryDetailActivity.newIntent(activity, resourceId);
                break;
            case DIARY:
                intent = new Intent(activity, DiaryEntryDetailActivity.class);
                // The resource id goes under this literal key; the screen gets it only if it reads
                // the same key.
                intent.putExtra("jp.oblato.android.app.diary.DiaryEntryDetailActivity.EXTRA_RESOURCE_ID", resourceId);
                break;
            case PHOTO:
                intent = PhotoEntryDetailActivity.createIntent(activity, resourceId, false);
                break;
            case ALBUM:
                intent = PhotoAlbumDetailActivity.createIntent(activity, resourceId, false);
                break;
            case REVIEW:
                intent = ReviewEntryDetailActivity.createIntent(activity, resourceId, false);
                break;
            case APPLICATION_COMMUNICATION_FEED:
                intent = new Intent(activity, CommunicationEntryDetailActivity.class);
                intent.putExtra("jp.oblato.android.app.platformfeed.ui.CommunicationEntryDetailActivity.EXTRA_RESOURCE_ID", resourceId);
                break;
            default:
                intent = null;
                break;
        }
        // A null intent marks a type with no case above; only then is the target URL used.
        if (intent != null) {
            activity.startActivity(intent);
            return;
        }
        // Other kinds have no detail screen here; the activity's target page stands in.
        final MixiActivity.ActivityObject target = mixiActivity != null ? mixiActivity.getTarget() : null;
        // Nothing happens when mixiActivity, its target or its URL is null.
        if (target != null && target.getUrl() != null) {
            LinkOpener.openUrl(activity, Uri.parse(target.getUrl()));
        }
    }
}
