/*
 * Backs a grid of member recommendations. The constructor starts a MemberRecommendationCallback
 * task, which fills the items list once the task completes. Each cell binds its recommendation and
 * wires its add button through a DispatchClickListener. openAddFriend builds the add-friend URL
 * from the recommended user's id and opens it through LinkOpener.
 */
package home.adapters;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import app.photoalbum.feed.DispatchClickListener;
import jp.oblato.android.R;
import jp.oblato.android.app.MemberRecommendationListActivity;
import jp.oblato.android.app.recommend.MemberRecommendationGrid;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.api.entity.MixiMemberRecommendation;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;

public final class MemberRecommendationAdapter extends BaseAdapter {
    /**
     * Empty until the background task delivers, so the grid first shows no cells.
     */
    private final ArrayList<MixiMemberRecommendation> items = new ArrayList<>();
    private final MemberRecommendationListActivity activity;

    public MemberRecommendationAdapter(MemberRecommendationListActivity memberRecommendationListActivity) {
        this.activity = memberRecommendationListActivity;
        try {
            // The task starts immediately in the constructor, so the adapter must already be fully
            // set up by this point.
            new MemberRecommendationCallback(this, memberRecommendationListActivity.getApplicationContext()).execute(0, 0, false);
        } catch (MixiApiAccountNotFoundException e) {
            // Without an account nothing is loaded and the grid stays empty.
        }
    }

    public static void openAddFriend(MemberRecommendationAdapter adapter, MixiMemberRecommendation mixiMemberRecommendation) {
        // The user id becomes the id query parameter. For example, an id of 42 yields
        // add_friend.pl?id=42.
        Uri uri = Uri.parse("https://social.example/add_friend.pl").buildUpon().appendQueryParameter("id", mixiMemberRecommendation.getUser().getId()).build();
        LinkOpener.openUrl(adapter.activity, uri);
    }

    /**
     * Static accessor that lets the callback replace the list in place.
     */
    static ArrayList<MixiMemberRecommendation> getItems(MemberRecommendationAdapter adapter) {
        return adapter.items;
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return this.items.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int i) {
        return this.items.get(i);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i) {
        // Every row reports id 0.
        return 0L;
    }

    @Override // android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // A new cell is inflated only when no recycled view is supplied.
            view = ((LayoutInflater) viewGroup.getContext().getSystemService("layout_inflater")).inflate(R.layout.member_recommendation_grid_item, (ViewGroup) null);
        }
        MixiMemberRecommendation mixiMemberRecommendation = this.items.get(i);
        // A null entry leaves a recycled view showing whatever it was last bound to.
        if (mixiMemberRecommendation != null) {
            ((MemberRecommendationGrid.MemberRecommendationGridItem) view.findViewById(R.id.gridItem)).bindRecommendation(mixiMemberRecommendation);
            view.findViewById(R.id.memberRecommendationAddButton).setOnClickListener(new DispatchClickListener(8, this, mixiMemberRecommendation));
        }
        return view;
    }
}
