package jp.oblato.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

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
import jp.oblato.api.entity.MixiMemberIntroduction;
import server.ApiServer;
import server.SignedInServer;

/**
 * The relation editor, as the introduction compose screen's relation picker starts it: it lists the writer's
 * relations, adds one through its create dialog (the server then holds it and the list reloads), and hands the
 * chosen row back.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroductionRelationEditActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    private static void waitForRows(RecyclerView list, int rows) throws Exception {
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() != rows; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    @Test
    public void addsARelationAndHandsTheChosenOneBack() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        ApiServer.addEntity("introduction.relation", "{\"owner_id\":\"" + me + "\",\"name\":\"Classmate\"}");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), IntroductionRelationEditActivity.class);
        ActivityController<IntroductionRelationEditActivity> controller =
                Robolectric.buildActivity(IntroductionRelationEditActivity.class, start).setup();
        IntroductionRelationEditActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.relation_list);
        waitForRows(list, 1);

        activity.findViewById(R.id.new_relation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("IntroductionRelationCreateDialogFragment")).getDialog();
        ((EditText) dialog.findViewById(R.id.dialog_relation_edit_create_edit_text)).setText("Teammate");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForRows(list, 2);
        assertTrue(ApiServer.dump("introduction.relation").contains("Teammate"));

        RelationListAdapter adapter = (RelationListAdapter) list.getAdapter();
        RelationListAdapter.RelationViewHolder row = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 0);
        row.itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        MixiMemberIntroduction.Relation chosen = shadowOf(activity).getResultIntent().getParcelableExtra("selected_relation");
        assertEquals(row.nameText.getText().toString(), chosen.getName());
        controller.destroy();
    }
}
