/*
 * Tests the check-in post screen without a server, started for a fixed spot and made visible so
 * its views are laid out. One test drives the post menu item and the character counter by setting
 * the comment text. One registers a fake image editor and feeds the picker's and editor's results
 * back through Robolectric, checking which photo stays attached. One walks the toolbar's view tree
 * and collects only the texts and navigation icon whose views are tall enough to show them whole.
 */
package jp.oblato.android.app.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import jp.oblato.android.R;
import jp.oblato.api.entity.MixiCheckin;

/**
 * The check-in comment's limit: 150 characters can be posted, 151 cannot, and the counter shows the length. A photo
 * attached from the picker goes to the device's image editor, and the edited photo replaces it. The toolbar shows
 * its back arrow, title and Post whole.
 */
@RunWith(RobolectricTestRunner.class)
public class PostCheckinActivityTest {

    @Test
    public void postIsDisabledAbove150Characters() {
        Application app = RuntimeEnvironment.getApplication();
        PostCheckinActivity activity = started(app);
        EditText comment = activity.findViewById(R.id.CheckinCommentEditText);
        // the menu as the toolbar holds it
        Menu menu = new PopupMenu(activity, comment).getMenu();
        // The menu is created and prepared through the activity's own callbacks. The later checks
        // read this same menu, so they pass only if the activity updates the item it was handed
        // whenever the text changes.
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);

        // A new char array holds only '\0' characters, so the replace yields exactly 150 letters,
        // the longest comment allowed.
        comment.setText(new String(new char[150]).replace('\0', 'a'));
        assertTrue(menu.findItem(R.id.MenuItemPostEntry).isEnabled());
        comment.setText(new String(new char[151]).replace('\0', 'a'));
        assertFalse(menu.findItem(R.id.MenuItemPostEntry).isEnabled());
        // The counter shows "length/limit" and keeps counting past the limit, here 151 of 150.
        assertEquals("151/150", ((TextView) activity.findViewById(R.id.ComposeTextLength)).getText().toString());
    }

    /**
     * Writes a 16×16 PNG into the cache directory and returns its file URI. Separate names keep
     * the picked and edited URIs distinct, so the assertions can tell them apart.
     */
    private static Uri photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void thePickedPhotoIsEditedAndTheEditedOneAttached() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // an image editor on the device
        ComponentName editor = new ComponentName("com.example.editor", "com.example.editor.EditActivity");
        // Registers an activity for the editor component. On its own it would not answer implicit
        // intents.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(editor);
        // Implicit activity intents only resolve to filters that include `CATEGORY_DEFAULT`, so
        // the category is added alongside the edit action and image type.
        IntentFilter edits = new IntentFilter(Intent.ACTION_EDIT, "image/*");
        edits.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(editor, edits);
        PostCheckinActivity activity = started(app);
        Uri picked = photo("picked.png");
        Uri edited = photo("edited.png");

        // Starts the picker for a result, which Robolectric records instead of showing.
        activity.findViewById(R.id.AddPhotoButton).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // Answers the picker as a share-style result, with the photo in `EXTRA_STREAM`.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_STREAM, picked));
        // Once a photo is picked, the screen must start an edit of it before attaching it.
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_EDIT, edit.intent.getAction());
        assertEquals(picked, edit.intent.getData());
        // The editor hands back the edited photo as the result's data URI.
        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().setData(edited));
        assertEquals(edited, activity.attachedPhoto);

        // A tap on the thumbnail edits it again; closed without saving, the edited photo stays.
        activity.findViewById(R.id.PhotoThumbnail).performClick();
        edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(edited, edit.intent.getData());
        // A cancelled edit returns no data; the attachment must stay on the last edited photo.
        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_CANCELED, null);
        assertEquals(edited, activity.attachedPhoto);
    }

    @Test
    public void theToolbarShowsItsBackArrowTitleAndPostWhole() {
        Application app = RuntimeEnvironment.getApplication();
        PostCheckinActivity activity = started(app);
        // Runs work posted to the main looper so the toolbar has its final items before it is
        // measured.
        ShadowLooper.idleMainLooper();
        Toolbar toolbar = activity.findViewById(R.id.toolbar_actionbar);

        List<String> shown = new ArrayList<>();
        shownWhole(toolbar, toolbar, shown);
        assertTrue(shown.toString(), shown.contains("back") && shown.contains(activity.getTitle().toString())
                && shown.contains(activity.getString(R.string.post_button_label)));
    }

    /** The check-in screen for a spot, shown. */
    private static PostCheckinActivity started(Application app) {
        MixiCheckin.Spot spot = new MixiCheckin.Spot("1", new MixiCheckin.Name("Station cafe"), "", null,
                new MixiCheckin.Address(35.6, 139.7));
        // `visible()` attaches the window so views are laid out with real heights, which
        // `shownWhole` depends on.
        return Robolectric.buildActivity(PostCheckinActivity.class,
                new Intent(app, PostCheckinActivity.class).putExtra("spot", spot)).setup().visible().get();
    }

    /** The texts, and "back" for the navigation button, of the toolbar's views whose height holds their content. */
    private static void shownWhole(Toolbar toolbar, View view, List<String> shown) {
        // Vertical space left for content. For example, a 40 px view with 8 px padding at top and
        // bottom leaves 24 px, so a text layout 28 px tall counts as cut off.
        int room = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        // A text view counts only when it has text, is shown, and its laid-out text fits in that
        // room.
        if (view instanceof TextView && ((TextView) view).length() > 0 && view.isShown()
                && room >= ((TextView) view).getLayout().getHeight()) {
            shown.add(((TextView) view).getText().toString());
        } else if (view instanceof ImageButton && ((ImageButton) view).getDrawable() == toolbar.getNavigationIcon()
                && view.isShown() && room >= toolbar.getNavigationIcon().getIntrinsicHeight()) {
            // The navigation button is recognized by holding the toolbar's navigation icon itself,
            // and counts when the icon's intrinsic height fits.
            shown.add("back");
        }
        // Recurses depth-first into children. The loop condition ends at once for views that are
        // not groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shownWhole(toolbar, ((ViewGroup) view).getChildAt(i), shown);
        }
    }
}
