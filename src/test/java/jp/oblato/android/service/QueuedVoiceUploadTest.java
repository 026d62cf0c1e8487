package jp.oblato.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import jp.oblato.android.R;
import jp.oblato.android.app.compose.ComposeActivity;
import jp.oblato.android.app.compose.VoiceComposeFragment;
import jp.oblato.android.app.photo.PhotoPickerActivity;
import jp.oblato.android.uploader.entity.VoicePostItem;
import jp.oblato.android.widget.emoji.EmojiEditTextFullscreenView;
import server.ApiServer;
import server.PostedNotifications;
import server.SignedInServer;

/**
 * A voice written on the compose screen's first page, as the home button opens it, goes to the upload service, which
 * posts it: the server then holds it, and a toast says it was posted (a failed post's notice, that it was not). The
 * page's gallery button opens the photo picker and its emoji button the emoji editor; a tap on an attached photo opens
 * the device's image editor, and the edited image is posted in its place.
 */
@RunWith(RobolectricTestRunner.class)
public class QueuedVoiceUploadTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    private static Intent compose() {
        return new Intent(RuntimeEnvironment.getApplication(), ComposeActivity.class)
                .putExtra("jp.oblato.android.app.compose.ComposeActivity.EXTRA_CALL_FROM", "home_fab");
    }

    private static VoiceComposeFragment voicePage(ComposeActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        VoiceComposeFragment voice = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof VoiceComposeFragment) {
                voice = (VoiceComposeFragment) f;
            }
        }
        assertNotNull(voice);
        return voice;
    }

    @Test
    public void voiceFromTheComposeScreenIsStoredByTheServer() {
        VoiceComposeFragment voice = voicePage(Robolectric.buildActivity(ComposeActivity.class, compose()).setup().get());
        EditText message = voice.requireView().findViewById(R.id.message);
        assertEquals("What's on your mind?", message.getHint().toString());
        message.setText("Good morning\nall ");
        // the sign-in started the token service; only what the post starts counts
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        voice.onOptionsItemSelected(new RoboMenuItem(R.id.menu_post_message));
        Intent queued = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(queued);
        assertEquals(QueuedUploaderService.class.getName(), queued.getComponent().getClassName());

        QueuedUploaderService service = Robolectric.buildService(QueuedUploaderService.class, queued).create().get();
        service.onHandleIntent(queued);

        String voices = ApiServer.dump("voice");
        assertTrue(voices, voices.contains("Good morning all"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Voice posted", ShadowToast.getTextOfLatestToast());

        // posted again with the server gone, it fails for good on the third try and its notice says so
        ApiServer.stop();
        String titles = PostedNotifications.failForGood(queued);
        assertTrue(titles, titles.contains("The voice could not be posted"));
    }

    @Test
    public void galleryButtonOpensThePickerAndEmojiButtonTheEmojiEditor() {
        ComposeActivity activity = Robolectric.buildActivity(ComposeActivity.class, compose()).setup().get();
        VoiceComposeFragment voice = voicePage(activity);
        voice.requireView().findViewById(R.id.run_photo_picker).performClick();
        assertEquals(PhotoPickerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        voice.requireView().findViewById(R.id.emojiKeyboard).performClick();
        assertEquals(EmojiEditTextFullscreenView.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void anEditedPhotoIsPostedInPlaceOfTheAttachedOne() throws Exception {
        installImageEditor();
        Uri photo = Uri.parse("file:///sdcard/DCIM/walk.jpg");
        Uri edited = Uri.parse("file:///sdcard/DCIM/walk-edited.jpg");
        ComposeActivity activity = Robolectric.buildActivity(ComposeActivity.class,
                compose().putExtra(Intent.EXTRA_STREAM, photo)).setup().get();
        VoiceComposeFragment voice = voicePage(activity);
        RecyclerView attached = voice.requireView().findViewById(R.id.attachmentPattern);

        attached.getChildAt(0).findViewById(R.id.photo).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_EDIT, edit.intent.getAction());
        assertEquals(photo, edit.intent.getData());
        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().setData(edited));
        // edited again and closed without saving: the edited image stays
        shadowOf(Looper.getMainLooper()).idle();
        attached.getChildAt(0).findViewById(R.id.photo).performClick();
        edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(edited, edit.intent.getData());
        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_CANCELED, null);

        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        voice.onOptionsItemSelected(new RoboMenuItem(R.id.menu_post_message));
        VoicePostItem post = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getParcelableExtra("post");
        assertEquals(edited, post.getVoiceUri());
    }

    /** An image editor on the device, which the editor helper looks for before it starts editing. */
    public static void installImageEditor() throws Exception {
        ComponentName editor = new ComponentName("com.example.editor", "com.example.editor.EditActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(editor);
        IntentFilter edits = new IntentFilter(Intent.ACTION_EDIT, "image/*");
        edits.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(editor, edits);
    }
}
