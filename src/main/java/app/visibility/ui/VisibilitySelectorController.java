/*
 * Drives a visibility spinner: loads the user's groups in the background, surrounds them with
 * fixed visibility rows, restores a choice once rows arrive, and stores each new choice. setup
 * must run first; it installs the adapter and starts the loader, whose onLoadFinished swaps in the
 * merged cursor, recomputes the fallback position, then selects pendingId, else the last
 * selectedId, else the stored or given visibility id. Fixed rows carry negative _id values, and
 * that sign separates them from group rows in the getters and the adapter. Picking the default row
 * (_id -1) reverts the spinner and notifies the listener instead of being recorded.
 */
package app.visibility.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.util.Objects;

import app.compare.ObjectUtils;
import app.content.PageFactory;
import widget.SimpleCursorAdapterBase;
import jp.oblato.R;
import jp.oblato.android.provider.MixiGraphProvider;
import jp.oblato.android.visibility.Visibility;
import jp.oblato.android.visibility.VisibilityPreference;

/**
 * 公開範囲選択コントローラ
 */
public final class VisibilitySelectorController implements LoaderManager.LoaderCallbacks, AdapterView.OnItemSelectedListener {

    /**
     * Called when the user picks the default row; by then the spinner has already been moved back
     * to the previous choice.
     */
    public interface OnDefaultSelectedListener {
        void onDefaultSelected();
    }

    /**
     * Flags for the optional fixed rows the loader adds; all start false, everyone and default can
     * only be switched on, self can be set either way.
     */
    public static class VisibilityOptions {
        private boolean showEveryoneOption;
        private boolean showDefaultOption;
        private boolean showSelfOption;

        static boolean isEveryoneOptionShown(final VisibilityOptions visibilityOptions) {
            return visibilityOptions.showEveryoneOption;
        }

        static boolean isDefaultOptionShown(final VisibilityOptions visibilityOptions) {
            return visibilityOptions.showDefaultOption;
        }

        static boolean isSelfOptionShown(final VisibilityOptions visibilityOptions) {
            return visibilityOptions.showSelfOption;
        }

        public final void enableEveryoneOption() {
            this.showEveryoneOption = true;
        }

        public final void enableDefaultOption() {
            this.showDefaultOption = true;
        }

        public final void setSelfOption(final boolean showSelfOption) {
            this.showSelfOption = showSelfOption;
        }
    }

    private final Context context;

    private final VisibilityStore visibilityStore;
    private final VisibilityOptions options;
    private final OnDefaultSelectedListener listener;
    private final Visibility visibility;
    private Spinner spinner;
    private VisibilityCursorAdapter adapter;
    /**
     * Row chosen when a requested id is not found; recomputed on every new load in onLoadFinished.
     */
    private int defaultPosition;
    /**
     * Id of the last row the user kept; picks of the default row never overwrite it.
     */
    private String selectedId;
    /**
     * Id waiting for a load that contains it; cleared only once a load actually selects it.
     */
    private String pendingId;
    private static final String[] COLUMNS = {BaseColumns._ID, "title", "id"};

    public VisibilitySelectorController(final Context context, final VisibilityPreference visibilityPreference, final Visibility visibility, final VisibilityOptions options, final OnDefaultSelectedListener listener) {
        this.context = context;
        // Without a preference no store exists, so nothing is saved and the plain visibility id is
        // the starting choice.
        this.visibilityStore = (visibilityPreference != null) ? new VisibilityStore(context.getApplicationContext(), visibilityPreference) : null;
        this.options = options;
        this.listener = listener;
        this.visibility = visibility;
        // デフォルト項目が先頭にあるなら初期位置を1、なければ0とする
        this.defaultPosition = VisibilityOptions.isDefaultOptionShown(options) ? 1 : 0;
    }

    /**
     * @return マッピング用カラムを返す
     */
    static String[] getColumns() {
        // The same static array serves the group query and the loader's fixed rows, which keeps
        // all merged cursors column-compatible.
        return COLUMNS;
    }

    private static final class VisibilityCursorLoader extends CursorLoader {

        private final VisibilityOptions options;

        public VisibilityCursorLoader(
                final Context context,
                final Uri uri,
                final String[] projection,
                final VisibilityOptions options
        ) {
            // The selection leaves out group rows whose id starts with '@'.
            super(context, uri, projection, "id NOT LIKE '@%'", null, null);
            this.options = options;
        }

        @Override
        public final Cursor loadInBackground() {
            final Cursor cursor = super.loadInBackground();
            // Fixed rows get distinct negative _ids: -1 default, -6 everyone, -4 friends of
            // friends, -2 friends, -5 top friends, -7 self. The adapter and getters test only the
            // sign; onItemSelected and onLoadFinished look for -1.
            final MatrixCursor preItems = new MatrixCursor(getColumns());
            // requireNonNull throws if the group query returned null while the default option is
            // on. Example: with 15 groups the default row leads the list; with 16 it is left out.
            if (VisibilityOptions.isDefaultOptionShown(options) && Objects.requireNonNull(cursor).getCount() < 16) {
                // グループが16個未満の場合だけデフォルト項目を表示する
                preItems.addRow(new String[]{
                        Long.toString(-1L),
                        getContext().getString(R.string.lb_visibility_default),
                        "",
                });
            }
            if (VisibilityOptions.isEveryoneOptionShown(options)) {
                preItems.addRow(new String[]{
                        Long.toString(-6L),
                        getContext().getString(R.string.lb_open),
                        Visibility.EVERYONE.getId(),
                });
            }
            preItems.addRow(new String[]{
                    Long.toString(-4L),
                    getContext().getString(R.string.lb_friends_of_friends),
                    Visibility.FRIENDS_OF_FRIENDS.getId(),
            });
            preItems.addRow(new String[]{
                    Long.toString(-2L),
                    getContext().getString(R.string.lb_friends),
                    Visibility.FRIENDS.getId(),
            });
            preItems.addRow(new String[]{
                    Long.toString(-5L),
                    getContext().getString(R.string.lb_top_friends),
                    Visibility.TOP_FRIENDS.getId(),
            });

            final MatrixCursor postItems = new MatrixCursor(getColumns());
            if (VisibilityOptions.isSelfOptionShown(options)) {
                postItems.addRow(new String[]{
                        Long.toString(-7L),
                        getContext().getString(R.string.lb_self),
                        Visibility.SELF.getId(),
                });
            }

            // Order is fixed rows, then group rows, then the optional self row, so positions shift
            // whenever options or the group count change.
            return new MergeCursor(new Cursor[]{preItems, cursor, postItems});
        }
    }


    /**
     * Binds group rows through the fmt_visibility format and fixed rows by title alone; the
     * drop-down uses the platform spinner item layout.
     */
    private static final class VisibilityCursorAdapter extends SimpleCursorAdapterBase {
        public VisibilityCursorAdapter(Context context) {
            super(context);
        }

        @Override
        public final View newView(
                final Context context, final Cursor cursor, final ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.list_item_visibility, parent, false);
        }

        @Override
        public final void bindView(final View view, final Context context, final Cursor cursor) {
            // Columns are looked up by name on every bind, so their order in COLUMNS does not
            // matter here.
            final long id = cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID));
            final String idname = cursor.getString(cursor.getColumnIndexOrThrow("title"));

            final TextView text1 = (TextView) view.findViewById(android.R.id.text1);
            // A non-negative _id marks a queried group row; negative ids are fixed rows whose
            // titles are already complete.
            if (id >= 0) {
                text1.setText(context.getString(R.string.fmt_visibility, idname));
            } else {
                text1.setText(idname);
            }
        }

        @Override
        public final View newDropDownView(
                final Context context, final Cursor cursor, final ViewGroup parent) {
            return LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
    }

    /**
     * 指定idの項目の位置を返す。見つからなければ-1を返す
     */
    private static int findPositionById(final Cursor cursor, final String visibilityId) {
        // Moves the cursor as a side effect: after a hit it stays on the matching row, after a
        // miss it ends past the last row.
        for (boolean ok = cursor.moveToFirst(); ok; ok = cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
            if (ObjectUtils.equalsNullSafe(id, visibilityId)) {
                return cursor.getPosition();
            }
        }
        return -1;
    }

    /**
     * Returns true only when the id was found and selected; with fallBack the spinner moves to
     * defaultPosition but the result stays false, so callers keep any pending id.
     */
    private boolean selectItem(final String visibilityId, final boolean fallBack) {
        boolean selected;
        final Cursor c = adapter.getCursor();
        // With no cursor yet, as before the first load, the id counts as not found.
        final int pos = (c != null) ? findPositionById(c, visibilityId) : -1;
        if (pos >= 0) {
            spinner.setSelection(pos);
            selected = true;
        } else {
            if (fallBack) {
                // default位置選択
                spinner.setSelection(defaultPosition);
            }
            selected = false;
        }
        return selected;
    }

    /**
     * 選択されたItemのIdを取る
     *
     * @return 未選択ならnull、固定の選択肢なら空文字
     */
    public final String getSelectedId() {
        // For a cursor adapter the selected item is the adapter's cursor moved to the selected
        // row, so the reads below see that row.
        final Cursor cursor = (Cursor) spinner.getSelectedItem();
        if (cursor == null) {
            return null;
        }
        // Group rows return their id; every fixed row, including everyone or self, collapses to
        // "". Example: friends gives "", a group gives its own id.
        if (cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID)) >= 0) {
            return cursor.getString(cursor.getColumnIndexOrThrow("id"));
        }
        return "";
    }

    /**
     * visibilityId を返す。グループの項目はすべて Visibility.GROUP を返す。
     *
     * @return {@link Visibility} の Id
     */
    public final String getSelectedVisibilityId() {
        final Cursor cursor = (Cursor) spinner.getSelectedItem();
        if (cursor == null) {
            return null;
        }
        // The opposite test to getSelectedId: fixed rows return their own visibility id (empty for
        // the default row), while all group rows collapse to the group id.
        return (cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID)) < 0)
                ? cursor.getString(cursor.getColumnIndexOrThrow("id"))
                : Visibility.GROUP.getId();
    }

    /**
     * ActivityでのonCreate時に呼び出す。
     *
     * @param spinner       対象スピナ
     * @param loaderManager データ取るのに使う
     */
    public final void setup(final Spinner spinner, final LoaderManager loaderManager) {
        // The getters and selectItem assume this has run; only selectOrDefer checks for a missing
        // adapter.
        this.spinner = spinner;
        adapter = new VisibilityCursorAdapter(context);
        this.spinner.setAdapter(adapter);
        this.spinner.setOnItemSelectedListener(this);
        // initLoader reuses a loader already registered under this id, so previously loaded rows
        // can be delivered again through onLoadFinished.
        loaderManager.initLoader(VIS_LOADER_ID, null, this);
    }

    private static final int VIS_LOADER_ID = R.id.loader_id_compose_visibility;

    /**
     * 指定したvisibilityIdを選択する要求を発行する
     *
     * @return すでに選択された場合にtrueを返す
     */
    public final boolean selectOrDefer(final String visibilityId) {
        // findPositionById runs here and again inside selectItem; only the second run actually
        // moves the spinner.
        Cursor c = (adapter != null) ? adapter.getCursor() : null;
        if (c != null) {
            // すでに表示している結果から検索できればそれでよい
            int pos = findPositionById(c, visibilityId);
            if (pos >= 0) {
                return selectItem(visibilityId, false);
            }
        }

        // 指定情報の表示待ちから選択する
        pendingId = visibilityId;
        // The id is stored even if no current row matches; the next finished load retries it and
        // clears it only on success.
        return false;
    }

    @Override
    public final Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        final Uri groupUri = PageFactory.appendPath2(MixiGraphProvider.CONTENT_URI, "group");
        // The loader keeps a reference to the same options object and reads it on each background
        // load.
        return new VisibilityCursorLoader(context, groupUri, COLUMNS, options);
    }

    @Override
    public final void onLoadFinished(final Loader loader, final Object c) {
        Cursor cursor = (Cursor) c;
        // Compared before the swap, because afterwards the adapter already holds the new cursor
        // and a fresh result could not be told from a repeated one.
        final boolean changed = adapter.getCursor() != cursor;
        adapter.swapCursor(cursor);
        // A repeated delivery of the same cursor leaves the current selection untouched.
        if (cursor == null || !changed) {
            return;
        }
        // Recomputed on each load; when visibility's id is not among the rows, the first row after
        // the default row is used.
        defaultPosition = findPositionById(cursor, visibility.getId());
        if (defaultPosition < 0) {
            // Example: with the default row first (_id -1) and the visibility id absent, the
            // fallback is 1, the first real choice; without the default row it is 0.
            defaultPosition = (cursor.moveToFirst() && cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID)) == -1L) ? 1 : 0;
        }

        // Priority: a pending request, then the user's last choice, then the stored preference,
        // then the screen's own visibility id.
        String id = (pendingId != null) ? pendingId : selectedId;
        if (id == null) {
            id = (visibilityStore != null) ? visibilityStore.readValue(visibility.getId()) : visibility.getId();
        }
        // With fallBack set, the spinner always moves; pendingId survives a miss so a later load
        // can try again.
        if (selectItem(id, true)) {
            pendingId = null;
        }
    }

    @Override
    public final void onLoaderReset(final Loader loader) {
        // The adapter stops using the old cursor once the loader's data is no longer valid.
        adapter.swapCursor(null);
    }

    @Override
    public final void onNothingSelected(final AdapterView<?> parent) {
    }

    @Override
    public final void onItemSelected(
            final AdapterView<?> parent, final View view, final int position, final long id) {
        // For a cursor adapter the item is the shared cursor moved to this position.
        Cursor cursor = (Cursor) parent.getItemAtPosition(position);
        if (cursor == null) {
            return;
        }
        String newId = cursor.getString(cursor.getColumnIndexOrThrow("id"));
        // Reselecting the recorded row does nothing. Selections made through setSelection also
        // arrive here, so a restored non-default row is recorded and saved like a user choice.
        if (ObjectUtils.equalsNullSafe(selectedId, newId)) {
            return;
        }

        // The adapter's item id is the row's _id, so -1 is the default row; it is reverted rather
        // than recorded, leaving selectedId and the store unchanged.
        if (id == -1) { // デフォルト項目が選ばれたら直前の選択に戻す
            // Falls back to the screen's visibility id when nothing has been chosen yet; if that
            // is missing too, defaultPosition is selected.
            selectItem(selectedId != null ? selectedId : visibility.getId(), true);

            if (listener != null) {
                listener.onDefaultSelected();
            }
        } else {
            // Only non-default picks are remembered and persisted, so the next load can restore
            // them.
            selectedId = newId;
            // 選択された値を保存する
            if (visibilityStore != null) {
                visibilityStore.writeValue(newId);
            }
        }
    }
}
