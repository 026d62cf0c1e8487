package widget;

import android.content.Context;

import androidx.cursoradapter.widget.CursorAdapter;

/**
 * A CursorAdapter that starts without a cursor and without auto-requery; the loaders hand it
 * cursors through swapCursor/changeCursor.
 */
public abstract class SimpleCursorAdapterBase extends CursorAdapter {

    public SimpleCursorAdapterBase(Context context) {
        super(context, null, 0);
    }
}
