/*
 * Exposes the message-thread API as plain method calls. Each method packs its arguments into the
 * matching parameter object through that object's builder, hands it to the one MessageApiClient
 * instance and returns the result unchanged. No method catches anything, so network, response,
 * server, token and JSON errors reach the caller. Attachments are the one case with extra work:
 * each file becomes an AttachmentPart carrying a value from FileHasher.hash and its list position,
 * and ImagePartSource turns that position into the upload file name.
 */
package jp.oblato.android.client;

import android.content.Context;

import com.android.internal.http.multipart.PartSource;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import fileutil.FileHasher;
import jp.oblato.api.client.MessageApiClient;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.message.MixiFindMessages;
import jp.oblato.api.entity.message.MixiFindStampCategories;
import jp.oblato.api.entity.message.MixiFindStamps;
import jp.oblato.api.entity.message.MixiFindThreads;
import jp.oblato.api.entity.message.MixiInviteThread;
import jp.oblato.api.entity.message.MixiLeaveThread;
import jp.oblato.api.entity.message.MixiMessageTimelinePosition;
import jp.oblato.api.entity.message.MixiMessageV2;
import jp.oblato.api.entity.message.MixiMoveToTrash;
import jp.oblato.api.entity.message.MixiSendMessage;
import jp.oblato.api.entity.message.MixiThreadLookup;
import jp.oblato.api.entity.message.MixiThreadNotifySetting;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import org.json.JSONException;

public final class MessageClient implements Closeable {
    private final MessageApiClient apiClient;

    /**
     * A FilePart that remembers its position in the attachment list, so its upload name can be
     * derived from it.
     */
    static final class AttachmentPart extends MixiApiClient.FilePart {
        private final int index;

        public AttachmentPart(File file, String str, int i) {
            super(file, str);
            this.index = i;
        }

        /**
         * Static accessor that lets ImagePartSource read the private index.
         */
        static int getIndex(AttachmentPart messageClient) {
            return messageClient.index;
        }

        @Override
        public final PartSource getSource() {
            try {
                return new ImagePartSource(this, file);
            } catch (FileNotFoundException e) {
                // as FilePart does: a missing file gives no source
                return null;
            }
        }
    }


    public MessageClient(Context context) {
        // Unlike GroupClient, the underlying client comes from the factory's default setup.
        MixiApiClient apiClient1 = MixiApiClientFactory.createDefault(context);
        MessageApiClient apiClient2 = new MessageApiClient(apiClient1);
        this.apiClient = apiClient2;
    }

    public final MixiLeaveThread leaveThread(String threadId) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiResponseException, MixiApiServerException, JSONException
    {
        MessageApiClient.LeaveThreadParams.LeaveThreadParamsBuilder builder = MessageApiClient.LeaveThreadParams.getBuilder();
        builder.setThreadId(threadId);
        MessageApiClient.LeaveThreadParams params = new MessageApiClient.LeaveThreadParams(builder);
        return this.apiClient.leaveThread(params);
    }

    public final MixiThreadLookup lookupThread(MessageApiClient.ThreadLookupParams params) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiResponseException, MixiApiServerException
    {
        // Takes a ready-made params object, so the caller builds ThreadLookupParams itself; unlike
        // most methods here, it declares no JSONException.
        return this.apiClient.lookupThread(params);
    }

    public final MixiThreadNotifySetting getThreadNotifySetting(String threadId) throws
            MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException,
            MixiApiServerException, JSONException
    {
        MessageApiClient.LookupThreadNotifyParams.LookupThreadNotifyParamsBuilder builder = MessageApiClient.LookupThreadNotifyParams.getBuilder();
        builder.setThreadId(threadId);
        MessageApiClient.LookupThreadNotifyParams params = new MessageApiClient.LookupThreadNotifyParams(builder);
        // Reads the current notify setting of one thread, which changeThreadNotifySetting writes.
        return this.apiClient.lookupThreadNotifySetting(params);
    }

    public final MixiMoveToTrash moveToTrash(String parms) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiResponseException, MixiApiServerException, JSONException
    {
        MessageApiClient.MoveThreadToTrashParams.MoveThreadToTrashParamsBuilder builder = MessageApiClient.MoveThreadToTrashParams.getBuilder();
        // The parameter holds a thread id, and that id is all the trash request carries.
        builder.setThreadId(parms);
        MessageApiClient.MoveThreadToTrashParams params = new MessageApiClient.MoveThreadToTrashParams(builder);
        return this.apiClient.moveThreadToTrash(params);
    }

    public final MixiSendMessage sendMessageWithAttachments(MessageApiClient.MessageSendParams params, ArrayList files) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException, JSONException {
        MessageApiClient localMessageApiClient = this.apiClient;

        // A null or empty list sends a plain message through sendMessage, and no multipart request
        // is built.
        if ((files == null) || (files.isEmpty()))
        {
            return localMessageApiClient.sendMessage(params);
        }

        // The list is raw, so each element is cast to File; any other element type throws
        // ClassCastException here, before anything is sent.
        ArrayList<MixiApiClient.Part> localArrayList = new ArrayList<>(files.size());
        int i = 0;
        while (i < files.size()) {
            File localFile = (File) files.get(i);
            // Hashes are computed before the request, in list order, and each is passed as the
            // part's string argument.
            String localFileHash = FileHasher.hash(localFile);
            // The loop index becomes the part index, so with two files the uploads are named
            // image0.jpg and image1.jpg.
            AttachmentPart localMessageClient$AttachmentPart = new AttachmentPart(localFile, localFileHash, i);
            localArrayList.add(localMessageClient$AttachmentPart);
            i++;
        }
        // The parts keep the order of the input list.
        return localMessageApiClient.sendMessageWithAttachments(params, localArrayList);
    }

    /**
     * Sends a stamp rather than text; the thread, stamp category and stamp ids are all it takes.
     */
    public final MixiSendMessage sendMessage(String threadId, String stampCategoryId, String stampId) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiResponseException, MixiApiServerException, JSONException
    {
        MessageApiClient.StampSendParams.StampSendParamsBuilder builder = MessageApiClient.StampSendParams.getBuilder();
        builder.setThreadId(threadId);
        builder.setCategoryId(stampCategoryId);
        builder.setStampId(stampId);
        MessageApiClient.StampSendParams params = new MessageApiClient.StampSendParams(builder);
        return this.apiClient.sendStamp(params);
    }

    /**
     * Watch the argument order: status is set as the push status and mailStatus as the mail
     * status, and threadId comes last here but is set first.
     */
    public final MixiThreadNotifySetting changeThreadNotifySetting(int status, int mailStatus, String threadId) throws
            MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException,
            MixiApiServerException, JSONException
    {
        MessageApiClient.ThreadNotifySettingUpdateParams.ThreadNotifySettingUpdateParamsBuilder builder = MessageApiClient.ThreadNotifySettingUpdateParams.getBuilder();
        builder.setThreadId(threadId);
        builder.setPushStatus(status);
        builder.setMailStatus(mailStatus);
        MessageApiClient.ThreadNotifySettingUpdateParams params = new MessageApiClient.ThreadNotifySettingUpdateParams(builder);
        return this.apiClient.updateThreadNotifySetting(params);
    }

    @Override
    public final void close() throws IOException {
        // Releases the one API client this instance holds.
        this.apiClient.close();
    }

    /**
     * Each argument, null included, goes to the builder as given; nothing is defaulted here.
     */
    public final MixiFindMessages findMessages(String threadId, MixiMessageTimelinePosition before,
            MixiMessageTimelinePosition after, Integer limit) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiResponseException, MixiApiServerException, JSONException
    {
        MessageApiClient.FindMessagesParams.FindMessagesParamsBuilder builder = MessageApiClient.FindMessagesParams.getBuilder();
        builder.setThreadId(threadId);
        builder.setBefore(before);
        builder.setAfter(after);
        builder.setLimit(limit);
        MessageApiClient.FindMessagesParams params = new MessageApiClient.FindMessagesParams(builder);
        return this.apiClient.findMessages(params);
    }

    /**
     * limit and offset pass through unchanged, with no defaults or checks applied here.
     */
    public final MixiFindStampCategories findStampCategories(Integer limit, Integer offset) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiResponseException, MixiApiServerException, JSONException
    {
        MessageApiClient.FindStampCategoriesParams.FindStampCategoriesParamsBuilder builder = MessageApiClient.FindStampCategoriesParams.getBuilder();
        builder.setLimit(limit);
        builder.setOffset(offset);
        MessageApiClient.FindStampCategoriesParams params = new MessageApiClient.FindStampCategoriesParams(builder);
        return this.apiClient.findStampCategories(params);
    }

    public final MixiFindStamps findStamps(String stampCategoryId) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiResponseException, MixiApiServerException, JSONException
    {
        MessageApiClient.StampsQueryParams.StampsQueryParamsBuilder builder = MessageApiClient.StampsQueryParams.getBuilder();
        builder.setCategoryId(stampCategoryId);
        MessageApiClient.StampsQueryParams params = new MessageApiClient.StampsQueryParams(builder);
        return this.apiClient.findStamps(params);
    }

    /**
     * All four Integer arguments pass through unchanged, null included.
     */
    public final MixiFindThreads findThreads(Integer offsetDatetime, Integer displayMemberSize, Integer limit, Integer limitFrom)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException,
            MixiApiServerException, JSONException
    {
        MessageApiClient.FindThreadsParams.FindThreadsParamsBuilder builder = MessageApiClient.FindThreadsParams.getBuilder();
        builder.setOffsetDatetime(offsetDatetime);
        builder.setDisplayMemberSize(displayMemberSize);
        builder.setLimit(limit);
        builder.setLimitFrom(limitFrom);
        MessageApiClient.FindThreadsParams params = new MessageApiClient.FindThreadsParams(builder);
        return this.apiClient.findThreads(params);
    }

    /**
     * Unlike most methods here, it declares MixiApiRequestException and not JSONException.
     */
    public final MixiMessageV2 getMessage(String threadId, String messageId, String box) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException
    {
        MessageApiClient.MessageGetParams.MessageGetParamsBuilder builder = MessageApiClient.MessageGetParams.getBuilder();
        builder.setThreadId(threadId);
        builder.setMessageId(messageId);
        builder.setBox(box);
        MessageApiClient.MessageGetParams params = new MessageApiClient.MessageGetParams(builder);
        return this.apiClient.getMessage(params);
    }

    /**
     * The member id list goes to the builder as given.
     */
    public final MixiInviteThread inviteToThread(String threadId, ArrayList<String> memberIds) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiResponseException, MixiApiServerException, JSONException
    {
        MessageApiClient.InviteThreadParams.InviteThreadParamsBuilder builder = MessageApiClient.InviteThreadParams.getBuilder();
        builder.setThreadId(threadId);
        builder.setMemberIds(memberIds);
        MessageApiClient.InviteThreadParams params = new MessageApiClient.InviteThreadParams(builder);
        return this.apiClient.inviteThread(params);
    }
}
