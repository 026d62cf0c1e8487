/*
 * Fills a visibility spinner from two parallel lists: values holds the id and the ArrayAdapter the
 * label of each row, so one index addresses both. The first fixedCount rows are fixed
 * visibilities; any later row is a group from MixiGraphProvider and means visibility "group" plus
 * that id. setup must run before refresh or any getter, since it creates the adapter. The spinner
 * is held weakly, and after release the getters report no selection.
 */
package jp.oblato.android.app.compose.ui.helper;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.compare.ObjectUtils;
import app.content.PageFactory;
import jp.oblato.R;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.android.provider.MixiGraphProvider;
import jp.oblato.android.visibility.Visibility;

/**
 * 公開範囲選択Spinnerのヘルパー。固定の公開範囲のあとに、MixiGraphProvider のグループを並べる。
 * グループの項目は公開範囲 "group" とそのグループIDを表す。
 */
public class VisibilitySpinnerHelper extends ContextHelper {

    /** 選択が変わったことを受け取るリスナー。 */
    public interface VisibilityChangeListener {
        void onVisibilityChanged();
    }

    /**
     * FIXED and FIXED_LABELS are parallel, so they must keep the same length and order.
     */
    private static final Visibility[] FIXED = {Visibility.EVERYONE, Visibility.FRIENDS_OF_FRIENDS,
            Visibility.FRIENDS, Visibility.SELF};
    private static final int[] FIXED_LABELS = {R.string.lb_open, R.string.lb_friends_of_friends,
            R.string.lb_friends, R.string.lb_self};

    /** 対象のSpinner。release で手放す。 */
    public WeakReference<Spinner> reference;

    /** 項目ごとの値: 固定の項目は公開範囲、グループの項目はグループID。 */
    private final List<String> values = new ArrayList<>();
    private int fixedCount;
    private ArrayAdapter<String> adapter;

    /**
     * @param spinner 対象Spinner
     * @param mode 呼び出し側の画面の種類
     * @param listener 選択変更リスナー
     * @param createGroupLabel グループ作成項目の表示名
     */
    public final void setup(final Spinner spinner, final int mode, final VisibilityChangeListener listener,
            final String createGroupLabel) {
        reference = new WeakReference<>(spinner);
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        refresh();
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                // listener may be null, in which case changes are not reported.
                if (listener != null) {
                    listener.onVisibilityChanged();
                }
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
            }
        });
    }

    /** 項目を読み直す。グループは MixiGraphProvider から取る。 */
    public final void refresh() {
        // Both lists are cleared and refilled together to keep their indices aligned.
        values.clear();
        adapter.clear();
        for (int i = 0; i < FIXED.length; i++) {
            values.add(FIXED[i].getId());
            adapter.add(getContext().getString(FIXED_LABELS[i]));
        }
        // With the four fixed entries this is 4; group rows start at index 4.
        fixedCount = values.size();
        // Column 0 is the title and column 1 the id; ids starting with '@' are left out.
        final Cursor c = getContext().getContentResolver().query(
                PageFactory.appendPath2(MixiGraphProvider.CONTENT_URI, "group"),
                new String[]{"title", "id"}, "id NOT LIKE '@%'", null, null);
        // A null cursor leaves only the fixed rows.
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    values.add(c.getString(1));
                    adapter.add(c.getString(0));
                }
            } finally {
                c.close();
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** 値 (公開範囲かグループID) の位置。見つからなければ友人まで (friends) の位置。 */
    public final int getSelectionIndex(final String value) {
        final int index = getItemIndex(value);
        // An id not in the list, such as a deleted group, gives the friends row, index 2.
        return index >= 0 ? index : values.indexOf(Visibility.FRIENDS.getId());
    }

    /** 値 (公開範囲かグループID) の位置。なければ -1。 */
    public final int getItemIndex(final String value) {
        for (int i = 0; i < values.size(); i++) {
            if (ObjectUtils.equalsNullSafe(values.get(i), value)) {
                return i;
            }
        }
        return -1;
    }

    private int selected() {
        final Spinner spinner = reference == null ? null : reference.get();
        // -1 once the spinner has been collected or release has run.
        return spinner == null ? -1 : spinner.getSelectedItemPosition();
    }

    /** 固定の公開範囲が選ばれているか。 */
    public final boolean isVisibilitySelected() {
        final int position = selected();
        // With 4 fixed rows and 2 groups, position 5 gives false and 3 gives true.
        return position >= 0 && position < fixedCount;
    }

    /** 選ばれた公開範囲。グループなら "group"。 */
    public final String getSelectedVisibility() {
        final int position = selected();
        if (position < 0) {
            return null;
        }
        // Position 4, the first group, gives "group"; the group id comes from getSelectedGroupId.
        return position < fixedCount ? values.get(position) : Visibility.GROUP.getId();
    }

    /** 選ばれたグループのID。固定の公開範囲なら null。 */
    public final String getSelectedGroupId() {
        final int position = selected();
        // A position of -1 is below fixedCount, so no selection also gives null.
        return position >= fixedCount ? values.get(position) : null;
    }

    public final void release() {
        // Only the reference is dropped; values and the adapter keep their rows.
        reference = null;
    }
}
