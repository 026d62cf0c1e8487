/*
 * Fills the visibility spinner on the album-creation screen and reads back the selected row.
 * populateSpinner queries the user's group rows, wraps them so their titles are shown in quotes
 * with a publish-to suffix, and stacks three fixed rows, the group rows, and three more fixed rows
 * into one MergeCursor behind a SimpleCursorAdapter. Both getters read the spinner's selected item
 * as that cursor positioned on the chosen row, so populateSpinner must have run first.
 */
package app.visibility.ui;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;

import jp.oblato.R;
import jp.oblato.android.app.photo.PhotoCreateAlbumActivity;
import jp.oblato.android.provider.MixiGraphProvider;
import app.compat.StorageCompat;
import app.content.PageFactory;

/**
 * アルバム作成画面の公開範囲スピナーを構築するコントローラ
 */
public final class AlbumSpinnerController {

    private final PhotoCreateAlbumActivity activity;
    private final Spinner spinner;
    private Cursor cursor = null;
    /**
     * The group query and both fixed-row cursors share this layout of _id, display title and
     * visibility id, which lets MergeCursor stack them and the adapter bind column "title" from
     * any of them.
     */
    private final String[] columns = {BaseColumns._ID, "title", "id"};

    public AlbumSpinnerController(final PhotoCreateAlbumActivity activity, final Spinner albumSpinner) {
        this.activity = activity;
        this.spinner = albumSpinner;
    }

    /**
     * Fixed rows all carry _id 0, so they return an empty string; any row whose _id is not 0
     * returns its id column. Example: choosing "self" gives "", choosing a group gives that
     * group's id.
     */
    public final String getSelectedIdOrEmpty() {
        final Cursor cursor = (Cursor) spinner.getSelectedItem();
        return cursor.getInt(0) == 0 ? "" : cursor.getString(2);
    }

    /**
     * The inverse split: a fixed row (_id 0) returns its own id such as "friends" or "self", and
     * every other row returns the literal "group".
     */
    public final String getSelectedIdOrGroup() {
        final Cursor cursor = (Cursor) spinner.getSelectedItem();
        return cursor.getInt(0) == 0 ? cursor.getString(2) : "group";
    }

    public final void populateSpinner() {
        final Uri groupUri = PageFactory.appendPath2(MixiGraphProvider.CONTENT_URI, "group");
        cursor = StorageCompat.queryCursor(activity, groupUri, columns);
        // The capacity argument is only an initial size hint; this cursor ends up with three rows,
        // the second cursor with three as well.
        MatrixCursor m = new MatrixCursor(columns, 2);
        m.addRow(new String[]{
                "0",
                activity.getString(R.string.lb_friends),
                "friends",
        });
        m.addRow(new String[]{
                "0",
                activity.getString(R.string.lb_top_friends),
                "top_friends",
        });
        m.addRow(new String[]{
                "0",
                activity.getString(R.string.lb_access_key),
                "access_key",
        });
        MatrixCursor m2 = new MatrixCursor(columns, 3);
        m2.addRow(new String[]{
                "0",
                activity.getString(R.string.lb_friends_of_friends),
                "friends_of_friends",
        });
        m2.addRow(new String[]{
                "0",
                activity.getString(R.string.lb_open),
                "everyone",
        });
        m2.addRow(new String[]{
                "0",
                activity.getString(R.string.lb_self),
                "self",
        });
        // Only the queried group rows are decorated; fixed rows keep their titles. Resulting
        // order: friends, top friends, access key, groups, friends of friends, everyone, self.
        TitleDecoratingCursor decorated = new TitleDecoratingCursor(cursor);
        MergeCursor merge = new MergeCursor(new Cursor[]{m, decorated, m2});
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(activity, R.layout.list_item_visibility, merge, new String[]{"title"},
                new int[]{android.R.id.text1});
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Column 0 is _id, so converting a row of this adapter to a string yields its _id text.
        adapter.setStringConversionColumn(0);
        spinner.setAdapter(adapter);
    }

    static final class TitleDecoratingCursor extends CursorWrapper {
        public TitleDecoratingCursor(Cursor theCursor) {
            super(theCursor);
        }
        @Override
        public final String getString(int columnIndex) {
            // Column 1 is the title in the shared layout, so only the displayed title gets the
            // quoted publish-to wording; _id and id pass through unchanged.
            if (columnIndex == 1) {
                return String.format("\"%1$s\"に公開", super.getString(columnIndex));
            }
            return super.getString(columnIndex);
        }
    }
}
