/*
 * Loads what an event view needs in one batched JSON-RPC call: the event with its community,
 * recent comments, the participating members and the interested members. getEventContents builds
 * four requests through BbsApiClient, CommentApiClient and CommunityEventClient, which all share
 * one MixiApiConnection. It sends them with sendBatch, finds each result by its request ID and
 * assembles an EventContents. A missing event lookup fails the call, while missing comment or
 * member results become empty lists and a count of zero.
 */
package jp.oblato.api.client.community;

import android.content.Context;
import android.os.Parcelable;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.MixiApiConnection;
import jp.oblato.api.entity.MixiSortOrder;
import jp.oblato.api.entity.community.BbsComment;
import jp.oblato.api.entity.community.CommunityInfo;
import jp.oblato.api.entity.community.EventContents;
import jp.oblato.api.entity.community.EventInfo;
import jp.oblato.api.entity.community.EventMemberList;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

/**
 * イベントの詳細API.
 * 
 */
public final class EventContentsApiClient implements Closeable {

    /**
     * These keys label the four requests in the local map only; the batch itself matches results
     * by each request's own ID.
     */
    private enum RequestKey {
        LOOKUP_BBS,
        FIND_COMMENT_LIST,
        FIND_MEMBERS_FOR_VIEW_EVENT,
        FIND_INTERESTED_MEMBERS_FOR_VIEW_EVENT
    }

    private final MixiApiConnection core;
    /**
     * All three helper clients wrap the same connection that is passed to the constructor.
     */
    private final BbsApiClient eventInfoClient;
    private final CommentApiClient commentListClient;
    private final CommunityEventClient memberClient;

    public EventContentsApiClient(MixiApiConnection core) {
        this.core = core;

        this.eventInfoClient = new BbsApiClient(this.core);
        this.commentListClient = new CommentApiClient(this.core);
        this.memberClient = new CommunityEventClient(this.core);
    }

    public static EventContentsApiClient create(Context context) {
        MixiApiConnection core = jp.oblato.api.core.MixiApiConnectionFactory.create(context);

        return new EventContentsApiClient(core);
    }

    /**
     * @see java.io.Closeable
     * @throws IOException
     */
    @Override
    public void close() throws IOException {
        // Closes the connection first and then each helper client built on it; if one close
        // throws, the later closes are skipped.
        this.core.close();
        this.eventInfoClient.close();
        this.commentListClient.close();
        this.memberClient.close();
    }

    public EventContents getEventContents(String communityID, String eventID)
            throws MixiApiNetworkException,
                MixiApiInvalidRefreshTokenException,
                MixiApiServerException,
                MixiApiResponseException,
                MixiApiRequestException {

        // HashMap gives map.values() in no set order, so the batch order is arbitrary; results are
        // later matched by request ID, not by position.
        Map<RequestKey, JsonRpcRequest<?>> map = new HashMap<RequestKey, JsonRpcRequest<?>>();

        // Event Info
        {
            // String.valueOf leaves a String unchanged but turns null into the text "null", which
            // is then sent as an ID.
            JsonRpcRequest<?> request = BbsApiClient.createLookupRequestByIds(
                    String.valueOf(communityID),
                    String.valueOf(eventID));
            map.put(RequestKey.LOOKUP_BBS, request);
        }

        // Comment
        {
            // Comments are requested in DESC order; Collections.reverse below puts the returned
            // page back into ascending order.
            final CommentApiClient.CommentFindRequest params = new CommentApiClient.CommentFindRequest(
                communityID,
                eventID,
                MixiSortOrder.DESC,
                0,
                5,
                false,
                true);

            JsonRpcRequest<Map.Entry<String, Parcelable>> request = this.commentListClient
                    .findComments(params);
            map.put(RequestKey.FIND_COMMENT_LIST, request);
        }

        // Member
        {
            JsonRpcRequest<Map.Entry<String, Parcelable>> request = this.memberClient.findEventMembers(
                    String.valueOf(communityID),
                    String.valueOf(eventID));
            map.put(RequestKey.FIND_MEMBERS_FOR_VIEW_EVENT, request);
        }

        // Interested Member
        {
            JsonRpcRequest<Map.Entry<String, Parcelable>> request = this.memberClient.findInterestMembers(
                    String.valueOf(communityID),
                    String.valueOf(eventID));
            map.put(RequestKey.FIND_INTERESTED_MEMBERS_FOR_VIEW_EVENT, request);
        }

        // All four requests travel in one call, and the reply map is keyed by each request's ID.
        HashMap<String, Parcelable> response = this.core.sendBatch(new ArrayList<JsonRpcRequest<?>>(
                map.values()));
        JsonRpcRequest<?> eventInfoRequest = map.get(RequestKey.LOOKUP_BBS);
        JsonRpcRequest<?> commentRequest = map.get(RequestKey.FIND_COMMENT_LIST);
        JsonRpcRequest<?> memberRequest = map.get(RequestKey.FIND_MEMBERS_FOR_VIEW_EVENT);
        JsonRpcRequest<?> interestedMemberRequest =
                map.get(RequestKey.FIND_INTERESTED_MEMBERS_FOR_VIEW_EVENT);

        if ((eventInfoRequest == null) ||
                (commentRequest == null) ||
                (memberRequest == null) || (interestedMemberRequest == null)) {
            throw new IllegalArgumentException();
        }

        // Only the event lookup is required; if its entry is absent the call throws
        // MixiApiResponseException.
        BbsApiClient.LookupResponse eventInfoBundle = (BbsApiClient.LookupResponse)response.get(
            eventInfoRequest.getId());
        if (eventInfoBundle == null) {
            throw new MixiApiResponseException();
        } else {
            // The cast assumes this lookup returns an EventInfo; any other bbs type would throw
            // ClassCastException.
            EventInfo eventInfo = (EventInfo) eventInfoBundle.getBbs();
            CommunityInfo community = eventInfoBundle.getCommunity();

            BbsComment.BbsCommentCollection commentCollection = (BbsComment.BbsCommentCollection)response
                    .get(
                            commentRequest.getId());
            ArrayList<BbsComment> comments;
            if (commentCollection != null) {
                comments = new ArrayList<BbsComment>(commentCollection.getContent());
            } else {
                comments = new ArrayList<BbsComment>();
            }
            // Reverses the DESC page, so comments received as newest, older, oldest are stored as
            // oldest, older, newest.
            Collections.reverse(comments);

            EventMemberList members = (EventMemberList)response.get(memberRequest.getId());

            EventMemberList interestedMembers = (EventMemberList)response.get(
                interestedMemberRequest.getId());

            // The total comes from the server's row count, so it can be larger than the number of
            // comments fetched; it is 0 when no comment result came back.
            int totalComments = commentCollection != null ? commentCollection.getTotalRows() : 0;
            // A missing member result becomes an empty list, so the builder gets a list rather
            // than null for that case.
            List memberList = members != null ? members.getMembers()
                    : new ArrayList();
            List interestedMemberList = interestedMembers != null ? interestedMembers
                    .getMembers() : new ArrayList();

            EventContents.Builder builder = new EventContents.Builder();
            builder.setEventInfo(eventInfo);
            builder.setCommunityInfo(community);
            builder.setComments(comments);
            builder.setTotalCount(totalComments);
            // participants are the event's members, invitees the members interested in it
            builder.setParticipants(memberList);
            builder.setInvitees(interestedMemberList);
            // Comments, total count and both member lists are already set, so the contents are
            // complete when returned.
            return builder.getContents();
        }
    }
}
