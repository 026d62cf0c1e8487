/*
 * Cursor adapter that also serves as its own loader callbacks, listing friend groups from the
 * graph provider's group path. Each title goes into textViewId inside layoutResId, for both list
 * and dropdown rows. When addAllItem is set, onLoadFinished puts a synthetic row with _id 0 and
 * the "all" caption in front of the loaded groups through a MergeCursor.
 */
package app.callbacks;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import widget.SimpleCursorAdapterBase;
import app.content.PageFactory;
import jp.oblato.android.R;
import jp.oblato.android.provider.MixiGraphProvider;

public final class GroupListAdapter extends SimpleCursorAdapterBase implements androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * The columns of the synthetic row. They match the _id and title columns read by bindView, so
     * merged rows bind the same way.
     */
    private static final String[] PROJECTION = {"_id", "title"};
    private final boolean addAllItem;
    private final Context context;
    private final LayoutInflater inflater;
    private final int layoutResId;
    private final int textViewId;

    public GroupListAdapter(Context context, int layoutResId, int textViewId, boolean addAllItem) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutResId = layoutResId;
        this.textViewId = textViewId;
        this.addAllItem = addAllItem;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(this.textViewId)).setText(cursor.getString(cursor.getColumnIndexOrThrow("title")));
    }

    @Override
    public final View newDropDownView(Context context, Cursor cursor, ViewGroup viewGroup) {
        return this.inflater.inflate(this.layoutResId, viewGroup, false);
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        return this.inflater.inflate(this.layoutResId, viewGroup, false);
    }

    @Override
    public final androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Null projection, selection and sort order ask the provider for all columns and rows in
        // its default order.
        return new androidx.loader.content.CursorLoader(this.context, PageFactory.appendPath2(MixiGraphProvider.CONTENT_URI, "group"), null, null, null, null);
    }

    @Override
    public final void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor obj) {
        Cursor cursor = obj;
        if (this.addAllItem) {
            // Capacity 1 fits the single synthetic row. Its id 0 is the value FriendListFragment
            // treats as no specific group.
            MatrixCursor matrixCursor = new MatrixCursor(PROJECTION, 1);
            matrixCursor.addRow(new String[]{"0", this.context.getText(R.string.mixi_feed_caption_all).toString()});
            // swapCursor hands the previous cursor back without closing it, which leaves it for
            // the loader to manage.
            swapCursor(new MergeCursor(new Cursor[]{matrixCursor, cursor}));
            return;
        }
        swapCursor(cursor);
    }

    @Override
    public final void onLoaderReset(androidx.loader.content.Loader<Cursor> loader) {
        // Drops the cursor so the adapter stops reading data the loader is releasing.
        changeCursor(null);
    }
}
