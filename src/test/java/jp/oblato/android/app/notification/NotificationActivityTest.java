package jp.oblato.android.app.notification;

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
import org.robolectric.android.controller.ActivityController;

import jp.oblato.android.R;
import jp.oblato.android.app.notification.entity.NotificationViewSwitcherType;
import server.ApiServer;
import server.SignedInServer;

/**
 * The notifications screen opened on its comments tab, as the menu opens it: the comment the server holds for the
 * user is listed; the community tab then lists the community's notification. Opened on its reminders tab, it lists
 * the user's reminders.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void commentsAndCommunityTabsListWhatTheServerHolds() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String friend = ApiServer.addPerson("Hanako");
        ApiServer.addEntity("notify", "{\"owner_id\":\"" + me + "\",\"type\":\"comment\",\"service_name\":\"diary\","
                + "\"sender_id\":\"" + friend + "\",\"summary\":\"Nice picnic!\","
                + "\"permalink\":\"https://sns.example/view_diary.pl?id=1\"}");
        String community = ApiServer.addEntity("community", "{\"name\":\"River walkers\"}");
        ApiServer.addEntity("community.notification", "{\"owner_id\":\"" + me + "\",\"community_id\":\"" + community
                + "\",\"notification_type\":\"topic\",\"body\":\"Walk on Sunday\","
                + "\"url\":\"https://sns.example/view_bbs.pl?id=2\"}");

        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, NotificationActivity.class);
        intent.putExtra("switcherTarget", NotificationViewSwitcherType.COMMENTS);
        ActivityController<NotificationActivity> controller =
                Robolectric.buildActivity(NotificationActivity.class, intent).setup();
        NotificationActivity activity = controller.get();
        assertTrue(waitForText(activity, "Nice picnic!"));

        activity.findViewById(R.id.bt_community).performClick();
        assertTrue(waitForText(activity, "Walk on Sunday"));
        assertTrue(waitForText(activity, "River walkers"));
    }

    @Test
    public void reminderTabListsTheUsersReminders() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        ApiServer.addEntity("reminder", "{\"owner_id\":\"" + me + "\",\"message\":\"Hanako's birthday is today\","
                + "\"href\":\"https://sns.example/view_birthday.pl\",\"color\":\"red\",\"notify_type\":\"NOTIFY_RED\","
                + "\"count\":1}");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class);
        intent.putExtra("switcherTarget", NotificationViewSwitcherType.MIXI_REMINDER);
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        assertTrue(waitForText(activity, "Hanako's birthday is today"));
    }
}
