/*
 * Drives the profile activity under Robolectric against the signed-in test server. Each test seeds
 * people, friendships, communities, wall messages or requests through ApiServer, then starts the
 * activity with a member-id or show-myself extra. Most waits follow one pattern: idle the main
 * looper, read texts or look up a view, sleep 100 ms, and stop once the awaited state appears or
 * 60 s have passed. Assertions then run on whatever was last read and print it on failure.
 * Activities and services the screen starts are caught through Robolectric shadows, then opened,
 * built or run by hand.
 */
package jp.oblato.android.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.R;
import jp.oblato.android.app.profile.image.ui.ProfileImageComposeActivity;
import jp.oblato.android.app.profile.image.ui.ProfileImageComposeActivityTest;
import jp.oblato.android.service.QueuedUploaderService;
import server.ApiServer;
import tutorial.ProfileTutorialImageDialog;
import server.RowTexts;
import server.SignedInServer;
import server.WebPages;

/**
 * A friend's profile as a member link opens it: the profile rows show the friend's name, about-me (its "Read more"
 * set apart) and the messages on the friend's wall with the row to write there, and its voice tab the friend's voices. The own diary tab shows the buttons to the other posts and to write a diary. Adding a stranger of the other age group asks
 * first, then sends the request through the upload queue; adding a member of the same age opens the add-friend page,
 * which makes friends with a member who asked first. The own profile shows a joined community stored without a logo
 * in its communities card; a touch on its own picture opens the picture screen, one on the header beside it the cover
 * editor; a friend's card's "View more" opens the page of the friend's communities. The own profile
 * opened for the tutorial shows its first step, which leads through the image screen back to the profile and the
 * tutorial's end.
 */
@RunWith(RobolectricTestRunner.class)
public class MixiProfileActivityTest {

    /**
     * The rule gives each test its server and signed-in session.
     */
    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    /**
     * Walks the tree depth-first and appends each TextView's text and a newline in layout order. A
     * ViewGroup's children are visited after its own text, so nested labels keep their on-screen
     * sequence.
     */
    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The header's texts and every profile row's, once the rows have come (at most 60 s). */
    public static String shown(MixiProfileActivity activity, String awaited) throws InterruptedException {
        // Begins empty, so the loop always makes at least one pass before comparing.
        String texts = "";
        // 60e9 is 60 s in nanoseconds. When the awaited text never comes, the last snapshot is
        // returned anyway, so the caller's assertion fails and prints what was on screen.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && !texts.contains(awaited); ) {
            // Runs the queued main-thread work, such as posted adapter updates, before each read.
            ShadowLooper.idleMainLooper();
            StringBuilder header = new StringBuilder();
            collect(activity.getWindow().getDecorView(), header);
            // Rebuilt from scratch on every pass, so rows that were unbound or changed since the
            // last pass leave no stale text behind.
            texts = header + RowTexts.of(activity.getRecyclerView());
            // The pause gives background loads time to deliver between passes.
            Thread.sleep(100);
        }
        return texts;
    }

    @Test
    public void friendsProfileShowsTheNameAndTheWall() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        // addEntity returns the new record's id, which is used as the friend's member id.
        String friend = ApiServer.addEntity("person",
                "{\"display_name\":\"Bob Tanaka\",\"about_me\":\"Loves trains and tea\"}");
        ApiServer.addFriend(me, friend);
        // The message sits on the friend's wall (owner_id) and is written by the seed member
        // (user_id).
        ApiServer.addEntity("wall.message", "{\"owner_id\":\"" + friend + "\",\"user_id\":\"" + me
                + "\",\"body\":\"See you tomorrow\"}");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MixiProfileActivity.class)
                .putExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_MEMBER_ID", friend);
        MixiProfileActivity activity = Robolectric.buildActivity(MixiProfileActivity.class, intent).setup().get();

        // The wall message is the last seeded item to arrive, so waiting for it also covers the
        // name and about-me.
        String texts = shown(activity, "See you tomorrow");
        assertTrue(texts, texts.contains("Bob"));
        assertTrue(texts, texts.contains("See you tomorrow"));
        // the about-me's suffix set off from its text, and the wall's row that opens the wall compose
        assertTrue(texts, texts.contains("… Read more") && texts.contains("Write on the wall"));
        // a friend's actions: the introductions and a message
        assertTrue(texts, texts.contains("Write introduction") && texts.contains("Message"));
        // the wall's comment button and its link to the whole wall, and the introductions' write button
        assertTrue(texts, texts.contains("\nComment\n") && texts.contains("View more") && texts.contains("Write an introduction"));
        // the friends card's count and its button to the whole list
        assertTrue(texts, texts.contains(activity.getString(R.string.person_profile_total_format, 1) + "\nView more\n"));
        // the header's picture is a picture's size, not a dot
        View picture = activity.findViewById(R.id.profile_other_header_icon);
        // Density converts dp to pixels. For example, at density 2.0 the picture must be at least
        // 96 px on each side.
        float dp = activity.getResources().getDisplayMetrics().density;
        assertTrue(picture.getWidth() + "x" + picture.getHeight(), picture.getWidth() >= 48 * dp && picture.getHeight() >= 48 * dp);
    }

    @Test
    public void ownProfileShowsTheCommunitiesCardOfACommunityWithoutALogo() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        // The community has only a name, with no logo field, which is the case this test covers.
        String community = ApiServer.addEntity("community", "{\"name\":\"River walkers\"}");
        ApiServer.addEntity("community.member", "{\"community_id\":\"" + community + "\",\"user_id\":\"" + me
                + "\",\"status\":\"member\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MixiProfileActivity.class)
                .putExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_SHOW_MYSELF", true);
        MixiProfileActivity activity = Robolectric.buildActivity(MixiProfileActivity.class, intent).setup().get();

        // the card's strip of communities, laid out as the profile lays out its rows
        StringBuilder texts = new StringBuilder();
        long t0 = System.nanoTime();
        // Each pass scrolls to position i modulo the item count, so every row in turn gets bound
        // and laid out. For example, with 5 items, i = 7 scrolls to position 2. Math.max(1, …)
        // avoids a division by zero while the adapter is still empty.
        for (int i = 0; System.nanoTime() - t0 < 60e9
                && texts.indexOf("River walkers") < 0; i++) {
            ShadowLooper.idleMainLooper();
            activity.getRecyclerView().scrollToPosition(i % Math.max(1, activity.getRecyclerView().getAdapter().getItemCount()));
            // Reset on each pass, so only the rows attached right now are searched.
            texts.setLength(0);
            collect(activity.getRecyclerView(), texts);
            Thread.sleep(100);
        }
        assertTrue(texts.toString(), texts.indexOf("River walkers") >= 0);
    }

    @Test
    public void theCommunitiesCardsViewMoreListsTheMembersCommunities() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String bob = ApiServer.addPerson("Bob");
        ApiServer.addFriend(me, bob);
        // Bob belongs to two communities and the seed member to one. The list page must show Bob's
        // two and not the seed member's.
        for (String[] joined : new String[][]{{bob, "Chess club"}, {bob, "Go & Shogi players"}, {me, "River walkers"}}) {
            String community = ApiServer.addEntity("community", "{\"name\":\"" + joined[1] + "\"}");
            ApiServer.addEntity("community.member", "{\"community_id\":\"" + community + "\",\"user_id\":\""
                    + joined[0] + "\",\"status\":\"member\"}");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MixiProfileActivity.class)
                .putExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_MEMBER_ID", bob);
        MixiProfileActivity activity = Robolectric.buildActivity(MixiProfileActivity.class, intent).setup().get();
        TextView count = null;
        long t0 = System.nanoTime();
        // Stops once the total_communities view exists and has text, which means the communities
        // card has been bound with its data.
        for (int i = 0; System.nanoTime() - t0 < 60e9
                && (count == null || count.getText().length() == 0); i++) {
            ShadowLooper.idleMainLooper();
            activity.getRecyclerView().scrollToPosition(i % Math.max(1, activity.getRecyclerView().getAdapter().getItemCount()));
            count = activity.findViewById(R.id.total_communities);
            Thread.sleep(100);
        }
        ((View) count.getParent()).findViewById(R.id.button_view_more).performClick();

        // The button starts a page intent whose data string is the list URL. WebPages.open returns
        // the HTTP status for it.
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(200, WebPages.open(list));
        String html = WebPages.text(list.getDataString());
        // The ampersand shows up HTML-escaped in the page source, so the second name is matched as
        // "Go &amp; Shogi players".
        assertTrue(html, html.contains("Chess club") && html.contains("Go &amp; Shogi players")
                && !html.contains("River walkers"));
    }

    /**
     * Native graphics mode lets drawing measure real text for the title check below. The very tall
     * screen qualifier lets every card fit without scrolling.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w320dp-h2000dp") // every card is laid out
    public void ownProfileShowsItsCardsMembersSideBySideAndItsTitleOffThePicture() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        ApiServer.addFriend(me, ApiServer.addPerson("Hanako Yamamoto"));
        ApiServer.addFriend(me, ApiServer.addPerson("Kenji Watanabe"));
        for (String name : new String[] {"River walkers", "Saturday morning runners"}) {
            String community = ApiServer.addEntity("community", "{\"name\":\"" + name + "\"}");
            ApiServer.addEntity("community.member", "{\"community_id\":\"" + community + "\",\"user_id\":\"" + me
                    + "\",\"status\":\"member\"}");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MixiProfileActivity.class)
                .putExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_SHOW_MYSELF", true);
        MixiProfileActivity activity = Robolectric.buildActivity(MixiProfileActivity.class, intent).setup().get();

        // the friends card and the communities card each show their two members
        String texts = "";
        // Stops once the collected strip texts have at least four lines, one for each seeded name
        // (two friends and two communities).
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && texts.split("\n").length < 4; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            StringBuilder names = new StringBuilder();
            for (int row = 0; row < activity.getRecyclerView().getChildCount(); row++) {
                // Each card carries its own nested recycler_view strip. Rows without one return
                // null and are skipped.
                RecyclerView strip = activity.getRecyclerView().getChildAt(row).findViewById(R.id.recycler_view);
                if (strip != null) {
                    collect(strip, names);
                }
            }
            // Collapsing runs of newlines from empty TextViews and trimming the ends makes the
            // line count match the number of names shown.
            texts = names.toString().replaceAll("\n+", "\n").trim();
        }
        for (String name : new String[] {"River walkers", "Saturday morning runners", "Hanako Yamamoto", "Kenji Watanabe"}) {
            assertTrue(texts, texts.contains(name));
        }
        // the toolbar's title, wherever it is drawn, keeps off the profile's picture
        View picture = activity.findViewById(R.id.profile_other_header_icon);
        // Picture bounds in window coordinates, used to compare with the title box, which is also
        // in window coordinates.
        int[] at = new int[2];
        picture.getLocationInWindow(at);
        RectF onPicture = new RectF(at[0], at[1], at[0] + picture.getWidth(), at[1] + picture.getHeight());
        RectF title = new RectF();
        View window = activity.getWindow().getDecorView();
        // Draws the whole window into an offscreen bitmap through a Canvas that records where the
        // activity title's text lands.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                if (text.subSequence(start, end).toString().contentEquals(activity.getTitle())) {
                    // The box spans from x to x plus the measured width, and from y + ascent
                    // (ascent is negative) to y + descent. For example, x=16, y=40, ascent -15,
                    // descent 4 and width 60 give (16, 25, 76, 44) before mapping.
                    float[] box = {x, y + paint.ascent(), x + paint.measureText(text, start, end), y + paint.descent()};
                    // Maps the corners through the translations the parent views applied while
                    // drawing, so the box ends up in bitmap, that is window, coordinates.
                    getMatrix().mapPoints(box);
                    title.set(box[0], box[1], box[2], box[3]);
                }
                // Keeps the normal drawing going, so the layout's drawing is otherwise unchanged.
                super.drawText(text, start, end, x, y, paint);
            }
        });
        // An empty box means the title was never drawn, which also fails the test.
        assertTrue(title + " on " + onPicture, !title.isEmpty() && !RectF.intersects(title, onPicture));
        // a touch on the picture opens the picture screen; one on the header beside it, the cover editor
        ProfileImageComposeActivityTest.tapOn(activity, picture);
        assertEquals(ProfileImageComposeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Sends a down and then an up at half the picture's left x, level with its center. That
        // lands on the header to the left of the picture, not on the picture itself.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            window.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] / 2f, onPicture.centerY(), 0));
        }
        // Lets the click posted by the up event run before the started intent is read.
        ShadowLooper.idleMainLooper();
        Intent cover = shadowOf(activity).getNextStartedActivity();
        // The null check comes first, so a missing intent fails with "null" instead of throwing.
        assertTrue(String.valueOf(cover), cover != null && cover.getDataString().contains("profile_cover.pl?mode=edit"));
    }

    @Test
    public void voiceTabListsTheFriendsVoices() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String friend = ApiServer.addPerson("Bob");
        ApiServer.addFriend(me, friend);
        // A voice with an empty images array, so the row carries text only.
        ApiServer.addEntity("voice", "{\"owner_id\":\"" + friend + "\",\"body\":\"Lunch at noon\",\"images\":[]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MixiProfileActivity.class)
                .putExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_MEMBER_ID", friend);
        MixiProfileActivity activity = Robolectric.buildActivity(MixiProfileActivity.class, intent).setup().get();

        tabs(activity).getTabAt(1).select(); // updates, voices, diaries

        String texts = shown(activity, "Lunch at noon");
        assertTrue(texts, texts.contains("Lunch at noon"));
    }

    @Test
    public void ownDiaryTabShowsTheOtherPostsAndTheWriteButtons() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MixiProfileActivity.class)
                .putExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_SHOW_MYSELF", true);
        MixiProfileActivity activity = Robolectric.buildActivity(MixiProfileActivity.class, intent).setup().get();
        // Index 2 is the diaries tab, in the order given in the voice test.
        tabs(activity).getTabAt(2).select();

        View diary = null;
        // Waits until the diary button exists, is shown and has a height, meaning the tab content
        // has been laid out.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && (diary == null || !diary.isShown() || diary.getHeight() == 0); ) {
            ShadowLooper.idleMainLooper();
            diary = activity.findViewById(R.id.button_post_diary);
            Thread.sleep(100);
        }
        for (View button : new View[] {activity.findViewById(R.id.button_other_feed), diary}) {
            assertTrue(button.getWidth() + "x" + button.getHeight(), button.isShown() && button.getHeight() > 0);
        }
        StringBuilder texts = new StringBuilder();
        collect(activity.findViewById(R.id.button_other_feed), texts);
        collect(diary, texts);
        // An exact match: each button contributes only its one label.
        assertEquals("Other posts\nWrite a diary\n", texts.toString());
        // the other posts' popup names the list of shared links (list_check.pl)
        activity.findViewById(R.id.button_other_feed).performClick();
        // The popup's content is a ListView, and RowTexts.of reads its rows. The first row must be
        // the shared-links entry.
        String popup = RowTexts.of((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView());
        assertTrue(popup, popup.startsWith("Shared links\n"));
    }

    /** The profile's tabs, once their row has come. */
    private static TabLayout tabs(MixiProfileActivity activity) throws InterruptedException {
        TabLayout tabs = null;
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && tabs == null; ) {
            ShadowLooper.idleMainLooper();
            // Scrolls to the last adapter position, so the rows at the end, where the tab row is
            // searched for, get bound. Returns null if no TabLayout appears within 60 s.
            activity.getRecyclerView().scrollToPosition(activity.getRecyclerView().getAdapter().getItemCount() - 1);
            tabs = tabLayout(activity.getRecyclerView());
            Thread.sleep(100);
        }
        return tabs;
    }

    /**
     * Depth-first search that returns the first TabLayout found, including the view itself, or
     * null when there is none.
     */
    private static TabLayout tabLayout(View view) {
        if (view instanceof TabLayout) {
            return (TabLayout) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TabLayout found = tabLayout(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the profile's add button once it shows. */
    private static void clickAdd(MixiProfileActivity activity) throws InterruptedException {
        View add = null;
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && (add == null || add.getVisibility() != View.VISIBLE); ) {
            ShadowLooper.idleMainLooper();
            add = activity.findViewById(R.id.profile_action_area);
            Thread.sleep(100);
        }
        // The action area is a TextView whose label must read "Add friend" before it is clicked.
        assertEquals("Add friend", ((TextView) add).getText().toString());
        add.performClick();
    }

    @Test
    public void addingAMemberWhoAskedFirstOpensThePageThatMakesThemFriends() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String bob = ApiServer.addPerson("Bob");
        // A pending request from Bob to the seed member means Bob asked first.
        ApiServer.addEntity("friend.linkrequest", "{\"user_id\":\"" + bob + "\",\"target_id\":\"" + me + "\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MixiProfileActivity.class)
                .putExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_MEMBER_ID", bob);
        MixiProfileActivity activity = Robolectric.buildActivity(MixiProfileActivity.class, intent).setup().get();
        clickAdd(activity);

        Intent page = shadowOf(activity).getNextStartedActivity();
        // Because Bob asked first, the add click opens the add-friend page for Bob instead of
        // sending a new request.
        assertEquals("https://sns.example/add_friend.pl?id=" + bob, page.getDataString());
        // Opening the page on the test server makes the friendship. Afterwards the friend dump
        // contains Bob's id in quotes.
        assertEquals(200, WebPages.open(page));
        assertTrue(ApiServer.dump("friend"), ApiServer.dump("friend").contains("\"" + bob + "\""));
    }

    @Test
    public void addingAStrangerUnder18AsksThenSendsTheRequest() throws Exception {
        // Bob is marked is_u18 and is not a friend, which is the stranger case that asks for
        // confirmation before sending.
        String bob = ApiServer.addEntity("person", "{\"display_name\":\"Bob\",\"is_u18\":1}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MixiProfileActivity.class)
                .putExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_MEMBER_ID", bob);
        MixiProfileActivity activity = Robolectric.buildActivity(MixiProfileActivity.class, intent).setup().get();
        clickAdd(activity);
        ShadowLooper.idleMainLooper();
        // The confirmation is the dialog fragment tagged "dialog".
        DialogFragment ask = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");

        // Clearing first means the next started service is the one the confirmation queues.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        ((AlertDialog) ask.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent queued = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Runs the queued upload synchronously through the intent service, so the request reaches
        // the server before the dump.
        Robolectric.buildIntentService(QueuedUploaderService.class, queued).create().handleIntent();
        ShadowLooper.idleMainLooper();
        String requests = ApiServer.dump("friend.linkrequest");
        assertTrue(requests, requests.contains(bob));
    }

    @Test
    public void ownProfileOpenedForTheTutorialRunsItsStepsToTheEnd() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MixiProfileActivity.class)
                .putExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_SHOW_MYSELF", true)
                .putExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_SHOW_TUTORIAL", true);
        // With both show-myself and tutorial extras set, the own profile starts the tutorial.
        MixiProfileActivity activity = Robolectric.buildActivity(MixiProfileActivity.class, intent).setup().get();

        // Waits for the tutorial's first step, the fragment tagged "c", to be added.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && activity.getSupportFragmentManager().findFragmentByTag("c") == null; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("c") instanceof ProfileTutorialImageDialog);
        // with no friends and no communities yet, the two cards offer their searches
        String texts = shown(activity, "Search communities");
        assertTrue(texts, texts.contains("Find friends") && texts.contains("Search communities"));
        TextView later = activity.getSupportFragmentManager().findFragmentByTag("c").getView().findViewById(R.id.tutorial_set_later);
        assertEquals("Set later", later.getText().toString());

        // the first step opens the image screen, which, once an image is uploaded, leads back to the profile
        activity.getSupportFragmentManager().findFragmentByTag("c").getView().performClick();
        Intent compose = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The image screen is built by hand from the captured intent, as the activity would have
        // been started.
        ProfileImageComposeActivity images = Robolectric.buildActivity(ProfileImageComposeActivity.class, compose).setup().get();
        // its tutorial cover, once the images have come, says what a tap does
        View cover = images.findViewById(R.id.profile_image_compose_activity_tutorial);
        // The tutorial cover becomes VISIBLE only once the images have loaded.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && cover.getVisibility() != View.VISIBLE; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        StringBuilder hint = new StringBuilder();
        collect(cover, hint);
        assertEquals(images.getString(R.string.tutorial_profile_image_compose_tap) + "\n", hint.toString());
        // A local postTaskComplete broadcast with result 1 stands for a finished upload, which
        // moves the tutorial to the step tagged "d".
        LocalBroadcastManager.getInstance(images).sendBroadcast(
                new Intent("jp.oblato.broadcast.postTaskComplete").putExtra("result", 1));
        ShadowLooper.idleMainLooper();
        images.getSupportFragmentManager().findFragmentByTag("d").getView().performClick();
        assertTrue(images.isFinishing());
        // Hands the image screen's result code back to the profile without data, as a returning
        // activity would.
        shadowOf(activity).receiveResult(compose, shadowOf(images).getResultCode(), null);
        ShadowLooper.idleMainLooper();
        // The step tagged "e" is the end of the tutorial. Its OK button finishes the profile with
        // result code 100.
        activity.getSupportFragmentManager().findFragmentByTag("e").getView().findViewById(R.id.tutorial_button_ok).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(100, shadowOf(activity).getResultCode());
    }
}
