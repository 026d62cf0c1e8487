/*
 * Mirrors remote friend, group and group-membership data into the MixiGraphProvider content
 * provider. syncAll runs syncEntities three ways: first PersonSource for the friend list, then
 * GroupSource for groups, then one GroupMemberSource per group row now stored. The order matters
 * because member rows need the person row ids and group row ids written by the earlier passes.
 * Each SyncSource supplies pages, a URI, a key column and a per-item write; syncEntities applies
 * each page as a batch, then deletes local rows whose key never appeared in the fetch. getPerson
 * is a separate lookup that reads the provider first and falls back to the profile API.
 */
package jp.oblato.android.client;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import broadcast.BroadcastHelper;
import uri.UriUtils;
import app.database.CursorUtils;
import fileutil.IoUtils;
import jp.oblato.android.provider.MixiGraphProvider;
import jp.oblato.android.provider.PersonQuery;
import jp.oblato.api.client.MixiFriendApiClient;
import jp.oblato.api.client.MixiGraphApiClient;
import jp.oblato.api.client.PersonProfileApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.Identifiable;
import jp.oblato.api.entity.MixiGroup;
import jp.oblato.api.entity.PagedResult;
import jp.oblato.api.entity.person.MixiPersonProfile;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.entity.MixiPerson;
import app.myself.MyselfProviders;

/**
 * グラフ系のmixi君のデータをDBに反映する.
 */
public final class MixiGraphSyncer implements Closeable {

    private Context context;
    /**
     * Each API client gets its own default client from the factory, and close releases each of
     * them.
     */
    private MixiGraphApiClient graphClient;
    private MixiFriendApiClient friendClient;
    private PersonProfileApiClient personClient;
    private BroadcastHelper localBroadcaster;

    /**
     * The broadcaster is fetched once here and used by syncAll to announce that a sync run has
     * finished.
     */
    public MixiGraphSyncer(Context context) {
        this.graphClient = new MixiGraphApiClient(MixiApiClientFactory.createDefault(context));
        this.friendClient = new MixiFriendApiClient(MixiApiClientFactory.createDefault(context));
        this.personClient = new PersonProfileApiClient(MixiApiClientFactory.createDefault(context));
        this.context = context;
        this.localBroadcaster = BroadcastHelper.getInstance(context);
    }

    @Override
    public void close() {
        IoUtils.close(graphClient);
        IoUtils.close(friendClient);
        personClient.close();
    }

    /**
     * 全てのmixi君のデータをDBに反映する.
     */
    public void syncAll() {
        BroadcastHelper localBroadcaster = this.localBroadcaster;
        // Declared outside the try so the finally block can close it even when a sync pass throws
        // before the group query runs.
        Cursor cursor = null;
        try {
            // Persons go first so GroupMemberSource can find each member's person row. Groups go
            // second so the query below sees the group rows just inserted and not those just
            // pruned.
            syncEntities(new PersonSource());
            syncEntities(new GroupSource());
            ContentResolver resolver = context.getContentResolver();
            if (resolver == null) {
                throw new IllegalStateException("cannot retrieve content resolver");
            }
            // Reads every stored group's _id and remote id after the group pass. Each row drives
            // one member sync scoped to that group's row id.
            cursor = resolver.query(MixiGraphProvider.CONTENT_URI.buildUpon().appendPath("group").build(),
                    new String[] {"_id", "id"}, null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    long groupRowId = cursor.getLong(0);
                    String groupId = cursor.getString(1);
                    syncEntities(new MixiGraphSyncer.GroupMemberSource(groupId, groupRowId));
                } while(cursor.moveToNext());
            }
        } catch (MixiApiNetworkException e) {
            // ignore
        } catch (MixiApiResponseException e) {
            // ignore
        } catch (MixiApiRequestException e) {
            // ignore
        } catch (MixiApiServerException e) {
            // ignore
        } catch (MixiApiInvalidRefreshTokenException e) {
        } catch (RemoteException e) {
        } catch (OperationApplicationException e) {
        } finally {
            // Always closes the cursor and sends the refresh broadcast, even when a pass failed
            // partway. Pages already applied stay in the provider, and listeners are still told to
            // reload.
            CursorUtils.closeQuietly(cursor);
            localBroadcaster.sendBroadcast(new Intent("jp.oblato.android.app.refreshAction"));
        }
    }

    /**
     * Pages through a source, upserting each page, then prunes local rows absent from the fetched
     * ids. Example: with totalResults 120 and itemsPerPage 50, pages start at 0, 50 and 100; after
     * the third, count is 150, which is at least 120, so the loop ends. A null page or null list
     * stops paging early, and the prune then compares against only the ids seen so far. If the
     * very first fetch returns null, the set is empty and every row at the URI is deleted.
     */
    private <T extends Identifiable> void syncEntities(SyncSource<T> source)
            throws OperationApplicationException, RemoteException, MixiApiInvalidRefreshTokenException, MixiApiNetworkException,
            MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        // Checked again here because syncEntities is called directly for each source, not just
        // through syncAll's resolver.
        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            throw new IllegalStateException("cannot retrieve content resolver");
        }
        MixiGraphApiClient.PagingParams pagingParams = new MixiGraphApiClient.PagingParams();
        pagingParams.startIndex = 0;
        Uri uri = source.getUri();
        String key;
        // Holds ids from every fetched page, including items buildOperation skips. The prune step
        // below matches stored keys against it.
        HashSet<String> mixiynKeySet = new HashSet<String>();
        while(true) {
            // fetchPage receives the shared paging params, whose startIndex is advanced at the
            // bottom of the loop.
            PagedResult<T> pagedResult = source.fetchPage(pagingParams);
            // A new list per page, so each page is written by its own applyBatch call.
            ArrayList<ContentProviderOperation> batchList = new ArrayList<ContentProviderOperation>();
            if (pagedResult == null) {
                break;
            }
            List<T> mixiGroups = pagedResult.source;
            if (mixiGroups == null) {
                break;
            }
            for (T mixiGroup : mixiGroups) {
                mixiynKeySet.add(mixiGroup.getId());
                ContentProviderOperation o = source.buildOperation(resolver, uri, mixiGroup);
                // buildOperation returns null for items without an id and for items that need no
                // write; those add nothing to the batch.
                if (o != null) {
                    batchList.add(o);
                }
            }
            // Applied before the next fetch, so lookups in later pages' buildOperation calls see
            // rows written from earlier pages.
            resolver.applyBatch("jp.oblato.android.provider.mixigraphprovider", batchList);
            int count = pagedResult.startIndex + pagedResult.itemsPerPage;
            // The next start index comes from the response's own startIndex and itemsPerPage, not
            // from the requested limit.
            if (pagedResult.totalResults <= count) {
                break;
            }
            pagingParams.startIndex = count;
        }
        // PersonSource and GroupSource match on the remote id column and GroupMemberSource on
        // person_id. Under a member URI, pruning therefore removes only that group's membership
        // rows.
        key = source.getKeyColumn();
        ArrayList<ContentProviderOperation> batchList = new ArrayList<ContentProviderOperation>();
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri,
                    new String[] {key},
                    null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        String personId = cursor.getString(0);
                        // Rows whose key was fetched are kept. Every other row gets a delete by
                        // key, and all deletes are applied in one batch after the scan.
                        if (!mixiynKeySet.contains(personId)) {
                            ContentProviderOperation op = ContentProviderOperation.newDelete(uri)
                                    .withSelection(key + "=?", new String[] {personId})
                                    .build();
                            batchList.add(op);
                        }
                    } while(cursor.moveToNext());
                }
                if (batchList.size() > 0) {
                    String.format("%d entries removed from %s", batchList.size(), uri.toString());
                    resolver.applyBatch("jp.oblato.android.provider.mixigraphprovider", batchList);
                }
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
    }

    /**
     * Contract for syncEntities. fetchPage returns null to stop paging. getUri and getKeyColumn
     * say where rows live and how they are matched for pruning. buildOperation returns an insert,
     * an update, or null when nothing must be written.
     */
    interface SyncSource<T> {
        PagedResult<T> fetchPage(MixiGraphApiClient.PagingParams pagingParams)
                throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException,
                MixiApiServerException;

        String getKeyColumn();

        Uri getUri();

        ContentProviderOperation buildOperation(ContentResolver resolver, Uri uri, Identifiable identifiable);
    }


    /**
     * Syncs the signed-in user's friends into the person table.
     */
    protected final class PersonSource implements SyncSource<MixiPerson> {

        @Override
        public PagedResult<MixiPerson> fetchPage(MixiGraphApiClient.PagingParams pagingParams) throws MixiApiInvalidRefreshTokenException,
                MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
            // Without the current user's profile there is no target id, so null is returned and
            // syncEntities stops at once.
            MixiPersonProfile myProfile = MyselfProviders.getProvider(context).getProfile();
            if (myProfile == null) {
                return null;
            }
            MixiFriendApiClient.FriendFindParams.FriendFindParamsBuilder paramsBuilder =
                    new MixiFriendApiClient.FriendFindParams.FriendFindParamsBuilder();
            paramsBuilder.setTargetId(myProfile.getId());
            paramsBuilder.setGroupId("@friends");
            paramsBuilder.useLargeImage();
            // Requests 50 per page at the offset syncEntities has advanced to.
            paramsBuilder.setLimit(50);
            paramsBuilder.setOffset(pagingParams.startIndex);
            MixiFriendApiClient.FriendFindParams params = paramsBuilder.build();
            return friendClient.findFriendPersons(params);
        }

        @Override
        public String getKeyColumn() {
            return "id";
        }

        @Override
        public Uri getUri() {
            return UriUtils.appendPath(MixiGraphProvider.CONTENT_URI, "person");
        }

        @Override
        public ContentProviderOperation buildOperation(ContentResolver resolver, Uri baseUri, Identifiable identifiable) {
            // The cast holds because syncEntities only passes items produced by this source's own
            // fetchPage.
            MixiPerson mixiPerson = (MixiPerson) identifiable;
            ContentProviderOperation op = null;
            Cursor cursor = null;
            String personId = mixiPerson.getId();
            if (personId == null || TextUtils.isEmpty(personId)) {
                return null;
            }
            try {
                // Looks up an existing row by remote id. If one exists, only changed columns are
                // written as an update; an unchanged person yields null. If none exists, the full
                // person is inserted.
                cursor = PersonContentValues.queryByColumn("id", personId, resolver, baseUri);
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    MixiPerson currentMixiPerson = MixiGraphProvider.cursorToPerson(cursor);
                    ContentValues values = PersonContentValues.diffValues(currentMixiPerson, mixiPerson, cursor);
                    if (values.size() > 0) {
                        // The update targets the row URI built from _id rather than a selection on
                        // id. diffValues needs this same cursor row to compare the stored JSON
                        // columns.
                        String person_pid = cursor.getString(cursor.getColumnIndex("_id"));
                        op = ContentProviderOperation.newUpdate(baseUri.buildUpon().appendPath(person_pid).build())
                                .withValues(values)
                                .build();
                    }
                } else {
                    // The insert writes every column produced by toContentValues, not a diff.
                    op = ContentProviderOperation.newInsert(baseUri)
                            .withValues(MixiGraphProvider.toContentValues(mixiPerson))
                            .build();
                }
            } finally {
                CursorUtils.closeQuietly(cursor);
            }
            return op;
        }
    }

    protected final class GroupSource implements SyncSource<MixiGroup> {

        @Override
        public PagedResult<MixiGroup> fetchPage(MixiGraphApiClient.PagingParams pagingParams) throws MixiApiInvalidRefreshTokenException,
                MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
            // Ignores the paging params and returns one getGroups result. Paging therefore ends
            // only when that result's totals show that one page covers everything.
            return graphClient.getGroups();
        }

        @Override
        public String getKeyColumn() {
            return "id";
        }

        @Override
        public Uri getUri() {
            return UriUtils.appendPath(MixiGraphProvider.CONTENT_URI, "group");
        }

        @Override
        public ContentProviderOperation buildOperation(ContentResolver resolver, Uri baseUri, Identifiable identifiable) {
            // The cast holds because GroupSource only yields MixiGroup items.
            MixiGroup group = (MixiGroup) identifiable;
            ContentProviderOperation op = null;
            Cursor cursor = null;
            String groupId = group.getId();
            if (groupId == null || TextUtils.isEmpty(groupId)) {
                return null;
            }
            try {
                cursor = resolver.query(baseUri, null, "id=?", new String[] {groupId}, null);
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    MixiGroup groupInDb = MixiGraphProvider.cursorToGroup(cursor);
                    ContentValues values = new ContentValues();
                    String oldName = groupInDb.getName();
                    String newName = group.getName();
                    // True when exactly one name is null, or both are non-null and differ.
                    // Example: old null and new "A" writes "A"; old "A" and new null writes null
                    // into title. Two nulls or equal names write nothing.
                    if ( (oldName != null || newName != null) &&
                            (oldName == null || !oldName.equals(newName)) ) {
                        values.put("title", group.getName());
                    }
                    if (values.size() > 0) {
                        String group_pid = cursor.getString(cursor.getColumnIndex("_id"));
                        op = ContentProviderOperation.newUpdate(baseUri.buildUpon().appendPath(group_pid).build())
                                .withValues(values)
                                .build();
                    }
                } else {
                    // A new group row stores the remote id and the name as title. The provider
                    // assigns _id, which syncAll later reads to build member URIs.
                    ContentValues values = new ContentValues();
                    values.put("id", group.getId());
                    values.put("title", group.getName());
                    op = ContentProviderOperation.newInsert(baseUri)
                            .withValues(values)
                            .build();
                }
            } finally {
                CursorUtils.closeQuietly(cursor);
            }

            return op;
        }
    }


    /**
     * Syncs membership rows for one group under that group's member URI. Each member is linked to
     * the person table through person_pid.
     */
    protected final class GroupMemberSource implements SyncSource<MixiPerson> {

        private final String groupId;
        private final long groupRowId;

        public GroupMemberSource(String groupId, long groupRowId) {
            this.groupId = groupId;
            this.groupRowId = groupRowId;
        }

        @Override
        public PagedResult<MixiPerson> fetchPage(MixiGraphApiClient.PagingParams pagingParams) throws MixiApiInvalidRefreshTokenException,
                MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
            MixiPersonProfile myProfile = MyselfProviders.getProvider(context).getProfile();
            if (myProfile == null) {
                return null;
            }
            MixiFriendApiClient.FriendFindParams.FriendFindParamsBuilder paramsBuilder =
                    new MixiFriendApiClient.FriendFindParams.FriendFindParamsBuilder();
            paramsBuilder.setTargetId(myProfile.getId());
            // Same query as PersonSource but scoped to this group's id instead of the friend list.
            paramsBuilder.setGroupId(groupId);
            paramsBuilder.useLargeImage();
            paramsBuilder.setLimit(50);
            paramsBuilder.setOffset(pagingParams.startIndex);
            MixiFriendApiClient.FriendFindParams params = paramsBuilder.build();
            return friendClient.findFriendPersons(params);
        }

        @Override
        public String getKeyColumn() {
            return "person_id";
        }

        @Override
        public Uri getUri() {
            // For groupRowId 7 this builds CONTENT_URI/group/7/member.
            Uri.Builder builder = MixiGraphProvider.CONTENT_URI.buildUpon().appendPath("group");
            builder = ContentUris.appendId(builder, groupRowId);
            return builder.appendPath("member").build();
        }

        @Override
        public ContentProviderOperation buildOperation(ContentResolver resolver, Uri baseUri, Identifiable identifiable) {
            // Members are only inserted or left alone here; changes to the person's own data are
            // handled by the PersonSource pass.
            String personId = ((MixiPerson) identifiable).getId();
            ContentProviderOperation op = null;
            Cursor cursor = null;
            if (personId == null || TextUtils.isEmpty(personId)) {
                return null;
            }
            String personPid;
            try {
                // The member must already have a person row from the PersonSource pass. If none is
                // found, null is returned and no membership is written, though the id still counts
                // as fetched for pruning.
                cursor = resolver.query(UriUtils.appendPath(MixiGraphProvider.CONTENT_URI, "person"),
                        new String[] {"_id"}, "id=?", new String[] {personId}, null);
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    personPid = cursor.getString(0);
                } else {
                    personPid = null;
                }
            } finally {
                CursorUtils.closeQuietly(cursor);
            }
            if (personPid == null) {
                return op;
            }
            try {
                // An existing membership for this person_pid means nothing to write. Otherwise a
                // row is inserted with both the local person_pid and the remote person_id;
                // person_id is the key the prune step matches.
                cursor = resolver.query(baseUri, null, "person_pid=?", new String[] {personPid}, null);
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    // 特になにもしない
                } else {
                    ContentValues values = new ContentValues();
                    values.put("person_pid", personPid);
                    values.put("person_id", personId);
                    op = ContentProviderOperation.newInsert(baseUri)
                            .withValues(values)
                            .build();
                }
            } finally {
                CursorUtils.closeQuietly(cursor);
            }
            return op;
        }
    }

    /**
     * Returns the stored person when the provider has one. Otherwise it fetches the profile from
     * the API and converts it; nothing here writes the fetched person to the provider.
     */
    public MixiPerson getPerson(String personId) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException,
            MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        ContentResolver resolver = context.getContentResolver();
        MixiPerson person = PersonQuery.getPersonById(resolver, personId);
        if (person != null) {
            return person;
        }
        // Reached only when the local lookup returned null; any API exception propagates to the
        // caller.
        person = personClient.getProfile(personId).toMixiPerson();
        return person;
    }

}
