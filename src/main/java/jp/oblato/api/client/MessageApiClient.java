/*
 * Wraps the message, thread, stamp and notification-setting JSON-RPC methods behind typed calls.
 * Each call starts from a params object filled through its nested builder and turns it into a
 * JSONObject body. It then hands the connection a request holding the method name, that body and a
 * parser callback, and one of the static parse methods turns the reply's result string into an
 * entity. Two params types keep a raw key map and build the body from it directly; the rest are
 * public-field objects that the shared GSON serializes to a string, which is then read back as a
 * JSONObject.
 */
package jp.oblato.api.client;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.JsonRpcRequestFactory;
import jp.oblato.api.core.MixiApiClient;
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
import jp.oblato.api.parse.MixiGsonFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import proguard.annotation.KeepClassMembers;

/**
 * Client for the jp.oblato.message JSON-RPC methods, all sent over the one MixiApiClient passed to
 * the constructor. Each reply is read only through its result member. A missing member or content
 * that fails to parse reaches the caller as MixiApiResponseException. This client takes over the
 * connection: close() closes it.
 */
public final class MessageApiClient implements Closeable {

    public static final int DEFAULT_FLAG = 0;

    /**
     * Built once in the static block and shared by every instance. It both serializes the
     * public-field params objects into request bodies and parses each result string into an
     * entity, so any naming or adapter rule it carries applies in both directions.
     */
    private static final Gson GSON;

    /**
     * Assigned only in the constructor and never checked for null. With a null value the
     * constructor still succeeds, and the first request or close() throws NullPointerException.
     */
    private final MixiApiClient connection;

    static {
        // Runs once when the class loads, so GSON is ready before any static parse method or
        // instance call can use it.
        GSON = MixiGsonFactory.createInternal().create();
    }

    /**
     * Parses an input into a MixiFindStampCategories.
     *
     * @param jsonObject
     *            - the json object that
     *            will be parsed into a MixiFindStampCategories object
     *
     */
    public static MixiFindStampCategories parseFindStampCategories(final MessageApiClient client,
            final JSONObject jsonObject) throws MixiApiResponseException {
        try {
            // getString throws JSONException when the reply has no result key. Otherwise Gson
            // reads the string as the type captured by StampCategoriesTypeToken, whose subclass
            // declaration keeps MixiFindStampCategories available at run time despite erasure.
            return GSON.fromJson(jsonObject.getString("result"), new StampCategoriesTypeToken().getType());
        } catch (final JsonSyntaxException | JSONException exception) {
            // A missing key and malformed entity JSON both leave here as the same
            // MixiApiResponseException, with the original exception kept as its cause.
            throw new MixiApiResponseException(exception);
        }
    }

    /**
     * Parses an input into a MixiFindStamps.
     *
     * @param jsonObject
     *            - the json object that
     *            will be parsed into a MixiFindStamps object
     *
     */
    public static MixiFindStamps parseFindStamps(final MessageApiClient client, final JSONObject jsonObject)
            throws MixiApiResponseException {
        try {
            // Same lookup-then-parse steps as parseFindStampCategories, with StampsTypeToken
            // naming MixiFindStamps as the target; findStamps passes this method to its request.
            return GSON.fromJson(jsonObject.getString("result"), new StampsTypeToken().getType());
        } catch (final JsonSyntaxException | JSONException exception) {
            throw new MixiApiResponseException(exception);
        }
    }

    /**
     * Parses an input into a MixiSendMessage.
     *
     * @param jsonObject
     *            - the json object that
     *            will be parsed into a MixiSendMessage object
     *
     */
    public static MixiSendMessage parseSendMessageReply(final JSONObject jsonObject)
            throws MixiApiResponseException {
        try {
            // Hands entity construction to MixiSendMessage.fromJson, Gson first and the result
            // string second; sendStamp is the request that wires in this variant.
            return MixiSendMessage.fromJson(GSON,
                    jsonObject.getString("result"));
        } catch (final JsonSyntaxException | JSONException exception) {
            throw new MixiApiResponseException(exception);
        }
    }

    /**
     * Parses an input into a MixiSendMessage.
     *
     * @param jsonObject
     *            - the json object that
     *            will be parsed into a MixiSendMessage object
     *
     */
    public static MixiSendMessage parseSendMessageResult(final JSONObject jsonObject)
            throws MixiApiResponseException {
        try {
            // Same steps as parseSendMessageReply and parseSentMessageResult, but sendMessage is
            // the request that uses this one. A change here therefore affects plain sends and
            // leaves stamp and attachment sends as they are.
            return MixiSendMessage.fromJson(GSON,
                    jsonObject.getString("result"));
        } catch (final JsonSyntaxException | JSONException exception) {
            throw new MixiApiResponseException(exception);
        }
    }

    /**
     * Parses an input into a MixiFindThreads.
     *
     * @param jsonObject
     *            - the json object that
     *            will be parsed into a MixiFindThreads object
     *
     */
    public static MixiFindThreads parseFindThreads(final JSONObject jsonObject)
            throws MixiApiResponseException {
        try {
            // MixiFindThreads.fromJson takes the result string first and Gson second, the reverse
            // of MixiSendMessage.fromJson; findThreads passes this method as its parser.
            return MixiFindThreads.fromJson(
                    jsonObject.getString("result"), GSON);
        } catch (final JsonSyntaxException | JSONException exception) {
            throw new MixiApiResponseException(exception);
        }
    }

    /**
     * Parses an input into a MixiMessageV2.
     *
     * @param jsonObject
     *            - the json object that will be parsed into a MixiMessageV2 object
     *
     */
    public static MixiMessageV2 parseMessageGetResult(final MessageApiClient client, final JSONObject jsonObject)
            throws MixiApiResponseException {
        try {
            // Parses into MixiMessageV2 through MessageV2TypeToken. getMessage calls this through
            // a lambda that passes the client itself.
            return GSON.fromJson(jsonObject.getString("result"), new MessageV2TypeToken().getType());
        } catch (final JsonSyntaxException exception) {
            throw new MixiApiResponseException(exception);
        } catch (final JSONException exception) {
            // Unlike the other parsers, a missing or unreadable result key is reported with a
            // fixed message and without the JSONException as cause. The Gson syntax failure above
            // still keeps its cause.
            throw new MixiApiResponseException(
                    "Failed to parse message json data.");
        }
    }

    /**
     * Parses an input into a MixiFindMessages.
     *
     * @param jsonObject
     *            - the json object that
     *            will be parsed into a MixiFindMessages object
     *
     */
    public static MixiFindMessages parseFindMessages(final JSONObject jsonObject)
            throws MixiApiResponseException {
        try {
            // Mirrors parseFindThreads, string first then Gson, but for MixiFindMessages;
            // findMessages is the request that uses it.
            return MixiFindMessages.fromJson(
                    jsonObject.getString("result"), GSON);
        } catch (final JsonSyntaxException | JSONException exception) {
            throw new MixiApiResponseException(exception);
        }
    }

    /**
     * Parses an input into a MixiLeaveThread.
     *
     * @param jsonObject
     *            - the json object that
     *            will be parsed into a MixiLeaveThread object
     *
     */
    public static MixiLeaveThread parseLeaveThreadResult(final MessageApiClient client, final JSONObject jsonObject)
            throws MixiApiResponseException {
        try {
            // Parses the leave reply into MixiLeaveThread via LeaveThreadTypeToken; leaveThread
            // calls it through a lambda capturing the client.
            return GSON.fromJson(jsonObject.getString("result"), new LeaveThreadTypeToken().getType());
        } catch (final JsonSyntaxException | JSONException exception) {
            throw new MixiApiResponseException(exception);
        }
    }

    /**
     * Parses an input into a MixiThreadLookup.
     *
     * @param jsonObject
     *            - the json object that will be parsed into a MixiThreadLookup object
     *
     */
    public static MixiThreadLookup parseThreadLookupResult(final MessageApiClient client,
            final JSONObject jsonObject) throws MixiApiResponseException {
        try {
            // The target type MixiThreadLookup comes from ThreadLookupTypeToken; lookupThread is
            // the only request here that pairs with this parser.
            return GSON.fromJson(jsonObject.getString("result"), new ThreadLookupTypeToken().getType());
        } catch (final JsonSyntaxException | JSONException exception) {
            throw new MixiApiResponseException(exception);
        }
    }

    /**
     * Parses an input into a MixiInviteThread.
     *
     * @param jsonObject
     *            - the json object that will be parsed into a MixiInviteThread object
     *
     */
    public static MixiInviteThread parseInviteThreadResult(final MessageApiClient client,
            final JSONObject jsonObject) throws MixiApiResponseException {
        try {
            // The target type MixiInviteThread comes from InviteThreadTypeToken; inviteThread uses
            // this parser.
            return GSON.fromJson(jsonObject.getString("result"), new InviteThreadTypeToken().getType());
        } catch (final JsonSyntaxException | JSONException exception) {
            throw new MixiApiResponseException(exception);
        }
    }

    /**
     * Parses a move-to-trash result.
     *
     * @param jsonObject
     *            - the json object that
     *            will be parsed into a MixiMoveToTrash object
     *
     */
    public static MixiMoveToTrash parseMoveThreadToTrashResult(final MessageApiClient client,
            final JSONObject jsonObject) throws MixiApiResponseException {
        try {
            // The target type MixiMoveToTrash comes from MoveToTrashTypeToken; moveThreadToTrash
            // uses this parser.
            return GSON.fromJson(jsonObject.getString("result"), new MoveToTrashTypeToken().getType());
        } catch (final JsonSyntaxException | JSONException exception) {
            throw new MixiApiResponseException(exception);
        }
    }

    /**
     * Parses an update notification setting object.
     *
     * @param jsonObject
     *            - the json object that
     *            will be parsed into a MixiThreadNotifySetting object
     *
     */
    public static MixiThreadNotifySetting parseUpdateThreadNotifySetting(final MessageApiClient client,
            final JSONObject jsonObject) throws MixiApiResponseException {
        try {
            // NotifySettingUpdateTypeToken and NotifySettingLookupTypeToken both resolve to
            // MixiThreadNotifySetting. This parser and parseLookupThreadNotifySetting therefore
            // give the same entity type from two different requests; updateThreadNotifySetting
            // uses this one.
            return GSON.fromJson(jsonObject.getString("result"), new NotifySettingUpdateTypeToken().getType());
        } catch (final JsonSyntaxException | JSONException exception) {
            throw new MixiApiResponseException(exception);
        }
    }

    /**
     * Parses a lookup notification setting object.
     *
     * @param jsonObject
     *            - the json object that
     *            will be parsed into a MixiThreadNotifySetting object
     *
     */
    public static MixiThreadNotifySetting parseLookupThreadNotifySetting(final MessageApiClient client,
            final JSONObject jsonObject) throws MixiApiResponseException {
        try {
            // Used by lookupThreadNotifySetting. If one token's type argument changed without the
            // other, the two notify-setting requests would start returning different entity types.
            return GSON.fromJson(jsonObject.getString("result"), new NotifySettingLookupTypeToken().getType());
        } catch (final JsonSyntaxException | JSONException exception) {
            throw new MixiApiResponseException(exception);
        }
    }

    /**
     * Only stores the connection; no request is sent and nothing is validated until a method is
     * called.
     */
    public MessageApiClient(final MixiApiClient connection) {
        this.connection = connection;
    }

    /**
     * ダイレクトメッセージ投稿
     */
    @KeepClassMembers
    public static class MessageSendParams {
        /**
         * Key-to-value map that becomes the request body as is. Its keys are the wire names
         * thread_id, to_id, subject and body, written by the builder.
         */
        private final Map<String, Object> mMap;

        public MessageSendParams(final MessageSendParamsBuilder builder) {
            // Takes the builder's own map, not a copy, so setters called on the builder after this
            // constructor runs still change what toJSONObject sends.
            mMap = builder.params;
        }

        /**
         * ビルダーを取得する
         *
         * @return ビルダー
         */
        public static MessageSendParamsBuilder getBuilder() {
            // The builder's constructor is private, so this is the only way to get one. A fresh
            // builder starts with an empty map, and a key never set is absent from the body.
            return new MessageSendParamsBuilder();
        }

        /**
         * @return buildesしたオブジェクト
         */
        public JSONObject toJSONObject() {
            // Builds a new JSONObject from the current map on every call, so two calls around a
            // builder change give different bodies; sendMessage and sendMessageWithAttachments
            // both send this result.
            return new JSONObject(mMap);
        }

        public static class MessageSendParamsBuilder {
            /**
             * Raw, package-private map read directly by MessageSendParams. Its values are Strings,
             * except to_id after setToIds, which holds a JSONArray.
             */
            HashMap params = new HashMap();

            private MessageSendParamsBuilder() {
            }

            /**
             * @param threadId スレッドID
             */
            public final void setThreadId(final String threadId) {
                params.put("thread_id", threadId);
            }

            /**
             * @param toId 受信者ID
             */
            public final void setToId(final String toId) {
                // setToId and setToIds write the same to_id key, so the last call wins. For
                // example, setToId("a") followed by setToIds(list) sends the array and drops "a".
                params.put("to_id", toId);
            }

            public final void setToIds(final ArrayList toIds) {
                // Sends to_id as a JSON array of the list's elements rather than one string; a
                // list of two IDs becomes a two-element array.
                params.put("to_id", new JSONArray(toIds));
            }

            /**
             * @param subject タイトル
             */
            public final void setSubject(final String subject) {
                params.put("subject", subject);
            }

            /**
             * @param body 本文
             */
            public final void setBody(final String body) {
                params.put("body", body);
            }
        }
    }

    /**
     * ダイレクトメッセージスレッド情報検索リクエスト
     */
    @KeepClassMembers
    public static class ThreadLookupParams {
        private final Map<String, Object> mMap;

        public ThreadLookupParams(final ThreadLookupParamsBuilder builder) {
            // Like MessageSendParams, keeps the builder's map by reference, so later builder
            // setters still show up in toJSONObject.
            mMap = builder.getParams();
        }

        /**
         * @return builderを取得する
         */
        public static ThreadLookupParamsBuilder getBuilder() {
            return new ThreadLookupParamsBuilder();
        }

        /**
         * @return buildesしたオブジェクト
         */
        public JSONObject toJSONObject() {
            // lookupThread sends this object directly, without Gson, so the keys are exactly
            // talk_member_id and thread_id as the builder wrote them.
            return new JSONObject(mMap);
        }

        public static class ThreadLookupParamsBuilder {
            /**
             * Created empty in the private constructor; getParams hands out this same instance,
             * not a copy.
             */
            private final HashMap params;

            private ThreadLookupParamsBuilder() {
                params = new HashMap();
            }

            /**
             * @param talkMemberId Talk member ID
             */
            public final void setTalkMemberId(final String talkMemberId) {
                params.put("talk_member_id", talkMemberId);
            }

            /**
             * @param threadId Talk Thread ID
             */
            public final void setThreadId(final String threadId) {
                params.put("thread_id", threadId);
            }

            HashMap getParams() {
                return params;
            }
        }
    }

    /**
     * 通知設定情報更新リクエスト
     */
    @KeepClassMembers
    public static class ThreadNotifySettingUpdateParams {
        /**
         * These public fields are what GSON serializes into the body for
         * updateThreadNotifySetting. They can also be reassigned directly after construction.
         */
        public String threadId;

        public int mailStatus;

        public int pushStatus;

        public ThreadNotifySettingUpdateParams(ThreadNotifySettingUpdateParamsBuilder builder) {
            // Copies the builder's values once. The statuses are primitive ints, so a status never
            // set reaches GSON as 0, and threadId stays null if unset.
            mailStatus = ThreadNotifySettingUpdateParamsBuilder.getMailStatus(builder);
            threadId = ThreadNotifySettingUpdateParamsBuilder.getThreadId(builder);
            pushStatus = ThreadNotifySettingUpdateParamsBuilder.getPushStatus(builder);
        }

        /**
         * @return ビルダー
         */
        public static ThreadNotifySettingUpdateParamsBuilder getBuilder() {
            return new ThreadNotifySettingUpdateParamsBuilder();
        }

        public static class ThreadNotifySettingUpdateParamsBuilder {
            private int mailStatus;
            private String threadId;
            private int pushStatus;

            private ThreadNotifySettingUpdateParamsBuilder() {
            }

            /**
             * Static package-private getters let the outer constructor read the builder's private
             * fields. The setters return void, so builder calls cannot be chained.
             */
            static int getMailStatus(ThreadNotifySettingUpdateParamsBuilder builder) {
                return builder.mailStatus;
            }

            static String getThreadId(ThreadNotifySettingUpdateParamsBuilder builder) {
                return builder.threadId;
            }

            static int getPushStatus(ThreadNotifySettingUpdateParamsBuilder builder) {
                return builder.pushStatus;
            }

            /**
             * Plain assignment with no range check; any int is stored and later serialized as
             * given.
             */
            public final void setMailStatus(int mailStatus) {
                this.mailStatus = mailStatus;
            }

            public final void setThreadId(String threadId) {
                this.threadId = threadId;
            }

            public final void setPushStatus(int pushStatus) {
                this.pushStatus = pushStatus;
            }
        }
    }

    /**
     * スレッドをゴミ箱へ移動するリクエスト
     */
    @KeepClassMembers
    public static class MoveThreadToTrashParams {
        public String threadId;

        public MoveThreadToTrashParams(MoveThreadToTrashParamsBuilder builder) {
            // Copies the only field moveThreadToTrash serializes; it is null if setThreadId was
            // never called.
            threadId = MoveThreadToTrashParamsBuilder.getThreadId(builder);
        }

        /**
         * ビルダーを取得する
         *
         * @return ビルダー
         */
        public static MoveThreadToTrashParamsBuilder getBuilder() {
            return new MoveThreadToTrashParamsBuilder();
        }

        public static class MoveThreadToTrashParamsBuilder {
            private String threadId;

            private MoveThreadToTrashParamsBuilder() {
            }

            static String getThreadId(MoveThreadToTrashParamsBuilder builder) {
                return builder.threadId;
            }

            /**
             * @param threadId Talk thread ID
             */
            public final void setThreadId(String threadId) {
                this.threadId = threadId;
            }
        }
    }

    /**
     * スレッドへの複数ユーザー招待リクエスト
     */
    @KeepClassMembers
    public static class InviteThreadParams {
        /**
         * スレッドへ招待されるユーザーのID、配列
         */
        public ArrayList<String> memberIds;

        public String threadId;

        public InviteThreadParams(InviteThreadParamsBuilder builder) {
            // Stores the builder's list reference, so edits made to the list passed to
            // setMemberIds after construction appear in the serialized request.
            memberIds = InviteThreadParamsBuilder.getMemberIds(builder);
            threadId = InviteThreadParamsBuilder.getThreadId(builder);
        }

        /**
         * ビルダーを取得する
         *
         * @return ビルダー
         */
        public static InviteThreadParamsBuilder getBuilder() {
            return new InviteThreadParamsBuilder();
        }

        public static class InviteThreadParamsBuilder {
            private ArrayList<String> memberIds;
            private String threadId;

            private InviteThreadParamsBuilder() {
            }

            static ArrayList<String> getMemberIds(InviteThreadParamsBuilder builder) {
                return builder.memberIds;
            }

            static String getThreadId(InviteThreadParamsBuilder builder) {
                return builder.threadId;
            }

            /**
             * @param memberIds スレッドへ招待されるユーザーのID、配列
             */
            public final void setMemberIds(ArrayList<String> memberIds) {
                // Keeps the caller's list itself; passing null, or never calling this, leaves
                // memberIds null in the built params.
                this.memberIds = memberIds;
            }

            /**
             * @param threadId スレッドID
             */
            public final void setThreadId(String threadId) {
                this.threadId = threadId;
            }
        }
    }

    /**
     * スレッドからの退出リクエスト
     */
    @KeepClassMembers
    public static class LeaveThreadParams {
        public String threadId;

        public LeaveThreadParams(LeaveThreadParamsBuilder builder) {
            // Copies the one field leaveThread serializes; an untouched builder leaves it null.
            threadId = LeaveThreadParamsBuilder.getThreadId(builder);
        }

        /**
         * ビルダーを取得する
         *
         * @return ビルダー
         */
        public static LeaveThreadParamsBuilder getBuilder() {
            return new LeaveThreadParamsBuilder();
        }

        public static class LeaveThreadParamsBuilder {
            private String threadId;

            private LeaveThreadParamsBuilder() {
            }

            static String getThreadId(LeaveThreadParamsBuilder builder) {
                return builder.threadId;
            }

            /**
             * @param threadId ダイレクトメッセージのスレッドID
             */
            public final void setThreadId(String threadId) {
                this.threadId = threadId;
            }
        }
    }

    /**
     * メッセージ一覧の取得リクエスト
     */
    @KeepClassMembers
    public static class FindMessagesParams {
        /**
         * Public fields form the findMessages request body through GSON.
         */
        public String threadId;

        public MixiMessageTimelinePosition after;

        public MixiMessageTimelinePosition before;

        public MixiMessageTimelinePosition until;

        /**
         * @param limit Number
         */
        public Integer limit;

        public String talkMemberId;

        public int includeDeletedThread;

        public int doesNotOpen;

        public String mobileSessionUrl;

        public FindMessagesParams(FindMessagesParamsBuilder builder) {
            threadId = FindMessagesParamsBuilder.getThreadId(builder);
            // mobileSessionUrl, until and talkMemberId are forced to null and the two int flags to
            // 0. The builder has no setters for them, so a caller who needs them must assign the
            // public fields after construction and before findMessages.
            mobileSessionUrl = null;
            // after and before are passed through as given; the builder does not look at how they
            // combine.
            after = FindMessagesParamsBuilder.getAfter(builder);
            until = null;
            talkMemberId = null;
            doesNotOpen = 0;
            limit = FindMessagesParamsBuilder.getLimit(builder);
            includeDeletedThread = 0;
            before = FindMessagesParamsBuilder.getBefore(builder);
        }

        /**
         * ビルダーを取得する
         *
         * @return ビルダー
         */
        public static FindMessagesParamsBuilder getBuilder() {
            return new FindMessagesParamsBuilder();
        }

        public static class FindMessagesParamsBuilder {
            private String threadId;
            private MixiMessageTimelinePosition after;
            /**
             * Boxed, so an unset limit stays null and can be told apart from an explicit 0.
             */
            private Integer limit;
            private MixiMessageTimelinePosition before;

            private FindMessagesParamsBuilder() {
            }

            static String getThreadId(FindMessagesParamsBuilder builder) {
                return builder.threadId;
            }

            static MixiMessageTimelinePosition getAfter(FindMessagesParamsBuilder builder) {
                return builder.after;
            }

            static Integer getLimit(FindMessagesParamsBuilder builder) {
                return builder.limit;
            }

            static MixiMessageTimelinePosition getBefore(FindMessagesParamsBuilder builder) {
                return builder.before;
            }

            /**
             * @param threadId スレッドID
             */
            public final void setThreadId(String threadId) {
                this.threadId = threadId;
            }

            /**
             * @param limit Number
             */
            public final void setLimit(Integer limit) {
                this.limit = limit;
            }

            public final void setAfter(MixiMessageTimelinePosition after) {
                this.after = after;
            }

            public final void setBefore(MixiMessageTimelinePosition before) {
                this.before = before;
            }
        }
    }

    /**
     * スレッドの通知設定情報取得リクエスト
     */
    @KeepClassMembers
    public static class LookupThreadNotifyParams {
        public String threadId;

        public LookupThreadNotifyParams(LookupThreadNotifyParamsBuilder builder) {
            threadId = LookupThreadNotifyParamsBuilder.getThreadId(builder);
        }

        /**
         * ビルダーを取得する
         *
         * @return ビルダー
         */
        public static LookupThreadNotifyParamsBuilder getBuilder() {
            return new LookupThreadNotifyParamsBuilder();
        }

        public static class LookupThreadNotifyParamsBuilder {
            private String threadId;

            private LookupThreadNotifyParamsBuilder() {
            }

            static String getThreadId(LookupThreadNotifyParamsBuilder builder) {
                return builder.threadId;
            }

            public final void setThreadId(String threadId) {
                this.threadId = threadId;
            }
        }
    }

    /**
     * スレッド一覧の取得リクエスト
     */
    @KeepClassMembers
    public static class FindThreadsParams {
        public Integer offsetDatetime;

        /**
         * 表示人数
         */
        public Integer displayMemberSize;

        /**
         * 取得件数
         */
        public Integer limit;

        public Integer limitFrom;

        /**
         * All four fields are boxed Integers copied from the builder, so any value not set stays
         * null rather than 0.
         */
        public FindThreadsParams(FindThreadsParamsBuilder builder) {
            offsetDatetime = FindThreadsParamsBuilder.getOffsetDatetime(builder);
            displayMemberSize = FindThreadsParamsBuilder.getDisplayMemberSize(builder);
            limit = FindThreadsParamsBuilder.getLimit(builder);
            limitFrom = FindThreadsParamsBuilder.getLimitFrom(builder);
        }

        /**
         * ビルダーを取得する
         *
         * @return ビルダー
         */
        public static FindThreadsParamsBuilder getBuilder() {
            return new FindThreadsParamsBuilder();
        }

        public static class FindThreadsParamsBuilder {
            private Integer offsetDatetime;
            private Integer displayMemberSize;
            private Integer limit;
            private Integer limitFrom;

            private FindThreadsParamsBuilder() {
            }

            static Integer getOffsetDatetime(FindThreadsParamsBuilder builder) {
                return builder.offsetDatetime;
            }

            static Integer getDisplayMemberSize(FindThreadsParamsBuilder builder) {
                return builder.displayMemberSize;
            }

            static Integer getLimit(FindThreadsParamsBuilder builder) {
                return builder.limit;
            }

            static Integer getLimitFrom(FindThreadsParamsBuilder builder) {
                return builder.limitFrom;
            }

            public final void setOffsetDatetime(Integer offsetDatetime) {
                this.offsetDatetime = offsetDatetime;
            }

            /**
             * @param displayMemberSize Number
             */
            public final void setDisplayMemberSize(Integer displayMemberSize) {
                this.displayMemberSize = displayMemberSize;
            }

            /**
             * @param limit Number
             */
            public final void setLimit(Integer limit) {
                this.limit = limit;
            }

            /**
             * @param limitFrom Number
             */
            public final void setLimitFrom(Integer limitFrom) {
                this.limitFrom = limitFrom;
            }
        }
    }

    /**
     * スタンプ一覧リクエスト
     */
    @KeepClassMembers
    public static class StampsQueryParams {
        /**
         * メッセージのスタンプカテゴリID
         */
        public String categoryId;

        public StampsQueryParams(StampsQueryParamsBuilder builder) {
            // categoryId is the only field findStamps serializes; it is null when the builder was
            // never given one.
            categoryId = StampsQueryParamsBuilder.getCategoryId(builder);
        }

        /**
         * ビルダーを取得する
         *
         * @return ビルダー
         */
        public static StampsQueryParamsBuilder getBuilder() {
            return new StampsQueryParamsBuilder();
        }

        public static class StampsQueryParamsBuilder {
            private String categoryId;

            private StampsQueryParamsBuilder() {
            }

            static String getCategoryId(StampsQueryParamsBuilder builder) {
                return builder.categoryId;
            }

            /**
             * @param categoryId スタンプカテゴリID
             */
            public final void setCategoryId(String categoryId) {
                this.categoryId = categoryId;
            }
        }
    }

    /**
     * スタンプカテゴリの取得
     */
    @KeepClassMembers
    public static class FindStampCategoriesParams {
        /**
         * 取得件数
         */
        public Integer limit;

        public Integer offset;

        public FindStampCategoriesParams(FindStampCategoriesParamsBuilder builder) {
            // limit and offset are boxed and copied from the builder; either stays null when not
            // set.
            limit = FindStampCategoriesParamsBuilder.getLimit(builder);
            offset = FindStampCategoriesParamsBuilder.getOffset(builder);
        }

        /**
         * ビルダーを取得する
         *
         * @return ビルダー
         */
        public static FindStampCategoriesParamsBuilder getBuilder() {
            return new FindStampCategoriesParamsBuilder();
        }

        public static class FindStampCategoriesParamsBuilder {
            private Integer limit;
            private Integer offset;

            private FindStampCategoriesParamsBuilder() {
            }

            static Integer getLimit(FindStampCategoriesParamsBuilder builder) {
                return builder.limit;
            }

            static Integer getOffset(FindStampCategoriesParamsBuilder builder) {
                return builder.offset;
            }

            /**
             * @param limit Number
             */
            public final void setLimit(Integer limit) {
                this.limit = limit;
            }

            /**
             * @param offset 取得開始オフセット
             */
            public final void setOffset(Integer offset) {
                this.offset = offset;
            }
        }
    }

    /**
     * 単一メッセージの取得リクエスト
     */
    @KeepClassMembers
    public static class MessageGetParams {
        public String box;

        public String messageId;

        public String mobileSessionUrl;

        public String threadId;

        public MessageGetParams(MessageGetParamsBuilder builder) {
            threadId = MessageGetParamsBuilder.getThreadId(builder);
            messageId = MessageGetParamsBuilder.getMessageId(builder);
            // mobileSessionUrl has no builder setter and starts null, so it can only be set
            // through the public field afterwards. threadId, messageId and box come from the
            // builder.
            mobileSessionUrl = null;
            box = MessageGetParamsBuilder.getBox(builder);
        }

        /**
         * ビルダーを取得する
         *
         * @return ビルダー
         */
        public static MessageGetParamsBuilder getBuilder() {
            return new MessageGetParamsBuilder();
        }

        public static class MessageGetParamsBuilder {
            private String threadId;
            private String messageId;
            private String box;

            private MessageGetParamsBuilder() {
            }

            static String getThreadId(MessageGetParamsBuilder builder) {
                return builder.threadId;
            }

            static String getMessageId(MessageGetParamsBuilder builder) {
                return builder.messageId;
            }

            static String getBox(MessageGetParamsBuilder builder) {
                return builder.box;
            }

            /**
             * @param threadId スレッドID
             */
            public final void setThreadId(final String threadId) {
                this.threadId = threadId;
            }

            /**
             * @param messageId Target message id
             */
            public final void setMessageId(final String messageId) {
                this.messageId = messageId;
            }

            /**
             * @param box 取得先のメッセージボックス
             */
            public final void setBox(final String box) {
                this.box = box;
            }
        }
    }

    /**
     * スタンプ送信リクエスト
     */
    @KeepClassMembers
    public static class StampSendParams {
        /**
         * スタンプを追加するスレッドID
         */
        public String threadId;

        /**
         * スタンプカテゴリID
         */
        public String categoryId;

        /**
         * スタンプID
         */
        public String stampId;

        public String talkMemberId;

        public StampSendParams(StampSendParamsBuilder builder) {
            threadId = StampSendParamsBuilder.getThreadId(builder);
            categoryId = StampSendParamsBuilder.getCategoryId(builder);
            stampId = StampSendParamsBuilder.getStampId(builder);
            // talkMemberId has no builder setter and starts null. threadId, categoryId and stampId
            // are copied from the builder.
            talkMemberId = null;
        }

        /**
         * ビルダーを取得する
         *
         * @return ビルダー
         */
        public static StampSendParamsBuilder getBuilder() {
            return new StampSendParamsBuilder();
        }

        public static class StampSendParamsBuilder {
            private String threadId;
            private String categoryId;
            private String stampId;

            private StampSendParamsBuilder() {
            }

            static String getThreadId(StampSendParamsBuilder builder) {
                return builder.threadId;
            }

            static String getCategoryId(StampSendParamsBuilder builder) {
                return builder.categoryId;
            }

            static String getStampId(StampSendParamsBuilder builder) {
                return builder.stampId;
            }

            /**
             * @param threadId スタンプを追加するスレッドID
             */
            public final void setThreadId(String threadId) {
                this.threadId = threadId;
            }

            /**
             * @param categoryId スタンプカテゴリID
             */
            public final void setCategoryId(String categoryId) {
                this.categoryId = categoryId;
            }

            public final void setStampId(String stampId) {
                this.stampId = stampId;
            }
        }
    }

    /**
     * Sends the builder's map as is through JsonRpcRequestFactory rather than through Gson, and
     * parses the reply with parseSendMessageResult. Unlike the Gson-based calls, it declares no
     * JSONException.
     */
    public final MixiSendMessage sendMessage(final MessageSendParams params)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException,
            MixiApiResponseException, MixiApiServerException {
        return connection.execute(JsonRpcRequestFactory.createRequestFromJsonObject(
                "jp.oblato.message.send", params.toJSONObject(),
                MessageApiClient::parseSendMessageResult));
    }

    /**
     * Uses the same jp.oblato.message.send method and body as sendMessage, with the parts sent
     * alongside.
     */
    public final MixiSendMessage sendMessageWithAttachments(
            MessageSendParams params, ArrayList<MixiApiClient.Part> parts)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException,
            MixiApiRequestException, MixiApiResponseException,
            MixiApiServerException {
        // callMultipart carries the same method name and body plus the parts list. The reply
        // parser is parseSentMessageResult, whose steps match parseSendMessageResult.
        return connection.callMultipart("jp.oblato.message.send", params.toJSONObject(), parts,
                MessageApiClient::parseSentMessageResult);
    }

    /**
     * Parses an input into a MixiSendMessage.
     *
     * @param jsonObject json
     */
    public static MixiSendMessage parseSentMessageResult(final JSONObject jsonObject) throws MixiApiResponseException {
        // Same steps as parseSendMessageResult; only sendMessageWithAttachments refers to this
        // one.
        try {
            return MixiSendMessage.fromJson(GSON,
                    jsonObject.getString("result"));
        } catch (final JsonSyntaxException | JSONException exception) {
            throw new MixiApiResponseException(exception);
        }
    }


    /**
     * スレッド一覧取得
     */
    public final MixiFindThreads findThreads(FindThreadsParams params)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException,
            MixiApiResponseException, MixiApiServerException, JSONException {
        // The params object makes a string round trip: GSON.toJson writes it out and new
        // JSONObject reads it back. A JSONException from that conversion is not caught here and
        // reaches the caller.
        return connection.execute(new JsonRpcRequest<>(
                "jp.oblato.message.thread.findThreads",
                new JSONObject(GSON.toJson(params)), MessageApiClient::parseFindThreads));
    }

    /**
     * メッセージ単体の取得
     */
    public final MixiMessageV2 getMessage(final MessageGetParams params)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException,
            MixiApiRequestException, MixiApiResponseException,
            MixiApiServerException {
        try {
            // The try covers both building the body and executing the request, so a JSONException
            // from either step is turned into the exception below.
            return connection.execute(new JsonRpcRequest<>(
                    "jp.oblato.message.get", new JSONObject(GSON.toJson(params)),
                    jsonObject -> parseMessageGetResult(this, jsonObject)));
        } catch (final JSONException exception) {
            // Only getMessage converts JSONException this way; the other Gson-based calls declare
            // JSONException and let it through.
            throw new MixiApiRequestException("Cannot format parameters.");
        }
    }

    /**
     * スレッドの通知設定情報取得リクエスト
     */
    public final MixiThreadNotifySetting lookupThreadNotifySetting(
            LookupThreadNotifyParams params) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiResponseException,
            MixiApiServerException, JSONException {
        // The body is the serialized LookupThreadNotifyParams. The reply goes to
        // parseLookupThreadNotifySetting through a lambda capturing this client.
        return connection
                .execute(new JsonRpcRequest<>(
                        "jp.oblato.message.thread.lookupThreadNotifySetting",
                        new JSONObject(GSON.toJson(params)),
                        jsonObject -> parseLookupThreadNotifySetting(this, jsonObject)));
    }

    /**
     * メッセージ一覧の取得
     */
    public final MixiFindMessages findMessages(FindMessagesParams params)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException,
            MixiApiResponseException, MixiApiServerException, JSONException {
        // Serializes FindMessagesParams with GSON, including the fields the constructor forced to
        // defaults, and reads the reply with parseFindMessages.
        return connection.execute(new JsonRpcRequest<>(
                "jp.oblato.message.findMessages",
                new JSONObject(GSON.toJson(params)), MessageApiClient::parseFindMessages));
    }

    /**
     * ダイレクトメッセージスレッドから抜ける
     */
    public final MixiLeaveThread leaveThread(LeaveThreadParams params)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException,
            MixiApiResponseException, MixiApiServerException, JSONException {
        // The body is the serialized LeaveThreadParams, which carries only threadId. The parser
        // lambda passes this client into parseLeaveThreadResult.
        return connection.execute(new JsonRpcRequest<>(
                "jp.oblato.message.thread.leaveThread",
                new JSONObject(GSON.toJson(params)),
                jsonObject -> parseLeaveThreadResult(this, jsonObject)));
    }

    /**
     * ダイレクトメッセージスレッド情報取得
     */
    public final MixiThreadLookup lookupThread(
            final ThreadLookupParams params)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException,
            MixiApiResponseException, MixiApiServerException {
        // Like sendMessage, builds the body from the params' key map via JsonRpcRequestFactory, so
        // no JSONException is declared; parsing goes through parseThreadLookupResult.
        return connection.execute(JsonRpcRequestFactory.createRequestFromJsonObject(
                "jp.oblato.message.thread.lookup", params.toJSONObject(),
                jsonObject -> parseThreadLookupResult(this, jsonObject)));
    }

    /**
     * スレッドへの複数ユーザー招待
     */
    public final MixiInviteThread inviteThread(
            final InviteThreadParams params)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException,
            MixiApiResponseException, MixiApiServerException, JSONException {
        // memberIds is serialized from the list as it stands at call time, because the params keep
        // the caller's list rather than a copy.
        return connection.execute(new JsonRpcRequest<>(
                "jp.oblato.message.thread.inviteThread",
                new JSONObject(GSON.toJson(params)),
                jsonObject -> parseInviteThreadResult(this, jsonObject)));
    }

    public final MixiMoveToTrash moveThreadToTrash(MoveThreadToTrashParams params)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException,
            MixiApiResponseException, MixiApiServerException, JSONException {

        // Sends the serialized MoveThreadToTrashParams and parses the reply into MixiMoveToTrash.
        // A JSONException from building the body propagates to the caller.
        return connection
                .execute(new JsonRpcRequest<>(
                        "jp.oblato.message.moveThreadToTrash",
                        new JSONObject(GSON.toJson(params)),
                        jsonObject -> parseMoveThreadToTrashResult(this, jsonObject)));
    }

    /**
     * スレッドの通知設定情報更新リクエスト
     */
    public final MixiThreadNotifySetting updateThreadNotifySetting(ThreadNotifySettingUpdateParams params)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException,
            MixiApiServerException, JSONException {

        // The body comes from GSON.toJson of the params, so statuses never set on the builder
        // reach GSON as 0 alongside threadId.
        return connection
                .execute(new JsonRpcRequest<>(
                        "jp.oblato.message.thread.updateThreadNotifySetting",
                        new JSONObject(GSON.toJson(params)),
                        jsonObject -> parseUpdateThreadNotifySetting(this, jsonObject)));
    }

    /**
     * スタンプカテゴリリスト取得
     */
    public final MixiFindStampCategories findStampCategories(final FindStampCategoriesParams params)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException,
            MixiApiServerException, JSONException {

        // Serializes limit and offset with GSON; parseFindStampCategories turns the reply into
        // MixiFindStampCategories.
        return connection
                .execute(new JsonRpcRequest<>(
                        "jp.oblato.message.stamp.findStampCategories",
                        new JSONObject(GSON.toJson(params)),
                        jsonObject -> parseFindStampCategories(this, jsonObject)));
    }

    /**
     * スタンプの一覧情報取得のリクエスト
     *
     * @param params クエリーパラメーター
     */
    public final MixiFindStamps findStamps(final StampsQueryParams params)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException,
            MixiApiServerException, JSONException {

        // Sends the category ID from StampsQueryParams and reads the stamp list through
        // parseFindStamps.
        return connection
                .execute(new JsonRpcRequest<>(
                        "jp.oblato.message.stamp.findStamps",
                        new JSONObject(GSON.toJson(params)),
                        jsonObject -> parseFindStamps(this, jsonObject)));
    }

    /**
     * @param params stamp send param
     */
    public final MixiSendMessage sendStamp(final StampSendParams params)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException,
            MixiApiResponseException, MixiApiServerException, JSONException {
        // Stamp sends return the same MixiSendMessage type as text sends but are parsed by
        // parseSendMessageReply, so each send path can be changed separately.
        return connection.execute(new JsonRpcRequest<MixiSendMessage>(
                "jp.oblato.message.stamp.sendStamp",
                new JSONObject(GSON.toJson(params)), MessageApiClient::parseSendMessageReply));
    }

    @Override
    public final void close() throws IOException {
        // Closes the MixiApiClient given to the constructor. Any other code holding that same
        // connection object sees it closed too, and this client's later calls run against the
        // closed connection.
        connection.close();
    }
}
