package jp.oblato.android.app;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

import app.database.CursorUtils;

/**
 * Reads the contact id of the contact the invitation was started for, then queries that contact's
 * name, addresses and photo.
 */
final class ContactLookupHandler extends AsyncQueryHandler {

    final InviteMessageComposeActivity activity;

    ContactLookupHandler(InviteMessageComposeActivity activity, ContentResolver cr) {
        super(cr);
        this.activity = activity;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        if (cursor == null) {
            return;
        }
        InviteMessageComposeActivity activity = this.activity;
        try {
            InviteMessageComposeActivity.onContactIdQueried(activity, cursor);
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        InviteMessageComposeActivity.startContactQuery(activity, InviteMessageComposeActivity.getRecipientContactId(activity));
    }
}
