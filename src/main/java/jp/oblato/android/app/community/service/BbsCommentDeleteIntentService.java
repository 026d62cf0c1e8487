/*
 * Deletes one board comment per start intent on the IntentService worker thread. onHandleIntent
 * reads the community, board and comment ids, and deleteComment opens an ApiClient, asks it to
 * delete and closes it. The boolean outcome is shown as a toast and sent as a local broadcast
 * under ACTION, carrying the same ids plus a success flag. Any MixiApiException subtype turns into
 * false rather than escaping.
 */
package jp.oblato.android.app.community.service;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Handler;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import java.util.WeakHashMap;

import fileutil.IoUtils;
import jp.co.oblato.android.commons.widget.ToastUtils;
import jp.oblato.R;
import jp.oblato.android.client.ApiClient;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

public class BbsCommentDeleteIntentService extends IntentService {
    private static final String LOG_TAG = BbsCommentDeleteIntentService.class.getSimpleName();

    /**
     * Public so callers can filter for the result broadcast; it also names the worker thread
     * through the constructor.
     */
    public static final String ACTION = BbsCommentDeleteIntentService.class.getSimpleName();
    private static final WeakHashMap<Object, BroadcastReceiver> receivers = new WeakHashMap<Object, BroadcastReceiver>();

    /**
     * Created when the service is constructed, which the platform does on the main thread, so it
     * is bound to the main looper while onHandleIntent runs on a worker thread.
     */
    private Handler handler = new Handler();

    public BbsCommentDeleteIntentService() {
        super(ACTION);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // Missing extras come through as null and are passed on unchanged to the API call and the
        // broadcast.
        final String communityId = intent.getStringExtra("communityId");
        final String bbsId = intent.getStringExtra("bbsId");
        final String commentId = intent.getStringExtra("commentId");
        boolean success = deleteComment(communityId, bbsId, commentId);
        ToastUtils.show(this, success ? R.string.community_comment_delete_success
                : R.string.community_comment_delete_failed, Toast.LENGTH_SHORT, handler);
        Intent broadcast = new Intent();
        broadcast.setAction(ACTION);
        // A receiver's filter must list every category the intent carries, so listeners need
        // CATEGORY_DEFAULT in their filter to match.
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("success", success);
        broadcast.putExtra("communityId", communityId);
        broadcast.putExtra("bbsId", bbsId);
        broadcast.putExtra("commentId", commentId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    /**
     * Returns the API's own answer on a normal call; when construction or the call throws a
     * MixiApiException, the catch blocks fall through to the false at the end, and finally closes
     * the client either way.
     */
    private boolean deleteComment(final String communityId, final String bbsId, final String commentId) {
        ApiClient client = null;
        try {
            client = new ApiClient(this);
            return client.deleteComment(communityId, bbsId, commentId);
        } catch (final MixiApiAccountNotFoundException e) {
            Log.e(LOG_TAG, "Account not found", e);
        } catch (final MixiApiNetworkException e) {
            new StringBuilder("api network exception: ").append(e.getMessage());
        } catch (final MixiApiServerException e) {
            new StringBuilder("api server exception: ").append(e.getMessage());
        } catch (final MixiApiResponseException e) {
            new StringBuilder("api response exception: ").append(e.getMessage());
        } catch (final MixiApiException e) {
            new StringBuilder("api request exception: ").append(e.getMessage());
        } finally {
            IoUtils.close(client);
        }
        return false;
    }
}
