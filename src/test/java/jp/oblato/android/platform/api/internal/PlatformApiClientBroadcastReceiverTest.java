/*
 * Opens the notifications screen on its comments tab and waits for the empty placeholder. It then
 * stores a comment notice for the seed member on the test server and sends the notify broadcast
 * with only the comment flag set. The test passes once the notice's summary shows on the open
 * screen.
 */
package jp.oblato.android.platform.api.internal;

import static jp.oblato.android.app.community.CommunitySeed.waitForText;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.oblato.android.R;
import jp.oblato.android.app.notification.NotificationActivity;
import jp.oblato.android.app.notification.entity.NotificationViewSwitcherType;
import server.ApiServer;
import server.SignedInServer;

/**
 * A platform notification (Notification.NOTIFY, as the notification sync sends it when the comment count changed)
 * reaches the app's receiver and is dispatched to the feedback listeners: the notifications screen open on its
 * comments tab loads the new comment.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformApiClientBroadcastReceiverTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void aCommentNoticeReloadsTheOpenCommentsTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class,
                new Intent(app, NotificationActivity.class).putExtra("switcherTarget",
                        NotificationViewSwitcherType.COMMENTS)).setup().get();
        // Waiting for the empty-content text first makes sure the tab's first load has finished
        // before the notice exists. The summary can then only arrive through the reload that the
        // broadcast triggers.
        assertTrue(waitForText(activity, app.getString(R.string.empty_content)));

        // The seed account's id becomes the notice's owner_id, so the notice belongs to the member
        // whose comments tab is open.
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        ApiServer.addEntity("notify", "{\"owner_id\":\"" + me + "\",\"type\":\"comment\",\"service_name\":\"diary\","
                + "\"sender_id\":\"" + ApiServer.addPerson("Hanako") + "\",\"summary\":\"Nice picnic!\","
                + "\"permalink\":\"https://sns.example/view_diary.pl?id=1\"}");
        // The extras say that comments changed and favorites did not, which is the case the
        // comments tab has to react to.
        app.sendBroadcast(new Intent("jp.oblato.android.platform.api.internal.Notification.NOTIFY")
                .putExtra("_favorite", false).putExtra("_comment", true));

        assertTrue(waitForText(activity, "Nice picnic!"));
    }
}
