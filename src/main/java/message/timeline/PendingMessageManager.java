/*
 * Tracks the messages being sent from a message thread screen, talking to SendMessageService and a
 * local queue database. Each send goes through enqueueMessage. It adds a MixiPreMessageV2 with a
 * random request ID to pendingMessages, then starts the service with an extras Bundle. The
 * completion broadcast, received between attach and detach, either removes the matching pending
 * message and its queue rows or marks it with status 2, then notifies the fragment. attach and
 * bindView copy the pending list and sendState out of and back into the view model.
 */
package message.timeline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import app.compare.ObjectUtils;
import app.message.thread.MessageTimelineManager;
import app.myself.MyselfProvider;
import broadcast.BroadcastHelper;
import messagequeue.MessageQueueDb;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

import javax.inject.Inject;

import jp.oblato.android.app.message.service.SendMessageService;
import jp.oblato.android.app.message.ui.MessageThreadFragment;
import jp.oblato.android.app.message.ui.MessageThreadViewModel;
import jp.oblato.android.app.message.ui.entity.MixiPreMessageV2;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.api.entity.message.MixiMessageV2;
import jp.oblato.api.entity.message.MixiSendMessage;
import jp.oblato.api.entity.message.MixiStamp;
import jp.oblato.entity.MixiPerson;

public class PendingMessageManager extends ContextHelper
{
    /**
     * Every entry must be a MixiPreMessageV2, since each loop below casts items to it.
     */
    private final ArrayList<MixiMessageV2> pendingMessages = new ArrayList<MixiMessageV2>();

    /**
     * Only copied from the view model in attach and back into it in bindView.
     */
    private int sendState = 0;

    /**
     * Set by attach and cleared by detach. The receiver checks it for null before notifying.
     */
    private MessageThreadFragment view;

    private BroadcastHelper broadcastManager;

    @Inject
    private MessageTimelineManager mTimelineManager;

    /**
     * The sender for each new pending message, read in attach, so sends made before attach use
     * null.
     */
    private MixiPerson myself;

    @Inject
    private MyselfProvider mMyselfHelper;

    /**
     * キューへのメッセージ通知を受け取るブロードキャストレシーバです.
     */
    private final BroadcastReceiver sendCompleteReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // Broadcasts for another thread are ignored. When this screen has no thread ID, only
            // broadcasts without one are handled, which matches sends made to users.
            final String currentThreadId = mTimelineManager.getThreadId();
            final String threadId = intent.getStringExtra("thread_id");
            if (currentThreadId != null && !currentThreadId.equals(threadId)) {
                return;
            } else if (currentThreadId == null && threadId != null) {
                return;
            }

            // A missing "result" parcelable means the send failed.
            final boolean isFailed = (intent.getParcelableExtra("result") == null);
            boolean contains = false;
            final String requestId = intent.getStringExtra("request_id");
            final Iterator<MixiMessageV2> itr = pendingMessages.iterator();
            // Only the first entry with the same request ID is handled. A failed one stays listed
            // with status 2, and a sent one is removed.
            while (itr.hasNext()) {
                final MixiPreMessageV2 pendingMessage = (MixiPreMessageV2) itr.next();
                if (ObjectUtils.equalsNullSafe(pendingMessage.getRequestId(), requestId)) {
                    if (isFailed) {
                        pendingMessage.setStatus(2);
                    } else {
                        itr.remove();
                    }

                    contains = true;
                    break;
                }
            }

            // With no thread ID, a broadcast that matches no pending message is dropped.
            if (currentThreadId == null && !contains) {
                return;
            }

            // Queue rows are removed only on success, so failed requests stay in the database.
            if (!isFailed) {
                deleteQueuedByRequest(requestId);
            }

            if (view != null) {
                // The fragment is told even on failure, in which case the result passed is null.
                view.onMessageSent((MixiSendMessage) intent.getParcelableExtra("result"));
            }
        }
    };

    private void startSendService(final MixiPreMessageV2 message)
    {
        // The same request ID is kept in the pending message, and onReceive matches broadcasts by
        // it.
        final Bundle payload = new Bundle();
        payload.putString("request_id", message.getRequestId());
        payload.putString("thread_id", message.getRequestContainer().threadId);
        payload.putParcelable("request_container", message.getRequestContainer());
        // The attachment URI and the stamp are added only when present. threadId is null for sends
        // to users.
        if (message.getUri() != null) {
            payload.putParcelable("attachment_uri", message.getUri());
        }

        if (message.getStamp() != null) {
            payload.putParcelable("stamp_info", message.getStamp());
        }

        final Intent requestIntent = new Intent(getContext2(), SendMessageService.class);
        requestIntent.putExtras(payload);
        getContext2().startService(requestIntent);
    }

    private void enqueueMessage(final String toThreadId, final String toUserId, final ArrayList<String> toUserIds, final String subject, final Uri uri, final MixiStamp stamp)
    {
        // A random UUID gives each request its own ID, so the matching loops find exactly one
        // message.
        final String requestId = UUID.randomUUID().toString();
        final MixiPreMessageV2.RequestContainer container = new MixiPreMessageV2.RequestContainer();
        container.createAt = System.currentTimeMillis();
        container.threadId = toThreadId;
        container.toUserId = toUserId;
        container.toUserIds = toUserIds;
        // The text passed as subject is stored as the body, and the container's subject stays
        // null.
        container.subject = null;
        container.body = subject;

        // New messages start with status 1, the value retryMessage also sets. The message is
        // listed before the service starts, so its completion broadcast can find it.
        final MixiPreMessageV2 message = MixiPreMessageV2.create(requestId, container, 1, uri, stamp, myself);
        pendingMessages.add(message);
        startSendService(message);
    }

    public final ArrayList<MixiMessageV2> getPendingMessages()
    {
        // Returns the live list, not a copy, so callers' changes affect this manager.
        return pendingMessages;
    }

    public final void attach(final MessageThreadViewModel model, final MessageThreadFragment view)
    {
        this.view = view;

        // The view model's messages are appended to the current list, not swapped in for it.
        final ArrayList<MixiMessageV2> pendingMessages = model.getSearchMessages().getValue();
        if (pendingMessages != null)
            this.pendingMessages.addAll(pendingMessages);

        // The view model's selected position is reused as sendState.
        final Integer sendState = model.getSelectedPosition().getValue();
        if (sendState != null)
            this.sendState = sendState;

        myself = mMyselfHelper.getPerson();
        broadcastManager = BroadcastHelper.getInstance(getContext2());
        // Stays registered until detach unregisters it.
        broadcastManager.registerReceiver(sendCompleteReceiver, new IntentFilter("jp.oblato.android.app.message.service.SendMessageService.ACTION_SEND_COMPLETE"));
    }

    public final void detach()
    {
        view = null;
        // detach expects attach to have run first, or broadcastManager is null here and this
        // throws.
        broadcastManager.unregisterReceiver(sendCompleteReceiver);
        broadcastManager = null;
    }

    public final void removeMessage(final MixiPreMessageV2 message)
    {
        // Removal matches by request ID, not identity, so a different instance with the same ID
        // also works.
        final String requestId = message.getRequestId();
        final Iterator<MixiMessageV2> itr = pendingMessages.iterator();
        while (itr.hasNext()) {
            final MixiPreMessageV2 pendingMessage = (MixiPreMessageV2) itr.next();
            if (ObjectUtils.equalsNullSafe(pendingMessage.getRequestId(), requestId)) {
                itr.remove();
                break;
            }
        }

        // Queue rows are deleted only for thread sends. A message without a threadId is only
        // dropped from the list.
        if (message.getRequestContainer().threadId != null)
            deleteQueuedByRequest(requestId);
    }

    public final void removeFailedMessages()
    {
        final Iterator<MixiMessageV2> itr = pendingMessages.iterator();
        while (itr.hasNext()) {
            final MixiPreMessageV2 pendingMessage = (MixiPreMessageV2) itr.next();
            // Only entries with status 3 are removed.
            if (pendingMessage.getStatus() == 3)
                itr.remove();
        }
    }

    public final void deleteQueuedByThread(final String threadId)
    {
        if (threadId == null)
            return;

        // Deletes this thread's queued rows whose state is 3 in one transaction. endTransaction in
        // finally rolls back if the delete throws.
        final SQLiteDatabase db = MessageQueueDb.getInstance(getContext2()).getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("queue", "thread_id=? AND state=?", new String[] { threadId, String.valueOf(3) });
            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }
    }

    public final void deleteQueuedByRequest(final String requestId)
    {
        if (requestId == null)
            return;

        final SQLiteDatabase db = MessageQueueDb.getInstance(getContext2()).getWritableDatabase();
        db.beginTransaction();
        try {
            // Removes every queued row with this request ID, whatever its state.
            db.delete("queue", "request_id=?", new String[] { requestId });
            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }
    }

    /**
     * The matching entry goes back to status 1, and the service is started again with the same
     * request ID, so the next broadcast updates that same entry. The service starts even when no
     * entry matches.
     */
    public final void retryMessage(final MixiPreMessageV2 message)
    {
        final String requestId = message.getRequestId();
        for (MixiMessageV2 pendingMessage : pendingMessages) {
            if (ObjectUtils.equalsNullSafe(((MixiPreMessageV2) pendingMessage).getRequestId(), requestId)) {
                ((MixiPreMessageV2) pendingMessage).setStatus(1);
                break;
            }
        }

        startSendService(message);
    }

    public final void bindView(final MessageThreadViewModel model)
    {
        // Stores the live list and sendState into the view model for the next attach to read back.
        model.setSearchMessages(pendingMessages);
        model.setSelectedPosition(sendState);
    }

    /**
     * sendToThread, sendToUsers and sendToUser differ only in which one of threadId, toUserId or
     * toUserIds is set. The other two are null.
     */
    public final void sendToThread(final String toThreadId, final String subject, final Uri uri, final MixiStamp stamp)
    {
        enqueueMessage(toThreadId, null, null, subject, uri, stamp);
    }

    public final void sendToUsers(final ArrayList<String> toUserIds, final String subject, final Uri uri, final MixiStamp stamp)
    {
        enqueueMessage(null, null, toUserIds, subject, uri, stamp);
    }

    public final void sendToUser(final String toUserId, final String subject, final Uri uri, final MixiStamp stamp)
    {
        enqueueMessage(null, toUserId, null, subject, uri, stamp);
    }

    /**
     * ビューです.
     */
    public static interface MessageView
    {
        void onMessageSent(MixiSendMessage sendResult);

        void sendMessage(String text, Uri imageUri, MixiStamp stamp);

        void retryPreMessage(MixiPreMessageV2 message);

        void cancelPreMessage(MixiPreMessageV2 message);
    }
}
