package jp.oblato.android.app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import jp.oblato.android.R;
import jp.oblato.android.app.community.view.ViewCommunityActivity;
import jp.oblato.android.app.community.view.ViewCommunityActivityTest;
import jp.oblato.android.common.widget.MixiTextInputLayout;
import server.ApiServer;

/**
 * A member writes a topic, an event, an enquete and a voice in the community's compose screens: the send hands the
 * post to the upload queue, which creates the thread on the server, where the community's thread list holds it (and
 * the community screen shows the topic with its photo, the event screen the event's date and place and its photo as
 * its cover). A photo picked for an enquete shows as a thumbnail, which takes it off again; edited, it keeps its slot.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposeBbsTest {

    private CommunitySeed seed;

    @Before
    public void setUp() {
        seed = CommunitySeed.member("topic");
    }

    @After
    public void tearDown() {
        CommunitySeed.stop();
    }

    @Test
    @Config(qualifiers = "h2000dp") // the community screen's header then leaves room for the thread list
    public void aTopicWithAPhotoIsCreatedThroughTheUploadQueue() throws Exception {
        // as the compose panel opens it for the community's owner: with the push notification option
        Activity activity = CommunitySeed.open(ComposeTopicActivity.class,
                compose(seed, ComposeTopicActivity.class).putExtra("ENABLE_NOTIFICATION", true));
        // the labels above the two fields, the options' words, and the empty photo slot of the strip
        StringBuilder labels = new StringBuilder();
        for (int id : new int[] {R.id.activity_compose_topic_title, R.id.activity_compose_topic_body}) {
            labels.append(((TextView) ((ViewGroup) activity.findViewById(id)).getChildAt(0)).getText()).append('|');
        }
        for (int id : new int[] {R.id.activity_compose_topic_age_constraint_check,
                R.id.activity_compose_topic_notification_title, R.id.activity_compose_topic_notification_checkbox}) {
            labels.append(((TextView) activity.findViewById(id)).getText()).append('|');
        }
        labels.append(((TextView) activity.findViewById(R.id.view_thumbnail_noimage)).getText());
        assertEquals("Title|Details|Notify the community's members|Push notification|Send the members a push notification"
                + "|No photo", labels.toString());
        type(activity, R.id.activity_compose_topic_title, "Autumn walk");
        type(activity, R.id.activity_compose_topic_body, "Along the river");
        pickPhoto(activity, R.id.thumbs);
        // the menu shared with the poll screen shows only the topic's own post
        assertFalse(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.MenuItemPostEntry).isVisible());
        shadowOf(activity).clickMenuItem(R.id.activity_compose_topic_send);

        assertCreated("topic", "Autumn walk");
        // the community screen's feed then shows its card with the photo, its thread tab lists it
        Activity community = CommunitySeed.open(ViewCommunityActivity.class,
                ViewCommunityActivity.createIntent(RuntimeEnvironment.getApplication(), seed.community, "search"));
        assertTrue(ViewCommunityActivityTest.showsPhoto(community, "Along the river"));
        ((TabLayout) community.findViewById(R.id.tab_layout)).getTabAt(1).select();
        assertTrue(CommunitySeed.waitForText(community, "Autumn walk"));
    }

    @Test
    public void anEventWithAStartDateAndAPhotoIsCreatedThroughTheUploadQueue() throws Exception {
        String event = composeEvent(seed);
        // the event reads back with its date, and its place with the name of the place picked
        Activity top = CommunitySeed.open(EventTopActivity.class,
                EventTopActivity.createIntent(RuntimeEnvironment.getApplication(), seed.community, event));
        assertTrue(CommunitySeed.waitForText(top, "2027/05/03"));
        assertEquals("Community event view main place Kyoto Kyoto station",
                ((TextView) top.findViewById(R.id.place)).getText().toString());
        // its photo is its cover, loaded over the loader's placeholder and the community's default background
        ImageView cover = top.findViewById(R.id.background_view);
        List<Object> unloaded = Arrays.asList(null, top.getDrawable(R.drawable.image_placeholder).getConstantState(),
                top.getDrawable(R.drawable.background_community).getConstantState());
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && (cover.getDrawable() == null
                || unloaded.contains(cover.getDrawable().getConstantState())); ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertTrue(cover.getDrawable() != null && !unloaded.contains(cover.getDrawable().getConstantState()));
    }

    /**
     * Writes the event "Picnic" ("Bring lunch", from 2027.5.3, in Kyoto, the spinner's 26th prefecture, at "Kyoto
     * station", with a photo) in the compose screen and runs the upload; the event's id.
     */
    static String composeEvent(CommunitySeed seed) throws Exception {
        Activity activity = CommunitySeed.open(ComposeEventActivity.class, compose(seed, ComposeEventActivity.class));
        // each field says what it takes: the labels above the text fields, the deadline's and capacity's hints, the
        // two options' words
        StringBuilder labels = new StringBuilder();
        for (int field : new int[] {R.id.composeEventTitleEditText, R.id.composeEventMemoEditText,
                R.id.composeEventLocationEditText, R.id.composeEventContentEditText}) {
            labels.append(((TextView) ((ViewGroup) activity.findViewById(field)).getChildAt(0)).getText()).append('|');
        }
        labels.append(((TextView) activity.findViewById(R.id.composeEventDeadlineDateTextView)).getHint()).append('|')
                .append(((TextView) activity.findViewById(R.id.composeEventCapacityEditText)).getHint()).append('|')
                .append(((TextView) activity.findViewById(R.id.composeEventAgeLimitCheck)).getText()).append('|')
                .append(((TextView) activity.findViewById(R.id.composeEventAreaLimitCheck)).getText());
        assertEquals("Event name|Time|Place|Details|Deadline|Capacity|Notify the community's members|Push notification",
                labels.toString());
        type(activity, R.id.composeEventTitleEditText, "Picnic");
        type(activity, R.id.composeEventContentEditText, "Bring lunch");
        ((Spinner) activity.findViewById(R.id.composeEventCategorySpinner)).setSelection(26);
        type(activity, R.id.composeEventLocationEditText, "Kyoto station");
        // the photo slots show while the details field has the focus
        ((MixiTextInputLayout) activity.findViewById(R.id.composeEventContentEditText)).getEditText().requestFocus();
        pickPhoto(activity, R.id.composeEventAttachImageList);
        ((TextView) activity.findViewById(R.id.composeEventStartDateTextView)).setText("2027.5.3");
        shadowOf(activity).clickMenuItem(R.id.menuComposePostSend);

        assertCreated("event", "Picnic");
        String event = null;
        for (JsonElement b : JsonParser.parseString(ApiServer.dump("community.bbs")).getAsJsonArray()) {
            if ("Picnic".equals(b.getAsJsonObject().get("bbs_title").getAsString())) {
                event = b.getAsJsonObject().get("id").getAsString();
            }
        }
        return event;
    }

    @Test
    public void anEnqueteWithADeadlineIsCreatedThroughTheUploadQueue() throws Exception {
        Activity activity = CommunitySeed.open(ComposeEnqueteActivity.class,
                compose(seed, ComposeEnqueteActivity.class));
        // each field's hint and the option's word
        StringBuilder labels = new StringBuilder();
        for (int id : new int[] {R.id.EnqueteTitleEditText, R.id.EnqueteBodyEditText, R.id.text1, R.id.text2,
                R.id.limit_count}) {
            labels.append(((TextView) activity.findViewById(id)).getHint()).append('|');
        }
        labels.append(((TextView) activity.findViewById(R.id.checkbox)).getText());
        assertEquals("Title|Details|Choice 1|Choice 2|Close after this many answers|Hide the results until the poll closes",
                labels.toString());
        ((EditText) activity.findViewById(R.id.EnqueteTitleEditText)).setText("Where next?");
        ((EditText) activity.findViewById(R.id.EnqueteBodyEditText)).setText("Pick one");
        ((EditText) activity.findViewById(R.id.text1)).setText("Hills");
        ((EditText) activity.findViewById(R.id.text2)).setText("Sea");
        ((TextView) activity.findViewById(R.id.date)).setText("2027.5.3");
        shadowOf(activity).clickMenuItem(R.id.MenuItemPostEntry);

        String bbs = assertCreated("enquete", "Where next?");
        assertTrue(bbs, bbs.contains("2027-05-03"));
    }

    /** An answer count typed longer than a number holds keeps the poll from being sent; a count in range lets it go. */
    @Test
    public void anAnswerCountTooLongForANumberKeepsThePollFromBeingSent() throws Exception {
        Activity activity = CommunitySeed.open(ComposeEnqueteActivity.class,
                compose(seed, ComposeEnqueteActivity.class));
        ((EditText) activity.findViewById(R.id.EnqueteTitleEditText)).setText("Where next?");
        ((EditText) activity.findViewById(R.id.EnqueteBodyEditText)).setText("Pick one");
        ((EditText) activity.findViewById(R.id.text1)).setText("Hills");
        ((EditText) activity.findViewById(R.id.text2)).setText("Sea");
        EditText count = activity.findViewById(R.id.limit_count);
        count.setText("12345678901");
        MenuItem send = ((Toolbar) activity.findViewById(R.id.toolbar_actionbar)).getMenu()
                .findItem(R.id.MenuItemPostEntry);
        assertFalse(send.isEnabled());
        count.setText("30");
        assertTrue(send.isEnabled());
    }

    @Test
    public void aVoiceIsCreatedThroughTheUploadQueue() throws Exception {
        Activity activity = CommunitySeed.open(ComposeCommuVoiceActivity.class,
                compose(seed, ComposeCommuVoiceActivity.class));
        ((EditText) activity.findViewById(R.id.compose_community_voice_body)).setText("Nice day");
        shadowOf(activity).clickMenuItem(R.id.action_post);

        assertCreated("community_voice", "Nice day");
    }

    @Test
    public void aPhotoPickedForAnEnqueteShowsAndIsTakenOffAgain() throws Exception {
        Activity activity = CommunitySeed.open(ComposeEnqueteActivity.class,
                compose(seed, ComposeEnqueteActivity.class));
        activity.findViewById(R.id.get_photo).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/7")));
        View photo = activity.findViewById(R.id.photo_thumbnail1);
        assertTrue(photo.isShown());

        photo.findViewById(R.id.media_thumbnail_delete).performClick();
        assertFalse(photo.isShown());
        assertTrue(activity.findViewById(R.id.get_photo).isShown());
    }

    /** A photo the image editor hands back edited takes the place of the one tapped. */
    @Test
    public void anEditedPhotoKeepsItsSlot() throws Exception {
        ComposeEnqueteActivity activity = CommunitySeed.open(ComposeEnqueteActivity.class,
                compose(seed, ComposeEnqueteActivity.class));
        activity.findViewById(R.id.get_photo).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/7")));
        View photo = activity.findViewById(R.id.photo_thumbnail1);
        photo.findViewById(R.id.media_thumbnail).performClick();
        activity.onActivityResult(100, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        assertTrue(photo.isShown());
    }

    private static Intent compose(CommunitySeed seed, Class<? extends Activity> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("COMMUNITY_ID", Integer.parseInt(seed.community));
    }

    /** Taps the first photo slot of the list and answers the picker with a photo (a 16x16 PNG). */
    private static void pickPhoto(Activity activity, int list) throws IOException {
        ShadowLooper.idleMainLooper();
        ((RecyclerView) activity.findViewById(list)).getChildAt(0).findViewById(R.id.view_thumbnail_remove)
                .performClick();
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "river.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picked)));
    }

    private static void type(Activity activity, int layout, String text) {
        ((MixiTextInputLayout) activity.findViewById(layout)).getEditText().setText(text);
    }

    /** Runs the upload the screen started; the server then lists the thread in the community. */
    private static String assertCreated(String type, String title) throws Exception {
        CommunitySeed.runUpload();
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && !ApiServer.dump("community.bbs").contains(title); ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        String bbs = ApiServer.dump("community.bbs");
        assertTrue(bbs, bbs.contains("\"bbs_type\":\"" + type + "\"") && bbs.contains(title));
        return bbs;
    }
}
