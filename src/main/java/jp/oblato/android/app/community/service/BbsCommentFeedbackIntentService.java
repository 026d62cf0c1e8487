/*
 * Sends feedback on a board comment in the background and reports the result to registered
 * listeners. startFeedback packs the community id, board id, comment and an isCreate flag into a
 * start intent. onHandleIntent passes them to ApiClient.sendFeedback and broadcasts them back
 * locally with a success flag. registerListener wraps each OnFeedbackListener in an
 * OnFeedbackReceiver registered with LocalBroadcastManager and records the pair in a weak map,
 * which unregisterListener uses to find the receiver to remove; both methods lock that map.
 */
package jp.oblato.android.app.community.service;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import java.util.WeakHashMap;

import fileutil.IoUtils;
import jp.oblato.android.client.ApiClient;
import jp.oblato.api.client.community.BbsCommentFeedbackRequest;
import jp.oblato.api.entity.community.BbsComment;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

public class BbsCommentFeedbackIntentService extends IntentService {
    private static final String LOG_TAG = BbsCommentFeedbackIntentService.class.getSimpleName();
    /**
     * Serves as the worker thread name and as the action both sent and filtered, so the broadcast
     * and the receivers' filter always agree.
     */
    private static final String ACTION = BbsCommentFeedbackIntentService.class.getSimpleName();
    /**
     * Maps each listener to the receiver registered for it; keys are weakly held, and the values
     * are the receivers to unregister later.
     */
    private static final WeakHashMap<OnFeedbackListener, BroadcastReceiver> listeners = new WeakHashMap<OnFeedbackListener, BroadcastReceiver>();

    public interface OnFeedbackListener {
        public void onFeedback(String communityId, String bbsId, BbsComment comment, boolean isCreate, boolean success);
    }

    public BbsCommentFeedbackIntentService() {
        super(ACTION);
    }

    /**
     * Returns right after queuing the work; the result arrives later through registered listeners.
     */
    public static void startFeedback(final Context context, String communityId, String bbsId, final BbsComment comment, boolean isCreate) {
        Intent intent = new Intent(context, BbsCommentFeedbackIntentService.class);
        intent.putExtra("communityId", communityId);
        intent.putExtra("bbsId", bbsId);
        intent.putExtra("comment", comment);
        intent.putExtra("isCreate", isCreate);
        context.startService(intent);
    }

    /**
     * Registers the new receiver before dropping the old one, so calling this twice with the same
     * listener replaces its receiver instead of adding a second, and the listener never gets one
     * broadcast twice. A null context or listener is ignored.
     */
    public static void registerListener(final Context context, final OnFeedbackListener listener) {
        synchronized (listeners) {
            if (context == null || listener == null) {
                return;
            }
            IntentFilter filter = new IntentFilter(ACTION);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            BroadcastReceiver receiver = new OnFeedbackReceiver(listener);
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
            BroadcastReceiver previous = listeners.put(listener, receiver);
            if (previous != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(previous);
            }
        }
    }

    /**
     * Does nothing for a listener that was never registered or has already been removed.
     */
    public static void unregisterListener(final Context context, final OnFeedbackListener listener) {
        synchronized (listeners) {
            if (context == null || listener == null || !listeners.containsKey(listener)) {
                return;
            }
            LocalBroadcastManager.getInstance(context).unregisterReceiver(listeners.get(listener));
            listeners.remove(listener);
        }
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        final String communityId = intent.getStringExtra("communityId");
        final String bbsId = intent.getStringExtra("bbsId");
        final BbsComment comment = intent.getParcelableExtra("comment");
        // With no isCreate extra the request is treated as a create, whereas OnFeedbackReceiver
        // falls back to false for the same missing extra.
        final boolean isCreate = intent.getBooleanExtra("isCreate", true);
        final boolean success = sendFeedbackRequest(communityId, bbsId, comment, isCreate);
        final Intent notifyIntent = new Intent();
        notifyIntent.setAction(ACTION);
        notifyIntent.addCategory(Intent.CATEGORY_DEFAULT);
        notifyIntent.putExtra("success", success);
        notifyIntent.putExtra("communityId", communityId);
        notifyIntent.putExtra("bbsId", bbsId);
        // The same comment and flags are echoed so a listener can tell which request this result
        // belongs to.
        notifyIntent.putExtra("comment", comment);
        notifyIntent.putExtra("isCreate", isCreate);
        LocalBroadcastManager.getInstance(this).sendBroadcast(notifyIntent);
    }

    private boolean sendFeedbackRequest(
            final String communityId,
            final String bbsId,
            final BbsComment comment,
            final boolean isCreate) {
        ApiClient client = null;
        try {
            client = new ApiClient(this);
            // Returns whatever sendFeedback reports; any caught exception falls through to the
            // false at the end.
            return client.sendFeedback(new BbsCommentFeedbackRequest.BbsCommentFeedbackParams(communityId, bbsId, comment),
                    isCreate);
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

    /**
     * Hands the broadcast extras that onHandleIntent sends to one listener.
     */
    private static final class OnFeedbackReceiver extends BroadcastReceiver {
        private final OnFeedbackListener listener;

        OnFeedbackReceiver(final OnFeedbackListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The false defaults for isCreate and success apply only when an extra is missing;
            // onHandleIntent always sets both.
            listener.onFeedback(intent.getStringExtra("communityId"), intent.getStringExtra("bbsId"),
                    (BbsComment) intent.getParcelableExtra("comment"), intent.getBooleanExtra("isCreate", false),
                    intent.getBooleanExtra("success", false));
        }
    }
}
