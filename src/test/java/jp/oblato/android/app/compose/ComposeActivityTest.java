package jp.oblato.android.app.compose;

import static jp.oblato.android.app.community.CommunitySeed.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import jp.oblato.android.R;
import jp.oblato.android.uploader.entity.DiaryPostItem;
import server.ApiServer;
import server.PostedNotifications;
import server.SignedInServer;

/**
 * The compose screen as the home button opens it on the diary page: a title and a body written there are handed
 * to the upload queue as a diary post; when the server stays down, the queue's failure notice reopens the diary page.
 * Photos shared to its photo page come off one at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposeActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    /** The diary page of the compose screen as the home button opens it. */
    private static DiaryComposeFragment openDiaryPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComposeActivity.class)
                .putExtra("jp.oblato.android.app.compose.ComposeActivity.EXTRA_CALL_FROM", "home_fab")
                .putExtra("targetComposeFragmentPosition", ComposeViewPagerIdentifier.DIARY.getPosition());
        ComposeActivity activity = Robolectric.buildActivity(ComposeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        DiaryComposeFragment diary = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DiaryComposeFragment) {
                diary = (DiaryComposeFragment) f;
            }
        }
        assertNotNull(diary);
        return diary;
    }

    @Test
    public void diaryPageQueuesTheDiary() {
        DiaryComposeFragment diary = openDiaryPage();
        EditText title = diary.requireView().findViewById(R.id.post_item_title);
        EditText body = diary.requireView().findViewById(R.id.post_item_body);
        assertEquals("Title|Write your diary", title.getHint() + "|" + body.getHint());
        title.setText("Sunday walk");
        body.setText("Along the river.");
        // the sign-in started the token service; only what the post starts counts
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        diary.onOptionsItemSelected(new RoboMenuItem(R.id.menu_post));

        Intent queued = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(queued);
        DiaryPostItem post = queued.getParcelableExtra("post");
        assertEquals("Sunday walk", post.getTitle());
        assertEquals("Along the river.", post.getBody());

        // with the server down the third try fails for good; the failure notice reopens the diary page
        ApiServer.stop();
        PostedNotifications.failForGood(queued);
        Intent reopen = null;
        for (Notification n : shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            reopen = n.contentIntent == null ? reopen : shadowOf(n.contentIntent).getSavedIntent();
        }
        ComposeActivity again = Robolectric.buildActivity(ComposeActivity.class, reopen).setup().get();
        assertEquals(ComposeViewPagerIdentifier.DIARY.getPosition(),
                ((ViewPager) again.findViewById(R.id.view_pager)).getCurrentItem());
    }

    /** With a title typed, the Up arrow asks whether to discard it, as Back does, and the screen stays. */
    @Test
    public void upWithTypedTextAsksToDiscard() {
        DiaryComposeFragment diary = openDiaryPage();
        ((EditText) diary.requireView().findViewById(R.id.post_item_title)).setText("Sunday walk");
        ComposeActivity activity = (ComposeActivity) diary.requireActivity();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("dialog.AlertDialogFragment"));
        assertFalse(activity.isFinishing());
        // no title; the buttons say which one throws the text away
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(androidx.appcompat.R.id.topPanel).getVisibility());
        assertEquals("Keep writing", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Discard", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    /** Two photos shared to the photo page: a quick double tap on the first one's remove takes off that photo only. */
    @Test
    public void aQuickDoubleTapOnRemoveTakesOffOnePhoto() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComposeActivity.class)
                .setAction(Intent.ACTION_SEND_MULTIPLE)
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(
                        Uri.parse("content://media/external/images/media/7"),
                        Uri.parse("content://media/external/images/media/8"))))
                .putExtra("targetComposeFragmentPosition", ComposeViewPagerIdentifier.PHOTO.getPosition());
        ComposeActivity activity = Robolectric.buildActivity(ComposeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PhotoComposeFragment photos = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PhotoComposeFragment) {
                photos = (PhotoComposeFragment) f;
            }
        }
        RecyclerView list = photos.requireView().findViewById(R.id.compose_photo_list);
        // the rows come with the list's next layout pass
        idleUntil(() -> list.getChildCount() > 0);
        View remove = list.getChildAt(0).findViewById(R.id.item_photo_remove);
        remove.performClick();
        remove.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        PhotoUploadAdapter adapter = (PhotoUploadAdapter) list.getAdapter();
        assertEquals(1, adapter.getEntries().size());
        assertEquals(Uri.parse("content://media/external/images/media/8"), adapter.getEntries().get(0).getUri());
    }
}
