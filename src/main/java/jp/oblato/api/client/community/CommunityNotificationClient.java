/*
 * Fetches community notification pages and the mailbox status over JSON-RPC. The two list calls
 * serialize a params object with Gson and reparse it into an org.json object. Each sends it with a
 * lambda that decodes the reply's result object back through the same Gson. The status call sends
 * an empty object instead. A NotificationPage carries lastNotificationId and hasMore, which the
 * caller can pass on to getNotificationListMore for the next page.
 */
package jp.oblato.api.client.community;

import com.google.gson.Gson;

import java.io.Closeable;
import java.util.List;

import fileutil.IoUtils;
import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.entity.community.NotificationDetail;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiRequestException.MixiApiRequestErrorType;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.api.parse.MixiGsonFactory;

import org.json.JSONException;
import org.json.JSONObject;

import proguard.annotation.KeepClassMembers;

/**
 * jp.oblato.community.notification.* に属するAPIにアクセスするために使用するクライアントです。
 */
public class CommunityNotificationClient implements Closeable {

    /**
     * Decoded by Gson from the mailbox status reply; the annotation keeps the field names that
     * Gson matches against the JSON keys.
     */
    @KeepClassMembers
    public static class MailboxStatus {
        private final int unreadMessages;
        private final boolean isRecentlyChecked;

        public MailboxStatus(int unreadMessages, boolean recentlyChecked) {
            this.unreadMessages = unreadMessages;
            isRecentlyChecked = recentlyChecked;
        }

        public int getUnreadMessages() {
            return unreadMessages;
        }

        public boolean isRecentlyChecked() {
            return isRecentlyChecked;
        }

    }

    /**
     * One page of notifications as decoded from the list replies; lastNotificationId and hasMore
     * are the inputs for asking for the next page.
     */
    @KeepClassMembers
    public static class NotificationPage {
        private final List<NotificationDetail> notifications;
        private final String lastNotificationId;
        private final boolean hasMore;

        public NotificationPage(List<NotificationDetail> notifications, String lastNotificationId, boolean hasMore) {
            this.notifications = notifications;
            this.lastNotificationId = lastNotificationId;
            this.hasMore = hasMore;
        }

        public String getLastNotificationId() {
            return lastNotificationId;
        }

        public List<NotificationDetail> getNotifications() {
            return notifications;
        }

        public boolean hasMore() {
            return hasMore;
        }

    }

    /**
     * Fields are non-final because the no-arg constructor leaves them unassigned, which final
     * fields would not allow; Gson writes them by field name.
     */
    @KeepClassMembers
    public static class NotificationListParams {
        private String communityId;
        private Integer limit;
        private Boolean withoutOpened;

        public NotificationListParams() {}

        public NotificationListParams(String communityId, Integer limit, Boolean withoutOpened) {
            this.communityId = communityId;
            this.limit = limit;
            this.withoutOpened = withoutOpened;
        }

    }

    /**
     * Gson serializes the inherited fields as well, so one JSON object carries the three list
     * fields plus lastNotificationId. The one-argument constructor leaves the inherited fields
     * null.
     */
    @KeepClassMembers
    public static class NotificationMoreParams extends NotificationListParams {

        private final String lastNotificationId;

        public NotificationMoreParams(String lastNotificationId) {
            this.lastNotificationId = lastNotificationId;
        }

        public NotificationMoreParams(String communityId, Integer limit, Boolean withoutOpened, String lastNotificationId) {
            super(communityId, limit, withoutOpened);
            this.lastNotificationId = lastNotificationId;
        }

        public String getLastNotificationId() {
            return lastNotificationId;
        }

    }

    /**
     * Set only by the public constructor; the protected one leaves both null, and every request
     * and parse method here dereferences both.
     */
    private MixiApiClient client;
    private Gson gson;

    public CommunityNotificationClient(MixiApiClient client) {
        this.client = client;
        this.gson = MixiGsonFactory.createInternal().create();
    }

    protected CommunityNotificationClient() {
    }

    /**
     * Unlike CommunityEventClient, this reads result with getJSONObject, so the reply's result
     * must be a JSON object, and its text is handed to Gson. A missing or non-object result throws
     * JSONException, rethrown as MixiApiResponseException with its message.
     */
    public static NotificationPage parseNotificationList(CommunityNotificationClient notificationClient,
            JSONObject rootObject) throws MixiApiResponseException {
        try {
            return (NotificationPage) notificationClient.gson.fromJson(rootObject.getJSONObject("result").toString(), new NotificationListTypeToken()
                    .getType());
        }
        catch (JSONException e) {
            throw new MixiApiResponseException("an error occurred while parsing json: " + e.getMessage());
        }
    }

    /**
     * Same steps as parseNotificationList but with its own TypeToken for the getListMore reply.
     */
    public static NotificationPage parseNotificationListMore(CommunityNotificationClient notificationClient,
            JSONObject rootObject) throws MixiApiResponseException {
        try {
            return (NotificationPage) notificationClient.gson.fromJson(rootObject.getJSONObject("result").toString(), new NotificationListMoreTypeToken()
                    .getType());
        }
        catch (JSONException e) {
            throw new MixiApiResponseException("an error occurred while parsing json: " + e.getMessage());
        }
    }

    /**
     * Same steps, decoding the mailbox status result.
     */
    public static MailboxStatus parseMailboxStatus(CommunityNotificationClient notificationClient,
            JSONObject rootObject) throws MixiApiResponseException {
        try {
            return (MailboxStatus) notificationClient.gson.fromJson(rootObject.getJSONObject("result").toString(), new MailboxStatusTypeToken()
                    .getType());
        }
        catch (JSONException e) {
            throw new MixiApiResponseException("an error occurred while parsing json: " + e.getMessage());
        }
    }

    /**
     * Closes the shared client through IoUtils.closeQuietly, which lets this close declare no
     * IOException.
     */
    @Override
    public final void close() {
        IoUtils.closeQuietly(this.client);
    }

    public final NotificationPage getNotificationList()
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException,
            MixiApiServerException {
        // Only withoutOpened is set, to false; communityId and limit stay null, so how they appear
        // in the JSON depends on the Gson setup built in the constructor.
        final NotificationListParams params = new NotificationListParams(null, null, false);
        final JSONObject paramJson;
        try {
            // Params are turned into text by Gson and reparsed by org.json because JsonRpcRequest
            // takes a JSONObject.
            paramJson = new JSONObject(this.gson.toJson(params));
        }
        catch (JSONException e) {
            throw new MixiApiRequestException(MixiApiRequestErrorType.COMPOSING_JSON_ERROR, e);
        }

        final JsonRpcRequest<NotificationPage> request;
        try {
            // A separate catch covers the JsonRpcRequest constructor, which can also throw
            // JSONException; both failures map to the same composing error.
            request = new JsonRpcRequest<NotificationPage>("jp.oblato.community.notification.getList", paramJson,
                    json -> parseNotificationList(this, json));
        }
        catch (JSONException e) {
            throw new MixiApiRequestException(MixiApiRequestErrorType.COMPOSING_JSON_ERROR, e);
        }
        // Runs the call at once on the shared client and returns the decoded page.
        return this.client.execute(request);
    }

    public final NotificationPage getNotificationListMore(final String lastNotificationId)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException,
            MixiApiServerException {
        // Same defaults as getNotificationList plus the given lastNotificationId; the reply is
        // decoded with the getListMore parser.
        final NotificationMoreParams params = new NotificationMoreParams(null, null, false, lastNotificationId);
        final JSONObject paramJson;
        try {
            paramJson = new JSONObject(this.gson.toJson(params));
        }
        catch (JSONException e) {
            throw new MixiApiRequestException(MixiApiRequestErrorType.COMPOSING_JSON_ERROR, e);
        }

        final JsonRpcRequest<NotificationPage> request;
        try {
            request = new JsonRpcRequest<NotificationPage>("jp.oblato.community.notification.getListMore", paramJson,
                    json -> parseNotificationListMore(this, json));
        }
        catch (JSONException e) {
            throw new MixiApiRequestException(MixiApiRequestErrorType.COMPOSING_JSON_ERROR, e);
        }
        return this.client.execute(request);
    }

    public final MailboxStatus getMailboxStatus() throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        final JsonRpcRequest<MailboxStatus> request;
        try {
            // No params are needed, so an empty object is sent; the catch covers only the
            // JsonRpcRequest constructor.
            request = new JsonRpcRequest<MailboxStatus>(
                    "jp.oblato.community.notification.getMailboxStatus",
                    new JSONObject(),
                    json -> parseMailboxStatus(this, json));
        }
        catch (JSONException e) {
            throw new MixiApiRequestException(MixiApiRequestErrorType.COMPOSING_JSON_ERROR, e);
        }
        return this.client.execute(request);
    }
}
