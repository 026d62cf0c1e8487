/*
 * Feeds a horizontally scrolling row of community cells on the search screen from a list it shares
 * with the activity. Each bound cell shows the name and logo. A click opens the community through
 * OpenCommunityClickListener, which receives trackingSuffix, so a subclass such as
 * PopularCommunitiesAdapter can tag its tracking events.
 */
package jp.oblato.android.app.community.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jp.oblato.R;
import jp.oblato.android.app.community.OpenCommunityClickListener;
import jp.oblato.android.app.community.SearchCommunityActivity;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.api.entity.community.MixiTypeCommunityEntryV2;

/**
 * コミュニティ検索画面の横スクロールの一覧に、コミュニティのロゴと名前を表示するAdapter
 */
public class CommunityListAdapter2 extends RecyclerView.Adapter<CommunityListAdapter2.ViewHolder> {

    /**
     * ロゴと名前のセル
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once per holder, so binding does not search the cell again.
         */
        final ImageView logo;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            logo = (ImageView) itemView.findViewById(R.id.community_logo);
            name = (TextView) itemView.findViewById(R.id.community_name);
        }
    }

    /**
     * Used for inflating, for image loading and as the click listener's activity.
     */
    final SearchCommunityActivity activity;
    /** データのリスト（呼び出し側と共有） */
    final ArrayList<MixiTypeCommunityEntryV2> communities;
    private final ImageViewLoader imageLoader;

    public CommunityListAdapter2(SearchCommunityActivity activity, ArrayList<MixiTypeCommunityEntryV2> communities) {
        this.activity = activity;
        this.communities = communities;
        this.imageLoader = new ImageViewLoader(activity);
    }

    /**
     * 計測イベントの末尾に付ける文字列
     */
    String trackingSuffix() {
        // Empty by default; subclasses override it to tell their row's events apart.
        return "";
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity)
                .inflate(R.layout.person_profile_child_row_community, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MixiTypeCommunityEntryV2 entry = communities.get(position);
        holder.name.setText(entry.getCommunityName());
        // Loads only when both the logo and its path exist; otherwise the image is cleared so a
        // recycled cell does not keep the previous community's logo.
        if (entry.getSmallLogo() != null && entry.getSmallLogo().getPath() != null) {
            imageLoader.load(holder.logo, entry.getSmallLogo().getPath());
        } else {
            holder.logo.setImageDrawable(null);
        }
        // A new listener on each bind carries this position's community id, replacing whatever
        // listener the recycled cell had.
        holder.itemView.setOnClickListener(
                new OpenCommunityClickListener(activity, entry.getCommunityId(), trackingSuffix()));
    }

    @Override
    public int getItemCount() {
        return communities.size();
    }
}
