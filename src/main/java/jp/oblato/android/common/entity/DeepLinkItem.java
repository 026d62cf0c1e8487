/*
 * Maps incoming link URIs to the Intent that opens them. resolveIntent picks the first constant
 * whose URL prefix the link starts with, reads the session once, and passes both to that
 * constant's ActionHandler. Most handlers need certain query parameters and a logged-in user to
 * open a native screen or MixiWebViewActivity, and otherwise fall back to
 * MixiDeepLinkWebViewActivity with the original URI. createNewsIntent instead rebuilds a web URL
 * from the article id. Native screen intents also carry the deep-link extras from
 * attachDeepLinkUri.
 */
package jp.oblato.android.common.entity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.deeplinkdispatch.DeepLink;

import jp.oblato.android.app.community.EventTopActivity;
import jp.oblato.android.app.community.view.ViewCommunityActivity;
import jp.oblato.android.app.diary.DiaryEntryDetailActivity;
import jp.oblato.android.app.voice.VoiceEntryDetailActivity;
import jp.oblato.android.common.webview.ui.MixiDeepLinkWebViewActivity;
import jp.oblato.android.common.webview.ui.MixiWebViewActivity;
import jp.oblato.android.profile.MixiProfileActivity;
import jp.oblato.android.util.SessionUtil;
import jp.oblato.api.FeedResourceId;
import jp.oblato.api.ResourceType;

/**
 * Declaration order matters because findItem returns the first constant whose prefix matches.
 */
public enum DeepLinkItem {
    VIEW_NEWS
            ("http://news.sns.example/view_news.pl",        "view_news",                    DeepLinkItem::createNewsWebIntent),
    VIEW_NEWS_SSL(
            "https://news.sns.example/view_news.pl",        "view_news_ssl",                DeepLinkItem::createNewsSslWebIntent),
    VIEW_NEWS_FACEBOOK_APP_LINKS(
            "snsapp://news/view-news",   "view_news_from_facebook_app_links", DeepLinkItem::createNewsIntent),
    VIEW_COMMUNITY(
            "http://sns.example/view_community.pl",         "view_community",                DeepLinkItem::createCommunityIntent),
    VIEW_COMMUNITY_SSL(
            "https://sns.example/view_community.pl",        "view_community_ssl",            DeepLinkItem::createCommunitySslIntent),
    VIEW_BBS(
            "http://sns.example/view_bbs.pl",               "view_bbs",                      DeepLinkItem::createBbsIntent),
    VIEW_BBS_SSL(
            "https://sns.example/view_bbs.pl",              "view_bbs_ssl",                  DeepLinkItem::createCommunityWebIntent),
    /**
     * Constants with a null analytics label make getAnalyticsLabel return null, so callers must
     * handle a missing label.
     */
    VIEW_VOICE(
            "https://sns.example/view_voice.pl",            null,                           DeepLinkItem::createVoiceEntryIntent),
    VIEW_DIARY(
            "https://sns.example/view_diary.pl",            null,                           DeepLinkItem::createDiaryEntryIntent),
    SHOW_FRIEND(
            "http://sns.example/show_friend.pl",            null,                           DeepLinkItem::createProfileIntent),
    SHOW_FRIEND_SSL(
            "https://sns.example/show_friend.pl",           null,                           DeepLinkItem::createMemberProfileIntent),
    /**
     * Reuses SHOW_FRIEND's handler, which is read while this constant is constructed. Constants
     * initialize in declaration order, so this entry must stay below SHOW_FRIEND.
     */
    SHOW_PROFILE(
            "https://sns.example/show_profile.pl",          null,                           SHOW_FRIEND.getActionHandler()),
    VIEW_EVENT(
            "http://sns.example/view_event.pl",             "view_event",                   DeepLinkItem::createEventIntent),
    VIEW_EVENT_SSL(
            "https://sns.example/view_event.pl",            "view_event_ssl",               DeepLinkItem::createCommunityEventIntent),
    ;

    /**
     * values() returns a fresh array on every call, so the array is kept once for findItem's loop.
     */
    private static final DeepLinkItem[] VALUES = DeepLinkItem.values();

    /**
     * Compared as a plain string prefix of the whole link, including any query string.
     */
    private final String mUrl;
    private final String mAnalyticsLabel;
    private final ActionHandler mActionHandler;

    /**
     * actionHandler must be non-null, since resolveIntent calls it without a check.
     */
    DeepLinkItem(final String url, final String analyticsLabel, final ActionHandler actionHandler) {
        mUrl = url;
        mAnalyticsLabel = analyticsLabel;
        mActionHandler = actionHandler;
    }

    public static Intent createEventIntent(Context context, Uri uri, boolean isLoggedIn) {
        String communityId = uri.getQueryParameter("comm_id");
        String eventId = uri.getQueryParameter("id");
        if (eventId == null || communityId == null || !isLoggedIn) {
            return createDeepLinkWebIntent(context, uri);
        }
        return EventTopActivity.createIntent(context, communityId, eventId);
    }

    public static Intent createCommunityEventIntent(Context context, Uri uri, boolean isLoggedIn) {
        String communityId = uri.getQueryParameter("comm_id");
        String eventId = uri.getQueryParameter("id");
        if (eventId == null || communityId == null || !isLoggedIn) {
            return createDeepLinkWebIntent(context, uri);
        }
        return EventTopActivity.createIntent(context, communityId, eventId);
    }

    /**
     * Here the community id comes from "id", unlike the event and bbs handlers, which read
     * "comm_id".
     */
    public static Intent createCommunityIntent(Context context, Uri uri, boolean isLoggedIn) {
        String communityId = uri.getQueryParameter("id");
        if (communityId == null || !isLoggedIn) {
            return createDeepLinkWebIntent(context, uri);
        }
        return ViewCommunityActivity.createIntent(context, communityId, context.toString());
    }

    public static Intent createCommunitySslIntent(Context context, Uri uri, boolean isLoggedIn) {
        String communityId = uri.getQueryParameter("id");
        if (communityId == null || !isLoggedIn) {
            return createDeepLinkWebIntent(context, uri);
        }
        return ViewCommunityActivity.createIntent(context, communityId, context.toString());
    }

    public static Intent createCommunityWebIntent(Context context, Uri uri, boolean isLoggedIn) {
        String communityId = uri.getQueryParameter("comm_id");
        String entryId = uri.getQueryParameter("id");
        if (communityId == null || entryId == null || !isLoggedIn) {
            return createDeepLinkWebIntent(context, uri);
        }
        // Both parameters only gate the choice; the unchanged URI is what MixiWebViewActivity
        // loads.
        return new Intent(Intent.ACTION_VIEW, uri).setClass(context, MixiWebViewActivity.class);
    }

    public static Intent createBbsIntent(Context context, Uri uri, boolean isLoggedIn) {
        String communityId = uri.getQueryParameter("comm_id");
        String bbsId = uri.getQueryParameter("id");
        if (communityId == null || bbsId == null || !isLoggedIn) {
            return createDeepLinkWebIntent(context, uri);
        }
        return new Intent(Intent.ACTION_VIEW, uri).setClass(context, MixiWebViewActivity.class);
    }

    public static Intent createVoiceEntryIntent(Context context, Uri uri, boolean isLoggedIn) {
        String entryPostTime = uri.getQueryParameter("post_time");
        String entryOwnerId = uri.getQueryParameter("owner_id");
        // A voice entry is identified by its owner and post time, not by an entry id.
        if (entryOwnerId == null || entryPostTime == null || !isLoggedIn) {
            return createDeepLinkWebIntent(context, uri);
        }
        // FeedResourceId takes the type, then the owner, then the post time as the entry key.
        FeedResourceId feedResourceId = new FeedResourceId(ResourceType.VOICE, entryOwnerId, entryPostTime);
        Intent intent = VoiceEntryDetailActivity.newIntent(context, feedResourceId);
        attachDeepLinkUri(intent, uri);
        return intent;
    }

    public static Intent createDiaryEntryIntent(Context context, Uri uri, boolean isLoggedIn) {
        String entryId = uri.getQueryParameter("id");
        String entryOwnerId = uri.getQueryParameter("owner_id");
        if (entryId == null || entryOwnerId == null || !isLoggedIn) {
            return createDeepLinkWebIntent(context, uri);
        }

        FeedResourceId feedResourceId = new FeedResourceId(ResourceType.DIARY, entryOwnerId, entryId);
        Intent intent = new Intent(context, DiaryEntryDetailActivity.class);
        // The resource id is passed under a literal key string rather than a shared constant.
        intent.putExtra("jp.oblato.android.app.diary.DiaryEntryDetailActivity.EXTRA_RESOURCE_ID", feedResourceId);
        attachDeepLinkUri(intent, uri);
        return intent;
    }

    public static Intent createMemberProfileIntent(Context context, Uri uri, boolean isLoggedIn) {
        // The "id" value is passed as the member id extra without parsing or checking.
        String countryAndCarrierID = uri.getQueryParameter("id");
        if (countryAndCarrierID == null || !isLoggedIn) {
            return createDeepLinkWebIntent(context, uri);
        }
        Intent intent = new Intent(context, MixiProfileActivity.class)
                .putExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_MEMBER_ID", countryAndCarrierID);
        attachDeepLinkUri(intent, uri);
        return intent;
    }

    public static Intent createProfileIntent(Context context, Uri uri, boolean isLoggedIn) {
        String countryAndCarrierId = uri.getQueryParameter("id");
        if (countryAndCarrierId == null || !isLoggedIn) {
            return createDeepLinkWebIntent(context, uri);
        }
        Intent intent = new Intent(context, MixiProfileActivity.class)
                .putExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_MEMBER_ID", countryAndCarrierId);
        attachDeepLinkUri(intent, uri);
        return intent;
    }

    public static Intent createNewsIntent(Context context, Uri uri, boolean isLoggedIn) {
        // 未ログイン時は記事IDからニュースのURLを組み立てて開く
        String articleId = uri.getQueryParameter("id");
        Uri deepLinkUrl = Uri.parse("https://news.sns.example/view_news.pl").buildUpon()
                .appendQueryParameter("id", articleId)
                .build();
        if (!isLoggedIn) {
            return createDeepLinkWebIntent(context, deepLinkUrl);
        }
        // With a session, the rebuilt https URL opens in the in-app web view, not the original
        // snsapp URI.
        return new Intent(Intent.ACTION_VIEW, deepLinkUrl).setClass(context, MixiWebViewActivity.class);
    }

    public static Intent createNewsWebIntent(Context context, Uri uri, boolean isLoggedIn) {
        String articleId = uri.getQueryParameter("id");
        // Requires only the article id; the same URI then opens in MixiWebViewActivity.
        if (articleId == null || !isLoggedIn) {
            return createDeepLinkWebIntent(context, uri);
        }
        return new Intent(Intent.ACTION_VIEW, uri).setClass(context, MixiWebViewActivity.class);
    }

    public static Intent createNewsSslWebIntent(Context context, Uri uri, boolean isLoggedIn) {
        String articleId = uri.getQueryParameter("id");
        if (articleId == null || !isLoggedIn) {
            return createDeepLinkWebIntent(context, uri);
        }
        return new Intent(Intent.ACTION_VIEW, uri).setClass(context, MixiWebViewActivity.class);
    }

    /**
     * Marks a native screen's intent as opened from the link, as DeepLinkHandlerActivity does.
     */
    private static void attachDeepLinkUri(Intent intent, Uri uri) {
        intent.putExtra(DeepLink.IS_DEEP_LINK, true);
        // The URI is stored as a string, so receivers read it back as text.
        intent.putExtra(DeepLink.URI, uri.toString());
    }

    @NonNull
    private static Intent createDeepLinkWebIntent(Context context, Uri urlString) {
        // This is the common fallback for unmatched links, missing parameters and logged-out
        // users. It targets the activity explicitly, so no chooser or other app handles the link.
        return new Intent(context, MixiDeepLinkWebViewActivity.class)
                .setAction(Intent.ACTION_VIEW)
                .setData(urlString);
    }

    @Nullable
    public static DeepLinkItem findItem(Uri url) {
        String urlString = url.toString();
        for (DeepLinkItem item : VALUES) {
            if (urlString.startsWith(item.mUrl)) {
                return item;
            }
        }
        // A null result tells resolveIntent to use the web fallback.
        return null;
    }

    public final ActionHandler getActionHandler() {
        return mActionHandler;
    }

    public final String getAnalyticsLabel() {
        return mAnalyticsLabel;
    }

    /**
     * Every constant supplies one of these, usually as a method reference to a static create
     * method.
     */
    public interface ActionHandler {
        Intent createIntent(Context context, Uri uri, boolean isLoggedIn);
    }

    @NonNull
    public static Intent resolveIntent(@NonNull final Context context, Uri uri) {
        DeepLinkItem deepLinkItem = findItem(uri);
        // The session is read once and passed to the handler, so handlers never query it
        // themselves.
        boolean isLoggedIn = SessionUtil.hasSession(context);
        if (deepLinkItem != null) {
            // The handler's result is returned as is, so each handler must return a non-null
            // Intent to keep resolveIntent's @NonNull contract.
            return deepLinkItem.getActionHandler().createIntent(context, uri, isLoggedIn);
        } else {
            return createDeepLinkWebIntent(context, uri);
        }
    }

}
