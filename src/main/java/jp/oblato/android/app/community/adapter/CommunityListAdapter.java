/*
 * Feeds a grid of joined communities from a list shared with its caller, so the caller's changes
 * appear once the adapter is notified. Each cell is inflated once and then reused. On each bind it
 * gets the community name and, when a small logo path exists, a logo loaded through
 * ImageViewLoader.
 */
package jp.oblato.android.app.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.oblato.R;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.api.entity.community.MixiTypeCommunityEntry;

/**
 * 参加コミュニティ一覧のグリッドに、ロゴと名前を表示するAdapter
 */
public final class CommunityListAdapter extends BaseAdapter {

    /** コンテキスト */
    private final Context context;
    /** データのリスト（呼び出し側と共有） */
    private final ArrayList<MixiTypeCommunityEntry> communities;
    /**
     * One image loader, created with the adapter's context, serves every cell's logo.
     */
    private final ImageViewLoader imageLoader;

    public CommunityListAdapter(Context context, ArrayList<MixiTypeCommunityEntry> communities) {
        this.context = context;
        this.communities = communities;
        this.imageLoader = new ImageViewLoader(context);
    }

    @Override
    public int getCount() {
        return communities.size();
    }

    @Override
    public MixiTypeCommunityEntry getItem(int position) {
        return communities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The community id serves as the item id.
        return communities.get(position).getCommunityId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflates only when no recycled view is given; otherwise the old view's name and logo are
        // overwritten below.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.person_profile_child_row_community, parent, false);
        }
        // Looked up through getItem, so position must lie within the shared list.
        MixiTypeCommunityEntry entry = getItem(position);
        ((TextView) view.findViewById(R.id.community_name)).setText(entry.getCommunityName());
        ImageView logo = (ImageView) view.findViewById(R.id.community_logo);
        // ロゴのない場合は画像を消しておく（ビューの使い回しで前の画像が残らないように）
        if (entry.getSmallLogo() != null && entry.getSmallLogo().getPath() != null) {
            imageLoader.load(logo, entry.getSmallLogo().getPath());
        } else {
            logo.setImageDrawable(null);
        }
        return view;
    }
}
