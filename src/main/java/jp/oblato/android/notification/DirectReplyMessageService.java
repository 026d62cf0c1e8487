/*
 * Handles a reply typed into a message notification. It reads the original message and the reply
 * text from the intent, sends the text to that message's thread, logs success or failure, and then
 * redraws the active message notification. The client used for sending is closed quietly
 * afterwards, whatever the outcome. The redrawn notification reuses the old content intent and
 * shows the sender's name, the text, the profile image and an optional picture. It puts either the
 * sent reply or a retry message into the remote input history. If no message notification is
 * showing, nothing is redrawn.
 */
package jp.oblato.android.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import app.push.handler.MessageHandler;

import fileutil.IoUtils;

import java.io.IOException;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.client.MessageClient;
import jp.oblato.android.common.tracker.AnalyticsTracker;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.api.client.MessageApiClient;
import jp.oblato.api.entity.message.MixiMessageV2;
import jp.oblato.api.entity.message.MixiSendMessage;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import org.json.JSONException;

import service.InjectableIntentService;

public class DirectReplyMessageService extends InjectableIntentService
{
	public static final int DEFAULT_VALUE;

	static
	{
		DEFAULT_VALUE = 0;
	}

	@Inject
	private AnalyticsTracker mAnalysisHelper;

	public DirectReplyMessageService()
	{
		super("DirectReplyMessageService");
	}

	@SuppressLint("LongLogTag")
	@Override
	protected final void onHandleIntent(
            final Intent intent) {
        // A null intent carries no message or reply, so there is nothing to send.
        if (intent == null) {
            return;
        }
        MixiMessageV2 message = intent
                .getParcelableExtra("jp.oblato.android.notification.DirectReplyMessageService.EXTRA_MESSAGE");
        Bundle results = RemoteInput.getResultsFromIntent(intent);
        String replyText = null;
        if (results != null) {
            replyText = results.getCharSequence(
                    "jp.oblato.android.notification.DirectReplyMessageService.EXTRA_REPLY_TEXT").toString();
        }

        // Both the original message and non-empty text are required. An empty reply is dropped
        // without logging analytics or touching the notification.
        if (message == null || TextUtils.isEmpty(replyText)) {
            return;
        }

        MessageApiClient.MessageSendParams.MessageSendParamsBuilder messageSendParamsBuilder = MessageApiClient.MessageSendParams.getBuilder();
        messageSendParamsBuilder.setThreadId(
                message.getThreadId());
        messageSendParamsBuilder.setBody(replyText);
        new MessageApiClient.MessageSendParams(
                messageSendParamsBuilder);
        MessageClient client = null;
        MixiSendMessage sentMessage = null;
        // The inner try turns each listed API or JSON failure into a log line, leaving sentMessage
        // null. The outer finally closes the client even when it was never created or an unlisted
        // exception escapes.
        try {
            try {
                client = new MessageClient(
                        getApplicationContext()
                );
                sentMessage = client.sendMessageWithAttachments(
                        new MessageApiClient.MessageSendParams(
                                messageSendParamsBuilder),
                        null);
            } catch (MixiApiAccountNotFoundException | MixiApiNetworkException | MixiApiInvalidRefreshTokenException | JSONException | MixiApiResponseException | MixiApiServerException | MixiApiRequestException e) {
                Log.e("DirectReplyMessageService", e.toString(),
                        e);
            }

        } finally {
            IoUtils.closeQuietly(client);
        }

        // A null sentMessage means either a caught failure or a client that returned null; both
        // are logged as failed.
        if (sentMessage == null) {
            mAnalysisHelper.logItemEvent("direct_reply", "failed",
                    "send_message", true);
        } else {
            mAnalysisHelper.logItemEvent("direct_reply", "success",
                    "send_message", true);
        }
        NotificationManager manager = (NotificationManager) getSystemService("notification");
        StatusBarNotification[] notifications = manager.getActiveNotifications();
        Notification notification = null;
        // Picks the first active notification posted by this package with the message notification
        // id; other packages and other ids are skipped.
        for (StatusBarNotification n : notifications) {
                if (!getPackageName().equals(
                        n.getPackageName()) ||
                        n.getId() != MixiNotification.MESSAGE.getNotificationId()) {
                    continue;
                }
                notification = n.getNotification();
                break;
        }
        if (notification == null) {
            return;
        }

        MixiNotification.NotificationParams newParams = new MixiNotification.NotificationParams();
        newParams.contentIntent = notification.contentIntent;
        newParams.smallIcon = R.drawable.ic_notification_small;
        newParams.timestamp = System.currentTimeMillis();
        newParams.subText = getString(R.string.message_notification_new_message);
        newParams.clearable = true;
        newParams.priority = 1;
        // Uses the from person when present and falls back to the sender. The display name and
        // profile image below come from whichever is chosen.
        MixiPersonCompat fromCompat = message.getFrom() != null ? message.getFrom() : message.getSender();
        String sentMessageStr = MessageHandler.getMessageText(this, message);
        Bitmap bitmap = MessageHandler.getMessageImage(this, message);
        newParams.title = fromCompat.getDisplayName();
        newParams.text = sentMessageStr;
        new ImageViewLoader(this);
        newParams.largeIcon =
                ImageViewLoader.loadBitmapSync(this,
                        fromCompat.getProfileImage().getUrl());
        NotificationCompat.Style bigStyle;
        // Without an image, the message text is expanded as big text. With one, the picture is
        // shown and the text becomes its summary.
        if (bitmap == null) {
            NotificationCompat.BigTextStyle bigStyle2 = new NotificationCompat.BigTextStyle();
            bigStyle = bigStyle2;
            bigStyle2.bigText(sentMessageStr);
        } else {
            NotificationCompat.BigPictureStyle pictureStyle = new NotificationCompat.BigPictureStyle();
            bigStyle = pictureStyle;
            pictureStyle.bigPicture(bitmap);
            pictureStyle.setSummaryText(sentMessageStr);
        }

        newParams.style = bigStyle;
        // A single-entry history: "commented : " plus the reply on success, for example "commented
        // : ok", or the retry string on failure.
        newParams.remoteInputHistory = new String[]
                {
                        sentMessage != null ? "commented : " + replyText : getString(
                                R.string.network_error_retry_message)};
        // Shown through MixiNotification.MESSAGE, the same entry whose notification id was matched
        // above.
        MixiNotification.MESSAGE.show(this,
                newParams, message
        );
	}
}
