/*
 * Fills the group spinner with rows from the graph provider's group URI, using a CursorLoader that
 * this adapter creates as its own loader callbacks. When a load finishes, it puts one extra row
 * with _id 0 and the localized "all" label in front of the loaded groups and swaps the merged
 * cursor in, so position 0 is the "all" entry. The closed spinner and its drop-down use different
 * layouts, and both show the title column in text1.
 */
package jp.oblato.android.common.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import jp.oblato.android.R;
import jp.oblato.android.provider.MixiGraphProvider;
import app.content.PageFactory;
import widget.SimpleCursorAdapterBase;

public final class GroupSpinnerAdapter extends SimpleCursorAdapterBase implements
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Column names for the extra row, which MergeCursor reads under the same names as the
     * provider's rows: bindView reads title by name, and the fragment reads _id by name.
     */
    private static final String[] PROJECTION = {"_id", "title"};

    private final FragmentActivity activity;

    private final LayoutInflater inflater;

    public GroupSpinnerAdapter(FragmentActivity activity) {
        super(activity);
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public void bindView(android.view.View view, Context context, Cursor cursor) {
        TextView textView = (TextView)view.findViewById(android.R.id.text1);
        textView.setText(cursor.getString(cursor.getColumnIndexOrThrow("title")));
    }

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
        return inflater.inflate(R.layout.user_picker_group_spinner_item, parent, false);
    }

    @Override
    public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.user_picker_group_dropdown_item, parent, false);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        final Uri uri = PageFactory.appendPath2(MixiGraphProvider.CONTENT_URI, "group");
        return new CursorLoader(activity, uri, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> arg0, Cursor data) {
        MatrixCursor allCursor = new MatrixCursor(PROJECTION, 1);
        CharSequence group = activity.getText(R.string.userpicker_all_label);
        // Id 0 equals the fragment's starting selectedGroupPid, so the spinner's first automatic
        // selection of this row does not restart the person loader.
        allCursor.addRow(new String[] {Long.toString(0), group.toString()});
        Cursor mergeCursor = new MergeCursor(new Cursor[] {allCursor, data});
        swapCursor(mergeCursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
        changeCursor(null);
    }
}
