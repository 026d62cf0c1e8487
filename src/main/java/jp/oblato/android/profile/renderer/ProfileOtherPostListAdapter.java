/*
 * Backs a popup list of other post kinds, with one row per OtherPost constant in declaration
 * order. Each row shows the constant's title string with its icon on the left. Each constant also
 * carries a list page address and the name of the query parameter for the user id, exposed through
 * getters.
 */
package jp.oblato.android.profile.renderer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.stetho.R;

public final class ProfileOtherPostListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Cached once because values() returns a new array copy on each call.
     */
    private final OtherPost[] items = OtherPost.values();

    public ProfileOtherPostListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        // Equals the number of constants, currently three, which matches the length of items.
        return OtherPost.values().length;
    }

    @Override
    public final Object getItem(int position) {
        return items[position];
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0, so callers tell rows apart by position.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final OtherPost id = (OtherPost) getItem(position);
        // A row is inflated only when no recycled view is offered; text and icon are set below in
        // both cases, so a reused row never keeps an earlier entry.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.person_profile_other_post_popup_item, parent, false);
        }
        TextView title = convertView.findViewById(R.id.title);
        title.setText(id.titleResourceId);
        // The icon goes in the start slot; 0 in the other three slots means no drawable there.
        title.setCompoundDrawablesWithIntrinsicBounds(id.iconResourceId, 0, 0, 0);
        return convertView;
    }

    /**
     * Fields in order are icon, title, list page address and id parameter name; CHECK uses
     * "owner_id" and the other two use "id".
     */
    public enum OtherPost {
        CHECK(R.drawable.ic_other_post_check, R.string.person_profile_other_popup_title_check, "https://sns.example/list_check.pl", "owner_id"),
        REVIEW(R.drawable.ic_other_post_review, R.string.person_profile_other_popup_title_review, "https://sns.example/list_review.pl", "id"),
        GAME(R.drawable.ic_other_post_game, R.string.person_profile_other_popup_title_game, "https://sns.example/list_appli.pl", "id");

        final int iconResourceId;
        final int titleResourceId;
        final String url;
        final String idParamName;

        OtherPost(int iconResourceId, int titleResourceId, String url, String idParamName) {
            this.iconResourceId = iconResourceId;
            this.titleResourceId = titleResourceId;
            this.url = url;
            this.idParamName = idParamName;
        }

        public final String getIdParamName() {
            return idParamName;
        }

        public final String getUrl() {
            return url;
        }
    }
}
