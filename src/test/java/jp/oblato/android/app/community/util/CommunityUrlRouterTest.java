/*
 * Seeds the test server with one community and two notifications for the signed-in person, opens
 * the notification screen on its community tab, taps each row and checks the activity each tap
 * starts. Rows arrive from a background load, so clickRow polls the main looper until find returns
 * the TextView with the exact text, then climbs to the nearest ancestor that takes clicks. The
 * topic link must start the BBS screen with its thread id and the focus-top flag, and the poll
 * link must start a page at the same path and query under another host.
 */
package jp.oblato.android.app.community.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.app.community.bbs.ViewBbsActivity;
import jp.oblato.android.app.notification.NotificationActivity;
import jp.oblato.android.app.notification.entity.NotificationViewSwitcherType;
import server.ApiServer;
import server.SignedInServer;

/**
 * A community notification's link is routed in the app: a topic opens the BBS screen at its top, a poll (no native
 * screen) opens as a page with the link's parameters.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityUrlRouterTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void communityLinksOpenTheirScreenOrPage() throws Exception {
        // The notifications' owner_id is this id, so they are listed for the signed-in person.
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String community = ApiServer.addEntity("community", "{\"name\":\"River walkers\"}");
        ApiServer.addEntity("community.notification", "{\"owner_id\":\"" + me + "\",\"community_id\":\"" + community
                + "\",\"notification_type\":\"TOPIC\",\"body\":\"Walk on Sunday\","
                + "\"url\":\"https://sns.example/view_bbs.pl?comm_id=" + community + "&id=2\"}");
        ApiServer.addEntity("community.notification", "{\"owner_id\":\"" + me + "\",\"community_id\":\"" + community
                + "\",\"notification_type\":\"BBS_COMMENT\",\"body\":\"Which river?\","
                + "\"url\":\"https://sns.example/view_enquete.pl?comm_id=" + community + "&id=3\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class)
                .putExtra("switcherTarget", NotificationViewSwitcherType.COMMUNITY);
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();

        // The topic link's id=2 must reach the BBS screen as its thread id.
        clickRow(activity, "Walk on Sunday");
        Intent topic = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewBbsActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("2", topic.getStringExtra("jp.oblato.android.app.community.bbs.BbsActivity2.EXTRA_BBS_ID"));
        assertTrue(topic.getBooleanExtra("jp.oblato.android.app.community.bbs.BbsActivity2.EXTRA_FOCUS_TOP", false));

        // A poll has no screen of its own, so its link must open as a page that keeps comm_id and
        // id=3.
        clickRow(activity, "Which river?");
        Intent poll = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://oblato.jp/view_enquete.pl?comm_id=" + community + "&id=3", poll.getDataString());
    }

    private static void clickRow(NotificationActivity activity, String text) throws InterruptedException {
        View row = null;
        // Polls for up to 60 s (60e9 ns), idling the main looper each round so a finished load
        // reaches the list, and sleeping so background work can go on.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && row == null; ) {
            ShadowLooper.idleMainLooper();
            row = find(activity.getWindow().getDecorView(), text);
            Thread.sleep(50);
        }
        assertNotNull(text, row);
        // The matched text is usually inside a clickable row, not the click target itself.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Runs any work the click posted before the caller reads the started activity.
        ShadowLooper.idleMainLooper();
    }

    private static View find(View view, String text) {
        // contentEquals compares the shown CharSequence whole, so only an exact match counts,
        // never a substring.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order; the first match found is returned.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
