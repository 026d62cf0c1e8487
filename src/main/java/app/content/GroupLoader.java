/*
 * Creates a group on the server through GroupClient in the background. When creation returns a
 * group, it looks up that group's local row in the provider's group table and stores the row's _id
 * in the extras. The lookup has to run after createGroup because it needs the id the server
 * assigned. The result carries the created group as data, together with the extras Bundle.
 */
package app.content;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import jp.oblato.android.client.GroupClient;
import jp.oblato.android.provider.MixiGraphProvider;
import jp.oblato.api.entity.MixiGroup;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;

import app.api.loader.BaseLoader;
import app.api.loader.LoaderResult;
import app.database.CursorUtils;
import fileutil.IoUtils;

public final class GroupLoader extends BaseLoader {

    private final Bundle extras;
    private final MixiGroup group;

    public GroupLoader(Context context, Bundle extras, MixiGroup group) {
        super(context);
        this.extras = extras;
        this.group = group;
    }

    /**
     * Queries the group table for rows whose id column equals id and returns the first row's _id
     * as a String. It returns null when the cursor is null or empty. The cursor is closed in
     * finally on every path.
     */
    private static String queryGroupRowId(ContentResolver resolver, String id) {
        Uri uri = PageFactory.appendPath2(MixiGraphProvider.CONTENT_URI, "group");
        String[] projection = new String[]{"_id"};
        // The id is bound through the ? placeholder rather than spliced into the selection text.
        StringBuilder selection = new StringBuilder("id=?");
        String[] selectionArgs = new String[]{id};
        Cursor cursor = null;

        String rowId;
        try {
            cursor = resolver.query(uri, projection, selection.toString(), selectionArgs, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                rowId = cursor.getString(0);
                return rowId;
            }

            rowId = null;
        } finally {
            CursorUtils.closeQuietly(cursor);
        }

        return rowId;
    }

    @Override
    public final Object loadInBackground() {
        LoaderResult result = new LoaderResult<>();
        Bundle extras = this.extras;
        result.setExtras(extras);
        GroupClient client = null;

        String rowId;
        try {
            MixiGroup group = this.group;
            client = new GroupClient(this.getContext());
            MixiGroup created = client.createGroup(group);
            // Set before the null check, so a null from createGroup still reaches the caller as
            // null data.
            result.setData(created);
            if (created != null) {
                Context context = this.getContext();
                ContentResolver resolver = context.getContentResolver();
                rowId = created.getId();
                rowId = queryGroupRowId(resolver, rowId);
                // Puts null when no local row matches, which replaces any earlier _id in the
                // extras.
                extras.putString("_id", rowId);
            }
        } catch (MixiApiAccountNotFoundException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(client);
        }

        return result;
    }
}
