package jp.oblato.android.app.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.oblato.android.R;
import jp.oblato.api.entity.MixiCheckin;

/**
 * The check-in comment's limit: 150 characters can be posted, 151 cannot, and the counter shows the length.
 */
@RunWith(RobolectricTestRunner.class)
public class PostCheckinActivityTest {

    @Test
    public void postIsDisabledAbove150Characters() {
        Application app = RuntimeEnvironment.getApplication();
        MixiCheckin.Spot spot = new MixiCheckin.Spot("1", new MixiCheckin.Name("Station cafe"), "", null,
                new MixiCheckin.Address(35.6, 139.7));
        PostCheckinActivity activity = Robolectric.buildActivity(PostCheckinActivity.class,
                new Intent(app, PostCheckinActivity.class).putExtra("spot", spot)).setup().get();
        EditText comment = activity.findViewById(R.id.CheckinCommentEditText);
        // the menu as the toolbar holds it
        Menu menu = new PopupMenu(activity, comment).getMenu();
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);

        comment.setText(new String(new char[150]).replace('\0', 'a'));
        assertTrue(menu.findItem(R.id.MenuItemPostEntry).isEnabled());
        comment.setText(new String(new char[151]).replace('\0', 'a'));
        assertFalse(menu.findItem(R.id.MenuItemPostEntry).isEnabled());
        assertEquals("151/150", ((TextView) activity.findViewById(R.id.ComposeTextLength)).getText().toString());
    }
}
