/*
 * Shows recommended communities in the platform's simple_list_item_multiple_choice rows. getView
 * reuses a recycled row when it gets one and binds it through bindItemView, which is static and
 * can bind any view whose text1 is a CheckedTextView.
 */
package joincommunity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.List;

import jp.oblato.android.app.register.entity.RecommendedCommunityItem;

/**
 * The recommended communities of the sign-up, one checkable cell each. The list is the manager's
 * own, so its changes show after notifyDataSetChanged.
 */
public class RecommendedCommunityAdapter extends BaseAdapter {
    private final Context context;
    private final List<RecommendedCommunityItem> items;

    public RecommendedCommunityAdapter(Context context, List<RecommendedCommunityItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public RecommendedCommunityItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The community ID is the row ID, so a row keeps its ID when items move.
        return items.get(position).getEntry().getCommunityId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        }
        // A recycled row is rebound in full, since bindItemView sets the text, check and enabled
        // state every time.
        bindItemView(view, getItem(position));
        return view;
    }

    /**
     * A community that must be joined shows checked whatever its selection.
     */
    public static void bindItemView(View view, RecommendedCommunityItem item) {
        CheckedTextView text = view.findViewById(android.R.id.text1);
        text.setText(item.getEntry().getCommunityName());
        // Example: selected false and must-join true gives a checked, disabled row that the user
        // cannot uncheck; the item's selected flag is not touched.
        text.setChecked(item.isSelected() || item.isMustJoin());
        text.setEnabled(!item.isMustJoin());
    }
}
