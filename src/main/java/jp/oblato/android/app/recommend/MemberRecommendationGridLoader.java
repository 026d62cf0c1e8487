/*
 * Ties the recommendation task's lifecycle to one grid. Before the fetch, it shows a loading
 * message if the grid has nothing yet and steps the progress switcher back; progress updates step
 * it forward. The result then goes, together with the grid, to the caller's callback.
 */
package jp.oblato.android.app.recommend;

import android.content.Context;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.function.BiConsumer;

import jp.oblato.R;
import jp.oblato.android.app.SearchFriendMenuActivity;
import jp.oblato.api.entity.MixiMemberRecommendation;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import view.ViewSwitchers;

final class MemberRecommendationGridLoader extends MemberRecommendationTask {
    final MemberRecommendationGrid grid;
    final BiConsumer<MemberRecommendationGrid, MixiMemberRecommendation[]> request;

    /**
     * Throws when the API client cannot be created for lack of an account; loadRecommendations
     * catches and logs this.
     */
    MemberRecommendationGridLoader(MemberRecommendationGrid grid, Context applicationContext, BiConsumer<MemberRecommendationGrid, MixiMemberRecommendation[]> request)
            throws MixiApiAccountNotFoundException
    {
        super(applicationContext);
        this.grid = grid;
        this.request = request;
    }

    @Override
    protected final void onPreExecute()
    {
        MemberRecommendationGrid g = grid;
        // If no recommendations displayed, reflect loading state in grid
        if (MemberRecommendationGrid.getRecommendations(g) == null) {
            TextView textView = (TextView)g.findViewById(R.id.memberRecommendationGridMessage);
            textView.setText(R.string.loading_recommend_friends);
            ViewSwitcher rootSwitcher = (ViewSwitcher)g.findViewById(R.id.member_recommendation_grid_root);
            if (null != rootSwitcher) {
                ViewSwitchers.showChild(rootSwitcher, R.id.memberRecommendationGridMessage);
            }
        }

        ViewSwitcher progressSwitcher = (ViewSwitcher)g.findViewById(R.id.memberRecommendationGridProgressSwitcher);
        if (null != progressSwitcher) {
            progressSwitcher.showPrevious();
        }
    }

    @Override
    protected final void onPostExecute(MixiMemberRecommendation[] result)
    {
        MixiMemberRecommendation[] recommendations = result;

        MemberRecommendationGrid g = grid;

        // Reflect default message
        TextView messageView = (TextView)g.findViewById(R.id.memberRecommendationGridMessage);
        // Reset before the callback runs, so the loading text set in onPreExecute is not left
        // behind. The result is null when the task's API call failed.
        messageView.setText(R.string.no_recommend_friends);

        // Deliver only while the activity is alive and still shows this grid
        request.accept(g, recommendations);
    }

    @Override
    protected final void onProgressUpdate(Void... values)
    {
        // Moves the progress switcher forward one child, the opposite of the step in onPreExecute.
        ViewSwitcher progressSwitcher = (ViewSwitcher)grid.findViewById(R.id.memberRecommendationGridProgressSwitcher);
        if (null != progressSwitcher) {
            progressSwitcher.showNext();
        }
    }
}
