package jp.oblato.android.app.community;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.service.QueuedUploaderService;
import server.ApiServer;
import server.TestAccounts;

/**
 * What the community tests start from: the server stand-in started and the app signed in; a community "River walkers"
 * with the signed-in person as member (or, for a visitor, owned by a friend and not joined); one thread of the given
 * type in it ("Spring walk": "Who comes?") with the friend's comment "I will come". {@link #stop()} undoes it, and
 * destroys the screens {@link #open} started, so that no load of theirs ends in a later test.
 */
public final class CommunitySeed {

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    public final String me;
    public final String friend;
    public final String community;
    public final String bbs;

    private CommunitySeed(String bbsType, boolean member) {
        System.setProperty("oblato.api.base", ApiServer.start());
        TestAccounts.signIn((MixiSession) RuntimeEnvironment.getApplication());
        me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        friend = ApiServer.addPerson("Hanako");
        String owner = member ? me : friend;
        community = ApiServer.addEntity("community", "{\"name\":\"River walkers\",\"owner_id\":\"" + owner + "\"}");
        ApiServer.addEntity("community.member", "{\"community_id\":\"" + community + "\",\"user_id\":\"" + owner
                + "\",\"status\":\"member\"}");
        bbs = ApiServer.addEntity("community.bbs", "{\"community_id\":\"" + community + "\",\"bbs_type\":\"" + bbsType
                + "\",\"bbs_title\":\"Spring walk\",\"bbs_body\":\"Who comes?\",\"owner_id\":\"" + owner
                + "\",\"create_timestamp\":1700000000,\"last_comment_timestamp\":1700000100}");
        ApiServer.addEntity("community.bbs.comment", "{\"community_id\":\"" + community + "\",\"bbs_id\":\"" + bbs
                + "\",\"comment_number\":1,\"comment_body\":\"I will come\",\"user_id\":\"" + friend
                + "\",\"timestamp\":1700000100}");
    }

    public static CommunitySeed member(String bbsType) {
        return new CommunitySeed(bbsType, true);
    }

    public static CommunitySeed visitor(String bbsType) {
        return new CommunitySeed(bbsType, false);
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    public static void stop() {
        for (ActivityController<?> controller : OPENED) {
            controller.pause().stop().destroy();
        }
        OPENED.clear();
        ApiServer.stop();
        System.clearProperty("oblato.api.base");
    }

    /** Runs the main looper until the condition holds (60 s at most). */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && !done.getAsBoolean(); ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    /** Runs the main looper until the screen shows the text (60 s at most). */
    public static boolean waitForText(Activity activity, String text) throws InterruptedException {
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9; ) {
            ShadowLooper.idleMainLooper();
            if (contains(activity.getWindow().getDecorView(), text)) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    /** The view of the id in the smallest group that also shows the text: a button of the row that shows it. */
    public static View inRow(View view, String text, int id) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = inRow(((ViewGroup) view).getChildAt(i), text, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return contains(view, text) ? view.findViewById(id) : null;
    }

    public static boolean contains(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (contains(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opens the thread screen's community menu from its header and the menu's topics: the row that shows the text. */
    public static View communityMenuRow(Activity activity, String text) throws InterruptedException {
        activity.findViewById(R.id.CommunityHeaderMenuClose).findViewById(R.id.CommunityHeaderMenuButtonContainer)
                .performClick();
        ExpandableListView menu = activity.findViewById(R.id.ExpandableListView);
        menu.expandGroup(0);
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            for (int c = 0; c < menu.getExpandableListAdapter().getChildrenCount(0); c++) {
                View row = menu.getExpandableListAdapter().getChildView(0, c, false, null, menu);
                if (contains(row, text)) {
                    return row;
                }
            }
        }
        throw new AssertionError(text + " not in the community menu");
    }

    /** Runs the upload the screen started, until the server holds the comment. */
    public static void upload(String comment) throws InterruptedException {
        runUpload();
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && !ApiServer.dump("community.bbs.comment").contains(comment); ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        String comments = ApiServer.dump("community.bbs.comment");
        assertTrue(comments, comments.contains(comment));
    }

    /** Runs the upload service as the screen started it. */
    public static void runUpload() {
        Robolectric.buildService(QueuedUploaderService.class, queued()).create().startCommand(0, 1);
    }

    /** The upload service's start, as the screen made it. */
    public static Intent queued() {
        // the session may start its token service first: take the upload service's start
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (upload != null && (upload.getComponent() == null
                || !QueuedUploaderService.class.getName().equals(upload.getComponent().getClassName()))) {
            upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertTrue("no upload started", upload != null);
        return upload;
    }

    /** The toolbar as laid out: its title reads whole, and each of its actions (the overflow too) has room in it. */
    public static void keepsRoom(Toolbar bar) {
        TextView title = null;
        ActionMenuView actions = null;
        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().equals(String.valueOf(bar.getTitle()))) {
                title = (TextView) child;
            } else if (child instanceof ActionMenuView) {
                actions = (ActionMenuView) child;
            }
        }
        float needs = Layout.getDesiredWidth(title.getText(), title.getPaint());
        assertTrue(title.getText() + ": needs " + needs + ", has " + title.getWidth(),
                needs <= title.getWidth() - title.getTotalPaddingLeft() - title.getTotalPaddingRight());
        for (int i = 0; i < actions.getChildCount(); i++) {
            View action = actions.getChildAt(i);
            assertTrue(action + ": " + action.getLeft() + ".." + action.getRight(), action.getWidth() > 0
                    && actions.getLeft() + action.getRight() <= bar.getWidth());
        }
    }
}
