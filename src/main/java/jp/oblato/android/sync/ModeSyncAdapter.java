/*
 * Runs one of two sync jobs, chosen by the syncType fixed at construction. The message job fetches
 * the unread-count notification and records the count. When that fetch returned a notification, it
 * then pulls messages into MixiMessageProvider through storeMessages, skipping any message already
 * stored by id and trimming both mailboxes afterwards. The other job drains the tracer counters
 * and the queued bug reports from their local databases and posts each non-empty batch as a
 * JSON-RPC call. Both jobs count account and refresh-token failures as auth errors and network,
 * response, server and JSON failures as I/O errors, and close the clients they open in finally
 * blocks.
 */
package jp.oblato.android.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.database.CursorUtils;
import app.notification.status.MessageStatus;
import fileutil.IoUtils;
import jp.oblato.android.analysis.reporter.entity.ReportRecord;
import jp.oblato.android.analysis.reporter.model.MixiBugReportDatabaseHelper;
import jp.oblato.android.analysis.tracer.CounterSnapshot;
import jp.oblato.android.analysis.tracer.EventCounter;
import jp.oblato.android.analysis.tracer.TracerDatabaseHelper;
import jp.oblato.android.client.MessageNotificationClient;
import jp.oblato.android.notification.MixiNotification;
import jp.oblato.android.provider.MixiMessageProvider;
import jp.oblato.api.client.MessageApiClient;
import jp.oblato.api.client.MessageNotificationApiClient;
import jp.oblato.api.client.OAuthResponseParser;
import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.MixiMessageNotification;
import jp.oblato.api.entity.message.MixiMessageV2;
import jp.oblato.api.entity.message.MixiThreadList;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.entity.MixiPerson;
import rpc.ApiConstants;

/**
 * What one sync run does depends on syncType: 0 syncs the unread message count ("messageUnread") and the
 * local message store, and
 * any other value sends the analysis counters that Tracer recorded, then the bug reports that
 * MixiBugReportService queued.
 */
public final class ModeSyncAdapter extends AbstractThreadedSyncAdapter {
    /** Threads, and messages of each, that one message sync stores. */
    private static final int SYNC_LIMIT = 20;

    /**
     * Selects the job in onPerformSync: 0 runs the message sync and every other value runs the
     * analysis upload. It is final, so one adapter instance always runs the same job.
     */
    public final int syncType;

    /**
     * j becomes syncType; context and z are passed unchanged to the framework constructor.
     */
    public ModeSyncAdapter(int j, Context context, boolean z) {
        super(context, z);
        this.syncType = j;
    }

    /**
     * Fills MixiMessageProvider's inbox and outbox (which InboxMarker marks read and sign-out clears) with the
     * messages of the pushed thread (the "thread_id" extra), or of the latest threads: each message once, under
     * the mailbox its "box" names, with its read status; then each mailbox is cut to its newest rows.
     */
    private void storeMessages(String threadId) throws MixiApiAccountNotFoundException,
            MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException,
            MixiApiServerException, JSONException {
        // Fetched before the try so that the overflow deletes after the finally block can use the
        // same resolver as the per-message lookups.
        final ContentResolver resolver = getContext().getContentResolver();
        // The API client is closed in the finally block even when a find call throws; in that case
        // the exception propagates and the overflow deletes below do not run.
        final MessageApiClient client = new MessageApiClient(MixiApiClientFactory.createDefault(getContext()));
        try {
            final List<String> threadIds = new ArrayList<>();
            // A given thread id narrows the sync to that one thread; null means the latest threads
            // are listed first.
            if (threadId != null) {
                threadIds.add(threadId);
            } else {
                final MessageApiClient.FindThreadsParams.FindThreadsParamsBuilder threads =
                        MessageApiClient.FindThreadsParams.getBuilder();
                threads.setLimit(SYNC_LIMIT);
                // At most SYNC_LIMIT (20) thread ids are gathered, in the order the API returns
                // them.
                for (MixiThreadList thread : client.findThreads(new MessageApiClient.FindThreadsParams(threads)).getThreads()) {
                    threadIds.add(thread.getThreadId());
                }
            }
            for (String id : threadIds) {
                final MessageApiClient.FindMessagesParams.FindMessagesParamsBuilder builder =
                        MessageApiClient.FindMessagesParams.getBuilder();
                builder.setThreadId(id);
                // Each thread contributes at most 20 messages, so a run without a thread id reads
                // up to 20 × 20 = 400 messages.
                builder.setLimit(SYNC_LIMIT);
                final MessageApiClient.FindMessagesParams params = new MessageApiClient.FindMessagesParams(builder);
                // Read without opening the thread, so the messages stay unread for the user.
                params.doesNotOpen = 1;
                for (MixiMessageV2 message : client.findMessages(params).getMessages()) {
                    // Any box value other than exactly "outbox", including null, goes to the
                    // inbox; equals is called on the literal, so a null box cannot throw.
                    final Uri box = Uri.withAppendedPath(MixiMessageProvider.CONTENT_URI,
                            "outbox".equals(message.getBox()) ? "@outbox" : "@inbox");
                    // Looks the message up by its server id within the chosen mailbox only; a null
                    // cursor counts as not stored.
                    final Cursor stored = resolver.query(box, new String[] {"_id"}, "id=?",
                            new String[] {message.getMessageId()}, null);
                    final boolean known = stored != null && stored.moveToFirst();
                    // The cursor is closed before any insert, whether or not a row was found.
                    CursorUtils.closeQuietly(stored);
                    // Stored messages are skipped, not updated, so a later status change on the
                    // server does not reach an existing row.
                    if (known) {
                        continue;
                    }
                    final ContentValues values = new ContentValues();
                    values.put("id", message.getMessageId());
                    // A null status is stored as SQL null rather than as the text "null".
                    values.put("status", message.getMessageStatus() == null ? null : message.getMessageStatus().toString());
                    values.put("time_sent", message.getCreatedAt());
                    // A missing subject becomes an empty title, while a null body is stored as
                    // null.
                    values.put("title", message.getSubject() == null ? "" : message.getSubject());
                    values.put("body", message.getBody());
                    // Sender and recipient fill separate column groups of the same row.
                    putPerson(values, "sender", message.getSender());
                    putPerson(values, "recipient", message.getTo());
                    resolver.insert(box, values);
                }
            }
        } finally {
            IoUtils.closeQuietly(client);
        }
        // Trimming runs only after the client is closed and every fetch succeeded, and both
        // mailboxes are trimmed even when only one thread was synced.
        resolver.delete(Uri.withAppendedPath(MixiMessageProvider.CONTENT_URI, "@inbox/overflow"), null, null);
        resolver.delete(Uri.withAppendedPath(MixiMessageProvider.CONTENT_URI, "@outbox/overflow"), null, null);
    }

    /**
     * Writes four columns built from the prefix. For example, "sender" gives sender_id,
     * sender_display_name, sender_profile_url and sender_thumbnail_url. A null person leaves all
     * four unset, so the insert omits them.
     */
    private static void putPerson(ContentValues values, String prefix, MixiPerson person) {
        if (person == null) {
            return;
        }
        values.put(prefix + "_id", person.getId());
        values.put(prefix + "_display_name", person.getDisplayName());
        // The profile URL and image may be absent; each is stored as null instead of being
        // dereferenced.
        values.put(prefix + "_profile_url", person.getProfileUrl() == null ? null : person.getProfileUrl().toString());
        values.put(prefix + "_thumbnail_url", person.getProfileImage() == null ? null : person.getProfileImage().getUrl());
    }

    @Override // android.content.AbstractThreadedSyncAdapter
    public final void onPerformSync(Account account, Bundle bundle, String str, ContentProviderClient contentProviderClient, SyncResult syncResult) {
        // Only syncType 0 takes the message path; the default branch serves every other value.
        switch (this.syncType) {
            case 0: {
                MessageNotificationClient client = null;
                try {
                    client = new MessageNotificationClient(
                            new MessageNotificationApiClient(MixiApiClientFactory.createDefault(getContext())));
                    final MixiMessageNotification notification = client.fetchNotification();
                    // fetchNotification turns every API error into null: a soft error the framework
                    // may retry.
                    if (notification == null) {
                        syncResult.stats.numIoExceptions++;
                        return;
                    }
                    final int count = notification.getNewMessagesCount();
                    // The count is stored before any message fetch, so it is kept even if
                    // storeMessages fails afterwards.
                    new MessageStatus(getContext()).setCount(count, "messageUnread");
                    // Messages read elsewhere clear the notification left by an earlier push.
                    if (count <= 0) {
                        MixiNotification.MESSAGE.cancel(getContext());
                    }
                    // A missing "thread_id" extra yields null, which makes storeMessages fetch the
                    // latest threads instead of a single one.
                    storeMessages(bundle.getString("thread_id"));
                } catch (MixiApiAccountNotFoundException | MixiApiInvalidRefreshTokenException e) {
                    // Auth failures go to numAuthExceptions, which the framework treats as a hard
                    // error, unlike the I/O count below.
                    syncResult.stats.numAuthExceptions++;
                } catch (MixiApiNetworkException | MixiApiResponseException | MixiApiServerException
                        | JSONException e) {
                    syncResult.stats.numIoExceptions++;
                } finally {
                    IoUtils.closeQuietly(client);
                }
                return;
            }
            default: {
                // Both database helpers are created before the try and are closed in its finally
                // block after the API client.
                final TracerDatabaseHelper helper = new TracerDatabaseHelper(getContext());
                final MixiBugReportDatabaseHelper reporter = new MixiBugReportDatabaseHelper(getContext());
                MixiApiClient client = null;
                try {
                    client = MixiApiClientFactory.createDefault(getContext());
                    // Returns the pending counter snapshots; an empty array skips the counter call
                    // entirely.
                    final CounterSnapshot[] snapshots = helper.drainCounters();
                    if (snapshots.length > 0) {
                        // {"counters": {name: {event: count}}}
                        final JSONObject counters = new JSONObject();
                        for (CounterSnapshot snapshot : snapshots) {
                            final JSONObject events = new JSONObject();
                            for (EventCounter counter : snapshot.getCounters()) {
                                // For example, a snapshot "home" with event "open" counted 3 gives
                                // {"counters":{"home":{"open":3}}}. A repeated event name in one
                                // snapshot, or a repeated snapshot name, keeps only the last value
                                // put.
                                events.put(counter.getEvent(), counter.getCount());
                            }
                            counters.put(snapshot.getName(), events);
                        }
                        final JSONObject params = new JSONObject();
                        params.put("counters", counters);
                        // Each non-empty batch is sent as one JSON-RPC call to the "send" method
                        // of its analysis endpoint.
                        client.execute(new JsonRpcRequest<>(ApiConstants.endpoint("analysis.counter", "send"),
                                params, new OAuthResponseParser(5)));
                    }
                    // Reports are drained only after the counter call has returned, so an
                    // exception from the counter call leaves the reports for a later run.
                    final ReportRecord[] reports = reporter.drainReports();
                    if (reports.length > 0) {
                        // {"reports": [{report_id, message, ..., report_count}]}, keyed by the queue's columns
                        final JSONArray items = new JSONArray();
                        for (ReportRecord report : reports) {
                            final JSONObject item = new JSONObject();
                            item.put("report_id", report.identity.name());
                            item.put("message", report.message);
                            item.put("stack_trace", report.stackTrace);
                            item.put("memory_usage", report.memoryUsage);
                            item.put("signal_strength", report.signalStrength);
                            item.put("os_version_code", report.osVersionCode);
                            item.put("device_model", report.deviceModel);
                            item.put("application_version", report.appVersion);
                            item.put("report_count", report.reportCount);
                            items.put(item);
                        }
                        final JSONObject params = new JSONObject();
                        params.put("reports", items);
                        client.execute(new JsonRpcRequest<>(ApiConstants.endpoint("analysis.report", "send"),
                                params, new OAuthResponseParser(5)));
                    }
                    // The last-update mark is set only when both batches were sent or skipped
                    // without an exception.
                    helper.updateLastUpdate();
                } catch (MixiApiAccountNotFoundException | MixiApiInvalidRefreshTokenException e) {
                    syncResult.stats.numAuthExceptions++;
                } catch (MixiApiNetworkException | MixiApiResponseException | MixiApiServerException
                        | JSONException e) {
                    syncResult.stats.numIoExceptions++;
                } finally {
                    IoUtils.closeQuietly(client);
                    // Both helpers are closed even when client creation or a send throws.
                    helper.close();
                    reporter.close();
                }
                return;
            }
        }
    }
}
