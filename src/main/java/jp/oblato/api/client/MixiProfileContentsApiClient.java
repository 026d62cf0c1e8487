/*
 * Builds the batch of API requests behind a person's profile page and turns the batch's results
 * into one MixiProfileContents. createRequests puts one request under each REQUEST_KEY.
 * toProfileContents expects that same map together with a results map keyed by each request's "id"
 * value, and it casts each looked-up result to the type its key stands for. The instance side only
 * wraps a MixiApiClient and closes it.
 */
package jp.oblato.api.client;

import android.content.Context;
import android.os.Parcelable;

import java.io.Closeable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.oblato.api.entity.MixiFriends;
import jp.oblato.api.entity.MixiLinkStatus;
import jp.oblato.api.entity.MixiMutualFriends;
import jp.oblato.api.entity.MixiParcelableList;
import jp.oblato.api.entity.MixiProfileAlbum;
import jp.oblato.api.entity.MixiProfileBackgroundImageEntry;
import jp.oblato.api.entity.MixiProfileContents;
import jp.oblato.api.entity.MixiProfileIntroduction;
import jp.oblato.api.entity.MixiProfileJoinedCommunity;
import jp.oblato.api.entity.MixiWallEntries;
import jp.oblato.api.entity.MixiWallEntry;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.entity.MixiPerson;

import org.json.JSONException;

public class MixiProfileContentsApiClient implements Closeable {

    private static final String TAG = MixiProfileContentsApiClient.class.getSimpleName();
    public MixiApiClient apiClient;

    /**
     * The API client comes from CardViewHolder; the returned object owns it, and close() closes
     * it.
     */
    public static MixiProfileContentsApiClient create(final Context context) {
        MixiApiClient client = CardViewHolder.createApiClient(context);
        return new MixiProfileContentsApiClient(client);
    }

    private MixiProfileContentsApiClient(final MixiApiClient apiClient) {
        this.apiClient = apiClient;
    }

    @Override
    public void close() {
        this.apiClient.close();
    }

    /**
     * A personId that is not a decimal integer, including null, makes Integer.valueOf throw
     * NumberFormatException, which is rethrown as MixiApiRequestException before any request is
     * built.
     */
    public static Map<REQUEST_KEY, ApiRequest<Map.Entry<String, Parcelable>>> createRequests(
            final String personId) throws MixiApiRequestException, JSONException {

        Integer id;
        try {
            id = Integer.valueOf(personId);
        } catch (NumberFormatException e) {
            throw new MixiApiRequestException("an error occured MixiPersonId convert String to Integer: ", e);
        }

        if (id != null) {

            // The raw map lets requests of different result types share one map under REQUEST_KEY
            // keys; each key is put once.
            Map requests = new HashMap();
            // Wall, profile and link status requests take the parsed number, while the other
            // requests take the string.
            requests.put(REQUEST_KEY.FIND_WALL, WallRequests.createFindRequest(new WallRequests.FindParams(id, 2)));
            requests.put(REQUEST_KEY.PROFILE, ProfileRequests.createGetRequest(new ProfileRequests.GetParams(id)));

            LinkStatusRequests.GetParams linkStatusParams = new LinkStatusRequests.GetParams();
            linkStatusParams.setFriendId(id);
            requests.put(REQUEST_KEY.LINK_STATUS, LinkStatusRequests.createGetRequest(linkStatusParams));
            requests.put(REQUEST_KEY.BACKGROUND_IMAGE,
                    BackgroundImageRequests.createGetRequest(new BackgroundImageRequests.GetParams(personId)));

            // The friend list asks for 7 people in "mini" format; it receives id.toString(), so an
            // input of "007" becomes "7" here, while the later requests keep "007".
            MixiFriendApiClient.FriendListParams.Builder builder = MixiFriendApiClient.FriendListParams.getBuilder();
            builder.personId = id.toString();
            builder.count = 7;
            builder.format = "mini";
            requests.put(REQUEST_KEY.FRIENDS, MixiFriendApiClient.createFriendListRequest(builder.build()));

            requests.put(REQUEST_KEY.FIND_JOINED_COMMUNITIES,
                    JoinedCommunityRequests.createFindRequest(new JoinedCommunityRequests.FindParams(personId, 0, 2)));

            requests.put(REQUEST_KEY.FIND_INTRODUCTION,
                    IntroductionRequests.createFindRequest(new IntroductionRequests.FindParams(personId, 0, 2)));

            requests.put(REQUEST_KEY.FIND_RECENT_PHOTO,
                    PhotoRequests.createFindRecentPhotoRequest(new PhotoRequests.RecentPhotoParams(personId, 2)));

            requests.put(REQUEST_KEY.MUTUAL_COMMUNITY,
                    CommunityRequests.createMutualCommunityRequest(new CommunityRequests.MutualCommunityParams(personId, 1)));

            requests.put(REQUEST_KEY.FIND_MUTUAL_FRIEND, MutualFriendRequests.createFindRequest(
                    new MutualFriendRequests.FindParams(personId, Integer.valueOf(1), Boolean.valueOf(true))));

            return requests;
        } else {

            return null;
        }
    }

    /**
     * Every REQUEST_KEY must be present in requests, or get returns null and the optString call
     * fails; a result missing from results only leaves that part null, and each present result
     * must match the type it is cast to.
     */
    public static MixiProfileContents toProfileContents(
            final Map<REQUEST_KEY, ApiRequest<Map.Entry<String, Parcelable>>> requests,
            final Map<String, Parcelable> results) {

        MixiParcelableList wallEntriesGetResult =
                (MixiParcelableList) results.get(requests.get(REQUEST_KEY.FIND_WALL).optString("id", null));
        MixiParcelableList friendsGetResult =
                (MixiParcelableList) results.get(requests.get(REQUEST_KEY.FRIENDS).optString("id", null));
        MixiParcelableList findJoinedCommunitiesResult =
                (MixiParcelableList) results.get(requests.get(REQUEST_KEY.FIND_JOINED_COMMUNITIES).optString("id", null));
        MixiParcelableList findIntroductionResult =
                (MixiParcelableList) results.get(requests.get(REQUEST_KEY.FIND_INTRODUCTION).optString("id", null));
        MixiParcelableList findRecentPhotoResult =
                (MixiParcelableList) results.get(requests.get(REQUEST_KEY.FIND_RECENT_PHOTO).optString("id", null));
        MixiParcelableList mutualCommunityResult =
                (MixiParcelableList) results.get(requests.get(REQUEST_KEY.MUTUAL_COMMUNITY).optString("id", null));
        MixiMutualFriends mutualFriends =
                (MixiMutualFriends) results.get(requests.get(REQUEST_KEY.FIND_MUTUAL_FRIEND).optString("id", null));
        MixiPerson profileGetResult =
                (MixiPerson) results.get(requests.get(REQUEST_KEY.PROFILE).optString("id", null));

        // Wall entries and friends fall back to empty collections when their result is absent,
        // whereas joined communities, introductions, albums and mutual communities stay null.
        MixiWallEntries wallEntries = wallEntriesGetResult != null ?
            new MixiWallEntries(wallEntriesGetResult.toList(MixiWallEntry.class))
                : new MixiWallEntries();

        MixiLinkStatus linkStatus =
                (MixiLinkStatus) results.get(requests.get(REQUEST_KEY.LINK_STATUS).optString("id", null));
        MixiProfileBackgroundImageEntry backgroundImageEntryGetResult =
                (MixiProfileBackgroundImageEntry) results.get(requests.get(REQUEST_KEY.BACKGROUND_IMAGE).optString("id", null));
        MixiFriends mixiFriends = friendsGetResult != null ?
                new MixiFriends(friendsGetResult.toList(MixiPerson.class))
                : new MixiFriends();
        // Values are assigned straight onto builder.contents, and that object is returned as is,
        // with no separate build step.
        MixiProfileContents.Builder builder = MixiProfileContents.getBuilder();
        builder.contents.mProfile = profileGetResult;
        builder.contents.mWallEntries = wallEntries;
        builder.contents.mLinkStatus = linkStatus;
        builder.contents.mBackgroundImageEntry = backgroundImageEntryGetResult;
        builder.contents.mFriends = mixiFriends;

        List joinedCommunitiesArrayList = findJoinedCommunitiesResult != null ?
                (List) (findJoinedCommunitiesResult.toList(MixiProfileJoinedCommunity.class)): null;

        builder.contents.mJoinedCommunities = joinedCommunitiesArrayList;

        List introductionArrayList = findIntroductionResult != null ?
                (List) (findIntroductionResult.toList(MixiProfileIntroduction.class)): null;

        builder.contents.mIntroductions = introductionArrayList;

        List albumArrayList = findRecentPhotoResult != null ?
                (List) (findRecentPhotoResult.toList(MixiProfileAlbum.class)): null;

        builder.contents.mAlbums = albumArrayList;

        // Joined and mutual communities are both read as MixiProfileJoinedCommunity items.
        MixiParcelableList mutualCommunityList = mutualCommunityResult;
        List mutualCommunitiesArrayList = mutualCommunityResult != null ?
                (List) (mutualCommunityList.toList(MixiProfileJoinedCommunity.class)) : null;

        builder.contents.mMutualCommunities = mutualCommunitiesArrayList;
        builder.contents.mMutualFriends = mutualFriends;

        return builder.contents;
    }

    private enum REQUEST_KEY {
        FIND_WALL,
        PROFILE,
        LINK_STATUS,
        BACKGROUND_IMAGE,
        FRIENDS,
        FIND_JOINED_COMMUNITIES,
        FIND_INTRODUCTION,
        FIND_RECENT_PHOTO,
        MUTUAL_COMMUNITY,
        FIND_MUTUAL_FRIEND;
    }


}
