/*
 * Posts a wall message in the background, either as a new post or as a reply to an existing wall
 * entry, then reports the outcome. onHandleIntent builds a request from the intent extras and
 * stores it in a field. postWall then sends that request and returns the created entry, or null on
 * failure. The result is shown as a toast on the main thread and sent as a local broadcast whose
 * extra is the entry, which is null on failure.
 */
package jp.oblato.android.app.profile.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import fileutil.IoUtils;
import jp.oblato.R;
import jp.oblato.api.client.WallApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.MixiWallEntry;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

public class WallPostIntentService extends IntentService {
    private static final String TAG = WallPostIntentService.class
            .getSimpleName();
    private static final String THREAD_NAME =
            WallPostIntentService.class.getSimpleName();

    private Handler handler;

    private WallApiClient.WallMessageRequest request;

    public WallPostIntentService() {
        super(THREAD_NAME);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created in onCreate, which runs on the main thread, so toasts posted through it are
        // shown on the UI thread.
        handler = new Handler();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // -1 is used when the caller gives no target id.
        int targetId = intent.getIntExtra("target_id", -1);
        String body = intent.getStringExtra("body");
        MixiWallEntry wallEntry = intent.getParcelableExtra("target_entry");
        // Without a target entry the request is a fresh post; with one, it also carries that
        // entry's resource id and its poster's id.
        if (wallEntry == null) {
            this.request = new WallApiClient.WallMessageRequest(targetId, body);
        } else {
            // The poster id is stored as a string and must be a decimal integer, e.g. "123"
            // becomes 123.
            int postId = Integer.parseInt(wallEntry.getPostMember().getId());
            this.request = new WallApiClient.WallMessageRequest(targetId, body, wallEntry.getResourceId(),
                    Integer.valueOf(postId));
        }

        // A null result is the only failure signal, since postWall swallows every API exception it
        // catches.
        MixiWallEntry entry = postWall(this);
        final int stringResId;
        if (entry == null) {
            stringResId = R.string.wall_post_failed;
        } else {
            stringResId = R.string.wall_post_success;
        }
        // The application context is used so the toast does not hold on to the service, which may
        // be destroyed once the intent is handled.
        handler.post(new DisplayToast(getApplicationContext(),
                getResources().getString(stringResId)));

        Intent broadcast = new Intent("jp.oblato.android.app.profile.POST_WALL");
        // Receivers get null here when the post failed and must treat that as the failure case.
        broadcast.putExtra("wall_entry", entry);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    /**
     * Depends on the request field having been set by onHandleIntent first; it returns the
     * server's new entry, or null if any caught exception occurs.
     */
    private MixiWallEntry postWall(Context context) {
        MixiWallEntry entry = null;
        WallApiClient client = null;
        try {
            client = new WallApiClient(MixiApiClientFactory.createDefault(context));
            entry = client.postMessage(this.request);
        } catch (MixiApiAccountNotFoundException e) {
            // アカウントが存在しないエラーの場合は関知しない
        } catch (MixiApiRequestException e) {
            Log.e(TAG, "MixiApiRequestException", e);
        } catch (MixiApiNetworkException e) {
            Log.e(TAG, "MixiApiNetworkException", e);
        } catch (MixiApiInvalidRefreshTokenException e) {
            Log.e(TAG, "MixiApiInvalidRefreshTokenException", e);
        } catch (MixiApiServerException e) {
            Log.e(TAG, "MixiApiServerException", e);
        } catch (MixiApiResponseException e) {
            Log.e(TAG, "MixiApiResponseException", e);
        } finally {
            // Closes the client even on failure; it is null here if client construction threw.
            IoUtils.closeQuietly(client);
        }
        return entry;
    }


    /**
     * Runnable that displays a short toast, posted to the main-thread handler from the worker
     * thread.
     */
    public static class DisplayToast implements Runnable {
        String message;
        private final Context context;

        public DisplayToast(final Context context, String message) {
            this.context = context;
            this.message = message;
        }

        public void run() {
            Toast.makeText(context, this.message, Toast.LENGTH_SHORT).show();
        }
    }

}
