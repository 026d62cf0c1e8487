/*
 * Checks that choosing a link from a comment's action menu starts a VIEW intent for that link,
 * with the app's package as the browser application id. A minimal Detail activity implements the
 * callback the menu fragment needs. The test shows the menu over it, checks that the first list
 * item is the link, clicks it, and reads the next started activity from Robolectric's shadow.
 */
package app.intent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.text.style.URLSpan;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.dialog.CommentActionMenuFragment;
import jp.oblato.api.FeedResourceId;
import jp.oblato.api.entity.pelvetra.component.MixiCommentEntity;

/**
 * A link in a comment, picked from the comment's menu, opens in the browser (the Custom Tabs path of the detail
 * screens): the VIEW intent carries the page and the app's id.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomTabsOpenActionTest {

    /** A detail screen as far as the comment menu needs it. */
    public static class Detail extends AppCompatActivity implements CommentActionMenuFragment.CommentMenuCallback {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Set before super.onCreate so the AppCompat theme is in place when the window is set
            // up; AppCompat activities need an AppCompat theme.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onCommentAction(FeedResourceId activeResourceId, MixiCommentEntity entity) {
        }
    }

    @Test
    public void theLinkOpensInTheBrowser() {
        Detail detail = Robolectric.buildActivity(Detail.class).setup().get();
        // No resource id, an empty comment and one link span, so the link is the only entry the
        // test relies on, at position 0.
        CommentActionMenuFragment menu = CommentActionMenuFragment.newInstance(null, new MixiCommentEntity(),
                new URLSpan[]{new URLSpan("https://elsewhere.example/page")});
        menu.show(detail.getSupportFragmentManager(), "menu");
        // Runs the pending fragment transaction, so the dialog exists before getDialog is called.
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = (AlertDialog) menu.getDialog();
        assertEquals("https://elsewhere.example/page", dialog.getListView().getAdapter().getItem(0).toString());
        // Clicking position 0 with no view picks the link item.
        dialog.getListView().performItemClick(null, 0, 0);

        Intent page = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://elsewhere.example/page", page.getDataString());
        // com.android.browser.application_id is Browser.EXTRA_APPLICATION_ID; carrying the app's
        // package lets the browser tell which app opened the page.
        assertEquals(detail.getPackageName(), page.getStringExtra("com.android.browser.application_id"));
    }
}
