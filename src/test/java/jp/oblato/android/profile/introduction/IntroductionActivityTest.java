package jp.oblato.android.profile.introduction;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.R;
import jp.oblato.entity.MixiPerson;
import server.ApiServer;
import server.RowTexts;
import server.SignedInServer;

/**
 * The introductions of a member, as the profile's introduction row opens them: each shows its writer and text.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroductionActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void listsTheMembersIntroductionsWithTheirWriters() throws Exception {
        String bob = ApiServer.addPerson("Bob");
        String carol = ApiServer.addPerson("Carol");
        ApiServer.addEntity("introduction", "{\"owner_id\":\"" + carol + "\",\"member_id\":\"" + bob
                + "\",\"details\":\"Kind and funny\"}");

        MixiPerson.MixiPersonBuilder target = new MixiPerson.MixiPersonBuilder();
        target.setId(bob);
        target.setDisplayName("Bob");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntroductionActivity.class)
                .putExtra("jp.oblato.android.profile.introduction.IntroductionActivity.TARGET", target.build());
        IntroductionActivity activity = Robolectric.buildActivity(IntroductionActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        String rows = "";
        for (int i = 0; i < 100 && !rows.contains("Kind and funny"); i++) {
            ShadowLooper.idleMainLooper();
            rows = RowTexts.of(list);
            Thread.sleep(100);
        }
        assertTrue(rows, rows.contains("Carol") && rows.contains("Kind and funny"));
    }
}
