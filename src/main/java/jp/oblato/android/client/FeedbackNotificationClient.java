package jp.oblato.android.client;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import app.notification.status.FeedbackStatus;
import app.notification.status.UnreadMessageFormatter;
import jp.oblato.android.R;
import jp.oblato.android.app.notification.NotificationActivity;
import jp.oblato.android.app.notification.entity.NotificationViewSwitcherType;
import jp.oblato.android.notification.MixiNotification;
import jp.oblato.android.notification.NotificationPreferenceType;
import jp.oblato.android.push.PushNotifyLogService;
import jp.oblato.api.client.NotifyApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

/**
 * mixi user feedback API Entry Point
 *
 */
public final class FeedbackNotificationClient implements Closeable {
    private final NotifyApiClient notificationApiClient;
    private final FeedbackStatus unreadCountStore;
    private final Context context;

    public FeedbackNotificationClient(Context context) throws MixiApiAccountNotFoundException {
        this.context = context;
        this.notificationApiClient = new NotifyApiClient(
                MixiApiClientFactory.createDefault(context));
        this.unreadCountStore = new FeedbackStatus(context);
    }

    private void sendFeedbackBroadcast(boolean containsFavoriteFeedback,
                                       boolean containsCommentFeedback) {
        StringBuffer sb = new StringBuffer();
        sb.append("jp.oblato.android.platform.api.internal.Notification")
                .append(".")
                .append("NOTIFY");
        Intent notifyIntent = new Intent(sb.toString());
        notifyIntent.setPackage(this.context.getPackageName());
        notifyIntent.putExtra("_favorite", containsFavoriteFeedback);
        notifyIntent.putExtra("_comment", containsCommentFeedback);
        this.context.sendBroadcast(notifyIntent, "jp.oblato.permission.PLATFORM_API_READ_WRITE");
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private void showFeedbackNotification(boolean showAsFavoriteOnCollision,
                                          int totalFavoriteCount, boolean showAsCommentOnCollision,
                                          int totalCommentCount, Bundle fromPush) {
        if (!showAsFavoriteOnCollision && !showAsCommentOnCollision) {
            return;
        }
        Context context = this.context;
        if (totalFavoriteCount == 0 && totalCommentCount == 0) {
            MixiNotification.FAVORITE.cancel(context);
            MixiNotification.COMMENT.cancel(context);
        } else {
            MixiNotification.NotificationParams n = new MixiNotification.NotificationParams();
            n.number = totalFavoriteCount + totalCommentCount;
            n.timestamp = System.currentTimeMillis();
            n.smallIcon = R.drawable.ic_notification_small;
            n.autoCancel = false;
            n.clearable = true;
            n.title = context.getString(R.string.feedback_notification_title);
            n.subText = UnreadMessageFormatter.formatUnreadSummary(
                    context, totalFavoriteCount, totalCommentCount, 0, 0, 0);
            n.text = context.getString(R.string.feedback_notification_message_format,
                    n.subText);
            Intent intent = new Intent(context, NotificationActivity.class);
            if (n.number == totalFavoriteCount) {
                intent.putExtra("switcherTarget",
                        NotificationViewSwitcherType.FAVORITES);
            } else if (n.number == totalCommentCount) {
                intent.putExtra("switcherTarget",
                        NotificationViewSwitcherType.COMMENTS);
            }
            if (fromPush != null) {
                intent.putExtra("action", PushNotifyLogService.LogMethod.Open.name())
                        .putExtra("event", fromPush.getString("event"))
                        .putExtra("push_id", fromPush.getString("push_id"))
                        .putExtra("resource_id", fromPush.getString("resource_id"));
            }
            n.contentIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (showAsCommentOnCollision) {
                MixiNotification.COMMENT.show(context, n, null);
            } else {
                MixiNotification.FAVORITE.show(context, n, null);
            }
            intent.putExtra("from_notification_bar", "feedback");
        }
    }

    @Override
    public final void close() throws IOException {
        notificationApiClient.close();
    }

    public final ArrayList fetchNotifications(int offset, final String subjectFlag)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException,
            MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        return notificationApiClient.findRecentMessages(offset, offset, subjectFlag);
    }

    public final boolean syncUnreadCounts(final String[] flags, Bundle fromPush) {
        try {
            final HashMap<String, NotifyApiClient.MailboxStatus> statusMap =
                    notificationApiClient.getMailboxStatus(flags);
            boolean receivedFavoritesStatus = statusMap.containsKey("feedback");
            boolean updatedTotalFavoriteCount = false;
            boolean updatedTotalCommentsCount = false;
            if (receivedFavoritesStatus) {
                NotifyApiClient.MailboxStatus favoritesStatus = statusMap.get("feedback");
                Objects.requireNonNull(favoritesStatus);
                if (this.unreadCountStore.getUnreadCount("favoriteUnread") != favoritesStatus
                        .count) {
                    updatedTotalFavoriteCount = true;
                    this.unreadCountStore.saveUnreadCount(favoritesStatus.count,
                            "favoriteUnread");
                }
            }
            if (statusMap.containsKey("comment")) {
                NotifyApiClient.MailboxStatus commentsStatus = statusMap.get("comment");
                Objects.requireNonNull(commentsStatus);
                if (this.unreadCountStore.getUnreadCount("commentUnread") != commentsStatus
                        .count) {
                    updatedTotalCommentsCount = true;
                    this.unreadCountStore.saveUnreadCount(commentsStatus.count, "commentUnread");
                }
            }
            boolean showFavorite = false;
            if (updatedTotalFavoriteCount) {
                showFavorite = NotificationPreferenceType.FAVORITE.isNotificationEnabled(this.context);
            }
            boolean showComment = false;
            if (updatedTotalCommentsCount) {
                showComment = NotificationPreferenceType.COMMENT.isNotificationEnabled(this.context);
            }
            if (showFavorite || showComment) {
                int totalFavoriteCount = this.unreadCountStore.getUnreadCount("favoriteUnread");
                int totalCommentsCount = this.unreadCountStore.getUnreadCount("commentUnread");
                showFeedbackNotification(updatedTotalFavoriteCount, totalFavoriteCount,
                        updatedTotalCommentsCount, totalCommentsCount, fromPush);
            }
            sendFeedbackBroadcast(updatedTotalFavoriteCount, updatedTotalCommentsCount);
            return true;
        } catch (MixiApiRequestException e) {
            Log.e("MixiFeedbackNotificationClient", "request error", e);
            return false;
        } catch (MixiApiServerException e) {
            Log.e("MixiFeedbackNotificationClient", "server error", e);
            return false;
        } catch (MixiApiResponseException e) {
            Log.e("MixiFeedbackNotificationClient", "invalid response", e);
            return false;
        } catch (MixiApiNetworkException e) {
            return false;
        } catch (MixiApiInvalidRefreshTokenException e) {
            return false;
        }
    }
}
