package jp.oblato.api.client.community;

import jp.oblato.api.client.GenericResponseParser;

import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.JsonRpcRequestFactory;
import jp.oblato.api.core.KeyedJsonParser;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.entity.MixiTypeSuccess;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.BbsQuery;
import jp.oblato.api.entity.community.MixiCreateEnquete;
import jp.oblato.api.entity.community.MixiResult;
import jp.oblato.api.entity.community.MixiTypeCount;
import jp.oblato.api.entity.community.MixiTypeCreateCommunityVoice;
import jp.oblato.api.entity.community.MixiTypeEventCreate;
import jp.oblato.api.entity.community.MixiTypeFeedDetailApiCollection;
import jp.oblato.api.entity.community.MixiTypeGetUnreadListByCommunityIdAndNotificationType;
import jp.oblato.api.entity.community.MixiTypeJoinCommunityRequestV2;
import jp.oblato.api.entity.community.MixiTypeTopicCreate;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.api.parse.MixiGsonFactory;

import org.json.JSONException;
import org.json.JSONObject;

import proguard.annotation.KeepClassMembers;

/**
 * Thin client for community JSON-RPC methods over a shared MixiApiClient. Each call turns a
 * parameter object into the request's JSON params with Gson. Closing this client also closes the
 * wrapped MixiApiClient, so close it only once no one else needs that client.
 */
public final class CommunityApiClient implements Closeable {
    /**
     * Serializes the bbs.find queries and reads BbsInfo collections. requestGson below handles
     * every other parameter object and result type; both come from the same factory.
     */
    private static final Gson parseGson = MixiGsonFactory.createInternal().create();
    private static final Gson requestGson = MixiGsonFactory.createInternal().create();
    private final MixiApiClient apiClient;

    public CommunityApiClient(MixiApiClient mixiApiClient) {
        this.apiClient = mixiApiClient;
    }

    /**
     * Reads the "result" member as text before handing it to parseGson. A missing "result" or
     * malformed JSON becomes MixiApiResponseException carrying only the message text; the original
     * exception is not attached as a cause.
     */
    public static BbsInfo.Collection parseBbsInfoCollection(CommunityApiClient client, JSONObject response)
            throws MixiApiResponseException {
        try {
            // getString throws JSONException when "result" is absent or null; the catch below
            // handles it.
            String result = response.getString("result");
            return (BbsInfo.Collection) parseGson.fromJson(result, new BbsInfoCollectionTypeToken().getType());
        } catch (JsonSyntaxException | JSONException e) {
            throw new MixiApiResponseException("an error occurred while parsing json: " + e.getMessage());
        }
    }

    /**
     * Same "result" handling as the BbsInfo parsers, but the whole exception is wrapped, so the
     * original stays reachable as the cause.
     */
    public static MixiTypeFeedDetailApiCollection parseFeedDetailCollection(CommunityApiClient client,
            JSONObject response) throws MixiApiResponseException {
        try {
            String result = response.getString("result");
            return (MixiTypeFeedDetailApiCollection) requestGson.fromJson(result, new FeedDetailTypeToken().getType());
        } catch (JsonSyntaxException | JSONException e) {
            throw new MixiApiResponseException(e);
        }
    }

    public static MixiTypeEventCreate parseEventCreate(CommunityApiClient client, JSONObject response)
            throws MixiApiResponseException {
        try {
            String result = response.getString("result");
            return (MixiTypeEventCreate) requestGson.fromJson(result, new EventCreateTypeToken().getType());
        } catch (JsonSyntaxException | JSONException e) {
            throw new MixiApiResponseException(e);
        }
    }

    public static MixiTypeTopicCreate parseTopicCreate(CommunityApiClient client, JSONObject response)
            throws MixiApiResponseException {
        try {
            String result = response.getString("result");
            return (MixiTypeTopicCreate) requestGson.fromJson(result, new TopicCreateTypeToken().getType());
        } catch (JsonSyntaxException | JSONException e) {
            throw new MixiApiResponseException(e);
        }
    }

    /**
     * Differs from parseBbsInfoCollection only in the type token it passes. Error handling
     * likewise keeps only the message.
     */
    public static BbsInfo.Collection parseBbsInfoCollectionResponse(CommunityApiClient client, JSONObject response)
            throws MixiApiResponseException {
        try {
            String result = response.getString("result");
            return (BbsInfo.Collection) parseGson.fromJson(result, new BbsInfoCollectionTypeToken().getType());
        } catch (JsonSyntaxException | JSONException e) {
            throw new MixiApiResponseException("an error occurred while parsing json: " + e.getMessage());
        }
    }

    public static MixiCreateEnquete parseEnqueteCreate(CommunityApiClient client, JSONObject response)
            throws MixiApiResponseException {
        try {
            String result = response.getString("result");
            return (MixiCreateEnquete) requestGson.fromJson(result, new EnqueteCreateTypeToken().getType());
        } catch (JsonSyntaxException | JSONException e) {
            throw new MixiApiResponseException(e);
        }
    }

    public static MixiPersonCompat.MixiPersonCollection parsePersonCollection(CommunityApiClient client,
            JSONObject response) throws MixiApiResponseException {
        try {
            String result = response.getString("result");
            return (MixiPersonCompat.MixiPersonCollection) requestGson.fromJson(result, new PersonCollectionTypeToken().getType());
        } catch (JsonSyntaxException | JSONException e) {
            throw new MixiApiResponseException(e);
        }
    }

    public static MixiTypeCount parseCount(CommunityApiClient client, JSONObject response)
            throws MixiApiResponseException {
        try {
            String result = response.getString("result");
            return (MixiTypeCount) requestGson.fromJson(result, new CountTypeToken().getType());
        } catch (JsonSyntaxException | JSONException e) {
            throw new MixiApiResponseException(e);
        }
    }

    public static BbsInfo.Collection parseBbsInfoCollectionResult(CommunityApiClient client, JSONObject response)
            throws MixiApiResponseException {
        try {
            String result = response.getString("result");
            return (BbsInfo.Collection) parseGson.fromJson(result, new BbsInfoCollectionTypeToken().getType());
        } catch (JsonSyntaxException | JSONException e) {
            throw new MixiApiResponseException("an error occurred while parsing json: " + e.getMessage());
        }
    }

    public static MixiTypeSuccess parseActionSuccess(CommunityApiClient client, JSONObject response)
            throws MixiApiResponseException {
        try {
            String result = response.getString("result");
            return (MixiTypeSuccess) requestGson.fromJson(result, new ActionSuccessTypeToken().getType());
        } catch (JsonSyntaxException | JSONException e) {
            throw new MixiApiResponseException(e);
        }
    }

    public static MixiResult parseResult(CommunityApiClient client, JSONObject response)
            throws MixiApiResponseException {
        try {
            String result = response.getString("result");
            return (MixiResult) requestGson.fromJson(result, new ResultTypeToken().getType());
        } catch (JsonSyntaxException | JSONException e) {
            throw new MixiApiResponseException(e);
        }
    }

    public static MixiTypeGetUnreadListByCommunityIdAndNotificationType parseUnreadList(CommunityApiClient client,
            JSONObject response) throws MixiApiResponseException {
        try {
            String result = response.getString("result");
            return (MixiTypeGetUnreadListByCommunityIdAndNotificationType) requestGson.fromJson(
                    result, new UnreadListTypeToken().getType());
        } catch (JsonSyntaxException | JSONException e) {
            throw new MixiApiResponseException(e);
        }
    }

    public static MixiTypeSuccess parseResponseSuccess(CommunityApiClient client, JSONObject response)
            throws MixiApiResponseException {
        try {
            String result = response.getString("result");
            return (MixiTypeSuccess) requestGson.fromJson(result, new ResponseSuccessTypeToken().getType());
        } catch (JsonSyntaxException | JSONException e) {
            throw new MixiApiResponseException(e);
        }
    }

    public static BbsInfo.Collection parseBbsInfoCollectionJson(CommunityApiClient client, JSONObject response)
            throws MixiApiResponseException {
        try {
            String result = response.getString("result");
            return (BbsInfo.Collection) parseGson.fromJson(result, new BbsInfoCollectionTypeToken().getType());
        } catch (JsonSyntaxException | JSONException e) {
            throw new MixiApiResponseException("an error occurred while parsing json: " + e.getMessage());
        }
    }

    public static MixiTypeCreateCommunityVoice parseCreateVoice(CommunityApiClient client, JSONObject response)
            throws MixiApiResponseException {
        try {
            String result = response.getString("result");
            return (MixiTypeCreateCommunityVoice) requestGson.fromJson(result, new VoiceCreateTypeToken().getType());
        } catch (JsonSyntaxException | JSONException e) {
            throw new MixiApiResponseException(e);
        }
    }

    public static MixiResult parseAltResult(CommunityApiClient client, JSONObject response)
            throws MixiApiResponseException {
        try {
            String result = response.getString("result");
            return (MixiResult) requestGson.fromJson(result, new AltResultTypeToken().getType());
        } catch (JsonSyntaxException | JSONException e) {
            throw new MixiApiResponseException(e);
        }
    }

    public static BbsInfo.Collection parseBbsInfoCollectionEntries(CommunityApiClient client, JSONObject response)
            throws MixiApiResponseException {
        try {
            String result = response.getString("result");
            return (BbsInfo.Collection) parseGson.fromJson(result, new BbsInfoCollectionTypeToken().getType());
        } catch (JsonSyntaxException | JSONException e) {
            throw new MixiApiResponseException("an error occurred while parsing json: " + e.getMessage());
        }
    }

    public static MixiTypeSuccess parseSuccess(CommunityApiClient client, JSONObject response)
            throws MixiApiResponseException {
        try {
            String result = response.getString("result");
            return (MixiTypeSuccess) requestGson.fromJson(result, new SuccessTypeToken().getType());
        } catch (JsonSyntaxException | JSONException e) {
            throw new MixiApiResponseException(e);
        }
    }

    /**
     * Delegates to the shared MixiApiClient; this object holds no other resources.
     */
    @Override
    public final void close() throws IOException {
        this.apiClient.close();
    }

    @KeepClassMembers
    public static class FeedFindParam {
        public Integer baseFeedId;
        public Integer baseTimestamp;
        public String order;
        public String feedTypeThreshold;
        public String communityId;
        public Integer limit;

        /**
         * The int argument only selects the package-private builder constructor; its value is
         * ignored.
         */
        public static FeedFindParamBuilder getBuilder() {
            return new FeedFindParamBuilder(0);
        }

        /**
         * This builder has no build(); callers pass the filled builder to this constructor.
         */
        public FeedFindParam(FeedFindParamBuilder builder) {
            this.baseFeedId = builder.baseFeedId;
            this.baseTimestamp = builder.baseTimestamp;
            // order, feedTypeThreshold and limit have no builder setters, so they are always null
            // here.
            this.order = null;
            this.feedTypeThreshold = null;
            this.communityId = builder.communityId;
            this.limit = null;
        }

        public static class FeedFindParamBuilder {
            private Integer baseFeedId;
            private Integer baseTimestamp;
            private String communityId;

            FeedFindParamBuilder(int marker) {
                this();
            }

            private FeedFindParamBuilder() {
            }

            public final void setBaseFeedId(Integer baseFeedId) {
                this.baseFeedId = baseFeedId;
            }

            public final void setBaseTimestamp(Integer baseTimestamp) {
                this.baseTimestamp = baseTimestamp;
            }

            public final void setCommunityId(String communityId) {
                this.communityId = communityId;
            }
        }
    }

    /**
     * A failure while turning param into a JSONObject escapes as a raw JSONException. The create
     * methods instead wrap it in MixiApiRequestException.
     */
    public final MixiTypeFeedDetailApiCollection fetchFeedEntries(FeedFindParam param)
            throws MixiApiInvalidRefreshTokenException, MixiApiResponseException, MixiApiNetworkException, JSONException,
            MixiApiServerException {
        return (MixiTypeFeedDetailApiCollection) this.apiClient.execute(
                new JsonRpcRequest("jp.oblato.community.feed.findEntries",
                        new JSONObject(requestGson.toJson(param)), new CommunityRequestParser(this, 2)));
    }

    /**
     * Param for member.mute.createEntry; muteMemberId stays null if its setter is never called.
     */
    @KeepClassMembers
    public static class MuteCreateParam {
        public String muteMemberId;

        public static MuteCreateParamBuilder getBuilder() {
            return new MuteCreateParamBuilder(0);
        }

        public MuteCreateParam(MuteCreateParamBuilder builder) {
            this.muteMemberId = builder.muteMemberId;
        }

        public static class MuteCreateParamBuilder {
            private String muteMemberId;

            MuteCreateParamBuilder(int marker) {
                this();
            }

            private MuteCreateParamBuilder() {
            }

            public final void setMuteMemberId(String muteMemberId) {
                this.muteMemberId = muteMemberId;
            }
        }
    }

    /**
     * The result is cast to MixiResult, so the parser passed here must produce that type. A
     * mismatch shows up only at runtime, as ClassCastException.
     */
    public final MixiResult createMuteEntry(MuteCreateParam param)
            throws MixiApiInvalidRefreshTokenException, MixiApiResponseException, MixiApiNetworkException, JSONException,
            MixiApiServerException {
        return (MixiResult) this.apiClient.execute(new JsonRpcRequest("jp.oblato.community.member.mute.createEntry",
                new JSONObject(requestGson.toJson(param)), new MemberResponseParser(this, 1)));
    }

    @KeepClassMembers
    public static class MuteDeleteParam {
        public String muteMemberId;

        public static MuteDeleteParamBuilder getBuilder() {
            return new MuteDeleteParamBuilder(0);
        }

        public MuteDeleteParam(MuteDeleteParamBuilder builder) {
            this.muteMemberId = builder.muteMemberId;
        }

        public static class MuteDeleteParamBuilder {
            private String muteMemberId;

            MuteDeleteParamBuilder(int marker) {
                this();
            }

            private MuteDeleteParamBuilder() {
            }

            public final void setMuteMemberId(String muteMemberId) {
                this.muteMemberId = muteMemberId;
            }
        }
    }

    public final MixiResult deleteMuteEntry(MuteDeleteParam param)
            throws MixiApiInvalidRefreshTokenException, MixiApiResponseException, MixiApiNetworkException, JSONException,
            MixiApiServerException {
        return (MixiResult) this.apiClient.execute(new JsonRpcRequest("jp.oblato.community.member.mute.deleteEntry",
                new JSONObject(requestGson.toJson(param)), new NotificationResponseParser(this, 0)));
    }

    // Sends all bbs.find requests in one batch and maps each response to its list name.
    public final HashMap fetchBbsLists(BbsQuery voiceListQuery, BbsQuery bbsListQuery, BbsQuery eventListQuery,
            BbsQuery enqueteListQuery, BbsQuery announcementListQuery)
            throws MixiApiInvalidRefreshTokenException, MixiApiResponseException, MixiApiNetworkException, JSONException,
            MixiApiServerException {
        // Two parallel structures: requestList is what is sent, and requestIds maps each request's
        // id to the key the caller reads. LinkedHashMap keeps the ids in the order they were
        // added.
        ArrayList requestList = new ArrayList<>();
        LinkedHashMap<String, String> requestIds = new LinkedHashMap<>();
        JsonRpcRequest bbsRequest = null;
        // The voice list is optional. When voiceListQuery is null no request is built or sent, and
        // the result has no "voiceList" key.
        if (voiceListQuery != null) {
            bbsRequest = new JsonRpcRequest("jp.oblato.community.bbs.find",
                    new JSONObject(parseGson.toJson(voiceListQuery)),
                    new KeyedJsonParser(new CommunityInfoParser(this, 2)));
        }
        // The other four queries are always sent and must be non-null. Gson writes a null query as
        // the text "null", which JSONObject rejects with JSONException.
        JsonRpcRequest bbsListRequest = new JsonRpcRequest("jp.oblato.community.bbs.find",
                new JSONObject(parseGson.toJson(bbsListQuery)),
                new KeyedJsonParser(new MemberResponseParser(this, 2)));
        JsonRpcRequest eventListRequest = new JsonRpcRequest("jp.oblato.community.bbs.find",
                new JSONObject(parseGson.toJson(eventListQuery)),
                new KeyedJsonParser(new CommunityResponseParser(this, 2)));
        JsonRpcRequest enqueteListRequest = new JsonRpcRequest("jp.oblato.community.bbs.find",
                new JSONObject(parseGson.toJson(enqueteListQuery)),
                new KeyedJsonParser(new BbsResponseParser(this, 2)));
        JsonRpcRequest announcementListRequest = new JsonRpcRequest("jp.oblato.community.bbs.find",
                new JSONObject(parseGson.toJson(announcementListQuery)),
                new KeyedJsonParser(new CommunityRequestParser(this, 0)));
        // Must keep the same condition as above, because bbsRequest is non-null only when
        // voiceListQuery is.
        if (voiceListQuery != null) {
            requestList.add(bbsRequest);
            requestIds.put(bbsRequest.getId(), "voiceList");
        }
        requestList.add(bbsListRequest);
        requestIds.put(bbsListRequest.getId(), "bbsList");
        requestList.add(eventListRequest);
        requestIds.put(eventListRequest.getId(), "eventList");
        requestList.add(enqueteListRequest);
        requestIds.put(enqueteListRequest.getId(), "enqueteList");
        requestList.add(announcementListRequest);
        requestIds.put(announcementListRequest.getId(), "announcementList");
        // Responses come back keyed by request id, matching the getId() values recorded above.
        HashMap responses = this.apiClient.sendBatch(requestList);
        HashMap<String, Parcelable> map = new HashMap<>();
        // Replaces each id with its list name. An id missing from the batch response yields a null
        // entry rather than an absent key. The returned HashMap does not keep insertion order.
        for (String id : requestIds.keySet()) {
            map.put(requestIds.get(id), (Parcelable) responses.get(id));
        }
        return map;
    }

    /**
     * Param for the unread-count call. notificationType can only be set to "ANNOUNCEMENT"; left
     * unset it is null.
     */
    @KeepClassMembers
    public static class UnreadCountParam {
        public String notificationType;
        public String communityId;

        public static UnreadCountParamBuilder getBuilder() {
            return new UnreadCountParamBuilder(0);
        }

        public UnreadCountParam(UnreadCountParamBuilder builder) {
            this.notificationType = builder.notificationType;
            this.communityId = builder.communityId;
        }

        public static class UnreadCountParamBuilder {
            private String notificationType;
            private String communityId;

            UnreadCountParamBuilder(int marker) {
                this();
            }

            public final UnreadCountParam build() {
                return new UnreadCountParam(this);
            }

            public final void setCommunityId(String communityId) {
                this.communityId = communityId;
            }

            public final void setAnnouncementType() {
                this.notificationType = "ANNOUNCEMENT";
            }

            private UnreadCountParamBuilder() {
            }
        }
    }

    public final MixiTypeCount fetchUnreadCount(UnreadCountParam param)
            throws MixiApiInvalidRefreshTokenException, MixiApiResponseException, MixiApiNetworkException, JSONException,
            MixiApiServerException {
        return (MixiTypeCount) this.apiClient.execute(new JsonRpcRequest(
                "jp.oblato.community.notification.getUnreadCountByCommunityIdAndNotificationType",
                new JSONObject(requestGson.toJson(param)), new BbsResponseParser(this, 0)));
    }

    /**
     * Same shape and rules as UnreadCountParam, used for the unread-list call.
     */
    @KeepClassMembers
    public static class UnreadListParam {
        public String notificationType;
        public String communityId;

        public static UnreadListParamBuilder getBuilder() {
            return new UnreadListParamBuilder(0);
        }

        public UnreadListParam(UnreadListParamBuilder builder) {
            this.notificationType = builder.notificationType;
            this.communityId = builder.communityId;
        }

        public static class UnreadListParamBuilder {
            private String notificationType;
            private String communityId;

            UnreadListParamBuilder(int marker) {
                this();
            }

            private UnreadListParamBuilder() {
            }

            public final UnreadListParam build() {
                return new UnreadListParam(this);
            }

            public final void setAnnouncementType() {
                this.notificationType = "ANNOUNCEMENT";
            }

            public final void setCommunityId(String communityId) {
                this.communityId = communityId;
            }
        }
    }

    public final MixiTypeGetUnreadListByCommunityIdAndNotificationType fetchUnreadList(UnreadListParam param)
            throws MixiApiInvalidRefreshTokenException, MixiApiResponseException, MixiApiNetworkException, JSONException,
            MixiApiServerException {
        return (MixiTypeGetUnreadListByCommunityIdAndNotificationType) this.apiClient.execute(
                new JsonRpcRequest("jp.oblato.community.notification.getUnreadListByCommunityIdAndNotificationType",
                        new JSONObject(requestGson.toJson(param)), new CommunityResponseParser(this, 0)));
    }

    /**
     * communityId is a primitive, so an unset builder sends 0 rather than leaving the field out.
     */
    @KeepClassMembers
    public static class CommunityDeleteParam {
        public int communityId;

        public static CommunityDeleteParamBuilder getBuilder() {
            return new CommunityDeleteParamBuilder(0);
        }

        public CommunityDeleteParam(CommunityDeleteParamBuilder builder) {
            this.communityId = builder.communityId;
        }

        public static class CommunityDeleteParamBuilder {
            private int communityId;

            CommunityDeleteParamBuilder(int marker) {
                this();
            }

            private CommunityDeleteParamBuilder() {
            }

            public final void setCommunityId(int communityId) {
                this.communityId = communityId;
            }
        }
    }

    public final MixiTypeSuccess deleteCommunity(CommunityDeleteParam param)
            throws MixiApiInvalidRefreshTokenException, MixiApiResponseException, MixiApiNetworkException, JSONException,
            MixiApiServerException {
        return (MixiTypeSuccess) this.apiClient.execute(
                new JsonRpcRequest("jp.oblato.community.background.community.delete",
                        new JSONObject(requestGson.toJson(param)), new NotificationResponseParser(this, 1)));
    }

    /**
     * Join request body. The two flags can only be switched on; if never set they stay null rather
     * than false.
     */
    @KeepClassMembers
    public static class CommunityJoinParam {
        public Boolean enableSecretMode;
        public String from;
        public String communityId;
        public Boolean enableActivity;

        public static CommunityJoinParamBuilder getBuilder() {
            return new CommunityJoinParamBuilder(0);
        }

        public CommunityJoinParam(CommunityJoinParamBuilder builder) {
            this.enableSecretMode = builder.enableSecretMode;
            // from has no builder setter and is always null.
            this.from = null;
            this.communityId = builder.communityId;
            this.enableActivity = builder.enableActivity;
        }

        public static class CommunityJoinParamBuilder {
            private Boolean enableSecretMode;
            private String communityId;
            private Boolean enableActivity;

            public final void setEnableActivity() {
                this.enableActivity = Boolean.TRUE;
            }

            CommunityJoinParamBuilder(int marker) {
                this();
            }

            private CommunityJoinParamBuilder() {
            }

            public final CommunityJoinParam build() {
                return new CommunityJoinParam(this);
            }

            public final void setEnableSecretMode() {
                this.enableSecretMode = Boolean.TRUE;
            }

            public final void setCommunityId(String communityId) {
                this.communityId = communityId;
            }
        }
    }

    /**
     * Builds params with JsonRpcRequestFactory.gson instead of requestGson. A JSONException while
     * composing them becomes MixiApiRequestException with COMPOSING_JSON_ERROR.
     */
    public final Boolean joinCommunity(CommunityJoinParam param)
            throws MixiApiInvalidRefreshTokenException, MixiApiResponseException, MixiApiNetworkException,
            MixiApiRequestException, MixiApiServerException {
        Gson gson = JsonRpcRequestFactory.gson;
        JSONObject json;
        try {
            json = new JSONObject(JsonRpcRequestFactory.gson.toJson(param));
        } catch (JSONException e) {
            throw new MixiApiRequestException(MixiApiRequestException.MixiApiRequestErrorType.COMPOSING_JSON_ERROR,
                    e);
        }
        return (Boolean) this.apiClient.execute(
                JsonRpcRequestFactory.createRequestFromJsonObject("jp.oblato.community.join", json,
                        new GenericResponseParser(4)));
    }

    /**
     * Event creation body. Integer fields stay null until their int setters box a value; the two
     * notification flags can only be turned on.
     */
    @KeepClassMembers
    public static class EventCreateParam {
        public Integer communityId;
        public String title;
        public String body;
        public String startDate;
        public Integer locationPrefId;
        public String startNote;
        public String locationNote;
        public Integer maxMembers;
        public String deadline;
        public Boolean autoNotification;
        public Boolean pushNotification;
        public String[] uploadData;

        public static EventCreateParamBuilder getBuilder() {
            return new EventCreateParamBuilder(0);
        }

        public EventCreateParam(EventCreateParamBuilder builder) {
            this.communityId = builder.communityId;
            this.title = builder.title;
            this.body = builder.body;
            this.startDate = builder.startDate;
            this.locationPrefId = builder.locationPrefId;
            this.startNote = builder.startNote;
            this.locationNote = builder.locationNote;
            this.maxMembers = builder.maxMembers;
            this.deadline = builder.deadline;
            this.autoNotification = builder.autoNotification;
            this.pushNotification = builder.pushNotification;
            // uploadData is never filled from the builder; files reach createEvent separately as
            // uploadFileList.
            this.uploadData = null;
        }

        public static class EventCreateParamBuilder {
            private Integer communityId;
            private String title;
            private String body;
            private String startDate;
            private Integer locationPrefId;
            private String startNote;
            private String locationNote;
            private Integer maxMembers;
            private String deadline;
            private Boolean autoNotification;
            private Boolean pushNotification;

            public final void enableAutoNotification() {
                this.autoNotification = Boolean.TRUE;
            }

            public final void enablePushNotification() {
                this.pushNotification = Boolean.TRUE;
            }

            EventCreateParamBuilder(int marker) {
                this();
            }

            private EventCreateParamBuilder() {
            }

            public final void setCommunityId(int communityId) {
                this.communityId = Integer.valueOf(communityId);
            }

            public final void setTitle(String title) {
                this.title = title;
            }

            public final void setBody(String body) {
                this.body = body;
            }

            public final void setStartDate(String startDate) {
                this.startDate = startDate;
            }

            public final void setLocationPrefId(int prefId) {
                this.locationPrefId = Integer.valueOf(prefId);
            }

            public final void setStartNote(String startNote) {
                this.startNote = startNote;
            }

            public final void setLocationNote(String locationNote) {
                this.locationNote = locationNote;
            }

            public final void setMaxMembers(int maxMembers) {
                this.maxMembers = Integer.valueOf(maxMembers);
            }

            public final void setDeadline(String deadline) {
                this.deadline = deadline;
            }
        }
    }

    /**
     * uploadFileList must be non-null. With at least one part the call goes out as multipart; with
     * an empty list it is a plain JSON-RPC request with the same method name and params.
     */
    public final MixiTypeEventCreate createEvent(EventCreateParam param, ArrayList<MixiApiClient.Part> uploadFileList)
            throws MixiApiInvalidRefreshTokenException, MixiApiResponseException, MixiApiNetworkException,
            MixiApiRequestException, MixiApiServerException, JSONException {
        // One parser instance serves whichever branch runs.
        BbsResponseParser parser = new BbsResponseParser(this, 1);
        if (uploadFileList.size() > 0) {
            // A JSONException from building the params here propagates unchanged; only the plain
            // branch below rewraps it.
            return (MixiTypeEventCreate) this.apiClient.callMultipart("jp.oblato.community.event.create",
                    new JSONObject(requestGson.toJson(param)), uploadFileList, parser);
        }
        try {
            return (MixiTypeEventCreate) this.apiClient.execute(
                    new JsonRpcRequest("jp.oblato.community.event.create", new JSONObject(requestGson.toJson(param)),
                            parser));
        } catch (JSONException e) {
            throw new MixiApiRequestException(MixiApiRequestException.MixiApiRequestErrorType.COMPOSING_JSON_ERROR,
                    e);
        }
    }

    /**
     * Same two-path rule as createEvent: the list must be non-null, and the call is multipart only
     * when the list has parts.
     */
    public final MixiCreateEnquete createEnquete(EnqueteCreateParam param, ArrayList<MixiApiClient.Part> uploadFileList)
            throws MixiApiInvalidRefreshTokenException, MixiApiResponseException, MixiApiNetworkException,
            MixiApiRequestException, MixiApiServerException, JSONException {
        CommunityInfoParser parser = new CommunityInfoParser(this, 0);
        if (uploadFileList.size() > 0) {
            return (MixiCreateEnquete) this.apiClient.callMultipart("jp.oblato.community.enquete.create",
                    new JSONObject(requestGson.toJson(param)), uploadFileList, parser);
        }
        try {
            return (MixiCreateEnquete) this.apiClient.execute(
                    new JsonRpcRequest("jp.oblato.community.enquete.create", new JSONObject(requestGson.toJson(param)),
                            parser));
        } catch (JSONException e) {
            throw new MixiApiRequestException(MixiApiRequestException.MixiApiRequestErrorType.COMPOSING_JSON_ERROR,
                    e);
        }
    }

    /**
     * Topic body. The primitive flags default to false and communityId to 0, so they are always
     * present in the JSON, even when never set.
     */
    @KeepClassMembers
    public static class TopicCreateParam {
        public String body;
        public String[] uploadData;
        public boolean pushNotification;
        public int communityId;
        public boolean autoNotification;
        public String title;

        public static TopicCreateParamBuilder getBuilder() {
            return new TopicCreateParamBuilder(0);
        }

        public TopicCreateParam(TopicCreateParamBuilder builder) {
            this.body = builder.body;
            this.uploadData = null;
            this.pushNotification = builder.pushNotification;
            this.communityId = builder.communityId;
            this.autoNotification = builder.autoNotification;
            this.title = builder.title;
        }

        public static class TopicCreateParamBuilder {
            private String body;
            private boolean pushNotification;
            private int communityId;
            private boolean autoNotification;
            private String title;

            TopicCreateParamBuilder(int marker) {
                this();
            }

            private TopicCreateParamBuilder() {
            }

            public final void setPushNotification(boolean pushNotification) {
                this.pushNotification = pushNotification;
            }

            public final void setCommunityId(int communityId) {
                this.communityId = communityId;
            }

            public final void setAutoNotification(boolean autoNotification) {
                this.autoNotification = autoNotification;
            }

            public final void setTitle(String title) {
                this.title = title;
            }

            public final void setBody(String body) {
                this.body = body;
            }
        }
    }

    /**
     * Same upload rule as createEvent. Both paths use the method name with the ".2" suffix.
     */
    public final MixiTypeTopicCreate createTopic(TopicCreateParam param, ArrayList<MixiApiClient.Part> uploadFileList)
            throws MixiApiInvalidRefreshTokenException, MixiApiResponseException, MixiApiNetworkException,
            MixiApiRequestException, MixiApiServerException, JSONException {
        NotificationResponseParser parser = new NotificationResponseParser(this, 2);
        if (uploadFileList.size() > 0) {
            return (MixiTypeTopicCreate) this.apiClient.callMultipart("jp.oblato.community.topic.create.2",
                    new JSONObject(requestGson.toJson(param)), uploadFileList, parser);
        }
        try {
            return (MixiTypeTopicCreate) this.apiClient.execute(
                    new JsonRpcRequest("jp.oblato.community.topic.create.2", new JSONObject(requestGson.toJson(param)),
                            parser));
        } catch (JSONException e) {
            throw new MixiApiRequestException(MixiApiRequestException.MixiApiRequestErrorType.COMPOSING_JSON_ERROR,
                    e);
        }
    }

    /**
     * Only communityId is settable. uploadData stays null, and the files travel in uploadFileList.
     */
    @KeepClassMembers
    public static class CommunityUploadParam {
        public String[] uploadData;
        public int communityId;

        public static CommunityUploadParamBuilder getBuilder() {
            return new CommunityUploadParamBuilder(0);
        }

        public CommunityUploadParam(CommunityUploadParamBuilder builder) {
            this.uploadData = null;
            this.communityId = builder.communityId;
        }

        public static class CommunityUploadParamBuilder {
            private int communityId;

            CommunityUploadParamBuilder(int marker) {
                this();
            }

            private CommunityUploadParamBuilder() {
            }

            public final void setCommunityId(int communityId) {
                this.communityId = communityId;
            }

            public final CommunityUploadParam build() {
                return new CommunityUploadParam(this);
            }
        }
    }

    /**
     * Same two-path rule. An empty uploadFileList still makes the upload call, just without parts.
     */
    public final MixiTypeSuccess uploadCommunityData(CommunityUploadParam param,
            ArrayList<MixiApiClient.Part> uploadFileList)
            throws MixiApiInvalidRefreshTokenException, MixiApiResponseException, MixiApiNetworkException,
            MixiApiRequestException, MixiApiServerException, JSONException {
        MemberResponseParser parser = new MemberResponseParser(this, 0);
        if (uploadFileList.size() > 0) {
            return (MixiTypeSuccess) this.apiClient.callMultipart("jp.oblato.community.background.community.upload",
                    new JSONObject(requestGson.toJson(param)), uploadFileList, parser);
        }
        try {
            return (MixiTypeSuccess) this.apiClient.execute(
                    new JsonRpcRequest("jp.oblato.community.background.community.upload",
                            new JSONObject(requestGson.toJson(param)), parser));
        } catch (JSONException e) {
            throw new MixiApiRequestException(MixiApiRequestException.MixiApiRequestErrorType.COMPOSING_JSON_ERROR,
                    e);
        }
    }

    /**
     * Voice body. uploadData is always null; attachments come through createVoice's
     * uploadFileList.
     */
    @KeepClassMembers
    public static class VoiceCreateParam {
        public String body;
        public String[] uploadData;
        public int communityId;

        public static VoiceCreateParamBuilder getBuilder() {
            return new VoiceCreateParamBuilder(0);
        }

        public VoiceCreateParam(VoiceCreateParamBuilder builder) {
            this.body = builder.body;
            this.uploadData = null;
            this.communityId = builder.communityId;
        }

        public static class VoiceCreateParamBuilder {
            private String body;
            private int communityId;

            VoiceCreateParamBuilder(int marker) {
                this();
            }

            private VoiceCreateParamBuilder() {
            }

            public final void setCommunityId(int communityId) {
                this.communityId = communityId;
            }

            public final void setBody(String body) {
                this.body = body;
            }
        }
    }

    /**
     * Same upload rule as createEvent: a non-null list, sent as multipart only when it has parts.
     */
    public final MixiTypeCreateCommunityVoice createVoice(VoiceCreateParam param,
            ArrayList<MixiApiClient.Part> uploadFileList)
            throws MixiApiInvalidRefreshTokenException, MixiApiResponseException, MixiApiNetworkException,
            MixiApiRequestException, MixiApiServerException, JSONException {
        CommunityRequestParser parser = new CommunityRequestParser(this, 1);
        if (uploadFileList.size() > 0) {
            return (MixiTypeCreateCommunityVoice) this.apiClient.callMultipart("jp.oblato.community.voice.create",
                    new JSONObject(requestGson.toJson(param)), uploadFileList, parser);
        }
        try {
            return (MixiTypeCreateCommunityVoice) this.apiClient.execute(
                    new JsonRpcRequest("jp.oblato.community.voice.create", new JSONObject(requestGson.toJson(param)),
                            parser));
        } catch (JSONException e) {
            throw new MixiApiRequestException(MixiApiRequestException.MixiApiRequestErrorType.COMPOSING_JSON_ERROR,
                    e);
        }
    }

    /**
     * communityId is a String here, unlike the int ids in the delete, upload and join-request
     * params.
     */
    @KeepClassMembers
    public static class MemberListParam {
        public String communityId;

        public static MemberListParamBuilder getBuilder() {
            return new MemberListParamBuilder(0);
        }

        public MemberListParam(MemberListParamBuilder builder) {
            this.communityId = builder.communityId;
        }

        public static class MemberListParamBuilder {
            private String communityId;

            MemberListParamBuilder(int marker) {
                this();
            }

            private MemberListParamBuilder() {
            }

            public final void setCommunityId(String communityId) {
                this.communityId = communityId;
            }

            public final MemberListParam build() {
                return new MemberListParam(this);
            }
        }
    }

    public final MixiPersonCompat.MixiPersonCollection fetchMembersOrderByFriendship(MemberListParam param)
            throws MixiApiInvalidRefreshTokenException, MixiApiResponseException, MixiApiNetworkException, JSONException,
            MixiApiServerException {
        return (MixiPersonCompat.MixiPersonCollection) this.apiClient.execute(
                new JsonRpcRequest("jp.oblato.community.member.getListOrderByFriendship",
                        new JSONObject(requestGson.toJson(param)), new CommunityResponseParser(this, 1)));
    }

    /**
     * Has no build(); construct it by passing the builder to the constructor.
     */
    @KeepClassMembers
    public static class CommunityIdParam {
        public int communityId;

        public static CommunityIdParamBuilder getBuilder() {
            return new CommunityIdParamBuilder(0);
        }

        public CommunityIdParam(CommunityIdParamBuilder builder) {
            this.communityId = builder.communityId;
        }

        public static class CommunityIdParamBuilder {
            private int communityId;

            CommunityIdParamBuilder(int marker) {
                this();
            }

            private CommunityIdParamBuilder() {
            }

            public final void setCommunityId(int communityId) {
                this.communityId = communityId;
            }
        }
    }

    /**
     * RequestJoinParam is declared below. communityId defaults to 0 and message to null when
     * unset.
     */
    public final MixiTypeSuccess requestJoin(RequestJoinParam param)
            throws MixiApiInvalidRefreshTokenException, MixiApiResponseException, MixiApiNetworkException, JSONException,
            MixiApiServerException {
        return (MixiTypeSuccess) this.apiClient.execute(
                new JsonRpcRequest("jp.oblato.community.requestJoin", new JSONObject(requestGson.toJson(param)),
                        new CommunityInfoParser(this, 1)));
    }

    @KeepClassMembers
    public static class RequestJoinParam {
        public int communityId;
        public String message;

        public static RequestJoinParamBuilder getBuilder() {
            return new RequestJoinParamBuilder(0);
        }

        public RequestJoinParam(RequestJoinParamBuilder builder) {
            this.communityId = builder.communityId;
            this.message = builder.message;
        }

        public static class RequestJoinParamBuilder {
            private int communityId;
            private String message;

            RequestJoinParamBuilder(int marker) {
                this();
            }

            private RequestJoinParamBuilder() {
            }

            public final RequestJoinParam build() {
                return new RequestJoinParam(this);
            }

            public final void setCommunityId(int communityId) {
                this.communityId = communityId;
            }

            public final void setMessage(String message) {
                this.message = message;
            }
        }
    }

    /**
     * Enquete body with up to ten choice texts in item1 to item10; unset items stay null.
     * limitCount is primitive and defaults to 0.
     */
    @KeepClassMembers
    public static class EnqueteCreateParam {
        public int communityId;
        public String title;
        public String body;
        public String item1;
        public String item2;
        public String item3;
        public String item4;
        public String item5;
        public String item6;
        public String item7;
        public String item8;
        public String item9;
        public String item10;
        public String[] uploadData;
        public String limitDate;
        public int limitCount;
        public boolean autoNotification;
        public boolean pushNotification;
        public boolean preview;

        public static EnqueteCreateParamBuilder getBuilder() {
            return new EnqueteCreateParamBuilder(0);
        }

        public EnqueteCreateParam(EnqueteCreateParamBuilder builder) {
            this.communityId = builder.communityId;
            this.title = builder.title;
            this.body = builder.body;
            this.item1 = builder.item1;
            this.item2 = builder.item2;
            this.item3 = builder.item3;
            this.item4 = builder.item4;
            this.item5 = builder.item5;
            this.item6 = builder.item6;
            this.item7 = builder.item7;
            this.item8 = builder.item8;
            this.item9 = builder.item9;
            this.item10 = builder.item10;
            this.uploadData = null;
            this.limitDate = builder.limitDate;
            this.limitCount = builder.limitCount;
            // The builder offers no way to set the notification flags, so enquetes are always
            // created with both false. preview is false unless enablePreview() is called.
            this.autoNotification = false;
            this.pushNotification = false;
            this.preview = builder.preview;
        }

        public static class EnqueteCreateParamBuilder {
            private int communityId;
            private String title;
            private String body;
            private String item1;
            private String item2;
            private String item3;
            private String item4;
            private String item5;
            private String item6;
            private String item7;
            private String item8;
            private String item9;
            private String item10;
            private String limitDate;
            private int limitCount;
            private boolean preview;

            public final void enablePreview() {
                this.preview = true;
            }

            EnqueteCreateParamBuilder(int marker) {
                this();
            }

            private EnqueteCreateParamBuilder() {
            }

            public final void setCommunityId(int communityId) {
                this.communityId = communityId;
            }

            public final void setTitle(String title) {
                this.title = title;
            }

            public final void setBody(String body) {
                this.body = body;
            }

            public final void setItem1(String item1) {
                this.item1 = item1;
            }

            public final void setItem2(String item2) {
                this.item2 = item2;
            }

            public final void setItem3(String item3) {
                this.item3 = item3;
            }

            public final void setItem4(String item4) {
                this.item4 = item4;
            }

            public final void setItem5(String item5) {
                this.item5 = item5;
            }

            public final void setItem6(String item6) {
                this.item6 = item6;
            }

            public final void setItem7(String item7) {
                this.item7 = item7;
            }

            public final void setItem8(String item8) {
                this.item8 = item8;
            }

            public final void setItem9(String item9) {
                this.item9 = item9;
            }

            public final void setItem10(String item10) {
                this.item10 = item10;
            }

            public final void setLimitDate(String limitDate) {
                this.limitDate = limitDate;
            }

            public final void setLimitCount(int limitCount) {
                this.limitCount = limitCount;
            }
        }
    }

    public static final int NONE = 0;

    /**
     * Several communities to join at once, as the sign-up's recommendations send them.
     */
    public static class JoinCommunitiesParam {
        public final ArrayList<MixiTypeJoinCommunityRequestV2> requests;

        public static Builder getBuilder() {
            return new Builder();
        }

        public JoinCommunitiesParam(Builder builder) {
            builder.setDefaults();
            this.requests = builder.requests;
        }

        public static class Builder {
            private ArrayList<MixiTypeJoinCommunityRequestV2> requests;

            public final void setRequests(ArrayList<MixiTypeJoinCommunityRequestV2> requests) {
                this.requests = requests;
            }

            /**
             * Without requests set, there is nothing to join.
             */
            public final void setDefaults() {
                if (this.requests == null) {
                    this.requests = new ArrayList<MixiTypeJoinCommunityRequestV2>();
                }
            }
        }
    }

    /**
     * Joins each community of the param through jp.oblato.community.join, in order. The first
     * failure stops the rest and is thrown.
     */
    public final MixiTypeSuccess joinCommunities(JoinCommunitiesParam param)
            throws MixiApiInvalidRefreshTokenException, MixiApiResponseException, MixiApiNetworkException,
            MixiApiRequestException, MixiApiServerException {
        for (MixiTypeJoinCommunityRequestV2 request : param.requests) {
            CommunityJoinParam.CommunityJoinParamBuilder builder = CommunityJoinParam.getBuilder();
            builder.setCommunityId(String.valueOf(request.getCommunityId()));
            if (request.isEnableActivity()) {
                builder.setEnableActivity();
            }
            if (Boolean.FALSE.equals(joinCommunity(builder.build()))) {
                throw new MixiApiResponseException("join failed for community " + request.getCommunityId());
            }
        }
        return new MixiTypeSuccess("true");
    }
}
