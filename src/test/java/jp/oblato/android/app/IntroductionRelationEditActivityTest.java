/*
 * The test starts IntroductionComposeActivity for a friend newly seeded on the server and waits
 * until its content view is gone. It then taps the empty view to start the relation editor for a
 * result, and builds that editor by hand from the recorded intent. The screen is pinned to 320x640
 * dp at mdpi with native graphics, and assertBelowTheList compares real window positions of the
 * add control, the list and the decor view. After the create dialog adds "Teammate", waitForRows
 * polls the list's adapter, and the chosen row's result is handed back to the compose screen with
 * receiveResult. tapOn comes from the profile image test.
 */
package jp.oblato.android.app;

import static jp.oblato.android.app.profile.image.ui.ProfileImageComposeActivityTest.tapOn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import jp.oblato.android.R;
import jp.oblato.api.entity.MixiMemberIntroduction;
import jp.oblato.entity.MixiPerson;
import server.ApiServer;
import server.SignedInServer;

/**
 * The relation editor, as the introduction compose screen's "add a relation first" starts it for a writer with no
 * relations: its add control shows below the list (empty, then with a row) and opens the create dialog; the server
 * then holds the relation, the list reloads, and the chosen row comes back to the compose screen's picker.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroductionRelationEditActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    private static void waitForRows(RecyclerView list, int rows) throws Exception {
        // The loop polls the item count until it equals rows or 60 seconds pass; the assertion
        // after it then reports the actual count on a timeout.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && list.getAdapter().getItemCount() != rows; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    private static void assertBelowTheList(IntroductionRelationEditActivity activity) {
        View add = activity.findViewById(R.id.new_relation);
        // getLocationInWindow fills [x, y]; only y is compared.
        int[] at = new int[2];
        add.getLocationInWindow(at);
        View list = activity.findViewById(R.id.status_container);
        int[] listAt = new int[2];
        list.getLocationInWindow(listAt);
        // This is the failure message, for example "300x48 at y=520", giving the size and top of
        // the control.
        String where = add.getWidth() + "x" + add.getHeight() + " at y=" + at[1];
        // The control must be shown with a nonzero height, its top must sit at or below the list's
        // bottom edge, and its bottom must fit within the decor view. For example, a list at y=100
        // with height 300 requires y >= 400.
        assertTrue(where, add.isShown() && add.getHeight() > 0 && at[1] >= listAt[1] + list.getHeight()
                && at[1] + add.getHeight() <= activity.getWindow().getDecorView().getHeight());
        assertEquals("Add a relation", ((TextView) add).getText().toString());
    }

    @Test
    @Config(qualifiers = "w320dp-h640dp-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addsARelationAndHandsTheChosenOneBackToTheCompose() throws Exception {
        MixiPerson.MixiPersonBuilder friend = new MixiPerson.MixiPersonBuilder();
        friend.setId(ApiServer.addPerson("Bob Tanaka"));
        friend.setDisplayName("Bob Tanaka");
        Intent write = new Intent(RuntimeEnvironment.getApplication(), IntroductionComposeActivity.class)
                .putExtra("user", friend.build());
        IntroductionComposeActivity compose =
                Robolectric.buildActivity(IntroductionComposeActivity.class, write).setup().get();
        // The empty view is captured now and tapped once the content view is GONE, the state of a
        // writer with no relations.
        View addFirst = compose.findViewById(R.id.empty);
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && compose.findViewById(R.id.content).getVisibility() != View.GONE; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        tapOn(compose, addFirst);
        Intent edit = shadowOf(compose).getNextStartedActivityForResult().intent;
        ActivityController<IntroductionRelationEditActivity> controller =
                Robolectric.buildActivity(IntroductionRelationEditActivity.class, edit).setup();
        IntroductionRelationEditActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.relation_list);
        // The wait ends once a view with the id status exists anywhere in the editor's hierarchy.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && activity.findViewById(R.id.status) == null; ) { // the empty list's message
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertBelowTheList(activity);

        tapOn(activity, activity.findViewById(R.id.new_relation));
        // The dialog is reached through its fragment, which is found by the tag
        // "IntroductionRelationCreateDialogFragment".
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("IntroductionRelationCreateDialogFragment")).getDialog();
        ((EditText) dialog.findViewById(R.id.dialog_relation_edit_create_edit_text)).setText("Teammate");
        assertEquals("Add", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One row means the list reloaded after the server created the relation.
        waitForRows(list, 1);
        // A further idle lets the new row's views bind before child 0 is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ApiServer.dump("introduction.relation").contains("Teammate"));
        // Once the list has a row, the add control must still sit below it.
        assertBelowTheList(activity);

        TextView made = list.getChildAt(0).findViewById(R.id.relation_name_text);
        assertEquals("Teammate", made.getText().toString());
        // Tapping the row sets the editor's result, and the test carries that code and intent to
        // the compose screen by hand on the next line.
        tapOn(activity, made);
        shadowOf(compose).receiveResult(edit, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        Spinner picker = compose.findViewById(R.id.relation_spinner);
        assertTrue(picker.isShown());
        // The picker's selected item is a Relation, and its name must be the one just created.
        assertEquals("Teammate", ((MixiMemberIntroduction.Relation) picker.getSelectedItem()).getName());
        // The editor is destroyed at the end, so its lifecycle completes before the test ends.
        controller.destroy();
    }
}
