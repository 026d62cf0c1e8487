/*
 * Runs the buttons on recommend notifications on the IntentService worker thread: a like request
 * for a voice post, or opening the voice detail screen with its comment panel. Each intent comes
 * from a PendingIntent built in RECOMMEND's populateBuilder and carries an action, the
 * notification type and a FeedResourceId. onStartCommand creates a main-thread Handler before the
 * intent is queued, and onHandleIntent uses it to post progress and result toasts.
 */
package jp.oblato.android.notification;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;
import android.widget.Toast;

import fileutil.IoUtils;

import jp.oblato.android.R;
import jp.oblato.android.app.voice.VoiceEntryDetailActivity;
import jp.oblato.android.client.VoiceClient;
import jp.oblato.android.push.PushNotifyLogService;
import jp.oblato.api.FeedResourceId;
import jp.oblato.api.ResourceType;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;

/**
 * 通知上のアクションを受け取るサービスです。
 */
public class NotificationActionService extends IntentService {

    /**
     * Shared with MixiNotification's PendingIntents; the like and comment buttons are told apart
     * by intent action, not by this code.
     */
    public static final int requestCode = 0;
    static final String EXTRA_NOTIFICATION_TYPE = "notification_type";
    static final String EXTRA_RESOURCE_ID = "resource_id";
    static final String ACTION_LIKE = "jp.oblato.android.notification.NotificationActionService.LIKE";
    static final String ACTION_COMMENT = "jp.oblato.android.notification.NotificationActionService.COMMENT";
    /**
     * Created on the main thread and used from the worker thread to post Toasts back to the main
     * thread.
     */
    private Handler handler;

    public NotificationActionService() {
        super("NotificationActionService");
    }

    @Override
    protected final void onHandleIntent(final Intent intent) {
        final String action = intent.getAction();
        final MixiNotification notificationType = (MixiNotification) intent.getSerializableExtra(EXTRA_NOTIFICATION_TYPE);
        final FeedResourceId resourceId = intent.getParcelableExtra(EXTRA_RESOURCE_ID);
        // Both branches act only when the intent names RECOMMEND; any other action or notification
        // type is ignored.
        if (action.equals(ACTION_LIKE) && notificationType == MixiNotification.RECOMMEND) {
            // The recommend notification is removed before the request starts, and the progress
            // toast appears before the blocking network call.
            MixiNotification.RECOMMEND.cancel(getApplicationContext());
            final String progressMessage = getString(R.string.voice_like_progress);
            handler.post(() -> Toast.makeText(this, progressMessage, Toast.LENGTH_SHORT).show());
            boolean postResult = false;
            // Only VOICE resources are liked; for any other resource type postResult stays false
            // and the failure toast is shown.
            if (resourceId.getResourceType() == ResourceType.VOICE) {
                VoiceClient client = null;
                try {
                    client = new VoiceClient(this);
                    // A missing account also leaves postResult false and produces the failure
                    // toast. closeQuietly runs in every case, including when the client was never
                    // created.
                    postResult = client.likeVoice(resourceId);
                } catch (final MixiApiAccountNotFoundException e) {
                    // アカウントが選択されていない
                } finally {
                    IoUtils.closeQuietly(client);
                }
            }
            if (postResult) {
                final String successMessage = getString(R.string.voice_like_complete);
                handler.post(() -> Toast.makeText(this, successMessage, Toast.LENGTH_SHORT).show());
            } else {
                //投稿失敗しました。
                final String failedMessage = getString(R.string.voice_like_failed);
                handler.post(() -> Toast.makeText(this, failedMessage, Toast.LENGTH_SHORT).show());
            }

        } else if (action.equals(ACTION_COMMENT) && notificationType == MixiNotification.RECOMMEND) {
            MixiNotification.RECOMMEND.cancel(getApplicationContext());
            if (resourceId.getResourceType() == ResourceType.VOICE) {
                final Intent detailIntent = new Intent(this, VoiceEntryDetailActivity.class);
                // An activity started from a Service has no caller task, so FLAG_ACTIVITY_NEW_TASK
                // is required. CLEAR_TOP removes any activities above an existing detail screen in
                // that task.
                detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                detailIntent.putExtra("action", PushNotifyLogService.LogMethod.Open.name());
                detailIntent.putExtra("jp.oblato.android.app.voice.VoiceEntryDetailActivity.EXTRA_RESOURCE_ID",
                        (Parcelable) resourceId);
                detailIntent.putExtra("jp.oblato.android.app.voice.VoiceEntryDetailActivity.EXTRA_OPEN_COMMENT_PANEL",
                        true);
                startActivity(detailIntent);
            }
        }
    }

    @Override
    public final int onStartCommand(final Intent intent, final int flags, final int startId) {
        // onStartCommand runs on the main thread, so this Handler binds to the main looper. It is
        // assigned before super queues the intent, so it already exists when onHandleIntent runs.
        handler = new Handler();
        return super.onStartCommand(intent, flags, startId);
    }
}
