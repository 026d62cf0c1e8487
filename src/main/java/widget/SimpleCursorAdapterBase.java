package widget;

import android.content.Context;
import android.database.Cursor;

import androidx.cursoradapter.widget.CursorAdapter;

/**
 * A CursorAdapter that starts without a cursor and without auto-requery; the loaders hand it
 * cursors through swapCursor/changeCursor.
 */
public abstract class SimpleCursorAdapterBase extends CursorAdapter {

    public SimpleCursorAdapterBase(Context context) {
        super(context, null, 0);
    }

    /**
     * Swaps in the new cursor and closes the old one without going through an overriding
     * swapCursor, so a subclass's swapCursor may itself call changeCursor.
     */
    @Override
    public void changeCursor(Cursor cursor) {
        Cursor old = super.swapCursor(cursor);
        if (old != null) {
            old.close();
        }
    }
}
