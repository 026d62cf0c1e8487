/*
 * Gathers community operations into one object that owns seven API clients, each built from its
 * own default factory call with the same context. Most public methods pass their arguments to one
 * of those clients and return its result unchanged. setCommunityFlag also sends a join event when
 * the call succeeds, and it is the only method that reads the stored context. close releases all
 * seven clients. The protected no-argument constructor leaves every field null for subclasses to
 * fill in.
 */
package jp.oblato.android.client;

import android.content.Context;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.HashMap;

import jp.oblato.api.client.PagedApiClient;
import jp.oblato.api.client.community.BbsApiClient;
import jp.oblato.api.client.community.BbsFeedbackClient;
import jp.oblato.api.client.community.CommentApiClient;
import jp.oblato.api.client.community.CommunityApiClient;
import jp.oblato.api.client.community.CommunityApiClient2;
import jp.oblato.api.client.community.CommunityCommentFeedbackClient;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.MixiFeedbackListEntity;
import jp.oblato.api.entity.MixiSortOrder;
import jp.oblato.api.entity.MixiTypeSuccess;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.BbsQuery;
import jp.oblato.api.entity.community.CommunityConvertedResourceId;
import jp.oblato.api.entity.community.MixiCreateEnquete;
import jp.oblato.api.entity.community.MixiTypeCount;
import jp.oblato.api.entity.community.MixiTypeCreateCommunityVoice;
import jp.oblato.api.entity.community.MixiTypeEventCreate;
import jp.oblato.api.entity.community.MixiTypeFeedDetailApiCollection;
import jp.oblato.api.entity.community.MixiTypeFindEntries;
import jp.oblato.api.entity.community.MixiTypeGetUnreadListByCommunityIdAndNotificationType;
import jp.oblato.api.entity.community.MixiTypeTopicCreate;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import userevent.CommunityJoinEvent;
import fileutil.IoUtils;

import org.json.JSONException;

/**
 * コミュニティ操作のファサードクラス。
 */
@Deprecated
public class LegacyCommunityApiFacade implements Closeable {

    /**
     * Kept only so setCommunityFlag can send the join event; every client holds its own
     * factory-built connection.
     */
    private Context context;
    /**
     * Used only by findJoinedCommunities.
     */
    private PagedApiClient generalApiClient;
    /**
     * Built and closed here, but not called by any method of this class.
     */
    private BbsApiClient bbsClient;
    /**
     * The field name does not match its use: it serves both the comment lookup and comment
     * creation methods.
     */
    private CommentApiClient communitySearchClient;
    private CommunityCommentFeedbackClient communityFeedbackClient;
    private BbsFeedbackClient communityInboxClient;
    /**
     * Serves listBbsInfo, convertResourceId and updateBbs.
     */
    private CommunityApiClient2 communityBbsClient;
    /**
     * Serves most of the delegating methods, including member, unread, creation and join calls.
     */
    private CommunityApiClient communityMainClient;

    /**
     * Each client gets a separate factory call rather than one shared instance, so closing one
     * client cannot affect the others.
     */
    @Deprecated
    public LegacyCommunityApiFacade(Context context) {
        generalApiClient = new PagedApiClient(MixiApiClientFactory.createDefault(context));
        bbsClient = new BbsApiClient(MixiApiClientFactory.createDefault(context));
        communitySearchClient = new CommentApiClient(MixiApiClientFactory.createDefault(context));
        communityFeedbackClient = new CommunityCommentFeedbackClient(
                MixiApiClientFactory.createDefault(context));
        communityInboxClient = new BbsFeedbackClient(MixiApiClientFactory.createDefault(context));
        communityBbsClient = new CommunityApiClient2(MixiApiClientFactory.createDefault(context));
        communityMainClient = new CommunityApiClient(MixiApiClientFactory.createDefault(context));
        // The context is stored after the clients are built, so a factory failure leaves no
        // half-built facade with a stored context.
        this.context = context;
    }

    /**
     * @see CommunityCommentFeedbackClient#findFeedbacks
     */
    @Deprecated
    public final MixiFeedbackListEntity fetchFeedbacks(
            CommunityCommentFeedbackClient.CommentFeedbackQuery query) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        // Comment feedback comes from the comment-feedback client, while fetchInboxFeedbacks below
        // uses the bulletin-board feedback client; both return the same list type.
        return communityFeedbackClient.findFeedbacks(query);
    }

    /**
     * @see BbsFeedbackClient#findFeedbacks
     */
    @Deprecated
    public final MixiFeedbackListEntity fetchInboxFeedbacks(BbsFeedbackClient.BbsFeedbackQuery query) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        return communityInboxClient.findFeedbacks(query);
    }

    /**
     * @see CommunityApiClient2#findBbs
     */
    @Deprecated
    public final BbsInfo.Collection listBbsInfo(int type, String communityId, String sort) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        // type, communityId and sort are passed through unchecked, so any validation happens in
        // the bulletin-board client.
        return communityBbsClient.findBbs(type, communityId, sort);
    }

    /**
     * @see CommunityApiClient#fetchFeedEntries
     */
    @Deprecated
    public final MixiTypeFeedDetailApiCollection fetchFeedDetail(final CommunityApiClient.FeedFindParam param) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException, MixiApiServerException, JSONException {
        // This call declares JSONException but not MixiApiRequestException, unlike the feedback
        // methods above, so callers catch a different set here.
        return communityMainClient.fetchFeedEntries(param);
    }

    /**
     * Members are fetched in the order given by the main client's friendship-ordered query.
     */
    @Deprecated
    public final MixiPersonCompat.MixiPersonCollection listMembers(CommunityApiClient.MemberListParam param) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException, MixiApiServerException, JSONException {
        return communityMainClient.fetchMembersOrderByFriendship(param);
    }

    /**
     * Returns the unread count for the given parameters; listUnreadNotifications below returns the
     * matching list.
     */
    @Deprecated
    public final MixiTypeCount countItems(CommunityApiClient.UnreadCountParam param) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException, MixiApiServerException, JSONException {
        return communityMainClient.fetchUnreadCount(param);
    }

    @Deprecated
    public final MixiTypeGetUnreadListByCommunityIdAndNotificationType listUnreadNotifications(CommunityApiClient.UnreadListParam param)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException, MixiApiServerException, JSONException {
        return communityMainClient.fetchUnreadList(param);
    }

    /**
     * @see CommunityApiClient#fetchBbsLists
     */
    @Deprecated
    public final HashMap getCommunityInfoMap(BbsQuery communityInfoSearchQuery, BbsQuery latestInfoSearchQuery,
                                             BbsQuery topicInfoSearchQuery, BbsQuery eventInfoSearchQuery,
                                             BbsQuery voiceInfoSearchQuery)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException, MixiApiServerException, JSONException {
        // The five queries are passed by position, so swapping two arguments of the same type
        // would still compile but ask for the wrong lists. The raw HashMap has no key or value
        // types, so readers must cast what they get back.
        return communityMainClient.fetchBbsLists(communityInfoSearchQuery, latestInfoSearchQuery, topicInfoSearchQuery, eventInfoSearchQuery, voiceInfoSearchQuery);
    }

    /**
     * The clients are released one after another in their declaration order; calling this on an
     * instance from the protected constructor passes null fields to the helper.
     */
    @Override
    public final void close() {
        IoUtils.closeQuietly(generalApiClient);
        IoUtils.closeQuietly(bbsClient);
        IoUtils.closeQuietly(communitySearchClient);
        IoUtils.closeQuietly(communityFeedbackClient);
        IoUtils.closeQuietly(communityInboxClient);
        IoUtils.closeQuietly(communityBbsClient);
        IoUtils.closeQuietly(communityMainClient);
    }
    /**
     * Passes the request to the bulletin-board client and returns the converted id object as
     * given.
     */
    @Deprecated
    public final CommunityConvertedResourceId convertResourceId(CommunityApiClient2.ConvertResourceIdRequest convertResourceIdRequest) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException, MixiApiServerException, JSONException {
        return communityBbsClient.convertResourceId(convertResourceIdRequest);
    }

    /**
     * Returns a Boolean, not a boolean, so null can reach the caller as well as true or false.
     */
    @Deprecated
    public final Boolean setCommunityFlag(CommunityApiClient.CommunityJoinParam param) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        final Boolean result = communityMainClient.joinCommunity(param);
        // Testing for null before unboxing stops a null result from throwing NullPointerException.
        // The event fires only for TRUE, so false and null both skip it.
        if (result != null && result) {
            // 参加に成功した場合のみイベントを送る
            CommunityJoinEvent.send(context, param.communityId);
        }
        // The client's result is returned unchanged, including null.
        return result;
    }

    /**
     * All five arguments are passed in order to the comment lookup call, and offset and limit are
     * not range-checked here.
     */
    @Deprecated
    public final CommentApiClient.CommentLookupResult searchCommunities(String query, final String category, final MixiSortOrder sortBy, final int offset, final int limit) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        return communitySearchClient.lookupComments(query, category, sortBy, offset, limit);
    }

    /**
     * Returns the created resource's id string from the comment client; the parts list carries the
     * attachments.
     */
    @Deprecated
    public final String postWithAttachments(String communityId, String bbsId, String text, ArrayList<MixiApiClient.Part> parts) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        return communitySearchClient.createComment(communityId, bbsId, text, parts);
    }

    /**
     * Despite the method name, it makes the main client's join-request call and returns its
     * success entity.
     */
    @Deprecated
    public final MixiTypeSuccess deleteItem(CommunityApiClient.RequestJoinParam param) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException, MixiApiServerException, JSONException {
        return communityMainClient.requestJoin(param);
    }

    /**
     * Enquete, event, topic and voice creation below share one pattern: a parameter object plus
     * attachment parts, passed on to the main client.
     */
    @Deprecated
    public final MixiCreateEnquete createEnquete(CommunityApiClient.EnqueteCreateParam param, ArrayList<MixiApiClient.Part> parts) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException, JSONException {
        return communityMainClient.createEnquete(param, parts);
    }

    /**
     * Nothing is returned, so a call that comes back without an exception is the only sign of
     * success.
     */
    @Deprecated
    public final void updateBbs(CommunityApiClient2.CommunityViewRequest request) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException, MixiApiServerException, JSONException {
        communityBbsClient.viewCommunity(request);
    }

    @Deprecated
    public final MixiTypeEventCreate createEvent(CommunityApiClient.EventCreateParam param, ArrayList<MixiApiClient.Part> parts) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException, JSONException {
        return communityMainClient.createEvent(param, parts);
    }

    @Deprecated
    public final MixiTypeTopicCreate createTopic(CommunityApiClient.TopicCreateParam param, ArrayList<MixiApiClient.Part> parts) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException, JSONException {
        return communityMainClient.createTopic(param, parts);
    }

    @Deprecated
    public final MixiTypeCreateCommunityVoice createVoice(CommunityApiClient.VoiceCreateParam param, ArrayList<MixiApiClient.Part> parts) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException, JSONException {
        return communityMainClient.createVoice(param, parts);
    }

    /**
     * Every field stays null, so a subclass must set the clients it uses before any delegating
     * method or close runs.
     */
    @Deprecated
    protected LegacyCommunityApiFacade() {
    }


    /**
     * @see PagedApiClient#findJoinedCommunities
     */
    @Deprecated
    public final MixiTypeFindEntries findJoinedCommunities(PagedApiClient.PagingParams params) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        // Paging is controlled entirely by params; no page state is held in this object.
        return generalApiClient.findJoinedCommunities(params);
    }
}
