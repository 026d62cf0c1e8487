/*
 * Reacts to friend-request push intents. It ignores events whose name does not end in create or
 * delete. On a create event, it shows a member-link notification when the cached profile matches
 * either member id in the intent. It then requests a graph sync, and also a contacts sync when
 * that is enabled. The notification opens the other member's profile and carries the push id,
 * event and resource id with an Open action.
 */
package events;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.notification.MixiNotification;
import jp.oblato.android.profile.MixiProfileActivity;
import jp.oblato.android.push.PushNotifyLogService;
import jp.oblato.api.entity.person.MixiPersonCompat;
import app.myself.MyselfProvider;
import app.myself.MyselfProviders;
import app.sync.SyncManager;

public class FriendRequestHandler implements EventHandler {

    @Override
    public final void handle(final Context context, final Intent intent) {
        final String event = intent.getStringExtra("event");
        // The match is by suffix, so any event name ending in create or delete passes; every other
        // event returns without notifying or syncing.
        if (!(event.endsWith("create") || event.endsWith("delete"))) {
            return;
        }

        final Context app = context.getApplicationContext();
        // The application object must implement MixiSession, or this cast throws
        // ClassCastException.
        final MixiSession session = (MixiSession) app;
        final MyselfProvider provider = MyselfProviders.getProvider(context);

        final String memberId = intent.getStringExtra("member_id");
        final String actionMemberId = intent.getStringExtra("action_member_id");
        final String resourceId = intent.getStringExtra("resource_id");
        final String pushId = intent.getStringExtra("push_id");
        // Only create events with both member ids present can notify; delete events skip straight
        // to the sync requests, as do creates with a missing id.
        if (event.endsWith("create") && memberId != null && actionMemberId != null) {
            final MixiPersonCompat meAsTarget = provider.loadCachedProfile();
            // A null cached profile makes this false, and it also makes the action check below
            // false.
            final boolean isTarget = meAsTarget != null && memberId.equals(meAsTarget.getId());
            boolean isAction = false;
            // The action check runs only when the profile is not the target, so isTarget and
            // isAction are never both true.
            if (!isTarget) {
                final MixiPersonCompat meAsAction = provider.loadCachedProfile();
                isAction = meAsAction != null && actionMemberId.equals(meAsAction.getId());
            }
            if (isTarget || isAction) {
                // NOTE: event をもとに通知を表示する
                MixiNotification.FRIEND_LINK_REQUEST.cancel(app);
                // Any earlier link-request and request-create notifications are cancelled before
                // the member-link one is shown.
                MixiNotification.FRIEND_REQUEST_CREATE.cancel(app);
                final MixiNotification.NotificationParams params = new MixiNotification.NotificationParams();
                params.number = 1;
                params.smallIcon = R.drawable.ic_notification_small;
                // The subtext and text use the acceptor strings when the profile is the target and
                // the accepted strings when it is the acting member.
                params.subText = isTarget ? app.getString(R.string.member_link_create_push_notification_ticker_acceptor) : app.getString(R.string.member_link_create_push_notification_ticker_accepted);
                params.timestamp = System.currentTimeMillis();
                params.text = isTarget ? app.getString(R.string.member_link_create_push_notification_content_acceptor) : app.getString(R.string.member_link_create_push_notification_content_accepted);
                params.title = app.getString(R.string.member_link_create_push_notification_title);
                params.autoCancel = true;
                params.clearable = false;

                final Intent profileIntent = new Intent(app, MixiProfileActivity.class);
                // The profile opened is always the other party: action_member_id when the cached
                // profile is the target, member_id when it is the acting member.
                profileIntent.putExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_MEMBER_ID",
                        isTarget ? actionMemberId : memberId);
                profileIntent.putExtra("action", PushNotifyLogService.LogMethod.Open.name())
                        .putExtra("event", event)
                        .putExtra("push_id", pushId)
                        .putExtra("resource_id", resourceId);
                // With request code 0 and FLAG_UPDATE_CURRENT, a later notification replaces the
                // extras of an earlier pending one for the same activity. FLAG_IMMUTABLE stops the
                // receiver from changing the intent.
                params.contentIntent = PendingIntent.getActivity(app, 0, profileIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                MixiNotification.MEMBER_LINK_CREATE.show(app, params, null);
            }
        }

        // Request graph sync, and contacts sync if it is enabled.
        SyncManager syncManager = new SyncManager(session);
        syncManager.requestGraphSync();
        if (syncManager.isContactsSyncEnabled()) {
            syncManager.requestContactsSync();
        }
    }
}
