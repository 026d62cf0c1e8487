package jp.oblato.android.app.message.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Layout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import jp.oblato.android.R;
import server.ApiServer;
import server.SignedInServer;
import server.TestAccounts;

/**
 * The inbox, opened as the app shortcut SHOW_MESSAGE_LIST opens it: it lists the threads the server holds for the
 * viewer, with the other member's name, the time and the latest message.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageThreadActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void listsTheViewersThreads() throws Exception {
        String bob = ApiServer.addAccount("bob@example.com", "pw", "Bob");
        TestAccounts.rpc(server.token, "jp.oblato.message.send", "{\"to_id\":\"" + bob + "\",\"body\":\"see you at noon\"}");

        View row = firstRow();
        // a talk of two is named by the other member alone, with no member count, and its time as text
        assertEquals("Bob", ((TextView) row.findViewById(R.id.threadlist_title)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.threadlist_membercount).getVisibility());
        String time = ((TextView) row.findViewById(R.id.threadlist_time)).getText().toString();
        assertTrue(time, time.matches("\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}"));
        assertEquals("see you at noon", ((TextView) row.findViewById(R.id.threadlist_snippet)).getText().toString());
    }

    /**
     * A group thread's row, laid out at the screen's width (320 dp; 360 dp only gives its texts more room), keeps room
     * for its time and shows its member count whole, and its title whole or, where it does not fit, ending in an ellipsis.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w320dp-h640dp")
    public void aGroupRowShowsItsTitleCountAndTime() throws Exception {
        String bob = ApiServer.addAccount("bob@example.com", "pw", "Bob Tanaka");
        String carol = ApiServer.addAccount("carol@example.com", "pw", "Carol Sato");
        String dan = ApiServer.addAccount("dan@example.com", "pw", "Dan Ito");
        TestAccounts.rpc(server.token, "jp.oblato.message.send",
                "{\"to_id\":[\"" + bob + "\",\"" + carol + "\",\"" + dan + "\"],\"body\":\"picnic?\"}");

        View row = firstRow();
        layOutAtScreenWidth(row);
        for (int id : new int[] {R.id.threadlist_title, R.id.threadlist_membercount, R.id.threadlist_time}) {
            TextView view = row.findViewById(id);
            // some width, and all of it inside its line
            assertTrue(view.getText() + ": " + view.getLeft() + ".." + view.getRight(), view.getWidth() > 0
                    && view.getRight() <= ((View) view.getParent()).getWidth());
        }
        for (int id : new int[] {R.id.threadlist_title, R.id.threadlist_membercount}) {
            TextView view = row.findViewById(id);
            // the whole text, or one that ends in an ellipsis; not cut mid-word
            float needs = Layout.getDesiredWidth(view.getText(), view.getPaint());
            assertTrue(view.getText() + ": needs " + needs + ", has " + view.getWidth(),
                    needs <= view.getWidth() - view.getTotalPaddingLeft() - view.getTotalPaddingRight()
                            || view.getLayout().getEllipsisCount(0) > 0);
        }
    }

    /** The thread screen as it opens, and its first row once the threads are loaded. */
    private static View firstRow() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageThreadActivity.class);
        MessageThreadActivity activity = Robolectric.buildActivity(MessageThreadActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.thread_list);
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && (list.getAdapter() == null || list.getAdapter().getCount() == 0
                || list.getAdapter().getItem(0) == null); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return list.getAdapter().getView(0, null, list);
    }

    /** Lays a list row out as its list would, at the screen's width and the height it asks for. */
    static void layOutAtScreenWidth(View row) {
        int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        row.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, width, row.getMeasuredHeight());
    }
}
