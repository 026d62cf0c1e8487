/*
 * Gathers a member's profile data in one batched round trip. fetchProfile builds up to twelve
 * JSON-RPC requests: access block status, footprints, person, link status, cover image, joined
 * communities, optional mutual communities, friend search, mutual friends, recent photos,
 * introductions and wall timeline. It sends them together with session.executeBatch and gets back
 * a map keyed by request id. ProfileBundle then pulls out each result by the id of the request
 * that produced it and rethrows any stored error, so one failing call fails the whole fetch. The
 * exception is a 403 on the wall timeline, which only leaves the wall entries null.
 */
package jp.oblato.api.client;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import rpc.ApiConstants;
import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.JsonRpcRequestFactory;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.BatchResult;
import jp.oblato.api.entity.MixiAccessBlockStatus;
import jp.oblato.api.entity.MixiFindFriendsEntries;
import jp.oblato.api.entity.MixiLinkStatus;
import jp.oblato.api.entity.MixiMutualFriends;
import jp.oblato.api.entity.MixiProfileAlbum;
import jp.oblato.api.entity.MixiProfileBackgroundImageEntry;
import jp.oblato.api.entity.MixiProfileIntroduction;
import jp.oblato.api.entity.MixiProfileJoinedCommunity;
import jp.oblato.api.entity.MixiProfileMutualCommunityEntries;
import jp.oblato.api.entity.MixiWallEntry;
import jp.oblato.api.entity.collection.MixiEntryCollection2;
import jp.oblato.api.entity.collection.MixiEntryList;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.entity.MixiPerson;

import proguard.annotation.KeepClassMembers;

/**
 * Owns the session it is given; close() closes that session.
 */
public final class ProfileBundleClient implements Closeable {
    private final MixiApiClient session;

    /**
     * Initializes the client with the supplied session.
     */
    public ProfileBundleClient(final MixiApiClient session) {
        this.session = session;
    }

    @Override
    public void close() throws IOException {
        session.close();
    }

    /**
     * Loads a member's profile data in a single batch request.
     */
    public ProfileBundle fetchProfile(final String memberId, final boolean disableFootprint,
            final MixiFootprintApiClient.PostFootprintRequest postFootprintRequest)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException, MixiApiServerException {
        // Results are read back by request id, not by position in this list.
        final ArrayList requests = new ArrayList<>();
        // Requests are kept in locals because their ids are needed after the batch returns.
        final JsonRpcRequest<MixiAccessBlockStatus> accessBlockRequest = AccessBlockApi.createAccessBlockStatusRequest(memberId);
        requests.add(accessBlockRequest);

        // The footprints request joins the batch but has no load step, so its result is not stored
        // in the bundle.
        requests.add(MixiFootprintApiClient.createFootprintsRequest(postFootprintRequest));
        // MixiPerson
        final JsonRpcRequest personRequest = JsonRpcRequestFactory.createRequest(new GroupMemberParam(memberId),
                "jp.oblato.member.profile.lookup", MixiPerson.class);
        requests.add(personRequest);
        // Link status uses a custom parser instead of a target class.
        final JsonRpcRequest linkStatusRequest = JsonRpcRequestFactory.createRequestWithParser("jp.oblato.relation.friend.getLinkStatus",
                new FriendIdParam(memberId), new WallResponseParser(7));
        requests.add(linkStatusRequest);
        final int coverFlag = ProfileCoverClient.DEFAULT_FLAG;
        final JsonRpcRequest coverImageRequest = JsonRpcRequestFactory.createRequest(
                new ProfileCoverClient.OwnerIdParam(memberId), "jp.oblato.profile.cover.getByViewer", MixiProfileBackgroundImageEntry.class);
        requests.add(coverImageRequest);
        // Joined communities are requested with fixed paging arguments and decoded to the type
        // captured by MixiProfileJoinedCommunityListType.
        final PagedApiClient.PagingParams pagingParams = new PagedApiClient.PagingParams(memberId, 0, 10);
        final int pagedType = PagedApiClient.DEFAULT_TYPE;
        final JsonRpcRequest joinedCommunitiesRequest =
                JsonRpcRequestFactory.createRequest(pagingParams,
                        ApiConstants.endpoint("community", "member.findJoinedCommunities"),
                        new MixiProfileJoinedCommunityListType().getType());
        requests.add(joinedCommunitiesRequest);
        JsonRpcRequest mutualCommunitiesRequest = null;
        // The mutual-community request is built only when disableFootprint is false. Otherwise the
        // local stays null, the matching load step is skipped, and getMutualCommunities() returns
        // null.
        if (!disableFootprint) {
            final ClientConstants.MemberListParams memberListParams = new ClientConstants.MemberListParams(memberId, 10);
            final int memberListValue = ClientConstants.DEFAULT_VALUE;
            mutualCommunitiesRequest =
                    JsonRpcRequestFactory.createRequest(memberListParams, "jp.oblato.community.findRandomMutualEntries",
                            MixiProfileMutualCommunityEntries.class);
            requests.add(mutualCommunitiesRequest);
        }

        // The friend search parameters come from a builder set to this member with a limit of 10.
        final MixiFriendApiClient.FriendFindParams.FriendFindParamsBuilder builder = new MixiFriendApiClient.FriendFindParams.FriendFindParamsBuilder();
        builder.setTargetId(memberId);
        builder.setLimit(10);
        final MixiFriendApiClient.FriendFindParams friendFindParams = builder.build();
        final int friendValue = MixiFriendApiClient.DEFAULT_VALUE;
        final JsonRpcRequest findFriendsRequest = JsonRpcRequestFactory
                .createRequestWithParser("jp.oblato.friend.find.2", friendFindParams, new ResponseParser2(4));
        requests.add(findFriendsRequest);

        // The mutual-friends query, like the friend search, uses a custom parser; the load steps
        // cast whatever that parser returns.
        final MutualFriendsClient.MutualFriendsQuery mutualFriendsQuery =
                new MutualFriendsClient.MutualFriendsQuery(memberId, Integer.valueOf(10), true);
        final int mutualFriendsValue = MutualFriendsClient.ZERO;
        final JsonRpcRequest mutualFriends = JsonRpcRequestFactory
                .createRequestWithParser("jp.oblato.link.relation.getMutualFriends", mutualFriendsQuery, new OAuthResponseParser(6));
        requests.add(mutualFriends);
        final MixiPhotoApiClient.PhotoParams photoParams =
                new MixiPhotoApiClient.PhotoParams(memberId, 5, MixiPhotoApiClient.ImageSize.LARGE);
        final int photoValue = MixiPhotoApiClient.DEFAULT_VALUE;
        // Recent photos, introductions and the wall timeline decode into entry lists whose generic
        // types come from type-token classes.
        final JsonRpcRequest albumsRequest = JsonRpcRequestFactory.createRequest(photoParams,
                ApiConstants.endpoint("photo", "findRecentByViewer"), new PhotoAlbumListType().getType());
        requests.add(albumsRequest);

        final MemberIntroductionApi.MemberIntroductionRequest introductionParams =
                new MemberIntroductionApi.MemberIntroductionRequest(memberId, 0, 2);
        final int introductionValue = MemberIntroductionApi.DEFAULT_VALUE;
        final JsonRpcRequest introductionsRequest = JsonRpcRequestFactory.createRequest(introductionParams,
                IntroductionMethods.METHOD_NAME, new ProfileIntroductionListType().getType());
        requests.add(introductionsRequest);

        final WallApiClient.WallTimelineRequest wallParams = new WallApiClient.WallTimelineRequest(memberId, 2);
        final int wallMode = WallApiClient.MODE_DEFAULT;
        final JsonRpcRequest wallRequest = JsonRpcRequestFactory.createRequest(wallParams,
                "jp.oblato.wall.timeline.find", new WallEntryPageTypeToken().getType());
        requests.add(wallRequest);
        // One call sends the whole batch; the returned map holds a BatchResult per request id, and
        // each load step below looks one up.
        final Map responses = session.executeBatch(requests);

        final ProfileBundle profileBundle = new ProfileBundle();
        // Load steps run in this order and stop at the first stored error, which propagates out of
        // fetchProfile, so no partial bundle is returned.
        profileBundle.loadAccessBlockStatus(accessBlockRequest.getId(), responses);
        profileBundle.loadPerson(personRequest.getId(), responses);
        profileBundle.loadLinkStatus(linkStatusRequest.getId(), responses);
        profileBundle.loadCoverImage(coverImageRequest.getId(), responses);
        profileBundle.loadJoinedCommunities(joinedCommunitiesRequest.getId(), responses);
        if (mutualCommunitiesRequest != null) {
            profileBundle.loadMutualCommunities(mutualCommunitiesRequest.getId(), responses);
        }
        profileBundle.loadFindFriends(findFriendsRequest.getId(), responses);
        profileBundle.loadMutualFriends(mutualFriends.getId(), responses);
        profileBundle.loadAlbums(albumsRequest.getId(), responses);
        profileBundle.loadIntroductions(introductionsRequest.getId(), responses);
        profileBundle.loadWallEntries(wallRequest.getId(), responses);

        return profileBundle;
    }

    @KeepClassMembers
    private static class GroupMemberParam {
        private final String groupId;
        private final String memberId;

        GroupMemberParam(final String memberId) {
            this.groupId = "@self";
            this.memberId = memberId;
        }

        public String getGroupId() {
            return "@self";
        }

        public String getMemberId() {
            return memberId;
        }
    }

    /**
     * Parameter for the link-status request, carrying the member id under the name friendId;
     * ProGuard keeps its members as they are, as with GroupMemberParam.
     */
    @KeepClassMembers
    private static class FriendIdParam {
        private final String friendId;

        FriendIdParam(final String friendId) {
            this.friendId = friendId;
        }

        public String getFriendId() {
            return friendId;
        }
    }

    /**
     * Filled only by the package-private load methods called from fetchProfile; each getter
     * returns null for a result that was missing from the batch map or never requested.
     */
    public static class ProfileBundle {
        private MixiAccessBlockStatus accessBlockStatus;
        private MixiPerson person;
        private MixiLinkStatus linkStatus;
        private MixiProfileBackgroundImageEntry coverImage;
        private MixiEntryCollection2<MixiProfileJoinedCommunity> joinedCommunities;
        private MixiProfileMutualCommunityEntries mutualCommunities;
        private MixiFindFriendsEntries findFriends;
        private MixiMutualFriends mutualFriends;
        private MixiEntryList<MixiProfileAlbum> albums;
        private MixiEntryList<MixiProfileIntroduction> introductions;
        private MixiEntryList<MixiWallEntry> wallEntries;

        /**
         * Returns null when the map has no entry for the key and rethrows the stored error
         * unchanged when there is one. Otherwise it returns the decoded result, which the caller
         * casts to its field type.
         */
        private static Object extractResult(final String key, final Map responses) {
            final BatchResult response = (BatchResult) responses.get(key);
            if (response == null) return null;
            if (response.getError() != null) {
                throw sneakyThrow(response.getError());
            }

            return response.getResult();
        }

        public final MixiAccessBlockStatus getAccessBlockStatus() {
            return accessBlockStatus;
        }

        public final MixiProfileBackgroundImageEntry getCoverImage() {
            return coverImage;
        }

        public final MixiFindFriendsEntries getFindFriends() {
            return findFriends;
        }

        public final MixiEntryList<MixiProfileIntroduction> getIntroductions() {
            return introductions;
        }

        public final MixiEntryCollection2<MixiProfileJoinedCommunity> getJoinedCommunities() {
            return joinedCommunities;
        }

        public final MixiLinkStatus getLinkStatus() {
            return linkStatus;
        }

        public final MixiProfileMutualCommunityEntries getMutualCommunities() {
            return mutualCommunities;
        }

        public final MixiMutualFriends getMutualFriends() {
            return mutualFriends;
        }

        public final MixiPerson getPerson() {
            return person;
        }

        public final MixiEntryList<MixiProfileAlbum> getAlbums() {
            return albums;
        }

        public final MixiEntryList<MixiWallEntry> getWallEntries() {
            return wallEntries;
        }

        /**
         * Each load step casts extractResult's value directly, so a result of another type throws
         * ClassCastException.
         */
        final void loadAccessBlockStatus(final String id, final Map responses) {
            accessBlockStatus = (MixiAccessBlockStatus) extractResult(id, responses);
        }

        final void loadCoverImage(final String id, final Map responses) {
            coverImage = (MixiProfileBackgroundImageEntry) extractResult(id, responses);
        }

        final void loadFindFriends(final String id, final Map responses) {
            findFriends = (MixiFindFriendsEntries) extractResult(id, responses);
        }

        final void loadIntroductions(final String id, final Map responses) {
            introductions = (MixiEntryList<MixiProfileIntroduction>) extractResult(id, responses);
        }

        final void loadJoinedCommunities(final String id, final Map responses) {
            joinedCommunities = (MixiEntryCollection2<MixiProfileJoinedCommunity>) extractResult(id, responses);
        }

        final void loadLinkStatus(final String id, final Map responses) {
            linkStatus = (MixiLinkStatus) extractResult(id, responses);
        }

        final void loadMutualCommunities(final String id, final Map responses) {
            mutualCommunities = (MixiProfileMutualCommunityEntries) extractResult(id, responses);
        }

        final void loadMutualFriends(final String id, final Map responses) {
            mutualFriends = (MixiMutualFriends) extractResult(id, responses);
        }

        final void loadPerson(final String id, final Map responses) {
            person = (MixiPerson) extractResult(id, responses);
        }

        final void loadAlbums(final String id, final Map responses) {
            albums = (MixiEntryList<MixiProfileAlbum>) extractResult(id, responses);
        }

        final void loadWallEntries(final String id, final Map responses) {
            // A MixiApiResponseException with status 403 is swallowed and leaves wallEntries null,
            // the same value a missing result gives, so callers cannot tell the two apart. Any
            // other Exception, including a failed cast, is rethrown unchanged, and throwables that
            // are not Exceptions are not caught here.
            try {
                wallEntries = (MixiEntryList<MixiWallEntry>) extractResult(id, responses);
            } catch (final Exception e) {
                if (!(e instanceof MixiApiResponseException)
                        || ((MixiApiResponseException) e).getStatusCode() != 403) {
                    throw sneakyThrow(e); // throw the error if error code is not PERMISSION_DENIED
                }
                wallEntries = null; // set wallEntries to null if getting PERMISSION_DENIED
            }
        }

        // rethrows a checked exception without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
            // Erasure makes the cast unchecked, so the original throwable leaves unchanged while
            // the signature declares nothing checked.
            throw (T) thrown;
        }
    }
}
