/*
 * Reads and deletes person records in the MixiGraphProvider content provider. getAllPersons loads
 * every person row into a set. deletePerson removes one person, then removes its member rows in
 * every stored group, matching them on the person's local _id. Each query goes through the
 * context's ContentResolver, and a null resolver raises IllegalStateException.
 */
package jp.oblato.android.client;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashSet;

import javax.inject.Inject;

import app.database.CursorUtils;
import jp.oblato.android.provider.MixiGraphProvider;
import app.person.PersonRepository;
import uri.UriUtils;

public class PersonDataSource implements PersonRepository {
    private final Context context;

    @Inject
    public PersonDataSource(Context context) {
        this.context = context;
    }

    @Override
    public final HashSet getAllPersons() {
        HashSet localArrayList = new HashSet();

        Uri localUri = UriUtils.appendPath(MixiGraphProvider.CONTENT_URI, "person");
        // These 19 columns are requested for each row before cursorToPerson builds a person from
        // it.
        String[] arrayOfString = new String[]{"id", "platform_user_id", "display_name", "profile_url", "thumbnail_url", "name", "gender", "birthday_greg_year", "birthday_greg_month", "birthday_greg_day", "organizations", "occupation", "about_me", "blood_type", "interests", "addresses", "favorite_things", "last_login", "extras"};
        ContentResolver localContentResolver = this.context.getContentResolver();
        if (localContentResolver == null) {
            throw new IllegalStateException("cannot retrieve content resolver");
        }
        Cursor localCursor = localContentResolver.query(localUri, arrayOfString, null, null, null);
        // A null cursor ends the loop at once and gives an empty set; equal persons collapse into
        // one entry, since a HashSet keeps no duplicates.
        while ((localCursor != null) && (localCursor.moveToNext())) {
            localArrayList.add(MixiGraphProvider.cursorToPerson(localCursor));
        }
        CursorUtils.closeQuietly(localCursor);
        return localArrayList;
    }

    public final void deletePerson(String pid) {
        // A null id is ignored rather than queried.
        if (pid == null) {
            return;
        }
        ContentResolver localContentResolver = this.context.getContentResolver();
        if (localContentResolver == null) {
            throw new IllegalStateException("cannot retrieve content resolver");
        }
        Uri localUri1 = UriUtils.appendPath(MixiGraphProvider.CONTENT_URI, "person");
        String[] arrayOfString1 = new String[]{"_id"};
        String[] arrayOfString2 = new String[]{pid};
        Cursor localCursor = null;
        String rowId = null;
        try {
            localCursor = localContentResolver.query(localUri1, arrayOfString1, "id=?", arrayOfString2, null);
            // Only the first matching row's _id is used.
            if ((localCursor != null) && (localCursor.getCount() > 0) && (localCursor.moveToFirst())) {
                rowId = localCursor.getString(0);
            }
        } finally {
            CursorUtils.closeQuietly(localCursor);
        }
        // An unknown id stops here, so no delete is sent.
        if (rowId == null) {
            return;
        }
        Uri localUri2 = MixiGraphProvider.CONTENT_URI;
        Uri localUri3 = UriUtils.appendPath(localUri2, "person");
        localUri3 = ContentUris.withAppendedId(localUri3, Integer.parseInt(rowId));
        int i = localContentResolver.delete(localUri3, null, null);
        // If the provider deleted nothing, group memberships are left untouched.
        if (i == 0) {
            return;
        }
        Uri uri = MixiGraphProvider.CONTENT_URI;
        Uri uri2 = UriUtils.appendPath(uri, "group");
        String[] rowIds = null;
        try {
            // Fetches the _id of every group, because the member rows to remove can sit under any
            // of them.
            localCursor = localContentResolver.query(uri2, new String[]{"_id"}, null, null, null);
            if ((localCursor != null) && (localCursor.getCount() > 0) && (localCursor.moveToFirst())) {
                rowIds = new String[localCursor.getCount()];

                do {
                    // Right after moveToFirst the position is 0, so positions index the array in
                    // step with the rows.
                    rowIds[localCursor.getPosition()] = localCursor.getString(0);
                } while (localCursor.moveToNext());
            }
        } finally {
            CursorUtils.closeQuietly(localCursor);
        }
        if (rowIds == null) {
            return;
        }
        int k = rowIds.length;
        for (int arrayOfString = 0; arrayOfString < k; arrayOfString++) {
            String localObject = rowIds[arrayOfString];
            Uri localUri4 = MixiGraphProvider.CONTENT_URI;

            Uri localUri7 = UriUtils.appendPath(localUri4, "group");
            localUri7 = ContentUris.withAppendedId(localUri7, Integer.parseInt(localObject));
            localUri7 = Uri.withAppendedPath(localUri7, "member");
            // Member rows refer to the person by its local _id in person_pid, so that _id is the
            // selection argument, not the id passed in; one delete runs per group.
            localContentResolver.delete(localUri7, "person_pid=?", new String[]{rowId});
        }
    }
}
