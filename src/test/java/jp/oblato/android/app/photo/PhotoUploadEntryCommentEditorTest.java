/*
 * Checks the caption editor's round trip: started with a comment flag, the entry and an entry id,
 * it fills the text field from the entry's caption, and after an edit and a tap on send it
 * finishes with RESULT_OK, giving back the same id and the new caption flattened to one line.
 */
package jp.oblato.android.app.photo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.oblato.android.R;

/**
 * The caption editor as the photo compose page opens it for one photo: it shows the photo's caption, and the
 * caption typed there comes back, on one line, for the same photo.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoUploadEntryCommentEditorTest {

    @Test
    public void typedCaptionComesBackForThePhoto() {
        PhotoUploadEntry entry = new PhotoUploadEntry(Uri.parse("content://media/external/images/media/7"));
        entry.setComment("Old caption");
        // The id 2 is given only as an extra, and the result must carry the same value back so the
        // caller can tell which photo the caption belongs to.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoUploadEntryCommentEditor.class)
                .putExtra("comment", true).putExtra("entry", entry).putExtra("entryId", 2);
        PhotoUploadEntryCommentEditor activity = Robolectric.buildActivity(PhotoUploadEntryCommentEditor.class, intent)
                .setup().get();
        EditText comment = activity.findViewById(R.id.text_comment);
        assertEquals("Old caption", comment.getText().toString());

        // The line break is what tests flattening: "At the beach\nat sunset" must come back as "At
        // the beach at sunset", with the newline turned into one space.
        comment.setText("At the beach\nat sunset");
        activity.findViewById(R.id.button_send).performClick();

        // Robolectric records what setResult stored even though no caller started this activity
        // for a result.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(2, result.getIntExtra("entryId", -1));
        assertEquals("At the beach at sunset", result.getStringExtra("comment"));
    }
}
