/*
 * Friend section entry that splits a person's friends into those shared with the viewer and the
 * rest. The constructor collects the mutual friends' IDs into a set and keeps from the full friend
 * list only people whose ID is not in it, so no one appears in both lists. The total is copied
 * from the full list's reported total, not counted from either list. Parceling keeps the two lists
 * and the total, while the unique ID is drawn fresh for each instance.
 */
package jp.oblato.android.profile.entity;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import jp.oblato.android.profile.renderer.ProfileRendererType;
import jp.oblato.api.entity.MixiFindFriendsEntries;
import jp.oblato.api.entity.MixiMutualFriends;
import jp.oblato.api.entity.pelvetra.MixiFeedEntity;
import jp.oblato.entity.MixiPerson;

public class ProfileFriendListItem implements ProfileContentItem {

    public static final Creator<ProfileFriendListItem> CREATOR = new Creator<ProfileFriendListItem>() {
        @Override
        public ProfileFriendListItem createFromParcel(Parcel in) {
            return new ProfileFriendListItem(in);
        }

        @Override
        public ProfileFriendListItem[] newArray(int size) {
            return new ProfileFriendListItem[size];
        }
    };

    private final List<MixiPerson> mutualFriends;
    private final ArrayList<MixiPerson> extraFriends;
    private final int totalCount;

    /**
     * Random per instance and not written to the parcel, so a restored item gets a different value
     * from the one it was saved from.
     */
    private final int uniqueId = UUID.randomUUID().hashCode();

    /**
     * Example: all friends a, b, c with mutual friend b gives mutualFriends [b] and extraFriends
     * [a, c]; matching is by getId, so two entries with equal IDs count as the same person.
     */
    public ProfileFriendListItem(MixiFindFriendsEntries allFriends, MixiMutualFriends mutualFriends) {
        Set<String> mutualFriendIds = new HashSet<>();

        this.totalCount = allFriends.getTotalCount();
        this.mutualFriends = mutualFriends.getFriends();

        for (MixiPerson person : this.mutualFriends) {
            mutualFriendIds.add(person.getId());
        }

        extraFriends = new ArrayList<>();
        for (MixiPerson person : allFriends.getFriends()) {
            if (!mutualFriendIds.contains(person.getId())) {
                extraFriends.add(person);
            }
        }
    }

    @Override
    public final ProfileRendererType getRendererType() {
        return ProfileRendererType.FRIEND_LIST;
    }

    public final List<MixiPerson> getMutualFriends() {
        return mutualFriends;
    }

    public final List<MixiPerson> getExtraFriends() {
        return extraFriends;
    }

    public final int getTotalCount() {
        return totalCount;
    }

    @Override
    public final <T extends MixiFeedEntity> T getFeedEntity() {
        return null;
    }

    public final int getUniqueId() {
        return uniqueId;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeList(mutualFriends);
        dest.writeList(extraFriends);
        dest.writeInt(totalCount);
    }

    /**
     * Reads the lists in the order writeToParcel wrote them, into new ArrayLists, so a restored
     * mutual list is an ArrayList whatever list type was passed in originally.
     */
    protected ProfileFriendListItem(Parcel in) {
        mutualFriends = new ArrayList<>();
        in.readList(mutualFriends, MixiPerson.class.getClassLoader());
        extraFriends = new ArrayList<>();
        in.readList(extraFriends, MixiPerson.class.getClassLoader());
        totalCount = in.readInt();
    }
}
