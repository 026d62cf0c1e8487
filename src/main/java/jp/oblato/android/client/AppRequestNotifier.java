/*
 * Fetches the unread count of the app-request mailbox through the notify API and stores it in a
 * preference file. When the count differs from the one stored before, it shows, updates or cancels
 * the status-bar notification. checkAndNotify runs fetch, read previous, write new, and calls
 * showNotification only on a change while the notification type is enabled. Push data, when given,
 * is copied into the notification's intent. The instance owns a default-account notify client that
 * close releases.
 */
package jp.oblato.android.client;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;

import app.notification.status.UnreadMessageFormatter;
import jp.oblato.android.R;
import jp.oblato.android.app.notification.NotificationActivity;
import jp.oblato.android.app.notification.entity.NotificationViewSwitcherType;
import jp.oblato.android.common.entity.MixiPreferenceFiles;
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
 * アプリ申請の未読件数を同期し、変わったときに通知を出す。
 * The count of the "application_user_request" mailbox is stored under "applicationUserRequestUnread" in
 * APPLICATION_USER_REQUEST_STATUS.
 */
public final class AppRequestNotifier implements Closeable {
    private final NotifyApiClient notifyApiClient;
    private final Context context;

    public AppRequestNotifier(Context context) throws MixiApiAccountNotFoundException {
        this.context = context;
        // The constructor's MixiApiAccountNotFoundException comes from this call when there is no
        // default account.
        this.notifyApiClient = new NotifyApiClient(MixiApiClientFactory.createDefault(context));
    }

    @Override
    public final void close() throws IOException {
        this.notifyApiClient.close();
    }

    /**
     * Returns false on an API error, true once the count is stored. The notification follows a changed
     * count only while the type is enabled: zero clears it.
     */
    public final boolean checkAndNotify(Bundle fromPush) {
        try {
            // Asks for this one mailbox; the reply map is keyed by mailbox name.
            final HashMap<String, NotifyApiClient.MailboxStatus> statusMap =
                    this.notifyApiClient.getMailboxStatus(new String[]{"application_user_request"});
            final NotifyApiClient.MailboxStatus status = statusMap.get("application_user_request");
            // A reply without this mailbox leaves the stored count as it was.
            if (status == null) {
                return true;
            }
            final String key = NotificationViewSwitcherType.MIXI_APPLICATION_USER_REQUESTS.getNotificationStoreKey();
            final SharedPreferences preferences = MixiPreferenceFiles.APPLICATION_USER_REQUEST_STATUS.getPreferences(this.context);
            // 0 is the default before any count was stored, so a first count of 0 raises nothing
            // and a first nonzero count does.
            final int previous = preferences.getInt(key, 0);
            // Stored even when this notification type is disabled, so enabling it later compares
            // against the latest count rather than an old one.
            preferences.edit().putInt(key, status.count).apply();
            // Example: stored 3, server 5 shows 5; stored 5, server 0 cancels; stored 5, server 5
            // does nothing.
            if (previous != status.count
                    && NotificationPreferenceType.APPLICATION_USER_REQUEST.isNotificationEnabled(this.context)) {
                showNotification(status.count, fromPush);
            }
            return true;
        } catch (MixiApiRequestException e) {
            // Request, server and response errors are logged; network and refresh-token errors
            // return false without a log.
            Log.e("AppRequestNotifier", "request error", e);
            return false;
        } catch (MixiApiServerException e) {
            Log.e("AppRequestNotifier", "server error", e);
            return false;
        } catch (MixiApiResponseException e) {
            Log.e("AppRequestNotifier", "invalid response", e);
            return false;
        } catch (MixiApiNetworkException e) {
            return false;
        } catch (MixiApiInvalidRefreshTokenException e) {
            return false;
        }
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private void showNotification(int count, Bundle fromPush) {
        final Context context = this.context;
        // A count of zero cancels the notification instead of showing an empty one.
        if (count == 0) {
            MixiNotification.APPLICATION_USER_REQUEST.cancel(context);
            return;
        }
        MixiNotification.NotificationParams n = new MixiNotification.NotificationParams();
        n.number = count;
        n.timestamp = System.currentTimeMillis();
        n.smallIcon = R.drawable.ic_notification_small;
        n.autoCancel = false;
        n.clearable = true;
        n.title = context.getString(R.string.le_mixi_connect);
        // The count goes in the fourth count argument; the other four counts passed are zero.
        n.subText = UnreadMessageFormatter.formatUnreadSummary(context, 0, 0, 0, count, 0);
        n.text = n.subText;
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.putExtra("switcherTarget", NotificationViewSwitcherType.MIXI_APPLICATION_USER_REQUESTS);
        // Push fields are added only when the check came from a push, with the action set to the
        // Open log method.
        if (fromPush != null) {
            intent.putExtra("action", PushNotifyLogService.LogMethod.Open.name())
                    .putExtra("event", fromPush.getString("event"))
                    .putExtra("push_id", fromPush.getString("push_id"))
                    .putExtra("resource_id", fromPush.getString("resource_id"));
        }
        intent.putExtra("from_notification_bar", "application_user_request");
        // Request code 0 with FLAG_UPDATE_CURRENT makes each new intent replace the extras of the
        // earlier pending intent rather than creating another.
        n.contentIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        MixiNotification.APPLICATION_USER_REQUEST.show(context, n, null);
    }
}
