/*
 * Drives the diary compose screen and the full-screen emoji editor as two Robolectric activities
 * joined by hand. The start-for-result intent recorded on the compose activity is used to build
 * the editor. The editor's result intent is then delivered back through receiveResult. Afterwards
 * the test polls the emoji_history preferences while idling the main looper, because the
 * recent-pick entry may be written only after later main-thread work.
 */
package jp.oblato.android.widget.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.R;
import jp.oblato.android.app.diary.DiaryComposeActivity2;
import server.SignedInServer;

/**
 * The diary body's full-screen editor, opened from the body hint of the diary compose page: an emoji picked in its
 * palette goes into the text as its code, "done" hands the text back to the body, and the pick is kept as recent.
 */
@RunWith(RobolectricTestRunner.class)
public class EmojiEditTextFullscreenViewTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void pickedEmojiGoesBackToTheBody() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DiaryComposeActivity2 compose = Robolectric.buildActivity(DiaryComposeActivity2.class,
                new Intent(app, DiaryComposeActivity2.class)).setup().get();
        EditText body = compose.findViewById(R.id.post_item_body);
        body.setText("Hello ");
        compose.findViewById(R.id.description).performClick();
        ShadowActivity.IntentForResult started = shadowOf(compose).getNextStartedActivityForResult();
        // Clicking the body hint must start the editor for a result, since the edited text comes
        // back to the compose screen as that result.
        assertEquals(EmojiEditTextFullscreenView.class.getName(), started.intent.getComponent().getClassName());

        EmojiEditTextFullscreenView editor = Robolectric.buildActivity(EmojiEditTextFullscreenView.class,
                started.intent).setup().get();
        // The editor is seeded with the body's current text, passed in the start intent.
        assertEquals("Hello ", editor.editText.getText().toString());
        // The cursor is moved to the end so the picked emoji is appended after "Hello " rather
        // than inserted at position 0.
        editor.editText.setSelection(editor.editText.length());
        GridView grid = editor.findViewById(R.id.emojiGrid);
        // Clicks the first palette item; the assertions below expect it to insert the code [m:50]
        // and to record 50 as the recent pick.
        grid.performItemClick(null, 0, 0);
        editor.findViewById(R.id.finishButton).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // Nothing here routes the editor's result automatically, so it is fed back by hand with
        // the recorded request intent, RESULT_OK and the editor's result intent.
        shadowOf(compose).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals("Hello [m:50]", body.getText().toString());
        String history = null;
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && history == null; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            history = app.getSharedPreferences("emoji_history", Context.MODE_PRIVATE).getString("history", null);
        }
        // The history holds just the id of the one pick, with no other entries.
        assertEquals("50", history);
        compose.finish();
    }
}
