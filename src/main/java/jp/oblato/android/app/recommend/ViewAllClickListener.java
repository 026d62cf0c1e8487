/*
 * Opens the full member recommendation list screen when the grid's view-all page is clicked.
 */
package jp.oblato.android.app.recommend;

import android.content.Intent;
import android.view.View;

import jp.oblato.android.app.MemberRecommendationListActivity;

public final class ViewAllClickListener implements View.OnClickListener {
    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        // The intent uses the application context but is started from the view's context.
        final Intent activityIntent = new Intent(v.getContext()
                .getApplicationContext(), MemberRecommendationListActivity.class);

        v.getContext().startActivity(activityIntent);
    }
}
