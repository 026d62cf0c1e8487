/*
 * Community section entry listing the communities the person joined plus candidates not already
 * among them. The constructor gathers the joined community IDs into a set and copies into its own
 * list only those candidates whose ID is absent, so the two lists never share a community ID. The
 * count is stored as given, independent of either list's size. Parceling keeps both lists and the
 * count; the random unique ID is drawn fresh on each construction, restore included.
 */
package jp.oblato.android.profile.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import jp.oblato.android.profile.renderer.ProfileRendererType;
import jp.oblato.api.entity.MixiProfileJoinedCommunity;
import jp.oblato.api.entity.pelvetra.MixiFeedEntity;

public class ProfileJoinedCommunitiesItem implements ProfileContentItem {

    public static final Parcelable.Creator<ProfileJoinedCommunitiesItem> CREATOR = new Parcelable.Creator<ProfileJoinedCommunitiesItem>() {
        @Override
        public ProfileJoinedCommunitiesItem createFromParcel(Parcel in) {
            return new ProfileJoinedCommunitiesItem(in);
        }

        @Override
        public ProfileJoinedCommunitiesItem[] newArray(int size) {
            return new ProfileJoinedCommunitiesItem[size];
        }
    };

    private final List<MixiProfileJoinedCommunity> joinedCommunities;
    private final ArrayList<MixiProfileJoinedCommunity> candidateCommunities;
    private final int count;

    private final int uniqueId = UUID.randomUUID().hashCode();

    /**
     * Example: joined IDs 1 and 2 with candidate IDs 2, 3, 3 keeps candidates 3 and 3; repeats
     * among the candidates stay, and only overlaps with joined communities are dropped.
     */
    public ProfileJoinedCommunitiesItem(List<MixiProfileJoinedCommunity> joinedCommunities,
            List<MixiProfileJoinedCommunity> candidateCommunities, int count) {
        Set<Integer> knownIds = new HashSet<>();
        // The joined list is kept by reference, while the candidates are copied into a new
        // filtered list, so changes to the caller's candidate list do not show here.
        this.joinedCommunities = joinedCommunities;
        for (MixiProfileJoinedCommunity community : joinedCommunities) {
            knownIds.add(community.getCommunityId());
        }
        this.candidateCommunities = new ArrayList<>();
        for (MixiProfileJoinedCommunity community : candidateCommunities) {
            if (!knownIds.contains(community.getCommunityId())) {
                this.candidateCommunities.add(community);
            }
        }
        this.count = count;
    }

    @Override
    public final ProfileRendererType getRendererType() {
        return ProfileRendererType.JOINED_COMMUNITY;
    }

    public final List<MixiProfileJoinedCommunity> getJoinedCommunities() {
        return joinedCommunities;
    }

    public final List<MixiProfileJoinedCommunity> getCandidateCommunities() {
        return candidateCommunities;
    }

    public final int getCount() {
        return count;
    }

    public final int getUniqueId() {
        return uniqueId;
    }

    @Override
    public final <T extends MixiFeedEntity> T getFeedEntity() {
        return null;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeList(joinedCommunities);
        dest.writeList(candidateCommunities);
        dest.writeInt(count);
    }

    /**
     * Reads in writeToParcel's order into fresh ArrayLists, loading the elements with the
     * community class's loader.
     */
    protected ProfileJoinedCommunitiesItem(Parcel in) {
        joinedCommunities = new ArrayList<>();
        in.readList(joinedCommunities, MixiProfileJoinedCommunity.class.getClassLoader());
        candidateCommunities = new ArrayList<>();
        in.readList(candidateCommunities, MixiProfileJoinedCommunity.class.getClassLoader());
        count = in.readInt();
    }
}
