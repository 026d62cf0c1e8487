/*
 * Sends a message or a stamp in the background and tracks each request in a local queue. When a
 * start request carries a "thread_id" extra, onStart writes a queue row keyed by "request_id" on
 * the calling thread before IntentService hands the intent to onHandleIntent on its worker thread.
 * onHandleIntent builds send parameters from the request container and sends either a stamp or
 * text with an optional formatted image. It then updates that queue row's state by outcome and
 * broadcasts the original extras plus the result. The database and broadcast helpers are obtained
 * in onCreate and cleared in onDestroy, so the worker checks them for null.
 */
package jp.oblato.android.app.message.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import broadcast.BroadcastHelper;

import fileutil.IoUtils;

import app.uploader.PostUploadHandler;

import messagequeue.MessageQueueDb;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import jp.oblato.android.app.message.ui.entity.MixiPreMessageV2;
import jp.oblato.android.client.MessageClient;
import jp.oblato.android.photo.filter.ImageFilter;
import jp.oblato.api.client.MessageApiClient;
import jp.oblato.api.entity.message.MixiSendMessage;
import jp.oblato.api.entity.message.MixiStamp;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import org.json.JSONException;

/**
 * メッセージを送信するためのサービスです。
 */
public class SendMessageService extends IntentService {
    private MessageQueueDb messageQueueDbHelper;
    private BroadcastHelper localBroadcastManager;

    public SendMessageService() {
        super(SendMessageService.class.getSimpleName());
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        messageQueueDbHelper = MessageQueueDb.getInstance(this);
        localBroadcastManager = BroadcastHelper.getInstance(this);
    }

    @Override
    public final void onDestroy() {
        messageQueueDbHelper = null;
        localBroadcastManager = null;
        super.onDestroy();
    }

    @Override
    protected final void onHandleIntent(@NonNull Intent intent) {
        MixiStamp stamp = intent.getParcelableExtra("stamp_info");
        MixiPreMessageV2.RequestContainer container
                = intent.getParcelableExtra("request_container");
        // Without a request container nothing is sent, the queue row is left untouched and no
        // completion broadcast goes out.
        if (container == null) {
            return;
        }
        MessageApiClient.MessageSendParams.MessageSendParamsBuilder builder = MessageApiClient.MessageSendParams.getBuilder();
        if (container.threadId != null) {
            builder.setThreadId(container.threadId);
        }
        // A single recipient wins; the recipient list is used only when toUserId is null.
        if (container.toUserId != null) {
            builder.setToId(container.toUserId);
        } else if (container.toUserIds != null) {
            builder.setToIds(container.toUserIds);
        }
        if (container.subject != null) {
            builder.setSubject(container.subject);
        }
        if (container.body != null) {
            builder.setBody(container.body);
        }
        MessageApiClient.MessageSendParams messageSendParams = new MessageApiClient.MessageSendParams(builder);
        Uri attachmentUri = intent.getParcelableExtra("attachment_uri");
        MixiSendMessage result = null;
        MessageClient client = null;
        File attachmentFile = null;
        try {
            client = new MessageClient(this);
            ArrayList<File> files = null;
            // formatImage converts the image behind the URI, with no filter, into a file that
            // becomes the only attachment. The finally block deletes that file whether or not
            // sending succeeded.
            if (attachmentUri != null) {
                files = new ArrayList<>();
                attachmentFile = PostUploadHandler
                        .formatImage(this, attachmentUri,
                                ImageFilter.FilterId.NONE);
                files.add(attachmentFile);
            }
            // A stamp takes precedence: only the thread id, stamp type and stamp id are sent, and
            // the container's subject, body and recipients are ignored. Any attachment file is
            // still prepared and then deleted.
            if (stamp != null) {
                // スタンプ画像URLの末尾から2番目の要素をスタンプ種別として使う
                String stampTypeId = null;
                String stampIconUrl = stamp.getStampIconUrl();
                if (stampIconUrl != null) {
                    // For "a/b/c.png" the split gives [a, b, c.png], so index 1 yields "b". A URL
                    // with no "/" gives one element, so the index -1 fails the check and the type
                    // stays null.
                    String[] split = stampIconUrl.split("/");
                    if (split.length - 2 >= 0) {
                        stampTypeId = split[split.length - 2];
                    }
                }
                result = client.sendMessage(container.threadId, stampTypeId, stamp.getStampId());
            } else {
                result = client.sendMessageWithAttachments(messageSendParams, files);
            }
        } catch (JSONException
                 | MixiApiResponseException | MixiApiServerException
                 | MixiApiInvalidRefreshTokenException | MixiApiNetworkException
                 | MixiApiRequestException e) {
            // The listed API and JSON failures are only logged. result stays null, which later
            // writes state 2 to the queue row and broadcasts a null result.
            Log.e("SendMessageService", e.toString(), e);
        } finally {
            IoUtils.closeQuietly(client);
            if (attachmentFile != null) {
                //noinspection ResultOfMethodCallIgnored
                attachmentFile.delete();
            }
        }

        String threadId = intent.getStringExtra("thread_id");
        // This is the same condition under which onStart enqueued, so only requests with a thread
        // id have a row to update, and request_id selects that row. If setTransactionSuccessful is
        // not reached, endTransaction rolls the update back.
        if (threadId != null && messageQueueDbHelper != null) {
            SQLiteDatabase database = messageQueueDbHelper.getWritableDatabase();
            database.beginTransaction();
            try {
                String requestId = intent.getStringExtra("request_id");
                // 送信結果に応じてキューの状態を更新する
                if (result != null) {
                    ContentValues values = new ContentValues();
                    values.put("state", Integer.valueOf(3));
                    database.update("queue", values, "request_id=?", new String[]{requestId});
                } else {
                    ContentValues values = new ContentValues();
                    values.put("state", Integer.valueOf(2));
                    database.update("queue", values, "request_id=?", new String[]{requestId});
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }

        Intent broadcastIntent = new Intent("jp.oblato.android.app.message.service.SendMessageService.ACTION_SEND_COMPLETE");
        // Receivers get every extra the caller sent, including request_id and thread_id, so they
        // can match the broadcast to their request. "result" is null when sending failed.
        broadcastIntent.putExtras(intent.getExtras());
        broadcastIntent.putExtra("result", result);
        // Once onDestroy has cleared the helper, the broadcast is silently dropped.
        if (localBroadcastManager != null) {
            localBroadcastManager.send(broadcastIntent);
        }
    }

    @Override
    public final void onStart(@NonNull Intent intent, int startId) {
        // This runs before super.onStart queues the intent, so the queue row exists before
        // onHandleIntent can update it. The container and stamp are stored as Gson JSON, and the
        // stamp JSON is null when no stamp was given.
        String threadId = intent.getStringExtra("thread_id");
        if (threadId != null) {
            String requestId = intent.getStringExtra("request_id");
            MixiPreMessageV2.RequestContainer requestContainer
                    = intent.getParcelableExtra("request_container");
            MixiStamp stamp = intent.getParcelableExtra("stamp_info");
            Uri uri = intent.getParcelableExtra("attachment_uri");

            String json = new Gson().toJson(requestContainer);
            SQLiteDatabase database = messageQueueDbHelper.getWritableDatabase();
            database.beginTransaction();
            try {
                String stampJson = stamp == null ? null : new Gson().toJson(stamp);
                MessageQueueDb.enqueue(database, requestId, threadId, json, uri, stampJson);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
        super.onStart(intent, startId);
    }
}
