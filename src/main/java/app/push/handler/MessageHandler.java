/*
 * Reacts to a message push by syncing messages and, unless the thread is muted, posting a message
 * notification. handle requests a thread sync or a full sync. If resource_id and push_id are
 * present, it cancels the task it started earlier and launches a MessageNotificationTask. That
 * task fetches the new-message count. Zero or less cancels the notification. Several messages, or
 * ids that cannot be found, give a generic notification. Exactly one message is fetched and shown
 * with text and image from getMessageText and getMessageImage.
 */
package app.push.handler;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.inject.RoboInjectors;
import app.message.thread.MessageMuteChecker;
import app.sync.SyncManager;
import app.tracking.NotificationTracker;
import fileutil.IoUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.oblato.android.commons.io.AsyncTaskV2;
import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.app.message.ui.MessageThreadActivity;
import jp.oblato.android.app.message.ui.MessageTimelineActivity;
import jp.oblato.android.client.MessageClient;
import jp.oblato.android.notification.MixiNotification;
import jp.oblato.android.notification.NotificationPreferenceType;
import jp.oblato.android.push.PushNotifyLogService;
import jp.oblato.android.push.entity.CreateResourceEvent;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.api.client.MessageNotificationApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.core.MessageNotificationCore;
import jp.oblato.api.entity.message.MessageCompoundBody;
import jp.oblato.api.entity.message.MixiMessageV2;
import jp.oblato.api.entity.person.MixiPersonCompat;

public class MessageHandler implements PushHandler {

    public static final int REQUEST_CODE = 0;
    /**
     * Holds only the task most recently started by this handler instance; handle cancels it when a
     * newer push arrives, so its later isCancelled() checks stop it.
     */
    private MessageNotificationTask currentTask;

    private static final class MessageNotificationTask extends AsyncTaskV2 {

        /**
         * Example: "message/123-inbox:abc" gives group 1 "123" as the owner id and group 2 "abc"
         * as the message id; find() lets the match start anywhere in resource_id.
         */
        private static final Pattern MESSAGE_ID_PATTERN = Pattern.compile("message/(\\d+)-inbox:(\\S+)");
        private final String resourceId;
        private final String pushId;
        private final String threadId;

        MessageNotificationTask(String resourceId, String pushId, String threadId) {
            this.resourceId = resourceId;
            this.pushId = pushId;
            this.threadId = threadId;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            final Context context = ((Context[]) params)[0];
            final MessageNotificationApiClient.ClientConfig.ClientConfigBuilder builder =
                    MessageNotificationApiClient.ClientConfig.getBuilder();
            builder.setIsMobile(true);
            final MessageNotificationApiClient.ClientConfig config =
                    new MessageNotificationApiClient.ClientConfig(builder);
            MessageNotificationApiClient client = null;
            MessageNotificationCore entity = null;
            // Any failure while creating the client or fetching is logged and leaves entity null,
            // which skips the rest, so no notification is shown or cancelled.
            try {
                client = new MessageNotificationApiClient(MixiApiClientFactory.createDefault(context));
                entity = client.getNotification(config);
            } catch (final Exception e) {
                Log.e("g", e.toString(), e);
            } finally {
                IoUtils.closeQuietly(client);
            }

            // This isCancelled() check stops a task superseded by a newer push before it touches
            // the notification.
            if (entity != null && !isCancelled()) {
                final int count = entity.getNewMessagesCount();
                // A count of zero or less removes the message notification instead of showing one.
                if (count <= 0) {
                    MixiNotification.MESSAGE.cancel(context);
                } else {
                    final Matcher matcher = MESSAGE_ID_PATTERN.matcher(resourceId);

                    String messageOwnerId = null;
                    String messageId = null;
                    // If resource_id does not match the pattern, both ids stay null and the
                    // generic path below is taken.
                    if (matcher.find()) {
                        messageOwnerId = matcher.group(1);
                        messageId = matcher.group(2);
                    }

                    // Detail is shown only for exactly one new message with thread, owner and
                    // message ids all known; otherwise showNotification gets a null message and
                    // uses count-based text. messageOwnerId serves only as this presence check.
                    if (count > 1 || threadId == null || messageOwnerId == null || messageId == null
                            || isCancelled()) {
                        showNotification(context, count, null);
                        return null;
                    }

                    MixiMessageV2 message = null;
                    MessageClient messageClient = null;
                    // A failed fetch is logged and leaves message null, which falls back to the
                    // generic notification, so the push still produces one.
                    try {
                        messageClient = new MessageClient(context);
                        message = messageClient.getMessage(threadId, messageId, "INBOX");
                    } catch (final Exception e) {
                        Log.e("g", e.toString(), e);
                    } finally {
                        IoUtils.closeQuietly(messageClient);
                    }
                    showNotification(context, count, message);
                }
            }
            return null;
        }

        @SuppressLint("UnspecifiedImmutableFlag")
        private void showNotification(Context context, int count, MixiMessageV2 message) {
            // Checked again because a newer push may have cancelled this task while the fetches
            // above ran.
            if (isCancelled()) return;

            final MixiNotification.NotificationParams params = new MixiNotification.NotificationParams();
            params.smallIcon = R.drawable.ic_push_status;
            params.timestamp = System.currentTimeMillis();
            params.subText = context.getString(R.string.com_mixi_android_title_unsupoorted_message_type);
            params.clearable = true;
            params.number = count;

            Intent msg;
            if (message != null) {
                final MixiPersonCompat sender;
                if (message.getFrom() != null) {
                    sender = message.getFrom();
                } else {
                    sender = message.getSender();
                }

                final String text = getMessageText(context, message);
                final Bitmap image = getMessageImage(context, message);
                final String title = sender.getDisplayName();

                params.title = title;
                params.text = text;
                params.largeIcon = new ImageViewLoader(context).loadBitmapSync(context, sender.getProfileImage().getUrl());

                final NotificationCompat.Style style;
                // With an image, BigPictureStyle shows it with the text as summary; without one,
                // BigTextStyle carries the full text.
                if (image == null) {
                    style = new NotificationCompat.BigTextStyle().bigText(text);
                } else {
                    style = new NotificationCompat.BigPictureStyle().bigPicture(image).setSummaryText(text);
                }

                params.style = style;
                // The detailed notification opens MessageTimelineActivity for threadId; the
                // generic one opens MessageThreadActivity with a title and a text that takes count
                // as its format argument.
                msg = new Intent(context, MessageTimelineActivity.class);
                msg.putExtra("threadId", threadId);
            } else {
                params.title = context.getString(R.string.com_mixi_android_title_go_mulit_timeline);
                params.text = context.getString(R.string.com_mixi_android_text_go_multi_timeline, count);
                msg = new Intent(context, MessageThreadActivity.class);
            }
            msg.putExtra("from_notification_bar", "message");
            msg.putExtra(
                    "action", PushNotifyLogService.LogMethod.Open.name())
                    .putExtra("event", CreateResourceEvent.MESSAGE.toString())
                    .putExtra("push_id", pushId)
                    .putExtra("resource_id", resourceId);
            // FLAG_CANCEL_CURRENT drops any earlier PendingIntent for an equal intent with request
            // code 0, so a tap never delivers an older push's extras. From API level S an explicit
            // mutability flag is required, hence FLAG_MUTABLE there; the lint suppression covers
            // the older branch.
            final PendingIntent contentIntent = PendingIntent.getActivity(context, 0, msg, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_CANCEL_CURRENT : PendingIntent.FLAG_CANCEL_CURRENT);
            params.contentIntent = contentIntent;
            MixiNotification.MESSAGE.show(context, params, message);
        }

    }

    /**
     * Picks the notification text by the type of the first compound body. A missing first body, a
     * null type, or any type other than TEXT, PHOTO and STAMP gives the unsupported-type string.
     */
    public static String getMessageText(Context context, final MixiMessageV2 message) {
        final MessageCompoundBody firstCompoundBody = message.getFirstCompoundBody();
        if (firstCompoundBody == null) {
            return context.getString(R.string.com_mixi_android_title_unsupoorted_message_type);
        }

        final MessageCompoundBody.MessageType type = firstCompoundBody.getType();
        if (type == null) {
            return context.getString(R.string.com_mixi_android_title_unsupoorted_message_type);
        }

        switch (type) {
            case TEXT:
                final StringBuilder text = new StringBuilder();
                // Every TEXT body is appended with no separator and other bodies are skipped; for
                // example, "hi\n", a photo and "there\n\n" become "hi\nthere\n\n".
                for (MessageCompoundBody body : message.getCompoundBodies()) {
                    if (body.getType() == MessageCompoundBody.MessageType.TEXT) {
                        text.append(body.getText());
                    }
                }
                // Trailing newlines are removed one at a time, so that example ends as
                // "hi\nthere"; a text made only of newlines becomes empty.
                while (text.length() > 0 && text.charAt(text.length() - 1) == '\n') {
                    text.deleteCharAt(text.length() - 1);
                }
                return text.toString();
            case PHOTO:
                return context.getString(R.string.com_mixi_android_title_push_photo_message_type);
            case STAMP:
                return context.getString(R.string.com_mixi_android_title_push_stamp_message_type);
        }

        return context.getString(R.string.com_mixi_android_title_unsupoorted_message_type);
    }

    /**
     * Returns null when the first body or its type is missing, when the needed attributes are
     * null, or when no URL is found.
     */
    public static Bitmap getMessageImage(Context context, final MixiMessageV2 message) {
        String imageUrl = null;
        final MessageCompoundBody firstCompoundBody = message.getFirstCompoundBody();
        if (firstCompoundBody == null) {
            return null;
        }

        final MessageCompoundBody.MessageType type = firstCompoundBody.getType();
        if (type == null) {
            return null;
        }

        switch (type) {
            case TEXT:
                // For a TEXT-first message, the first PHOTO body with attributes supplies its
                // large photo URL. Bodies without attributes are skipped before their type is
                // checked, and the inner break ends only the loop.
                for (MessageCompoundBody body : message.getCompoundBodies()) {
                    final MessageCompoundBody.Attributes attributes = body.getAttributes();
                    if (attributes == null) {
                        continue;
                    }
                    if (body.getType() == MessageCompoundBody.MessageType.PHOTO) {
                        imageUrl = attributes.getLargePhotoImageUrl();
                        break;
                    }
                }
                break;
            // A PHOTO or STAMP first body uses its own attributes: the large photo URL or the
            // stamp URL.
            case PHOTO:
                if (null == firstCompoundBody.getAttributes()) {
                    return null;
                }
                imageUrl = firstCompoundBody.getAttributes().getLargePhotoImageUrl();
                break;
            case STAMP:
                if (null == firstCompoundBody.getAttributes()) {
                    return null;
                }
                imageUrl = firstCompoundBody.getAttributes().getStampUrl();
                break;
        }
        if (imageUrl != null) {
            return new ImageViewLoader(context).loadBitmapSync(context, imageUrl);
        } else {
            return null;
        }
    }

    @Override
    public final void handle(Context context, Intent intent) {
        final MixiSession session = (MixiSession) context.getApplicationContext();
        final SyncManager syncManager = new SyncManager(session);

        if (!NotificationPreferenceType.MESSAGE.isNotificationEnabled(context)) {
            return;
        }

        // The sync runs whether or not the thread is muted; a missing thread_id requests a full
        // message sync instead of one thread's.
        final String threadId = intent.getStringExtra("thread_id");
        if (threadId == null) {
            syncManager.requestMessageSync();
        } else {
            syncManager.requestMessageThreadSync(threadId);
        }

        final String resourceId = intent.getStringExtra("resource_id");
        final String pushId = intent.getStringExtra("push_id");

        final MessageMuteChecker messageMuteChecker = RoboInjectors.getScopedInjector(session).getInstance(MessageMuteChecker.class);
        if (!messageMuteChecker.isMuted(threadId)) {
            final Context appContext = context.getApplicationContext();
            // Both extras are required: resource_id is parsed for the message id, and push_id goes
            // into the tap intent, so without either no task starts.
            if (resourceId != null && pushId != null) {
                // The older task is cancelled before the new one replaces it in currentTask, so
                // the reference to it is not lost first.
                if (currentTask != null && currentTask.getStatus() == AsyncTaskV2.Status.RUNNING) {
                    currentTask.cancel(false);
                }
                final MessageNotificationTask task = new MessageNotificationTask(resourceId, pushId, threadId);
                currentTask = task;
                task.execute(new Context[]{appContext});
            }
        }

        // Tracking runs after the preference check even when the thread is muted or no task was
        // started.
        NotificationTracker.trackPushNotification("message");
    }

}
