package jp.oblato.android.app;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.provider.BaseColumns;

import app.database.CursorUtils;
import jp.oblato.android.provider.MixiGraphProvider;

/**
 * Loads the edited group's members in two steps: token 0 finds the group's row in the local
 * table, token 1 reads that row's members and hands the cursor to the screen.
 */
final class PersonQueryHandler extends AsyncQueryHandler {

    private static final int TOKEN_GROUP = 0;
    private static final int TOKEN_MEMBERS = 1;

    final GroupEditActivity activity;

    PersonQueryHandler(GroupEditActivity activity, ContentResolver cr) {
        super(cr);
        this.activity = activity;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        if (token == TOKEN_MEMBERS) {
            // The screen's adapter owns this cursor from here on.
            GroupEditActivity.showMembers(activity, cursor);
            return;
        }
        long groupRowId = -1;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                groupRowId = cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID));
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        // A group missing from the local table is shown without members.
        if (groupRowId == -1) {
            return;
        }
        startQuery(TOKEN_MEMBERS, null,
                ContentUris.appendId(MixiGraphProvider.CONTENT_URI.buildUpon().appendPath("group"), groupRowId)
                        .appendPath("member").build(),
                new String[] { BaseColumns._ID, "id", "platform_user_id", "display_name", "profile_url",
                        "thumbnail_url" },
                null, null, "display_name COLLATE LOCALIZED");
    }
}
