package jp.oblato.android.app;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

import app.database.CursorUtils;

/**
 * Reads the edited group's title and shows it as the group name.
 */
final class GroupQueryHandler extends AsyncQueryHandler {

    final GroupEditActivity activity;

    GroupQueryHandler(GroupEditActivity activity, ContentResolver cr) {
        super(cr);
        this.activity = activity;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // The cursor is closed in finally even if reading the title throws.
        try {
            // A group missing from the local table leaves the name field as it is.
            if (cursor != null && cursor.moveToFirst()) {
                activity.groupName = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                activity.groupNameView.setText(activity.groupName);
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
    }
}
