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

import jp.oblato.api.core.JsonApiRequest;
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
     * These keys let each request be found again after the batch runs, so its response can be
     * looked up by request ID.
     */
    private enum RequestKey {
        LOOKUP_BBS,
        FIND_COMMENT_LIST,
        FIND_MEMBERS_FOR_VIEW_EVENT,
        FIND_INTERESTED_MEMBERS_FOR_VIEW_EVENT
    }

    private final MixiApiConnection core;
    private final EventInfoApiClient eventInfoClient;
    private final CommentListApiClient commentListClient;
    private final EventMemberApiClient memberClient;

    /**
     * All three sub-clients share this one connection, and close() closes them together with it.
     */
    public EventContentsApiClient(MixiApiConnection core) {
        this.core = core;

        this.eventInfoClient = new EventInfoApiClient(this.core);
        this.commentListClient = new CommentListApiClient(this.core);
        this.memberClient = new EventMemberApiClient(this.core);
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

        // The batch takes values() in HashMap order. Responses are matched by request ID, not by
        // position, so that order does not matter.
        Map<RequestKey, JsonApiRequest<?>> map = new HashMap<RequestKey, JsonApiRequest<?>>();

        // Event Info
        {
            JsonApiRequest<?> request = this.eventInfoClient.createLookupRequest(
                    String.valueOf(communityID),
                    String.valueOf(eventID));
            map.put(RequestKey.LOOKUP_BBS, request);
        }

        // Comment
        {
            // The comments are requested in DESC order and reversed further down.
            final CommentListApiClient.CommentListParams params = new CommentListApiClient.CommentListParams(
                communityID,
                eventID,
                MixiSortOrder.DESC,
                0,
                5,
                false,
                true);

            JsonApiRequest<Map.Entry<String, Parcelable>> request = this.commentListClient
                    .createCommentListRequest(params);
            map.put(RequestKey.FIND_COMMENT_LIST, request);
        }

        // Member
        {
            JsonApiRequest<Map.Entry<String, Parcelable>> request = this.memberClient.createMembersRequest(
                    String.valueOf(communityID),
                    String.valueOf(eventID));
            map.put(RequestKey.FIND_MEMBERS_FOR_VIEW_EVENT, request);
        }

        // Interested Member
        {
            JsonApiRequest<Map.Entry<String, Parcelable>> request = this.memberClient.createInterestedMembersRequest(
                    String.valueOf(communityID),
                    String.valueOf(eventID));
            map.put(RequestKey.FIND_INTERESTED_MEMBERS_FOR_VIEW_EVENT, request);
        }

        HashMap<String, Parcelable> response = this.core.executeBatch(new ArrayList<JsonApiRequest<?>>(
                map.values()));
        JsonApiRequest<?> eventInfoRequest = map.get(RequestKey.LOOKUP_BBS);
        JsonApiRequest<?> commentRequest = map.get(RequestKey.FIND_COMMENT_LIST);
        JsonApiRequest<?> memberRequest = map.get(RequestKey.FIND_MEMBERS_FOR_VIEW_EVENT);
        JsonApiRequest<?> interestedMemberRequest =
                map.get(RequestKey.FIND_INTERESTED_MEMBERS_FOR_VIEW_EVENT);

        // This holds as long as all four keys are put above. It is checked before any response
        // lookup.
        if ((eventInfoRequest == null) ||
                (commentRequest == null) ||
                (memberRequest == null) || (interestedMemberRequest == null)) {
            throw new IllegalArgumentException();
        }

        EventInfoApiClient.EventInfoBundle eventInfoBundle = (EventInfoApiClient.EventInfoBundle)response.get(
            eventInfoRequest.getRequestId());
        // Missing event info fails the whole call. The comment and member parts fall back to empty
        // values instead.
        if (eventInfoBundle == null) {
            throw new MixiApiResponseException();
        } else {
            EventInfo eventInfo = (EventInfo) eventInfoBundle.getBbs();
            CommunityInfo community = eventInfoBundle.getCommunity();

            BbsComment.BbsCommentCollection commentCollection = (BbsComment.BbsCommentCollection)response
                    .get(
                            commentRequest.getRequestId());
            ArrayList<BbsComment> comments;
            if (commentCollection != null) {
                comments = new ArrayList<BbsComment>(commentCollection.getContent());
            } else {
                comments = new ArrayList<BbsComment>();
            }
            // This turns the DESC page around, so comments come out oldest first.
            Collections.reverse(comments);

            EventMemberList members = (EventMemberList)response.get(memberRequest.getRequestId());

            EventMemberList interestedMembers = (EventMemberList)response.get(
                interestedMemberRequest.getRequestId());

            // The total comes from the server's row count, not from comments.size(), so it can be
            // larger than the five fetched.
            int totalComments = commentCollection != null ? commentCollection.getTotalRows() : 0;
            List memberList = members != null ? members.getMembers()
                    : new ArrayList();
            List interestedMemberList = interestedMembers != null ? interestedMembers
                    .getMembers() : new ArrayList();

            EventContents.EventContentsBuilder builder = new EventContents.EventContentsBuilder();
            builder.setEventInfo(eventInfo);
            builder.setCommunity(community);
            builder.setComments(comments);
            builder.setTotalComments(totalComments);
            builder.setMembers(memberList);
            builder.setInterestedMembers(interestedMemberList);
            return builder.build();
        }
    }
}
