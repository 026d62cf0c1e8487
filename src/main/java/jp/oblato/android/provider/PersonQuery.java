/*
 * Looks up a single MixiPerson from the person path of MixiGraphProvider's content URI by matching
 * one column: id or platform_user_id. Both public lookups delegate to queryPerson, which runs the
 * query through PersonContentValues.queryByColumn. It then converts the first row with
 * MixiGraphProvider.cursorToPerson.
 */
package jp.oblato.android.provider;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import uri.UriUtils;
import app.database.CursorUtils;

import jp.oblato.android.client.PersonContentValues;
import jp.oblato.entity.MixiPerson;

public class PersonQuery {

    /**
     * Returns null when value is null, when no cursor comes back, or when the cursor has no rows.
     * Only the first row is read even if several match, and the cursor is passed to closeQuietly
     * on every exit from the try.
     */
    private static MixiPerson queryPerson(final ContentResolver mCr, final String column, final String value) {
        if (value == null) {
            return null;
        }
        final Uri uri = UriUtils.appendPath(MixiGraphProvider.CONTENT_URI, "person");
        Cursor cursor = null;
        try {
            cursor = PersonContentValues.queryByColumn(column, value, mCr, uri);
            if (cursor == null) {
                return null;
            }

            if (cursor.moveToFirst()) {
                return MixiGraphProvider.cursorToPerson(cursor);
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return null;
    }

    public static MixiPerson getPersonById(final ContentResolver mCr, String id) {
        return queryPerson(mCr, "id", id);
    }

    public static MixiPerson getPersonByPlatformUserId(final ContentResolver mCr, String platformUserId) {
        return queryPerson(mCr, "platform_user_id", platformUserId);
    }
}
