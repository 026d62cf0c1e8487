/*
 * Robolectric tests of HomeActivity against a local ApiServer. setUp starts the server, points the
 * app at it through the "oblato.api.base" system property and signs in the seed account; tearDown
 * stops the server and clears the property. Each test seeds server entities or preferences, starts
 * home from a launcher intent, then polls with idleUntil or settle until the stream, a web tab or
 * the drawer shows what it expects. texts reads only the TextViews that are shown, while drawerRow
 * lays a list out 20000 px tall and collectAll reads every TextView, so rows off the screen count
 * too. Started activities and services are read back from shadows; where a test follows one, it is
 * built from the same intent.
 */
package jp.oblato.android.app.home.ui;

import static jp.oblato.android.app.community.CommunitySeed.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.inject.RoboInjectors;
import app.notification.status.BlueReminderRepository;
import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.app.community.view.ViewCommunityActivity;
import jp.oblato.android.app.compose.ComposeActivity;
import jp.oblato.android.app.home.FeedEntityCommentComposeActivity;
import jp.oblato.android.app.home.pelvetra.entity.PelveTraFilter;
import jp.oblato.android.app.home.ui.tab.HomePagerAdapter;
import jp.oblato.android.app.home.ui.tab.HomeViewPagerIdentifier;
import jp.oblato.android.app.notification.entity.MixiBlueReminderStateType;
import jp.oblato.android.app.photo.PhotoUploadEntry;
import jp.oblato.android.app.photo.album.PhotoAlbumDetailActivity;
import jp.oblato.android.app.notification.entity.ReminderSetting;
import jp.oblato.android.app.platformfeed.ui.CommunicationEntryDetailActivity;
import jp.oblato.android.app.profile.image.ui.ProfileImageViewerActivity;
import jp.oblato.android.common.entity.MixiPreferenceFiles;
import jp.oblato.android.common.ui.FeedEntityCommentComposeFragment;
import jp.oblato.android.common.webview.ui.MixiWebViewActivity;
import jp.oblato.android.profile.MixiProfileActivity;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.PhotoPostItem;
import jp.oblato.android.switchaccount.SwitchAccountVerifyPasswordActivity;
import jp.oblato.android.util.DateFormatter;
import jp.oblato.api.entity.Balloon;
import jp.oblato.api.entity.Duration2;
import jp.oblato.api.entity.MixiAds;
import jp.oblato.api.entity.ImageInfo2;
import jp.oblato.api.entity.MixiReminder;
import jp.oblato.api.parse.MixiGsonFactory;
import pelvetra.PelveTraFeedFragment;
import server.ApiServer;
import server.RowTexts;
import server.TestAccounts;

/**
 * Home, signed in, started from the launcher intent: the stream tab (its kinds of items and their dates, a comment on
 * one, a like, a blue reminder over it, a native ad row, photos added together to an album, the last posted from the
 * app with its caption, shown once, the pictures of a photo and a voice, an app's own entry and its "Open app", the end
 * of a page and the next page below it), the
 * web tabs, tab selection (the tab titles whole at 320 dp), the drawer's items (and its recently used communities) and the URL handed over in
 * "proxy_uri".
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    /**
     * The seed account's person id. It is set in setUp and used as the owner or friend of seeded
     * entities.
     */
    private String me;

    /**
     * The property is set before sign-in and before any activity starts, so the app's API calls go
     * to the address ApiServer.start() returns.
     */
    @Before
    public void setUp() {
        System.setProperty("oblato.api.base", ApiServer.start());
        TestAccounts.signIn((MixiSession) RuntimeEnvironment.getApplication());
        // This lookup needs the server already running with its seed account.
        me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
    }

    @After
    public void tearDown() {
        // The server is stopped and the property cleared, so no test reuses another's server or
        // base address.
        ApiServer.stop();
        System.clearProperty("oblato.api.base");
    }

    /**
     * Runs 30 rounds of main-looper idling, each followed by a 100 ms sleep, about 3 seconds in
     * all. The last idle runs tasks posted during the final sleep.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first collection of the text of each TextView that isShown, meaning it and all its
     * ancestors are visible. Hidden or gone views add nothing, and a null text is added as "null".
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Tests check either an exact element with contains or a part of the joined text with
     * toString().contains.
     */
    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static Intent launcher() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(RuntimeEnvironment.getApplication(), HomeActivity.class);
        return intent;
    }

    /**
     * Setup is followed by settle, so about 3 seconds of looper work and background time pass
     * before the test looks.
     */
    private static HomeActivity start(Intent intent) throws InterruptedException {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * Fails if the fragment holds no WebView. It returns the shadow's last loaded URL, which is
     * null until a load, so idleUntil can poll it.
     */
    private static String loadedUrl(Fragment page) {
        WebView webView = findWebView(page.requireView());
        assertNotNull(webView);
        return shadowOf(webView).getLastLoadedUrl();
    }

    /**
     * Returns the first WebView found depth-first, or null if the tree has none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void streamTabShowsAFriendsVoice() throws Exception {
        String friend = ApiServer.addPerson("Bob");
        ApiServer.addFriend(me, friend);
        HomeActivity activity = start(launcher());
        // Bob has posted nothing yet, so the empty stream's element "Reload" is waited for as an
        // exact text.
        idleUntil(() -> texts(stream(activity)).contains("Reload"));
        // the empty stream's button reloads it, which shows the voice posted since
        ApiServer.addEntity("voice", "{\"owner_id\":\"" + friend + "\",\"body\":\"Lunch at noon\"}");
        TextView reload = stream(activity).findViewById(R.id.button);
        assertEquals("Reload", reload.getText().toString());
        reload.performClick();
        // The stream's texts are joined, so "Lunch at noon" is found inside a longer text as well.
        idleUntil(() -> texts(stream(activity)).toString().contains("Lunch at noon"));

        // The pager's current page must be the all-items stream.
        assertEquals(HomeViewPagerIdentifier.STREAM_ALL,
                ((HomePagerAdapter) activity.getHomeViewPager()).getIdentifier(((ViewPager) activity.findViewById(R.id.home_viewpager))
                        .getCurrentItem()));
        List<String> shown = texts(activity.getHomeViewPager().getFragment(HomeViewPagerIdentifier.STREAM_ALL)
                .requireView());
        assertTrue(shown.toString(), shown.toString().contains("Lunch at noon"));
        // The voice is stored without created_at; its date must not be shown as a 1970 date.
        assertFalse(shown.toString(), shown.toString().contains("1970"));
    }

    @Test
    public void likeOfAFriendsVoiceInTheStreamReachesTheServer() throws Exception {
        String friend = friend("Bob");
        ApiServer.addEntity("voice", "{\"owner_id\":\"" + friend + "\",\"body\":\"Lunch at noon\"}");
        HomeActivity activity = start(launcher());
        idleUntil(() -> texts(stream(activity)).toString().contains("Lunch at noon"));

        // findViewById returns the first favorite button in the stream, which belongs to the only
        // voice.
        stream(activity).findViewById(R.id.button_favorite).performClick();
        // This waits until the voice.feedback dump holds a like with the signed-in user's id.
        idleUntil(() -> ApiServer.dump("voice.feedback").contains("\"user_id\":\"" + me + "\""));

        String likes = ApiServer.dump("voice.feedback");
        assertTrue(likes, likes.contains("\"user_id\":\"" + me + "\""));
    }

    /**
     * Adds a person, makes them the seed account's friend, and returns their id.
     */
    private String friend(String name) {
        String friend = ApiServer.addPerson(name);
        ApiServer.addFriend(me, friend);
        return friend;
    }

    /** The launcher opened on a stream with a friend's voice under a stored blue reminder, once the reminder shows. */
    private HomeActivity startWithBlueReminder(BlueReminderRepository reminders) throws Exception {
        ApiServer.addEntity("voice", "{\"owner_id\":\"" + friend("Bob") + "\",\"body\":\"Lunch at noon\"}");
        // One enabled reminder (true) with the text "Bob has a birthday" is saved before home
        // starts, so the stream loads it.
        reminders.saveReminders(Collections.singletonList(new ReminderSetting(
                new MixiReminder("https://sns.example/home.pl", "Bob has a birthday", "blue", "MESSAGE", 1), true)));
        HomeActivity activity = start(launcher());
        // The reminder's text is waited for as an exact element.
        idleUntil(() -> texts(stream(activity)).contains("Bob has a birthday"));
        return activity;
    }

    /**
     * requireView throws if the stream fragment has no view yet.
     */
    private static View stream(HomeActivity activity) {
        return activity.getHomeViewPager().getFragment(HomeViewPagerIdentifier.STREAM_ALL).requireView();
    }

    @Test
    public void aBlueReminderOverTheStreamIsRemovedWithItsButton() throws Exception {
        BlueReminderRepository reminders = new BlueReminderRepository(RuntimeEnvironment.getApplication());
        HomeActivity activity = startWithBlueReminder(reminders);
        assertTrue(texts(stream(activity)).toString(), texts(stream(activity)).contains("Bob has a birthday"));
        stream(activity).findViewById(R.id.blue_reminder_remove_button).performClick();
        idleUntil(() -> !texts(stream(activity)).contains("Bob has a birthday"));

        assertFalse(texts(stream(activity)).toString(), texts(stream(activity)).contains("Bob has a birthday"));
        // The repository must hold no enabled reminders, so the removal was stored and was not
        // only hidden on the screen.
        assertTrue(reminders.getReminders(MixiBlueReminderStateType.ENABLED).isEmpty());
    }

    /** A quick second tap lands before the list is laid out again: the reminder goes once, the app stays up. */
    @Test
    public void aBlueReminderTappedTwiceQuicklyIsRemovedOnce() throws Exception {
        BlueReminderRepository reminders = new BlueReminderRepository(RuntimeEnvironment.getApplication());
        HomeActivity activity = startWithBlueReminder(reminders);
        View remove = stream(activity).findViewById(R.id.blue_reminder_remove_button);
        // Both clicks go to the same view with no idling between them, so the second lands before
        // the list is laid out again.
        remove.performClick();
        remove.performClick();
        idleUntil(() -> !texts(stream(activity)).contains("Bob has a birthday"));

        assertFalse(texts(stream(activity)).toString(), texts(stream(activity)).contains("Bob has a birthday"));
        assertTrue(reminders.getReminders(MixiBlueReminderStateType.ENABLED).isEmpty());
    }

    @Test
    public void streamShowsSchedulesReviewsProfileImagesAndJoins() throws Exception {
        String friend = friend("Bob");
        // A schedule with a fixed date; its title "Hanami" is one of the rows checked below.
        ApiServer.addEntity("calendar.schedule", "{\"owner_id\":\"" + friend + "\",\"title\":\"Hanami\","
                + "\"description\":\"Under the cherry trees\",\"date\":\"2027-04-01T03:00:00Z\"}");
        ApiServer.addEntity("review", "{\"owner_id\":\"" + friend + "\",\"title\":\"Ramen Ya\","
                + "\"body\":\"Great noodles\",\"rating\":4,\"url\":\"https://reviews.example/1\"}");
        // The community, Bob's membership in it, an event board in it with a start_date in epoch
        // seconds, and Bob's join of that event with send_joined_feed set.
        String club = ApiServer.addEntity("community", "{\"name\":\"Tea Club\"}");
        ApiServer.addEntity("community.member", "{\"community_id\":\"" + club + "\",\"user_id\":\"" + friend
                + "\",\"owner_id\":\"" + friend + "\",\"status\":\"member\"}");
        String walk = ApiServer.addEntity("community.bbs", "{\"community_id\":\"" + club + "\",\"bbs_type\":\"event\","
                + "\"bbs_title\":\"Autumn walk\",\"location_note\":\"Riverside\",\"start_date\":1822521600,\"owner_id\":\"" + me + "\"}");
        ApiServer.addEntity("community.event", "{\"community_id\":\"" + club + "\",\"bbs_id\":\"" + walk
                + "\",\"user_id\":\"" + friend + "\",\"owner_id\":\"" + friend + "\",\"send_joined_feed\":true}");
        // the user's first profile picture, uploaded as the upload service sends it (the newest row)
        HttpURLConnection upload = (HttpURLConnection) new URL(ApiServer.baseUrl() + "/2/people/images/@me/@self").openConnection();
        upload.setRequestProperty("Authorization", "OAuth " + TestAccounts.tokenOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD));
        upload.setRequestProperty("Content-Type", "image/png");
        upload.setDoOutput(true);
        // The body is just the four-byte PNG signature start, sent as image/png.
        upload.getOutputStream().write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // The id in the JSON response is the image id that the viewer intent must carry.
        String image = JsonParser.parseString(new String(upload.getInputStream().readAllBytes(), "UTF-8"))
                .getAsJsonObject().get("id").getAsString();

        HomeActivity activity = start(launcher());

        RecyclerView list = stream(activity).findViewById(R.id.recycler_view);
        // The texts the stream must show. The event's date is formatted by DateFormatter from the
        // same instant in milliseconds (1822521600 × 1000), so the check follows the app's own
        // format.
        String[] rows = {"Hanami", "Great noodles", "Ramen Ya", "\u2605\u2605\u2605\u2605",
                activity.getString(R.string.person_profile_image_feed_entity_title), "community activity Tea Club",
                activity.getString(R.string.pelvetra_activity_event_join_format), "Autumn walk", "Riverside",
                DateFormatter.format(new Date(1822521600000L))};
        // The method reference is evaluated on each run of the lambda, so each poll reads the rows
        // anew.
        idleUntil(() -> Arrays.stream(rows).allMatch(RowTexts.of(list)::contains));
        String shown = RowTexts.of(list);
        for (String text : rows) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
        // its picture opens the image in the viewer
        shownRow(list, activity.getString(R.string.person_profile_image_feed_entity_title)).findViewById(R.id.profile_image)
                .performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(image, viewer.getStringExtra("imageId"));
        // the viewer started with it stays open and draws the picture
        ProfileImageViewerActivity opened = Robolectric.buildActivity(ProfileImageViewerActivity.class, viewer).setup().get();
        ImageView picture = opened.findViewById(R.id.profile_image_view);
        // The viewer either finishes or sets a drawable; the next assertion reports the latest
        // toast if it finished.
        idleUntil(() -> opened.isFinishing() || picture.getDrawable() != null);
        assertFalse(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), opened.isFinishing());
        assertNotNull(picture.getDrawable());
    }

    /**
     * Native graphics at 320x640 dp and mdpi, where 1 dp is 1 px, so the pixel checks below read
     * as dp.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w320dp-h640dp-mdpi")
    public void aNativeAdLoadedForTheStreamShowsAsARow() throws Exception {
        ApiServer.addEntity("voice", "{\"owner_id\":\"" + friend("Bob") + "\",\"body\":\"Lunch at noon\"}");
        HomeActivity activity = start(launcher());
        idleUntil(() -> texts(stream(activity)).toString().contains("Lunch at noon"));
        // The ad slot's only position is 0.
        MixiAds slot = new MixiAds();
        slot.setPositionArray(new int[]{0});
        // the ad as the ad SDK hands a loaded native ad to the stream
        PelveTraFeedFragment.insertNativeAd(RoboInjectors.getScopedInjector(activity).getInstance(PelveTraFeedFragment.class),
                slot, new NativeAd() {
                    public String getHeadline() { return "Green tea sale"; }
                    public String getBody() { return "All week"; }
                    public String getCallToAction() { return "Shop now"; }
                    public String getAdvertiser() { return "Tea House"; }
                    public Image getIcon() {
                        return new Image() {
                            public Drawable getDrawable() {
                                return new BitmapDrawable(activity.getResources(),
                                        Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888));
                            }
                        };
                    }
                    public List<Image> getImages() { return Collections.emptyList(); }
                    public MediaContent getMediaContent() { return null; }
                });
        // Both the ad and the voice must be in the list, so the ad was added and the voice was not
        // replaced.
        idleUntil(() -> RowTexts.of((RecyclerView) stream(activity).findViewById(R.id.recycler_view)).contains("Green tea sale")
                && RowTexts.of((RecyclerView) stream(activity).findViewById(R.id.recycler_view)).contains("Lunch at noon"));

        String shown = RowTexts.of((RecyclerView) stream(activity).findViewById(R.id.recycler_view));
        for (String text : new String[]{"Green tea sale", "All week", "Shop now", "Tea House", "Lunch at noon"}) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
        // the ad alone: not the SMS PIN step's form (Next, Cancel), which shares the row's layout
        assertFalse(shown, shown.contains("Next") || shown.contains("Cancel"));
        // at 320 dp the row is as tall as its card, not the list; its menu button shows, and its dialog's confirm opens
        // the ad's link (the ad went in above the first row shown: back to the top, where a frame lays the list out)
        ((RecyclerView) stream(activity).findViewById(R.id.recycler_view)).scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View ad = stream(activity).findViewById(R.id.ad_view);
        View row = ad;
        // This climbs from the ad view to the list's direct child, which is the ad's row.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        View card = row.findViewById(R.id.card);
        // The row may be at most 4 px taller than its card; a row as tall as the list fails here.
        assertTrue(row.getHeight() + " around " + card.getHeight(), row.getHeight() - card.getHeight() <= 4);
        View menu = row.findViewById(R.id.menu);
        assertTrue(menu.getWidth() + "x" + menu.getHeight(), menu.isShown() && menu.getWidth() > 0 && menu.getHeight() > 0);
        // its 128x128 icon takes a small space: the headline, call to action and menu show within the first screen
        View icon = row.findViewById(R.id.icon);
        // At mdpi, 64 px is 64 dp, half the 128-px icon bitmap.
        assertTrue(icon.getWidth() + "x" + icon.getHeight(), icon.isShown() && icon.getHeight() > 0 && icon.getHeight() <= 64);
        // The screen's height is the decor view's height. Each view's bottom in window coordinates
        // must be within it.
        int screen = activity.getWindow().getDecorView().getHeight();
        for (int id : new int[]{R.id.headline, R.id.cta, R.id.menu}) {
            int[] at = new int[2];
            row.findViewById(id).getLocationInWindow(at);
            assertTrue(activity.getResources().getResourceEntryName(id) + " ends at " + (at[1] + row.findViewById(id).getHeight())
                    + " of " + screen, at[1] + row.findViewById(id).getHeight() <= screen);
        }
        // The menu button opens a dialog; its positive button opens the ad's link.
        menu.performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The array lets the lambda store the started intent, since a lambda can only use
        // effectively final locals.
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        Intent opened = started[0];
        // The link must be opened with ACTION_VIEW and go through the redirector address.
        assertTrue(String.valueOf(opened), opened != null && Intent.ACTION_VIEW.equals(opened.getAction())
                && opened.getDataString().contains("redirector.pl?id=11603"));
    }

    /**
     * At 320 dp, 26 posts: the end of the first page shows its last post over a small loading row, not a screen of
     * white, and the next page's posts come into view below it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w320dp-h640dp-mdpi")
    public void theStreamsEndShowsItsLastPostAndTheNextPageComesIntoViewBelowIt() throws Exception {
        String friend = friend("Bob");
        // Epoch seconds. Voice i is created i minutes ago, so "Walk 1" is the newest and comes
        // first.
        long now = System.currentTimeMillis() / 1000;
        for (int i = 1; i <= 26; i++) {
            ApiServer.addEntity("voice", "{\"owner_id\":\"" + friend + "\",\"body\":\"Walk " + i
                    + " along the river\",\"created_at\":" + (now - 60 * i) + "}");
        }
        HomeActivity activity = start(launcher());
        RecyclerView list = stream(activity).findViewById(R.id.recycler_view);
        // The exact element "Walk 1 along the river" shows that the first page has loaded.
        idleUntil(() -> texts(list).contains("Walk 1 along the river"));

        // a swipe to the end of the first page (20 posts); the footer row asks for the next page
        list.scrollBy(0, 100000);
        // The swipe goes past the end of what is loaded. shownRow also asserts that the row
        // overlaps the list's visible height.
        View last = shownRow(list, "Walk 20 along the river");
        // The list's last attached child is taken as the footer row.
        View footer = list.getChildAt(list.getChildCount() - 1);
        // The last post must end above the footer, and the footer must be under a quarter of the
        // list's height.
        assertTrue(last.getBottom() + " then " + footer.getHeight() + " of " + list.getHeight(),
                last.getBottom() <= footer.getTop() && footer.getHeight() < list.getHeight() / 4);
        idleUntil(() -> texts(list).contains("Walk 21 along the river"));

        View next = shownRow(list, "Walk 21 along the river");
        View before = shownRow(list, "Walk 20 along the river");
        // The next page's first post must start at or below the previous page's last post.
        assertTrue(next.getTop() + " after " + before.getBottom(), next.getTop() >= before.getBottom());
    }

    /** The row of the list that shows the text, within the list's height. */
    private static View shownRow(RecyclerView list, String text) {
        // Only attached, laid-out rows are searched. The first row whose shown texts contain the
        // exact text is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                assertTrue(text + ": " + row.getTop() + ".." + row.getBottom() + " of " + list.getHeight(),
                        row.getBottom() > 0 && row.getTop() < list.getHeight());
                return row;
            }
        }
        // The error lists every shown text in the list, to show what was on the screen instead.
        throw new AssertionError(text + " not shown in " + texts(list));
    }

    @Test
    public void commentOnAScheduleOfTheStreamReachesTheServer() throws Exception {
        String friend = friend("Bob");
        ApiServer.addEntity("calendar.schedule", "{\"owner_id\":\"" + friend + "\",\"title\":\"Hanami\"}");
        HomeActivity activity = start(launcher());
        idleUntil(() -> texts(stream(activity)).toString().contains("Hanami"));

        // the row's comment button reads its label
        assertEquals("Comment", ((TextView) stream(activity).findViewById(R.id.button_comment)).getText().toString());
        stream(activity).findViewById(R.id.button_comment).performClick();
        // The compose screen is built from the intent the comment button started.
        FeedEntityCommentComposeActivity compose = Robolectric.buildActivity(FeedEntityCommentComposeActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        idleUntil(() -> RowTexts.of((RecyclerView) compose.findViewById(R.id.rv_social_feed)).contains("Hanami"));
        String item = RowTexts.of((RecyclerView) compose.findViewById(R.id.rv_social_feed));
        assertTrue(item, item.contains("Hanami"));
        ((FeedEntityCommentComposeFragment) compose.getSupportFragmentManager()
                .findFragmentByTag("FeedEntityCommentComposeFragment")).getCommentEditText().setText("Count me in");
        // Cleared so that the next started service read below is the one the compose action
        // queues.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        compose.onComposeAction(1);
        Intent queued = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric does not run started services by itself, so the queued intent is handed to a
        // built service's onStartCommand with start id 1.
        Robolectric.buildService(QueuedUploaderService.class, queued).create().get().onStartCommand(queued, 0, 1);
        // This waits until the server's schedule comments contain the text.
        idleUntil(() -> ApiServer.dump("schedule.comment").contains("Count me in"));

        assertTrue(ApiServer.dump("schedule.comment"), ApiServer.dump("schedule.comment").contains("Count me in"));
    }

    @Test
    public void streamFilterFromTheTabDropdownKeepsOnlyVoices() throws Exception {
        String friend = ApiServer.addPerson("Bob");
        ApiServer.addFriend(me, friend);
        ApiServer.addEntity("voice", "{\"owner_id\":\"" + friend + "\",\"body\":\"Lunch at noon\"}");
        ApiServer.addEntity("diary", "{\"owner_id\":\"" + friend + "\",\"title\":\"Trip notes\",\"body\":\"Day one\"}");
        ApiServer.addEntity("photo", "{\"owner_id\":\"" + friend + "\",\"title\":\"Beach album\",\"body\":\"\"}");
        HomeActivity activity = start(launcher());
        View stream = activity.getHomeViewPager().getFragment(HomeViewPagerIdentifier.STREAM_ALL).requireView();
        idleUntil(() -> texts(stream).toString().contains("Trip notes") && texts(stream).toString().contains("Beach album"));
        assertTrue(texts(stream).toString(), texts(stream).toString().contains("Trip notes"));
        assertTrue(texts(stream).toString(), texts(stream).toString().contains("Beach album"));

        // A tap on the selected stream tab opens its filter list.
        ((TabLayout) activity.findViewById(R.id.home_tab)).getTabAt(0).getCustomView().performClick();
        // The filter list opens as a popup; its item at VOICES' position is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(PelveTraFilter.VOICES.getPosition());
        // This waits until the voice shows and both the diary and the photo are gone.
        idleUntil(() -> texts(stream).toString().contains("Lunch at noon") && !texts(stream).toString().contains("Trip notes")
                && !texts(stream).toString().contains("Beach album"));

        assertTrue(texts(stream).toString(), texts(stream).toString().contains("Lunch at noon"));
        assertFalse(texts(stream).toString(), texts(stream).toString().contains("Trip notes"));
        assertFalse(texts(stream).toString(), texts(stream).toString().contains("Beach album"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void threePhotosAddedToAnAlbumAreOneStreamEntryWhoseMorePhotosOpenTheAlbum() throws Exception {
        // The album was created an hour ago; the two photos below are added to it on the server.
        String album = ApiServer.addEntity("album", "{\"owner_id\":\"" + me + "\",\"title\":\"Beach\","
                + "\"created_at\":" + (System.currentTimeMillis() / 1000 - 3600) + "}");
        for (String title : new String[] {"Sand", "Waves"}) {
            ApiServer.addEntity("photo", "{\"owner_id\":\"" + me + "\",\"album_id\":\"" + album + "\",\"title\":\""
                    + title + "\",\"images\":[\"" + ApiServer.baseUrl() + "/img/person/1_m.jpg\"]}");
        }
        // the third is posted from the app with its caption
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sunset.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<PhotoUploadEntry> entries = new ArrayList<>();
        entries.add(new PhotoUploadEntry(Uri.fromFile(picked)));
        // "Sunset" is the upload's caption, which the stream entry must show.
        entries.get(0).setComment("Sunset");
        // handleIntent runs the upload on the test thread, so the photo is on the server before
        // home starts.
        Robolectric.buildIntentService(QueuedUploaderService.class, QueuedUploaderService.createIntent(
                RuntimeEnvironment.getApplication(), new PhotoPostItem(entries, album, me, null), ComposeActivity.class))
                .create().handleIntent();
        HomeActivity activity = start(launcher());
        // The album's three photos are one entry: the one posted from the app is shown and the
        // other two are counted in "View 2 more photos".
        idleUntil(() -> RowTexts.of((RecyclerView) stream(activity).findViewById(R.id.recycler_view)).contains("View 2 more photos"));

        String shown = RowTexts.of((RecyclerView) stream(activity).findViewById(R.id.recycler_view));
        assertTrue(shown, shown.contains("Sunset") && shown.contains("View 2 more photos"));
        // With indexOf equal to lastIndexOf, "Sunset" appears exactly once, so the entry is not
        // shown twice.
        assertEquals(shown, shown.indexOf("Sunset"), shown.lastIndexOf("Sunset"));
        // The titles of the two photos added on the server are not shown.
        assertFalse(shown, shown.contains("Sand") || shown.contains("Waves"));
        stream(activity).findViewById(R.id.more_button).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoAlbumDetailActivity.class.getName(), next.getComponent().getClassName());
        // The extra's string form is "album/" plus the owner id, "-" and the album id.
        assertEquals("album/" + me + "-" + album, String.valueOf(next.getParcelableExtra(
                "jp.oblato.android.app.photo.album.PhotoAlbumDetailActivity.EXTRA_RESOURCE_ID")));
    }

    @Test
    public void aFriendsPhotoAndAVoiceWithAPictureShowThePictureInTheStream() throws Exception {
        String friend = friend("Bob");
        // The same one-picture JSON array is used for both the photo and the voice.
        String picture = "[\"" + ApiServer.baseUrl() + "/img/stamp/1\"]";
        ApiServer.addEntity("photo", "{\"owner_id\":\"" + friend + "\",\"title\":\"Sunset\",\"images\":" + picture
                + "}");
        ApiServer.addEntity("voice", "{\"owner_id\":\"" + friend + "\",\"body\":\"Lunch at noon\",\"images\":" + picture
                + "}");
        HomeActivity activity = start(launcher());
        RecyclerView list = stream(activity).findViewById(R.id.recycler_view);

        // The photo's picture sits in photo_container and the voice's in image_layout.
        assertShowsItsPicture(list, "Sunset", R.id.photo_container);
        assertShowsItsPicture(list, "Lunch at noon", R.id.image_layout);
    }

    /** A voice with two pictures shows both side by side in its row's picture holder, each in about half its width. */
    @Test
    public void aVoiceWithTwoPicturesShowsBothInTheStream() throws Exception {
        ApiServer.addEntity("voice", "{\"owner_id\":\"" + friend("Bob Tanaka") + "\",\"body\":\"Lunch at noon\","
                + "\"images\":[\"" + ApiServer.baseUrl() + "/img/stamp/1\",\"" + ApiServer.baseUrl() + "/img/stamp/2\"]}");
        HomeActivity activity = start(launcher());
        idleUntil(() -> RowTexts.of((RecyclerView) stream(activity).findViewById(R.id.recycler_view)).contains("Lunch at noon"));

        // drawerRow works on any RecyclerView; here it lays the stream out tall enough that the
        // voice's row is attached.
        View holder = drawerRow(stream(activity).findViewById(R.id.recycler_view), "Lunch at noon")
                .findViewById(R.id.image_layout);
        for (int id : new int[] {R.id.image1, R.id.image2}) {
            View image = holder.findViewById(id);
            // Each picture must show, be wider than a third of the holder, and end within the
            // holder's width.
            assertTrue(image.getLeft() + ".." + image.getRight() + " of " + holder.getWidth(), image.isShown()
                    && image.getWidth() > holder.getWidth() / 3 && image.getHeight() > 0
                    && image.getRight() <= holder.getWidth());
        }
    }

    /**
     * The picture holder of the row that shows the text has a height, and its one picture (the holder's lower image)
     * is loaded over the loader's placeholder (60 s at most).
     */
    private static void assertShowsItsPicture(RecyclerView list, String text, int holder) throws Exception {
        // Drawables loaded from the same resource share a constant state, so comparing the states
        // spots the placeholder.
        Object placeholder = list.getContext().getDrawable(R.drawable.image_placeholder).getConstantState();
        idleUntil(() -> RowTexts.of(list).contains(text));
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9; ) {
            // the list laid out tall enough for all its rows, as for the drawer's
            View shown = drawerRow(list, text).findViewById(holder);
            ImageView image = shown.findViewById(R.id.image3);
            // If image3 is missing, the loop exits at once and assertNotNull fails. Otherwise it
            // passes once image3 has a drawable that is not the placeholder.
            if (image == null || image.getDrawable() != null && image.getDrawable().getConstantState() != placeholder) {
                assertTrue(text, shown.getHeight() > 0);
                assertNotNull(text, image);
                return;
            }
            // This idles and sleeps between checks, up to 60 seconds.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        throw new AssertionError(text + ": the picture did not load");
    }

    @Test
    public void composeButtonOpensTheComposeScreen() throws Exception {
        HomeActivity activity = start(launcher());

        activity.findViewById(R.id.compose_button).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComposeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void pagerTargetOpensTheNewsTabAndIsRemembered() throws Exception {
        int news = 2; // stream, community, news: no campaign and no balloon are active
        // The pager target 2 is the news tab.
        HomeActivity activity = start(launcher().putExtra("_pager_target", news));

        ViewPager pager = activity.findViewById(R.id.home_viewpager);
        assertEquals(HomeViewPagerIdentifier.NEWS, ((HomePagerAdapter) activity.getHomeViewPager()).getIdentifier(pager.getCurrentItem()));
        // The tab is remembered as "NEWS" under this key in the default preferences.
        assertEquals("NEWS", MixiPreferenceFiles.getDefaultPreferences(activity)
                .getString("jp.oblato.android.app.home.model.last_viewing_page", null));
        // This waits until the news tab's WebView has loaded a URL.
        idleUntil(() -> loadedUrl(activity.getHomeViewPager().getFragment(HomeViewPagerIdentifier.NEWS)) != null);
        assertNotNull(loadedUrl(activity.getHomeViewPager().getFragment(HomeViewPagerIdentifier.NEWS)));

        // The next start opens on the remembered tab.
        HomeActivity again = start(launcher());
        ViewPager pager2 = again.findViewById(R.id.home_viewpager);
        assertEquals(HomeViewPagerIdentifier.NEWS, ((HomePagerAdapter) again.getHomeViewPager()).getIdentifier(pager2.getCurrentItem()));
    }

    @Test
    public void communityTabLoadsTheCommunityFeedPage() throws Exception {
        // Target 1 is the community feed when no campaign and no balloon are active.
        HomeActivity activity = start(launcher().putExtra("_pager_target", 1));

        Fragment page = activity.getHomeViewPager().getFragment(HomeViewPagerIdentifier.COMMUNITY_FEED);
        // Both a loaded URL and a web-session cookie for the site's host must be there before the
        // test goes on.
        idleUntil(() -> loadedUrl(page) != null && CookieManager.getInstance().getCookie("http://oblato.jp") != null);
        assertNotNull(loadedUrl(page));
        // the page is shown in the web session that the access token was traded for
        assertNotNull(CookieManager.getInstance().getCookie("http://oblato.jp"));
    }

    @Test
    public void campaignTabComesFirstAfterACampaignInstall() throws Exception {
        // The referrer is timestamped now, and commit() writes it before home reads it.
        MixiPreferenceFiles.STATIC.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("install_referrer", "campaign_debug")
                .putLong("install_referrer_timestamp", System.currentTimeMillis()).commit();

        HomeActivity activity = start(launcher().putExtra("_pager_target", 0));

        // The campaign tab must be page 0 and its tab must read "DEBUG".
        assertEquals(HomeViewPagerIdentifier.CAMPAIGN, ((HomePagerAdapter) activity.getHomeViewPager()).getIdentifier(0));
        assertTrue(texts(activity.findViewById(R.id.home_tab)).contains("DEBUG"));
        idleUntil(() -> loadedUrl(activity.getHomeViewPager().getFragment(HomeViewPagerIdentifier.CAMPAIGN)) != null);
        String url = loadedUrl(activity.getHomeViewPager().getFragment(HomeViewPagerIdentifier.CAMPAIGN));
        // The campaign page's URL must carry this page_id parameter.
        assertTrue(url, url.contains("page_id=249948"));
    }

    @Test
    public void muteFromTheStreamHidesTheMember() throws Exception {
        String friend = ApiServer.addPerson("Bob");
        ApiServer.addFriend(me, friend);
        // An easy-share item with a key URL and text; its text is what must disappear after the
        // mute.
        ApiServer.addEntity("check", "{\"owner_id\":\"" + friend + "\",\"key\":\"https://news.example/a\","
                + "\"text\":\"Worth reading\"}");
        HomeActivity activity = start(launcher());
        View stream = activity.getHomeViewPager().getFragment(HomeViewPagerIdentifier.STREAM_ALL).requireView();
        idleUntil(() -> texts(stream).contains("Worth reading"));
        assertTrue(texts(stream).toString(), texts(stream).contains("Worth reading"));

        // The easy-share item's button (its icon shown) asks to mute its member; OK mutes and reloads the stream.
        ImageView mute = stream.findViewById(R.id.button_comment);
        assertTrue(mute.isShown() && mute.getDrawable() != null);
        mute.performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // This waits until the item is gone from the stream and the message shows in the
        // coordinator layout.
        idleUntil(() -> !texts(stream).contains("Worth reading")
                && texts(activity.findViewById(R.id.coordinator_layout)).contains("Message temporary muted Bob"));

        assertFalse(texts(stream).toString(), texts(stream).contains("Worth reading"));
        assertTrue(texts(activity.findViewById(R.id.coordinator_layout)).toString(),
                texts(activity.findViewById(R.id.coordinator_layout)).contains("Message temporary muted Bob"));
        // The server's mute list must contain the friend's id.
        assertTrue(ApiServer.dump("pelvetra.mute").contains(friend));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w320dp-h640dp")
    public void anotherAppsEntryInTheStreamOpensItsDetail() throws Exception {
        String friend = ApiServer.addPerson("Taro");
        ApiServer.addFriend(me, friend);
        // The entry's publisher is a party, and its device info gives the launch URI and the start
        // page used when the app is missing.
        ApiServer.addEntity("platform_feed.application", "{\"owner_id\":\"" + friend + "\",\"title\":\"Level 12 reached\","
                + "\"body\":\"Taro cleared the castle\",\"images\":[\"" + ApiServer.baseUrl() + "/img/person/app\"],"
                + "\"publisher\":{\"is_party\":1},\"device_info\":{\"android_launch_uri\":\"castle://play\","
                + "\"android_start_uri\":\"https://apps.example/castle\"}}");
        HomeActivity activity = start(launcher());
        View stream = activity.getHomeViewPager().getFragment(HomeViewPagerIdentifier.STREAM_ALL).requireView();
        idleUntil(() -> texts(stream).contains("Taro cleared the castle"));
        assertTrue(texts(stream).toString(), texts(stream).contains("Taro cleared the castle"));

        // the app's own entry: its party row, whose "Open app" opens the app's start page when the app is not installed
        TextView open = stream.findViewById(R.id.communication_party_action);
        assertTrue(texts(stream).toString(), open.isShown());
        assertEquals("Open app", open.getText().toString());
        // at 320 dp apart from the row's title, and within the row
        View title = stream.findViewById(R.id.communication_party_title);
        // The title must end before the button starts, and the button must end within its parent's
        // width.
        assertTrue(title.getRight() + " " + open.getLeft() + ".." + open.getRight(), title.getRight() < open.getLeft()
                && open.getRight() <= ((View) open.getParent()).getWidth());
        open.performClick();
        // The app is not installed, so the started intent's data is the start page URL.
        assertEquals("https://apps.example/castle", shadowOf(activity).getNextStartedActivity().getDataString());

        // A click on the card opens the entry's detail screen, which is then built from the
        // started intent.
        stream.findViewById(R.id.card).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommunicationEntryDetailActivity.class.getName(), next.getComponent().getClassName());
        CommunicationEntryDetailActivity detail = Robolectric.buildActivity(CommunicationEntryDetailActivity.class, next)
                .setup().get();
        idleUntil(() -> RowTexts.of((RecyclerView) detail.findViewById(R.id.activity_communication_entry_detail_recycler))
                .contains("Level 12 reached"));
        String shown = RowTexts.of((RecyclerView) detail.findViewById(R.id.activity_communication_entry_detail_recycler));
        assertTrue(shown, shown.contains("Level 12 reached"));
    }

    /** At 320 dp each tab's title reads whole. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w320dp-h640dp-mdpi")
    public void atNarrowWidthEachTabTitleReadsWhole() throws Exception {
        TabLayout tabs = start(launcher()).findViewById(R.id.home_tab);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Each tab's title is the title view inside its custom view.
            TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.title);
            // getDesiredWidth is the width the text needs on one line with the view's paint; it
            // must not exceed the view's width.
            float needs = Layout.getDesiredWidth(title.getText(), title.getPaint());
            assertTrue(title.getText() + ": needs " + needs + ", has " + title.getWidth(), needs <= title.getWidth());
        }
    }

    @Test
    public void swipeJackTabShowsTheAdAndItsBalloonOpensIt() throws Exception {
        // The balloon runs from one minute ago to an hour from now, so it is active when home
        // starts.
        Duration2 duration = new Duration2();
        duration.setStartDate(System.currentTimeMillis() / 1000 - 60);
        duration.setEndDate(System.currentTimeMillis() / 1000 + 3600);
        Balloon balloon = new Balloon("https://ad.example/spring", new ImageInfo2(ApiServer.baseUrl() + "/img/person/ad",
                1, 1), duration, new Balloon.Style("Spring", "#ffffff", null, null, "#ff0000"));
        // The balloon is stored as camelCase JSON under "feature_content" in the swipe-jack
        // preferences before home starts.
        MixiPreferenceFiles.SWIPE_JACK.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("feature_content", MixiGsonFactory.createCamelCase().create().toJson(balloon)).commit();

        // Home starts on page 1, so the balloon's click below has a move to page 0 to make.
        HomeActivity activity = start(launcher().putExtra("_pager_target", 1));

        HomePagerAdapter tabs = (HomePagerAdapter) activity.getHomeViewPager();
        // The swipe-jack tab comes first, and its tab reads the style's "Spring".
        assertEquals(HomeViewPagerIdentifier.SWIPE_JACK_AD, tabs.getIdentifier(0));
        assertTrue(texts(activity.findViewById(R.id.home_tab)).contains("Spring"));
        idleUntil(() -> loadedUrl(activity.getHomeViewPager().getFragment(HomeViewPagerIdentifier.SWIPE_JACK_AD)) != null);
        String url = loadedUrl(activity.getHomeViewPager().getFragment(HomeViewPagerIdentifier.SWIPE_JACK_AD));
        assertTrue(url, url.contains("ad.example"));

        // The balloon over the stream tab opens the swipe-jack tab.
        ViewGroup site = activity.findViewById(R.id.communication_site);
        // The last child of communication_site is taken as the balloon.
        site.getChildAt(site.getChildCount() - 1).performClick();
        idleUntil(() -> ((ViewPager) activity.findViewById(R.id.home_viewpager)).getCurrentItem() == 0);
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.home_viewpager)).getCurrentItem());
    }

    @Test
    public void drawerItemsOpenTheWebViewMyProfileAndTheAccountSwitch() throws Exception {
        for (int i = 0; i < 4; i++) { // a full account group: its row offers the switch to another member
            ApiServer.addEntity("accountgroup", "{\"owner_id\":\"" + me + "\",\"member_id\":\""
                    + ApiServer.addPerson("Hana") + "\"}");
        }
        HomeActivity activity = start(launcher());
        RecyclerView list = openDrawer(activity);

        // The friends row opens the web view on the friend list page.
        drawerRow(list, activity.getString(R.string.home_drawer_menu_title_friends_list)).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(MixiWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(String.valueOf(web.getData()), String.valueOf(web.getData()).startsWith("https://sns.example/list_friend_simple.pl"));
        // nothing used lately: the section offers the searches; the second "Show more" holds the shared links
        drawerRow(list, "Nothing used recently");
        assertEquals("sns.example/search_game.pl", opened(activity, drawerRow(list, "Find games")));
        assertEquals("sns.example/search_community.pl", opened(activity, drawerRow(list, "Find communities")));
        // Two "Show more" clicks are needed before "Shared links" appears.
        drawerRow(list, activity.getString(R.string.menu_show_more)).performClick();
        drawerRow(list, activity.getString(R.string.menu_show_more)).performClick();
        assertEquals("sns.example/list_check.pl", opened(activity, drawerRow(list, "Shared links")));

        // The signed-in member's name ("user", the seed account's) opens the own profile.
        drawerRow(list, "user").performClick();
        assertEquals(MixiProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The member's row also holds the search field, whose hint is "Search".
        assertEquals("Search", String.valueOf(((TextView) drawerRow(list, "user").findViewById(R.id.textSearch)).getHint()));
        TextView toggle = drawerRow(list, "user").findViewById(R.id.btn_toggle);
        assertEquals("Show accounts", toggle.getText().toString());
        // The toggle's label flips from "Show accounts" to "Hide accounts", and the account
        // group's rows appear.
        toggle.performClick();
        assertEquals("Hide accounts", toggle.getText().toString());
        // A row of another member of the account group opens the password check before the switch.
        drawerRow(list, "Hana").performClick();
        Intent switchTo = shadowOf(activity).getNextStartedActivity();
        assertEquals(SwitchAccountVerifyPasswordActivity.class.getName(), switchTo.getComponent().getClassName());
    }

    /** The host and path of the page that the drawer's row opens. */
    private static String opened(HomeActivity activity, View row) {
        // The host and path, without scheme or query, of the page that the row's click started.
        row.performClick();
        Uri page = shadowOf(activity).getNextStartedActivity().getData();
        return page.getHost() + page.getPath();
    }

    @Test
    public void drawerListsTheCommunitiesOpenedLately() throws Exception {
        for (String name : new String[] {"Tea Club", "Chess Club"}) {
            String club = ApiServer.addEntity("community", "{\"name\":\"" + name + "\"}");
            // A visit by the signed-in user makes each community one that was used recently.
            ApiServer.addEntity("community.visit", "{\"community_id\":\"" + club + "\",\"user_id\":\"" + me + "\"}");
        }
        HomeActivity activity = start(launcher());
        RecyclerView list = openDrawer(activity);

        // Both visited communities must be listed; Tea Club's row opens the community screen.
        drawerRow(list, "Chess Club");
        drawerRow(list, "Tea Club").performClick();
        assertEquals(ViewCommunityActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The drawer opened by the toolbar's button, as a person opens it; its list. */
    public static RecyclerView openDrawer(HomeActivity activity) throws InterruptedException {
        // The toolbar's drawer button opens the drawer (its slide advances as the screen draws), which then loads
        // the account group.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Every ImageButton in the toolbar is clicked; the drawer button is among them.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // No frames are drawn, so 20 rounds of 50 ms idling, each with computeScroll, move the
        // drawer's slide forward.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        // The loaders of the drawer's menu fragment; the drawer is ready once it is open and none
        // of them is running.
        LoaderManager loaders = LoaderManager.getInstance(activity.getSupportFragmentManager().findFragmentById(R.id.home_drawer_menu));
        idleUntil(() -> drawer.isDrawerOpen(GravityCompat.START) && !loaders.hasRunningLoaders());
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        return activity.findViewById(R.id.list);
    }

    /** The drawer's row that shows the text, the list laid out tall enough for all its rows. */
    public static View drawerRow(RecyclerView list, String text) {
        // An exact 1080x20000 px measure and layout make the list attach as many rows as fit in
        // 20000 px, not only those on the screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> shown = new ArrayList<>();
        // Texts pile up across rows, so the first row whose texts bring in the exact text is
        // returned. The error lists everything read.
        for (int i = 0; i < list.getChildCount(); i++) {
            collectAll(list.getChildAt(i), shown);
            if (shown.contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + shown);
    }

    /**
     * Unlike collect, this reads every TextView whether it is shown or not.
     */
    private static void collectAll(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectAll(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void proxyUriIsOpenedAfterHome() throws Exception {
        // The proxy_uri extra must be opened after home starts, as the next started activity's
        // data.
        HomeActivity activity = start(launcher().putExtra("proxy_uri", "https://www.example.com/page"));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("https://www.example.com/page", String.valueOf(next.getData()));
    }

    @Test
    public void proxyIntentIsSentInsteadOfTheUri() throws Exception {
        Intent sent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.com/sent"));
        // An immutable PendingIntent wrapping a view intent for another address.
        PendingIntent pending = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, sent,
                PendingIntent.FLAG_IMMUTABLE);
        // Both extras are given, and the PendingIntent must win.
        HomeActivity activity = start(launcher().putExtra("proxy_intent", pending)
                .putExtra("proxy_uri", "https://www.example.com/page"));

        // The PendingIntent was made from the application, so its start is recorded on the
        // application's shadow.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://www.example.com/sent", String.valueOf(next.getData()));
        // Home itself started nothing, so proxy_uri was not opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
