/*
 * Each test builds IntentRedirector with one incoming intent through start(), then reads the
 * activity the redirector started, the dialog it showed, or the toast it raised. The compose cases
 * check the target tab through the "targetComposeFragmentPosition" extra, read with -2 as the
 * default so that a missing extra shows as -2. The home case reads "_pager_target" with -1 as its
 * default. The tests share nothing beyond the signed-in rule.
 */
package jp.oblato.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import jp.oblato.android.R;
import jp.oblato.android.app.compose.ComposeActivity;
import jp.oblato.android.app.compose.ComposeViewPagerIdentifier;
import jp.oblato.android.app.home.ui.HomeActivity;
import server.SignedInServer;

/**
 * What another app shares with the app, and the app's own links, as the system hands them to IntentRedirector:
 * text asks where to send it and goes to the chosen compose tab; a diary-post link opens the diary tab filled in,
 * a swipe-jack link opens home on that tab; a type the app can't take is refused with a toast.
 */
@RunWith(RobolectricTestRunner.class)
public class IntentRedirectorTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    private static IntentRedirector start(Intent intent) {
        IntentRedirector activity = Robolectric.buildActivity(IntentRedirector.class, intent).setup().get();
        // Idling after setup lets work posted during creation run, such as showing a dialog or
        // starting the next screen, before the caller inspects it.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void sharedTextGoesToTheChosenComposeTab() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello");
        IntentRedirector activity = start(send);

        // The chooser for shared text is expected to be the most recent dialog, and still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        AlertDialog chooser = (AlertDialog) dialog;
        // Clicking position 0 with no view picks the chooser's first entry, which must lead to the
        // voice tab.
        chooser.getListView().performItemClick(null, 0, 0);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComposeActivity.class.getName(), started.getComponent().getClassName());
        // The shared text is passed on unchanged as EXTRA_TEXT.
        assertEquals("hello", started.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(ComposeViewPagerIdentifier.VOICE.getPosition(), started.getIntExtra("targetComposeFragmentPosition", -2));
        // After handing the text off, the redirector closes itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void diaryPostLinkOpensTheDiaryTabFilledIn() {
        // The link's subject and body query parameters are expected to come through as
        // EXTRA_SUBJECT and EXTRA_TEXT.
        IntentRedirector activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("mixi://diary-post?subject=Trip&body=Sunny")));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComposeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Trip", started.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Sunny", started.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(ComposeViewPagerIdentifier.DIARY.getPosition(), started.getIntExtra("targetComposeFragmentPosition", -2));
    }

    @Test
    public void swipeJackLinkOpensHomeOnItsTab() {
        IntentRedirector activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("mixi://home-view/swipe-jack")));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        // The swipe-jack path must put the home pager on page 0.
        assertEquals(0, started.getIntExtra("_pager_target", -1));
    }

    @Test
    public void anUnknownTypeIsRefused() {
        // This intent has a PDF type and no data, a type the redirector must refuse.
        IntentRedirector activity = start(new Intent(Intent.ACTION_SEND).setType("application/pdf"));

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.share_item_unexpected_format),
                ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
