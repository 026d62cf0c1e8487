/*
 * Holds one community's details and moves them through Android Parcels: ids, names, category,
 * logos, owner, member count, timestamps, status strings and permission flags. Constructors set
 * every field, and setShouldShowUpdatedIcon is the only method that changes one afterward. A
 * one-argument constructor builds an entry that carries just a name and is marked as an add
 * button. Equality and hash code depend on the community id alone. writeToParcel and the Parcel
 * constructor share one order of twenty-four values that must be kept in step.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.community.LargeLogo;
import jp.oblato.api.entity.community.MixiTypeCommunityEntry;
import jp.oblato.api.entity.community.SmallLogo;
import jp.oblato.api.entity.person.MixiPersonCompat;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class TypeCommunityEntryCore implements Parcelable {

    private int mCategoryId;

    private String mCategoryName;

    /**
     * The creation and update times are longs, while the other ids and counts are ints. The Parcel
     * code uses writeLong and readLong for these two only, and mixing up the widths would misalign
     * every later value.
     */
    private long mCreateTimestamp;

    private String mCommunityDetails;

    private int mCommunityId;

    private String mCommunityName;

    private boolean mIsAbleToJoin;

    private boolean mIsAbleToLeave;

    private boolean mIsAbleToView;

    private boolean mIsAdmin;

    /**
     * The name-only constructor is the only one that sets this to true; every other constructor
     * leaves it false.
     */
    private boolean mIsAddButton;

    private boolean mIsBookmarked;

    private boolean mIsDeleted;

    private boolean mIsSecret;

    private boolean mIsTopicCreatable;

    private boolean mIsVisibleMembers;

    private String mJoinStatus;

    private LargeLogo mLargeLogo;

    private int mMemberCount;

    private MixiPersonCompat mOwner;

    private String mPublicStatus;

    /**
     * Parceled along with the rest, so a Parcel copy keeps whatever value the setter last gave it
     * before writing.
     */
    private boolean mShouldShowUpdatedIcon;

    private SmallLogo mSmallLogo;

    private String mTopicPermission;

    private long mUpdateTimestamp;

    /**
     * Equality uses the community id alone and, apart from an entry compared with itself, only
     * matches MixiTypeCommunityEntry instances. Every other field is ignored.
     */
    public boolean equals(Object object) {
        return object == this || ((object instanceof MixiTypeCommunityEntry) && ((MixiTypeCommunityEntry) object).getCommunityId() == getCommunityId());
    }

    /**
     * Returns the community id itself, so objects equal by id share a hash. For example, id 1234
     * gives hash code 1234.
     */
    public int hashCode() {
        return getCommunityId();
    }

    public int getCategoryId() {
        return mCategoryId;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public String getCommunityDetails() {
        return mCommunityDetails;
    }

    public int getCommunityId() {
        return mCommunityId;
    }

    public String getCommunityName() {
        return mCommunityName;
    }

    public long getCreateTimestamp() {
        return mCreateTimestamp;
    }

    public boolean getIsAbleToJoin() {
        return mIsAbleToJoin;
    }

    public boolean getIsAbleToLeave() {
        return mIsAbleToLeave;
    }

    public boolean getIsAbleToView() {
        return mIsAbleToView;
    }

    public boolean getIsAdmin() {
        return mIsAdmin;
    }

    public boolean getIsBookmarked() {
        return mIsBookmarked;
    }

    public boolean getIsDeleted() {
        return mIsDeleted;
    }

    public boolean getIsSecret() {
        return mIsSecret;
    }

    /**
     * Boxes the primitive field, so the result is never null. Boolean.valueOf returns the shared
     * TRUE or FALSE instance.
     */
    public Boolean getIsTopicCreatable() {
        return Boolean.valueOf(mIsTopicCreatable);
    }

    public boolean getIsVisibleMembers() {
        return mIsVisibleMembers;
    }

    public String getJoinStatus() {
        return mJoinStatus;
    }

    public LargeLogo getLargeLogo() {
        return mLargeLogo;
    }

    public int getMemberCount() {
        return mMemberCount;
    }

    public MixiPersonCompat getOwner() {
        return mOwner;
    }

    public String getPublicStatus() {
        return mPublicStatus;
    }

    public boolean getShouldShowUpdatedIcon() {
        return mShouldShowUpdatedIcon;
    }

    public SmallLogo getSmallLogo() {
        return mSmallLogo;
    }

    public String getTopicPermission() {
        return mTopicPermission;
    }

    public long getUpdateTimestamp() {
        return mUpdateTimestamp;
    }

    public boolean isAddButton() {
        return mIsAddButton;
    }

    public int describeContents() {
        return 0;
    }

    public void setShouldShowUpdatedIcon(boolean shouldShowUpdatedIcon) {
        mShouldShowUpdatedIcon = shouldShowUpdatedIcon;
    }

    /**
     * The order is creation time, member count, details, name, category name, small logo, large
     * logo, join status and category id. Flags, owner, permission and status strings, update time,
     * bookmark flag and community id follow, with the leave and topic flags last. This matches
     * neither the declaration order nor alphabetical order, so the Parcel constructor must be
     * edited in step.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(mCreateTimestamp);
        parcel.writeInt(mMemberCount);
        parcel.writeString(mCommunityDetails);
        parcel.writeString(mCommunityName);
        parcel.writeString(mCategoryName);
        parcel.writeParcelable(mSmallLogo, flags);
        parcel.writeParcelable(mLargeLogo, flags);
        parcel.writeString(mJoinStatus);
        parcel.writeInt(mCategoryId);
        // Each boolean is written as 1 or 0, and the reader treats only 1 as true.
        parcel.writeInt(mIsDeleted ? 1 : 0);
        parcel.writeInt(mIsAdmin ? 1 : 0);
        parcel.writeInt(mIsVisibleMembers ? 1 : 0);
        // The owner is a nested Parcelable written with its class name, or as a null marker when
        // absent.
        parcel.writeParcelable(mOwner, flags);
        parcel.writeInt(mShouldShowUpdatedIcon ? 1 : 0);
        parcel.writeInt(mIsAbleToView ? 1 : 0);
        parcel.writeString(mTopicPermission);
        parcel.writeInt(mIsAbleToJoin ? 1 : 0);
        parcel.writeInt(mIsSecret ? 1 : 0);
        parcel.writeString(mPublicStatus);
        parcel.writeLong(mUpdateTimestamp);
        parcel.writeInt(mIsBookmarked ? 1 : 0);
        parcel.writeInt(mCommunityId);
        parcel.writeInt(mIsAbleToLeave ? 1 : 0);
        parcel.writeInt(mIsTopicCreatable ? 1 : 0);
    }

    public TypeCommunityEntryCore() {
    }

    /**
     * Arguments follow the Parcel layout order, not the declaration order. Several boolean and
     * String arguments sit side by side, so a swapped pair still compiles.
     */
    public TypeCommunityEntryCore(long createTimestamp, int memberCount, String communityDetails, String communityName, String categoryName, SmallLogo smallLogo, LargeLogo largeLogo, String joinStatus, int categoryId, boolean isDeleted, boolean isAdmin, boolean isVisibleMembers, MixiPersonCompat owner, boolean shouldShowUpdatedIcon, boolean isAbleToView, String topicPermission, boolean isAbleToJoin, boolean isSecret, String publicStatus, long updateTimestamp, boolean isBookmarked, int communityId, boolean isAbleToLeave, boolean isTopicCreatable) {
        mCreateTimestamp = createTimestamp;
        mMemberCount = memberCount;
        mCommunityDetails = communityDetails;
        mCommunityName = communityName;
        mCategoryName = categoryName;
        mSmallLogo = smallLogo;
        mLargeLogo = largeLogo;
        mJoinStatus = joinStatus;
        mCategoryId = categoryId;
        mIsDeleted = isDeleted;
        mIsAdmin = isAdmin;
        mIsVisibleMembers = isVisibleMembers;
        mOwner = owner;
        mShouldShowUpdatedIcon = shouldShowUpdatedIcon;
        mIsAbleToView = isAbleToView;
        mTopicPermission = topicPermission;
        mIsAbleToJoin = isAbleToJoin;
        mIsSecret = isSecret;
        mPublicStatus = publicStatus;
        mUpdateTimestamp = updateTimestamp;
        mIsBookmarked = isBookmarked;
        mCommunityId = communityId;
        mIsAbleToLeave = isAbleToLeave;
        mIsTopicCreatable = isTopicCreatable;
    }

    /**
     * Builds a placeholder entry holding only a name and the add-button flag. Its id is 0, so it
     * hashes to 0; the other strings, the logos and the owner are null, and the other flags are
     * false.
     */
    public TypeCommunityEntryCore(String communityName) {
        mCommunityName = communityName;
        mIsAddButton = true;
    }

    /**
     * Reads the twenty-four values in the order writeToParcel wrote them.
     */
    public TypeCommunityEntryCore(Parcel parcel) {
        mCreateTimestamp = parcel.readLong();
        mMemberCount = parcel.readInt();
        mCommunityDetails = parcel.readString();
        mCommunityName = parcel.readString();
        mCategoryName = parcel.readString();
        // Logos and owner are read with their own classes' loaders so the written class can be
        // found. Each yields null when null was written.
        mSmallLogo = (SmallLogo) parcel.readParcelable(SmallLogo.class.getClassLoader());
        mLargeLogo = (LargeLogo) parcel.readParcelable(LargeLogo.class.getClassLoader());
        mJoinStatus = parcel.readString();
        mCategoryId = parcel.readInt();
        mIsDeleted = parcel.readInt() == 1;
        mIsAdmin = parcel.readInt() == 1;
        mIsVisibleMembers = parcel.readInt() == 1;
        mOwner = (MixiPersonCompat) parcel.readParcelable(MixiPersonCompat.class.getClassLoader());
        mShouldShowUpdatedIcon = parcel.readInt() == 1;
        mIsAbleToView = parcel.readInt() == 1;
        mTopicPermission = parcel.readString();
        mIsAbleToJoin = parcel.readInt() == 1;
        mIsSecret = parcel.readInt() == 1;
        mPublicStatus = parcel.readString();
        mUpdateTimestamp = parcel.readLong();
        mIsBookmarked = parcel.readInt() == 1;
        mCommunityId = parcel.readInt();
        mIsAbleToLeave = parcel.readInt() == 1;
        // This is the last value read, so any field appended to writeToParcel must be read after
        // it.
        mIsTopicCreatable = parcel.readInt() == 1;
    }

    public static final Parcelable.Creator<TypeCommunityEntryCore> CREATOR = new Parcelable.Creator<TypeCommunityEntryCore>() {
        public TypeCommunityEntryCore createFromParcel(Parcel parcel) {
            return new TypeCommunityEntryCore(parcel);
        }

        public TypeCommunityEntryCore[] newArray(int size) {
            return new TypeCommunityEntryCore[size];
        }
    };
}
