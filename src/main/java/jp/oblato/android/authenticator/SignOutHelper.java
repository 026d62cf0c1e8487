/*
 * Signs the user out. It performs the same local wipe as LocalDataCleaner, but clears all
 * preference files instead of two keys. It then deletes the stored OAuth attributes. Last, it
 * binds to OAuthTokenManagerService so the service can clear its own token. The bind is
 * asynchronous: the token clear happens later, in onServiceConnected, which unbinds once the call
 * ends. The injected fields must be set before clearLocalData is called.
 */
package jp.oblato.android.authenticator;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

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
import jp.oblato.android.push.PushServiceManager;
import jp.oblato.android.widget.emoji.EmojiEditText;
import jp.oblato.android.widget.emoji.EmojiPaletteFragment;
import jp.oblato.oauth.IOAuthTokenManager;
import jp.oblato.oauth.OAuthTokenManagerService;
import app.message.loader.ThreadsCache;
import message.timeline.InteractiveMessageCache;
import message.timeline.MessageTimelineCache;

public class SignOutHelper {

    public static final int DEFAULT_FLAGS = 0;

    @Inject
    private Context mContext;

    @Inject
    private WebDataCleaner mWebViewDataManager;

    @Inject
    private PushServiceManager mPushServiceManager;

    /**
     * Used for a single bind: it clears the token and then unbinds itself, so the service is
     * released whether the clear succeeds or not.
     */
    private final ServiceConnection mTokenServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            IOAuthTokenManager mgr = IOAuthTokenManager.Stub.asInterface(service);
            // The flag makes sure unbindService is called exactly once. The catch block unbinds on
            // RemoteException, and the finally block unbinds on success.
            boolean unbound = false;
            try {
                mgr.clearToken();
            } catch (RemoteException e) {
                unbound = true;
                mContext.unbindService(this);
            } finally {
                if (!unbound) {
                    mContext.unbindService(this);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public SignOutHelper() {
    }

    /**
     * Synchronous on the calling thread, apart from the posted web cache clear and the later
     * service callback. The handler must be non-null.
     */
    public void clearLocalData(final Handler handler) {
        MixiNotification.cancelAll(mContext);
        // Unlike LocalDataCleaner, this wipes every preference file instead of just the
        // recent-items keys.
        MixiPreferenceFiles.clearAll(mContext);

        ContentResolver resolver = mContext.getContentResolver();

        resolver.delete(MixiMessageProvider.CONTENT_URI.buildUpon().appendPath("@all").build(),
                null, null);

        MixiGraphProvider.clearAll(resolver);
        resolver.delete(MixiUserBranchProvider.CONTENT_URI.buildUpon().build(), null, null);
        MixiProfileBackgroundimageProvider.deleteAllImages(resolver);
        mContext.deleteDatabase("aggregation_cache");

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

        handler.post(() -> clearWebViewData(this));

        // Local tokens are removed before the bind, so the app has no stored credentials even if
        // the service call never happens.
        OAuthAttributesStore.clearAttributes(mContext);
        Intent intent = new Intent(mContext, OAuthTokenManagerService.class);
        // If the bind fails, only an error is logged: the service-side token is not cleared, but
        // the local data already is.
        if (!mContext.bindService(intent, mTokenServiceConnection, Context.BIND_AUTO_CREATE)) {
            Log.e("u", "failed to bound to access token service.");
        }
    }

    public static void clearWebViewData(SignOutHelper signOutHelper) {
        signOutHelper.mWebViewDataManager.clearWebCache();
    }

}
