/*
 * Takes the result of an asynchronous contacts query and feeds it to the invite composer: the
 * cursor is read into the activity's contacts, those contacts are shown, and the cursor is closed
 * afterwards even if reading or showing throws. The token and cookie are ignored, so every
 * completed query is handled the same way.
 */
package jp.oblato.android.app;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

import app.database.CursorUtils;

final class InviteContactsQueryHandler extends AsyncQueryHandler {

    final InviteMessageComposeActivity activity;

    InviteContactsQueryHandler(InviteMessageComposeActivity activity, ContentResolver cr) {
        super(cr);
        this.activity = activity;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        InviteMessageComposeActivity activity = this.activity;
        try {
            InviteMessageComposeActivity.readContacts(activity, cursor);
            InviteMessageComposeActivity.showContacts(activity, InviteMessageComposeActivity.getContacts(activity));
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
    }
}
