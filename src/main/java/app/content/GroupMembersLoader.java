/*
 * Sends a group update through the group client, reading the member list from the local provider
 * when none was given. fetch builds a MixiGroup from the stored name and member ids and passes it
 * to updateGroup. createClient supplies the GroupClient that fetch casts back.
 */
package app.content;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.Closeable;
import java.util.ArrayList;

import app.api.loader.ApiRequestLoader;
import app.database.CursorUtils;

import jp.oblato.android.client.GroupClient;
import jp.oblato.android.provider.MixiGraphProvider;
import jp.oblato.api.entity.MixiGroup;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

public final class GroupMembersLoader extends ApiRequestLoader {
    String groupDescription;
    String groupId;
    String groupName;
    /**
     * If this is null at construction, the first fetch with a groupId fills it from the provider,
     * and later fetches reuse that list.
     */
    ArrayList<String> memberIds;

    public GroupMembersLoader(Context context, Bundle bundle, String groupId, String groupName, String groupDescription, ArrayList<String> memberIds) {
        super(context, bundle);
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupDescription = groupDescription;
        this.memberIds = memberIds;
    }

    @Override
    public final Object fetch(Closeable closeable) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        GroupClient groupClient = (GroupClient) closeable;
        // Without explicit members, the group's current members are read from the provider.
        if (this.memberIds == null && this.groupId != null) {
            // The id must be numeric, or parseLong throws NumberFormatException before any query
            // runs. For id 42, the query goes to the provider URI with the path segments group, 42
            // and member.
            long groupIdValue = Long.parseLong(this.groupId);
            Uri uri = ContentUris.appendId(MixiGraphProvider.CONTENT_URI.buildUpon().appendPath("group"), groupIdValue)
                    .appendPath("member").build();
            Cursor cursor = null;
            try {
                cursor = this.getContext().getContentResolver().query(uri, null, null, null, "display_name COLLATE LOCALIZED");
                // A null cursor ends fetch with a null result, and no update is sent.
                if (cursor == null) {
                    return null;
                }
                this.memberIds = new ArrayList<>();
                // Ids are added in display-name order; an empty cursor leaves an empty list, and
                // the update is still sent with no members.
                boolean bl2 = cursor.moveToFirst();
                while (bl2) {
                    int n10 = cursor.getColumnIndexOrThrow("id");
                    this.memberIds.add(cursor.getString(n10));
                    bl2 = cursor.moveToNext();
                }
            } finally {
                // Closes the cursor on every path, including the early null return.
                CursorUtils.closeQuietly(cursor);
            }
        }
        MixiGroup.MixiGroupBuilder builder = new MixiGroup.MixiGroupBuilder();
        builder.setName(this.groupName);
        builder.setId(this.groupDescription);
        builder.setMembers(this.memberIds);
        MixiGroup mixiGroup = builder.build();
        return groupClient.updateGroup(mixiGroup);
    }

    @Override
    public final Closeable createClient() {
        return new GroupClient(this.getContext());
    }
}
