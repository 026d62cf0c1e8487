/*
 * Binds a friend cursor into checkable picker rows, each with a thumbnail, a display name and a
 * kana index header on the first row of each index group. The selected ids live in the
 * LinkedHashSet handed in by FriendPickerActivity. Checkbox listeners change that set in place and
 * getSelectedIds returns the same instance. A tap on a row is forwarded to its checkbox, so the
 * selection limit applies to both paths.
 */
package app.callbacks;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedHashSet;

import jp.oblato.android.R;
import jp.oblato.android.app.friendlist.FriendPickerActivity;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.KanaIndexer;

public final class FriendPickerAdapter extends PersonCursorLoader implements AdapterView.OnItemClickListener {
    private final ImageViewLoader imageLoader;
    /**
     * A value above 0 caps how many ids can be selected. A value of 0 or less means no cap.
     */
    private final int maxSelection;
    /**
     * Insertion-ordered, so ids keep the order in which they were checked. It is shared with the
     * caller.
     */
    private final LinkedHashSet<String> selectedIds;

    /**
     * Holds the child views of one row. newView stores it in the row's tag and bindView reads it
     * back.
     */
    private static final class ViewHolder {
        private final View rowView;
        private final TextView titleView;
        private final ImageView thumbnailView;
        private final CheckBox checkBox;
        private final TextView subtitleView;

        public ViewHolder(View view) {
            this.rowView = view.findViewById(R.id.MixiListRow);
            this.titleView = (TextView) view.findViewById(R.id.initial_char_view);
            this.thumbnailView = (ImageView) view.findViewById(R.id.MixiListThumb);
            this.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            this.subtitleView = (TextView) view.findViewById(R.id.nickname);
        }

        static TextView getTitleView(ViewHolder viewHolder) {
            return viewHolder.titleView;
        }

        static CheckBox getCheckBox(ViewHolder viewHolder) {
            return viewHolder.checkBox;
        }

        static View getRowView(ViewHolder viewHolder) {
            return viewHolder.rowView;
        }

        static TextView getSubtitleView(ViewHolder viewHolder) {
            return viewHolder.subtitleView;
        }

        static ImageView getThumbnailView(ViewHolder viewHolder) {
            return viewHolder.thumbnailView;
        }
    }

    public FriendPickerAdapter(FriendPickerActivity friendPickerActivity, LinkedHashSet selected, int maxSelection) {
        super(friendPickerActivity);
        this.imageLoader = new ImageViewLoader(friendPickerActivity);
        this.selectedIds = selected;
        this.maxSelection = maxSelection;
    }


    @Override

    public final void bindView(View view, Context context, Cursor cursor) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        String string = cursor.getString(cursor.getColumnIndexOrThrow("display_name"));
        String indexLabelOf = KanaIndexer.indexLabelOf(string);
        // The index label is shown only on the first row of each index group
        if (cursor.moveToPrevious()) {
            if (KanaIndexer.indexLabelOf(cursor.getString(cursor.getColumnIndexOrThrow("display_name"))).equals(indexLabelOf)) {
                ViewHolder.getRowView(viewHolder).setVisibility(View.VISIBLE);
                ViewHolder.getTitleView(viewHolder).setVisibility(View.GONE);
            } else {
                ViewHolder.getRowView(viewHolder).setVisibility(View.GONE);
                ViewHolder.getTitleView(viewHolder).setVisibility(View.VISIBLE);
                ViewHolder.getTitleView(viewHolder).setText(indexLabelOf);
            }
            cursor.moveToNext();
        } else {
            ViewHolder.getRowView(viewHolder).setVisibility(View.GONE);
            ViewHolder.getTitleView(viewHolder).setVisibility(View.VISIBLE);
            ViewHolder.getTitleView(viewHolder).setText(indexLabelOf);
            cursor.moveToFirst();
        }
        String string2 = cursor.getString(cursor.getColumnIndexOrThrow("thumbnail_url"));
        ImageViewLoader.DisplayOptions displayOptions = this.imageLoader.new DisplayOptions();
        displayOptions.useAltPlaceholder();
        displayOptions.load(ViewHolder.getThumbnailView(viewHolder), string2);
        ViewHolder.getSubtitleView(viewHolder).setText(string);
        String string3 = cursor.getString(cursor.getColumnIndexOrThrow("id"));
        // The old listener is cleared first so that setChecked on a recycled row cannot change the
        // set for another id.
        ViewHolder.getCheckBox(viewHolder).setOnCheckedChangeListener(null);
        ViewHolder.getCheckBox(viewHolder).setChecked(this.selectedIds.contains(string3));
        ViewHolder.getCheckBox(viewHolder).setOnCheckedChangeListener((CompoundButton button, boolean isChecked) -> {
            if (isChecked) {
                // A positive limit refuses further checks once reached
                if (this.maxSelection > 0 && this.maxSelection <= this.selectedIds.size()) {
                    button.setChecked(false);
                } else {
                    this.selectedIds.add(string3);
                }
            } else {
                this.selectedIds.remove(string3);
            }
        });
    }

    @Override

    public final View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.mixi_select_list_row_new, viewGroup, false);
        view.setTag(new ViewHolder(view));
        return view;
    }

    public final LinkedHashSet<String> getSelectedIds() {
        return this.selectedIds;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // performClick toggles the checkbox and runs its listener, so the limit check still
        // applies.
        ViewHolder.getCheckBox((ViewHolder) view.getTag()).performClick();
    }
}
