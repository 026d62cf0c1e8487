/*
 * Keeps a local copy of groups and their members in the MixiGraphProvider content provider,
 * addressed by URIs under its CONTENT_URI. A group row is matched on its remote id in the id
 * column. Member rows point to the group and the person through their local _id values, so nearly
 * every member write first looks up the group's _id with GroupQueries.findGroupRowId. Because of
 * that lookup, a group's row has to exist before its members are written. Every cursor is closed
 * in a finally block, and a missing ContentResolver raises IllegalStateException.
 */
package jp.oblato.android.client;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import java.util.ArrayList;

import app.database.CursorUtils;
import jp.oblato.android.provider.MixiGraphProvider;
import jp.oblato.api.entity.MixiGroup;
import uri.UriUtils;

public final class GroupStore {
    private final Context context;

    /**
     * Value used when a count query returns no row, so the record counts as absent.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * Projection that turns a query into a single row holding the number of matches in column 0.
     */
    private static final String[] COUNT_COLUMNS = new String[] { "count(*) AS count" };

    public GroupStore(Context context) {
        this.context = context;
    }

    private ContentResolver getResolver() {
        ContentResolver contentResolver = this.context.getContentResolver();
        if (contentResolver == null) {
            throw new IllegalStateException("cannot retrieve content resolver");
        }
        return contentResolver;
    }

    /**
     * Builds CONTENT_URI/group/<local _id>/member for the group with this remote id; the _id is
     * looked up again on every call.
     */
    private static Uri buildMemberUri(ContentResolver resolver, String groupPid) {
        String groupId = GroupQueries.findGroupRowId(resolver, groupPid);
        Uri uri = MixiGraphProvider.CONTENT_URI;
        return uri.buildUpon().appendPath("group").appendPath(groupId).appendPath("member").build();
    }

    private static Uri buildGroupUri() {
        return UriUtils.appendPath(MixiGraphProvider.CONTENT_URI, "group");
    }

    public final void deleteGroup(MixiGroup group) {
        ContentResolver localContentResolver = getResolver();
        String rowId = GroupQueries.findGroupRowId(localContentResolver, group.getId());
        // A group that was never stored has no row id, and then nothing is deleted.
        if (rowId != null) {
            // The _id text is parsed as an int so one row can be addressed by URI, and the delete
            // needs no selection.
            Uri groupUri = ContentUris.withAppendedId(buildGroupUri(), Integer.parseInt(rowId));
            localContentResolver.delete(groupUri, null, null);
        }
    }

    public final void upsertGroup(MixiGroup group) {
        ContentResolver contentResolver = getResolver();
        String pid = group.getId();
        Uri contentUri = UriUtils.appendPath(MixiGraphProvider.CONTENT_URI, "group");
        Cursor cursor = null;
        boolean exists = false;

        try {
            // Counts the rows whose id equals the group's remote id; a cursor with no row counts
            // as 0.
            cursor = contentResolver.query(contentUri, COUNT_COLUMNS, "id=?", new String[]{pid}, null);
            int count = cursor.moveToFirst() ? cursor.getInt(0) : DEFAULT_INDEX;
            exists = (count > 0);
        } finally {
            CursorUtils.closeQuietly(cursor);
        }

        // An existing row is rewritten through updateGroup, which matches on id; otherwise a new
        // row is inserted with the same id and title columns.
        if (exists) {
            updateGroup(group);
            Uri groupUri = buildGroupUri();
            String rowId = GroupQueries.findGroupRowId(contentResolver, group.getId());
            groupUri = groupUri.buildUpon().appendPath(rowId).build();
        } else {
            Uri insertUri = buildGroupUri();
            ContentValues values = new ContentValues();
            values.put("id", group.getId());
            values.put("title", group.getName());
            contentResolver.insert(insertUri, values);
        }
    }

    /**
     * Returns the count bulkInsert reports for the new member rows. Example: with 3 stored members
     * and a list of 2, the first pass deletes the 3 and recurses, the second pass counts 0 and
     * inserts 2, and 2 is returned.
     */
    public final int replaceMembers(String groupPid, ArrayList<String> memberPids) {
        ContentResolver contentResolver = getResolver();
        String rowId = GroupQueries.findGroupRowId(contentResolver, groupPid);

        Uri memberUri = MixiGraphProvider.CONTENT_URI.buildUpon()
                .appendPath("group")
                .appendPath(rowId)
                .appendPath("member")
                .build();

        Cursor cursor = null;
        boolean hasMembers = false;

        try {
            // Member rows are matched on group_pid, which holds the group's local _id, not its
            // remote id.
            cursor = contentResolver.query(memberUri, COUNT_COLUMNS, "group_pid=?", new String[]{rowId}, null);
            int count = cursor.moveToFirst() ? cursor.getInt(0) : DEFAULT_INDEX;
            hasMembers = count > 0;
        } finally {
            CursorUtils.closeQuietly(cursor);
        }

        if (hasMembers) {
            ContentResolver resolver = getResolver();
            Uri deleteUri = buildMemberUri(resolver, groupPid);
            String[] args = { GroupQueries.findGroupRowId(resolver, groupPid) };
            resolver.delete(deleteUri, "group_pid = ?", args);
            // The recursive call counts again, and once the delete has cleared the rows it takes
            // the insert branch.
            return replaceMembers(groupPid, memberPids);
        } else {
            Uri insertUri = buildMemberUri(contentResolver, groupPid);
            ArrayList<ContentValues> values = new ArrayList<>();
            for (String pid : memberPids) {
                // Each member needs two lookups (its person _id and the group _id), so n members
                // cost 2n queries before the insert.
                values.add(GroupQueries.buildMemberValues(contentResolver, groupPid, pid));
            }
            // An empty member list gives an empty array, so only the delete, if any, takes effect.
            return contentResolver.bulkInsert(insertUri, values.toArray(new ContentValues[0]));
        }
    }

    public final void updateGroup(MixiGroup group) {
        ContentResolver contentResolver = getResolver();
        Uri groupUri = buildGroupUri();
        ContentValues values = new ContentValues();
        values.put("id", group.getId());
        values.put("title", group.getName());
        // Matches on id, so a group without a stored row is left unchanged and nothing is
        // inserted.
        contentResolver.update(groupUri, values, "id = ?", new String[]{group.getId()});
    }

    /**
     * Has the same result as replaceMembers, but the delete and all the inserts go to the provider
     * as one batch, built in that order so old rows are removed before new ones are added.
     */
    public final void replaceMembersBatch(String groupPid, ArrayList<String> memberPids) {
        ContentResolver contentResolver = getResolver();
        Uri memberUri = buildMemberUri(contentResolver, groupPid);

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // The group _id is looked up here for the delete selection, and buildMemberUri and
        // buildMemberValues each look it up again.
        String[] args = { GroupQueries.findGroupRowId(contentResolver, groupPid) };
        ContentProviderOperation deleteOp = ContentProviderOperation.newDelete(memberUri)
                .withSelection("group_pid = ?", args)
                .build();
        operations.add(deleteOp);

        for (String pid : memberPids) {
            ContentValues values = GroupQueries.buildMemberValues(contentResolver, groupPid, pid);
            ContentProviderOperation insertOp = ContentProviderOperation.newInsert(memberUri)
                    .withValues(values)
                    .build();
            operations.add(insertOp);
        }

        try {
            // applyBatch sends the operations to the provider registered under this authority,
            // which has to be the one behind MixiGraphProvider.CONTENT_URI for the URIs above to
            // resolve.
            contentResolver.applyBatch("jp.oblato.android.provider.mixigraphprovider", operations);
        } catch (RemoteException | OperationApplicationException e) {
            // If the batch fails, the members are rewritten without batching: an explicit delete,
            // then replaceMembers, which counts, deletes again if needed and bulk-inserts.
            e.printStackTrace();
            ContentResolver resolver = getResolver();
            Uri deleteUri = buildMemberUri(resolver, groupPid);
            String[] deleteArgs = { GroupQueries.findGroupRowId(resolver, groupPid) };
            resolver.delete(deleteUri, "group_pid = ?", deleteArgs);
            replaceMembers(groupPid, memberPids);
        }
    }

    /**
     * Lookup helpers shared by the store's methods; each runs its queries and returns plain
     * values, never an open cursor.
     */
    private static class GroupQueries {
        /** グループメンバー行のContentValuesを作成 */
        public static ContentValues buildMemberValues(ContentResolver contentResolver, String groupPid, String personId) {
            // personIdからrow idを取得
            String personRowId = null;
            Uri personDir = UriUtils.appendPath(MixiGraphProvider.CONTENT_URI, "person");
            String[] projection = { "_id" };
            String selection = "id=?";
            String[] selectionArgs = { personId };
            Cursor cursor = null;
            try {
                cursor = contentResolver.query(personDir, projection, selection, selectionArgs, null);
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    personRowId = cursor.getString(0);
                }
            } finally {
                CursorUtils.closeQuietly(cursor);
            }
            String groupPidRowId = findGroupRowId(contentResolver, groupPid);
            ContentValues values = new ContentValues();
            // group_pid and person_pid take local _id values, while person_id keeps the id passed
            // in; person_pid stays null when no person row has that id.
            values.put("group_pid", groupPidRowId);
            values.put("person_id", personId);
            values.put("person_pid", personRowId);
            return values;
        }

        public static String findGroupRowId(ContentResolver contentResolver, String groupPid) {
            String rowId = null;
            Uri contentUri = UriUtils.appendPath(MixiGraphProvider.CONTENT_URI, "group");
            Cursor cursor = null;
            try {
                cursor = contentResolver.query(contentUri, new String[] { "_id" }, "id=?", new String[] { groupPid }, null);
                // Only the first matching row is read; a null or empty cursor leaves the result
                // null, which deleteGroup treats as not stored.
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    rowId = cursor.getString(0);
                }
            } finally {
                CursorUtils.closeQuietly(cursor);
            }
            return rowId;
        }
    }
}
