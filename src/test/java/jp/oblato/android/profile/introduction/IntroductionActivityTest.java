/*
 * Seeds a server introduction that Carol wrote about the seed member and opens the introductions
 * screen for that member. It waits until the first row's action icon shows, then checks that the
 * photo is square. It opens the row's menu, picks its last item and confirms the dialog, then
 * polls the server until the introduction is gone.
 */
package jp.oblato.android.profile.introduction;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.oblato.android.R;
import jp.oblato.entity.MixiPerson;
import server.ApiServer;
import server.SignedInServer;

/**
 * The introductions of the signed-in member, opened as the upload service's finished introduction opens it: the row
 * shows the writer's photo, its menu offers delete, and confirming its dialog takes the introduction from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroductionActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    /**
     * Runs the main looper's pending tasks, then pauses 50 ms so background work can post its
     * results.
     */
    private static void idle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    @Test
    public void theOwnerDeletesAnIntroductionFromItsMenu() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String carol = ApiServer.addPerson("Carol");
        ApiServer.addEntity("introduction", "{\"owner_id\":\"" + carol + "\",\"member_id\":\"" + me
                + "\",\"details\":\"Kind and funny\"}");
        // The target is the seed member, so the listed introductions are the ones written about
        // them.
        MixiPerson.MixiPersonBuilder target = new MixiPerson.MixiPersonBuilder();
        target.setId(me);
        target.setDisplayName("Me");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), IntroductionActivity.class)
                .putExtra("jp.oblato.android.profile.introduction.IntroductionActivity.TARGET", target.build());
        ActivityController<IntroductionActivity> controller = Robolectric.buildActivity(IntroductionActivity.class, start).setup();
        IntroductionActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        View icon = null;
        // The list is measured and laid out by hand at 480×800 on each pass, so rows get created
        // and sized. The loop stops once the first row's action icon is VISIBLE.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && (icon == null || icon.getVisibility() != View.VISIBLE); ) {
            idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            icon = list.getChildCount() == 0 ? null : list.getChildAt(0).findViewById(R.id.action_icon);
        }
        // the writer's photo is a photo's size, not a strip
        View photo = list.getChildAt(0).findViewById(R.id.introduction_photo);
        float dp = activity.getResources().getDisplayMetrics().density;
        // A square of at least 40 dp; a strip would fail the equal-sides check.
        assertTrue(photo.getWidth() + "x" + photo.getHeight(), photo.getWidth() == photo.getHeight() && photo.getHeight() >= 40 * dp);

        icon.performClick();
        idle();
        // The row menu is the AppCompat dialog of the fragment tagged "a".
        ListView menu = ((AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("a"))
                .getDialog()).getListView();
        // Delete is the menu's last item. With three items, position 2 is clicked.
        int delete = menu.getAdapter().getCount() - 1;
        menu.performItemClick(null, delete, delete);
        // Idling shows the confirmation, a framework AlertDialog (unlike the AppCompat menu),
        // found by the tag "IntroductionActivity".
        idle();
        ((android.app.AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("IntroductionActivity")).getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls the server dump until the text is gone or 60 s pass. The assertion after the loop
        // reports the final dump.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && ApiServer.dump("introduction").contains("Kind and funny"); ) {
            idle();
        }
        assertFalse(ApiServer.dump("introduction"), ApiServer.dump("introduction").contains("Kind and funny"));
        // Destroying the controller ends the activity's lifecycle.
        controller.destroy();
    }
}
