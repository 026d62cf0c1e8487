/*
 * Mutes a community member in the background and tells registered listeners when it finishes.
 * startMute puts the member id in a start intent, and onHandleIntent calls muteMember. It then
 * shows a success or failure toast through the main-thread handler and sends a local broadcast
 * under ACTION with the id and success flag. muteMember builds the JSON-RPC mute request itself
 * from the client's memberMuteRequest and runs it with that request's executor. Listeners are kept
 * in the same weak map under the same lock as in the feedback service, but receive only a bare
 * onMute call.
 */
package jp.oblato.android.app.community.service;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import java.util.WeakHashMap;

import fileutil.IoUtils;
import jp.co.oblato.android.commons.widget.ToastUtils;
import jp.oblato.R;
import jp.oblato.android.client.ApiClient;
import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.client.community.MemberMuteRequest;
import jp.oblato.api.client.community.ResultResponseParser;
import jp.oblato.api.entity.community.MixiResult;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberMuteIntentService extends IntentService {
    private static final String LOG_TAG = MemberMuteIntentService.class.getSimpleName();
    public static final String ACTION = MemberMuteIntentService.class.getSimpleName();
    private static final WeakHashMap<OnMuteListener, BroadcastReceiver> listeners = new WeakHashMap<OnMuteListener, BroadcastReceiver>();

    private Handler handler = new Handler();

    public MemberMuteIntentService() {
        super(ACTION);
    }

    public static void startMute(final Context context, String memberId) {
        Intent intent = new Intent(context, MemberMuteIntentService.class);
        intent.putExtra("memberId", memberId);
        context.startService(intent);
    }

    public static void registerListener(
            final Context context,
            final OnMuteListener listener)
    {
        synchronized (listeners) {
            // A listener already in the map keeps its first receiver, so a second call is a no-op
            // and cannot register a duplicate.
            if (context == null || listener == null || listeners.containsKey(listener)) {
                return;
            }
            IntentFilter filter = new IntentFilter(ACTION);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            BroadcastReceiver receiver = new OnMuteReceiver(listener);
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
            listeners.put(listener, receiver);
        }
    }

    public static void unregisterListener(
            final Context context,
            final OnMuteListener listener)
    {
        synchronized (listeners) {
            // Unknown or already removed listeners are ignored, as are null arguments.
            if (context == null || listener == null || !listeners.containsKey(listener)) {
                return;
            }
            LocalBroadcastManager.getInstance(context).unregisterReceiver(listeners.get(listener));
            listeners.remove(listener);
        }
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        final String memberId = intent.getStringExtra("memberId");
        boolean success = muteMember(memberId);
        // The handler was created on the main thread, which is why it is handed along for the
        // toast from this worker thread.
        ToastUtils.show(this, success ? R.string.member_mute_success : R.string.member_mute_failed, Toast.LENGTH_SHORT, handler);
        Intent broadcast = new Intent();
        broadcast.setAction(ACTION);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("success", success);
        broadcast.putExtra("memberId", memberId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    /**
     * Closes the client in finally whether the request succeeds or throws.
     */
    private boolean muteMember(final String memberId) {
        ApiClient client = null;
        try {
            client = new ApiClient(this);
            // The builder receives only memberId; the params object built from it is what the
            // serializer turns into JSON text.
            MemberMuteRequest.MemberMuteRequestBuilder.Builder builder = MemberMuteRequest.MemberMuteRequestBuilder.getBuilder();
            builder.memberId = memberId;
            MemberMuteRequest.MemberMuteRequestBuilder params = new MemberMuteRequest.MemberMuteRequestBuilder(builder);
            MemberMuteRequest memberMuteRequest = client.memberMuteRequest;
            // The JSON text is parsed again into a JSONObject, which can throw the JSONException
            // caught below; the method name and a ResultResponseParser tied to memberMuteRequest
            // complete the call.
            JsonRpcRequest request = new JsonRpcRequest<>("jp.oblato.community.member.mute.createEntry",
                    new JSONObject(MemberMuteRequest.ParamsSerializer.toJson(params)),
                    new ResultResponseParser(memberMuteRequest));
            final MixiResult result = (MixiResult) memberMuteRequest.executor.execute(request);
            // Success means the parsed MixiResult holds a non-null result value; any caught
            // exception falls through to the false at the end.
            return result.getResult() != null;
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
        } catch (final JSONException e) {
            new StringBuilder("json exception: ").append(e.getMessage());
        } finally {
            IoUtils.close(client);
        }
        return false;
    }

    /**
     * Carries no arguments, so a listener learns that some mute request finished but not which
     * member or whether it succeeded.
     */
    public interface OnMuteListener {
        void onMute();
    }

    /**
     * Tells one listener that a mute request finished; the broadcast extras are not passed on.
     */
    private static final class OnMuteReceiver extends BroadcastReceiver {
        private final OnMuteListener listener;

        OnMuteReceiver(final OnMuteListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            listener.onMute();
        }
    }
}
