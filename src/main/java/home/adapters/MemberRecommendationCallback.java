/*
 * When the recommendation task completes, replaces the adapter's items with the returned array and
 * refreshes the grid.
 */
package home.adapters;

import android.content.Context;

import java.util.Arrays;

import jp.oblato.api.entity.MixiMemberRecommendation;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;

final class MemberRecommendationCallback extends jp.oblato.android.app.recommend.MemberRecommendationTask {
    final MemberRecommendationAdapter adapter;

    MemberRecommendationCallback(MemberRecommendationAdapter memberRecommendationAdapter, Context context)
            throws MixiApiAccountNotFoundException {
        super(context);
        this.adapter = memberRecommendationAdapter;
    }

    @Override
    protected final void onPostExecute(MixiMemberRecommendation[] result) {
        MixiMemberRecommendation[] mixiMemberRecommendationArr2 = result;
        // A null result keeps the previous items. An empty array clears the grid.
        if (mixiMemberRecommendationArr2 != null) {
            MemberRecommendationAdapter.getItems(this.adapter).clear();
            MemberRecommendationAdapter.getItems(this.adapter).addAll(Arrays.asList(mixiMemberRecommendationArr2));
            this.adapter.notifyDataSetChanged();
        }
    }
}
