/*
 * Wipes the signed-in user's local data without signing out. It cancels notifications and deletes
 * two recent-items preference keys. It then empties several content providers, databases, caches
 * and cookies. Last, it posts the web cache clear to a handler. The injected fields must be set
 * before clearAll runs, because the constructor sets nothing.
 */
package jp.oblato.android.authenticator;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import javax.inject.Inject;

import app.community.cache.CommunityFeedCache;
import app.community.cache.JoinedCommunitiesCache;
import jp.oblato.android.MixiSession;
import jp.oblato.android.common.entity.MixiPreferenceFiles;
import jp.oblato.android.common.webview.WebDataCleaner;
import jp.oblato.android.notification.MixiNotification;
import jp.oblato.android.provider.MixiGraphProvider;
import jp.oblato.android.provider.MixiMessageProvider;
import jp.oblato.android.provider.MixiProfileBackgroundimageProvider;
import jp.oblato.android.provider.MixiUserBranchProvider;
import jp.oblato.android.widget.emoji.EmojiEditText;
import jp.oblato.android.widget.emoji.EmojiPaletteFragment;
import app.message.loader.ThreadsCache;
import message.timeline.InteractiveMessageCache;
import message.timeline.MessageTimelineCache;

public class LocalDataCleaner {

    /**
     * Injected, not set by the constructor, so clearAll needs injection to have happened first.
     */
    @Inject
    private Context mContext;

    @Inject
    private WebDataCleaner mWebViewDataManager;

    public LocalDataCleaner() {
    }

    /**
     * All work except the web cache clear runs synchronously on the calling thread. The handler
     * must be non-null.
     */
    public void clearAll(final Handler handler) {
        MixiNotification.cancelAll(mContext);

        SharedPreferences prefs = MixiPreferenceFiles.getDefaultPreferences(mContext);
        final SharedPreferences.Editor editor = prefs.edit();
        // Only these two keys are removed. The remaining preferences are kept, unlike the full
        // clear done on sign-out.
        if (prefs.contains("recentItemsCacheEntries")) {
            editor.remove("recentItemsCacheEntries");
        }
        if (prefs.contains("recentlyUsedItemsExpiry")) {
            editor.remove("recentlyUsedItemsExpiry");
        }
        // apply writes asynchronously, so the removals may reach disk after clearAll returns.
        editor.apply();

        ContentResolver resolver = mContext.getContentResolver();

        // The extra "@all" path segment addresses every message row, not a single one.
        resolver.delete(MixiMessageProvider.CONTENT_URI.buildUpon().appendPath("@all").build(),
                null, null);

        MixiGraphProvider.clearAll(resolver);
        resolver.delete(MixiUserBranchProvider.CONTENT_URI.buildUpon().build(), null, null);
        MixiProfileBackgroundimageProvider.deleteAllImages(resolver);
        mContext.deleteDatabase("aggregation_cache");

        // Notifications are cancelled again after the data is gone.
        MixiNotification.cancelAll(mContext);

        // the static field reads below make sure the owning classes are initialized
        int emojiFlags = EmojiEditText.NO_FLAGS;
        EmojiPaletteFragment.clearHistory(mContext);

        mContext.deleteDatabase("community");
        mContext.deleteDatabase("send_msg_queue.db");

        final MixiSession application = (MixiSession) mContext.getApplicationContext();

        CommunityFeedCache.refresh(mContext);
        JoinedCommunitiesCache.refresh(mContext);
        ThreadsCache.clearCache(mContext);
        new MessageTimelineCache(mContext).clear();
        new InteractiveMessageCache(mContext).clear();
        mWebViewDataManager.clearCookies();

        // The web cache clear runs later on the handler's looper thread, not inside this call.
        handler.post(() -> clearWebViewData(this));
    }

    public static void clearWebViewData(LocalDataCleaner localDataCleaner) {
        localDataCleaner.mWebViewDataManager.clearWebCache();
    }
}
