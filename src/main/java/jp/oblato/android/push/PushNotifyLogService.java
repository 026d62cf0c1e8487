/*
 * Records push notification receipts, opens and reactions on the server from a background
 * IntentService. log copies the notification's identifying extras into a new intent and starts the
 * service. onHandleIntent then recovers the LogMethod, builds a PushNotifyLogEntity with the
 * device ID and the current time, and sends it through the PushLogClient call that matches the
 * method. The listed JSON and API failures are logged and dropped, so callers get no result back.
 */
package jp.oblato.android.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;

import app.inject.RoboInjectors;
import fileutil.IoUtils;
import jp.oblato.api.client.PushLogClient;
import jp.oblato.api.entity.PushNotifyLogEntity;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import org.json.JSONException;

/**
 * プッシュ通知の受信・開封・リアクションをサーバーに記録するサービス。
 * インテントの "action" が {@link LogMethod} の名前、"event" / "push_id" / "resource_id" が対象の通知、
 * リアクションのときは "reaction" が {@link PushNotifyLogEntity.Action} の送信名 (例: "comment-feedback")。
 */
public class PushNotifyLogService extends IntentService {

    private static final String TAG = "PushNotifyLogService";

    /**
     * 記録の種類。
     */
    public enum LogMethod {
        /** 受信 */
        Receive,
        /** 通知から開いた */
        Open,
        /** 開いた先でのいいね・コメント */
        Reaction
    }

    @Inject
    private PushServiceManager mPushServiceManager;

    public PushNotifyLogService() {
        super("PushNotifyLogService");
    }

    /**
     * 通知のインテントの "event" / "push_id" / "resource_id" を引き継いで記録を依頼する。
     * push_id の無いインテント (通知から来ていない) は記録しない。
     */
    public static void log(final Context context, final LogMethod method, final Intent source) {
        if (source == null || source.getStringExtra("push_id") == null) {
            return;
        }
        final Intent intent = new Intent(context, PushNotifyLogService.class);
        // The enum's name travels as a string, for example "Open", and onHandleIntent maps it back
        // with valueOf.
        intent.putExtra("action", method.name())
                .putExtra("event", source.getStringExtra("event"))
                .putExtra("push_id", source.getStringExtra("push_id"))
                .putExtra("resource_id", source.getStringExtra("resource_id"));
        // Each call queues one intent, and IntentService handles them one at a time on its worker
        // thread.
        context.startService(intent);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Injection has to happen here, before any onHandleIntent call, because onHandleIntent
        // reads the device ID from mPushServiceManager.
        RoboInjectors.getScopedInjector(this).injectMembersWithoutViews(this);
    }

    @Override
    protected final void onHandleIntent(final Intent intent) {
        if (intent == null || intent.getStringExtra("action") == null) {
            return;
        }
        final LogMethod method;
        try {
            // valueOf matches the exact constant name, so an action of "open" in lower case is
            // rejected and the intent is ignored.
            method = LogMethod.valueOf(intent.getStringExtra("action"));
        } catch (final IllegalArgumentException e) {
            return;
        }
        final PushNotifyLogEntity.Builder builder = PushNotifyLogEntity.getBuilder();
        builder.setObserverId(mPushServiceManager.getDeviceId());
        builder.setPushId(intent.getStringExtra("push_id"));
        builder.setResourceId(intent.getStringExtra("resource_id"));
        builder.setEvent(intent.getStringExtra("event"));
        builder.setCreatedOn(new Date());
        final String reaction = intent.getStringExtra("reaction");
        // Locale.US keeps the upper-casing independent of the device language, so letters such as
        // i map the same on every device.
        if (reaction != null) {
            // "comment-feedback" is the sent name of COMMENT_FEEDBACK.
            builder.setAction(PushNotifyLogEntity.Action.valueOf(
                    reaction.toUpperCase(Locale.US).replace('-', '_')));
        }
        final PushNotifyLogEntity entity = builder.build(this);

        PushLogClient client = null;
        try {
            client = PushLogClient.create(this);
            // Receive and Open each have their own call, while Reaction falls to default and is
            // sent through logAction.
            switch (method) {
                case Receive:
                    client.logReceive(entity);
                    break;
                case Open:
                    client.logOpen(entity);
                    break;
                default:
                    client.logAction(entity);
                    break;
            }
            // flush runs only when the log call returned without throwing.
            client.flush();
        } catch (JSONException | MixiApiInvalidRefreshTokenException | MixiApiNetworkException
                | MixiApiResponseException | MixiApiServerException e) {
            Log.e(TAG, "push log failed: " + method, e);
        } finally {
            // Runs whether or not sending threw, closing the client created above.
            IoUtils.closeQuietly(client);
        }
    }
}
