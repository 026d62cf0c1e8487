/*
 * Carries the event-specific data of a bulletin-board item on top of BbsInfo: dates, location,
 * counts, owner figures, status and several flags. getBbsType always reports EVENT. writeToParcel
 * writes the BbsInfo part first and then these fields in a fixed order, and EventInfo(Parcel)
 * reads them back in exactly that order, so the two lists must change together. Booleans travel as
 * ints.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class EventInfo extends BbsInfo {
    public EventInfo() {
    }

    /**
     * Routes through EventInfo(Parcel), so unparceling yields an EventInfo with its event fields
     * rather than a plain BbsInfo.
     */
    public static final Parcelable.Creator<EventInfo> CREATOR = new Parcelable.Creator() {

        public final Object createFromParcel(Parcel parcel) {
            return new EventInfo(parcel);
        }

        public final Object[] newArray(int i) {
            return new EventInfo[i];
        }
    };
    
    private long mStartDate;
    private String mStartNote;
    private int mLocationPrefId;
    private String mLocationPrefName;
    private String mLocationNote;
    private long mDeadline;
    private int mMemberCount;
    private boolean mIsJoined;
    private String mBackgroundImage;
    private int mInterestedCount;
    private boolean mOwnerIsNull;
    private boolean mIsJoinable;
    private boolean mIsInterested;
    private int mOwnerHostedEventCount;
    private int mOwnerFriendCount;
    private int mMaxMembers;
    private String mEventStatus;
    private boolean mCanCreateJoinedFeed;
    /**
     * Kept as an int rather than a boolean and parceled as the raw int, so any stored value
     * round-trips unchanged.
     */
    private int mHasOriginalBackgroundImage;

    public long getStartDate() {
        return this.mStartDate;
    }

    public void setStartDate(long startDate) {
        this.mStartDate = startDate;
    }

    public String getStartNote() {
        return this.mStartNote;
    }

    public void setStartNote(String startNote) {
        this.mStartNote = startNote;
    }

    public int getLocationPrefId() {
        return this.mLocationPrefId;
    }

    public void setLocationPrefId(int locationPrefId) {
        this.mLocationPrefId = locationPrefId;
    }

    public String getLocationPrefName() {
        return this.mLocationPrefName;
    }

    public void setLocationPrefName(String locationPrefName) {
        this.mLocationPrefName = locationPrefName;
    }

    public String getLocationNote() {
        return this.mLocationNote;
    }

    public void setLocationNote(String locationNote) {
        this.mLocationNote = locationNote;
    }

    public long getDeadline() {
        return this.mDeadline;
    }

    public void setDeadline(long deadline) {
        this.mDeadline = deadline;
    }

    public int getMemberCount() {
        return this.mMemberCount;
    }

    public void setMemberCount(int memberCount) {
        this.mMemberCount = memberCount;
    }

    public boolean isJoined() {
        return this.mIsJoined;
    }

    public void setJoined(boolean isJoined) {
        this.mIsJoined = isJoined;
    }

    public String getBackgroundImage() {
        return this.mBackgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.mBackgroundImage = backgroundImage;
    }

    public int getInterestedCount() {
        return this.mInterestedCount;
    }

    public void setInterestedCount(int interestedCount) {
        this.mInterestedCount = interestedCount;
    }

    public boolean isOwnerNull() {
        return this.mOwnerIsNull;
    }

    public void setOwnerIsNull(boolean ownerIsNull) {
        this.mOwnerIsNull = ownerIsNull;
    }

    public boolean isJoinable() {
        return this.mIsJoinable;
    }

    public void setJoinable(boolean isJoinable) {
        this.mIsJoinable = isJoinable;
    }

    public boolean isInterested() {
        return this.mIsInterested;
    }

    public void setInterested(boolean isInterested) {
        this.mIsInterested = isInterested;
    }

    public int getOwnerHostedEventCount() {
        return this.mOwnerHostedEventCount;
    }

    public void setOwnerHostedEventCount(int ownerHostedEventCount) {
        this.mOwnerHostedEventCount = ownerHostedEventCount;
    }

    public int getOwnerFriendCount() {
        return this.mOwnerFriendCount;
    }

    public void setOwnerFriendCount(int ownerFriendCount) {
        this.mOwnerFriendCount = ownerFriendCount;
    }

    public int getMaxMembers() {
        return this.mMaxMembers;
    }

    public void setMaxMembers(int maxMembers) {
        this.mMaxMembers = maxMembers;
    }

    public String getEventStatus() {
        return this.mEventStatus;
    }

    public void setEventStatus(String eventStatus) {
        this.mEventStatus = eventStatus;
    }

    public boolean canCreateJoinedFeed() {
        return this.mCanCreateJoinedFeed;
    }

    public void setCanCreateJoinedFeed(boolean canCreateJoinedFeed) {
        this.mCanCreateJoinedFeed = canCreateJoinedFeed;
    }

    public int getHasOriginalBackgroundImage() {
        return this.mHasOriginalBackgroundImage;
    }

    /**
     * Fixed per subclass, so code holding a BbsInfo can tell event items from TopicInfo, which
     * returns TOPIC, without a type check.
     */
    @Override
    public BbsType getBbsType() {
        return BbsType.EVENT;
    }

    /**
     * The BbsInfo fields must go first because EventInfo(Parcel) calls super(parcel) before
     * reading anything else. Each boolean becomes 1 or 0; for example, joined set to true writes
     * 1.
     */
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeLong(mStartDate);
        parcel.writeString(mStartNote);
        parcel.writeInt(mLocationPrefId);
        parcel.writeString(mLocationPrefName);
        parcel.writeString(mLocationNote);
        parcel.writeLong(mDeadline);
        parcel.writeInt(mMemberCount);
        parcel.writeInt(mIsJoined ? 1 : 0);
        parcel.writeString(mBackgroundImage);
        parcel.writeInt(mInterestedCount);
        parcel.writeInt(mOwnerIsNull ? 1 : 0);
        parcel.writeInt(mIsJoinable ? 1 : 0);
        parcel.writeInt(mIsInterested ? 1 : 0);
        parcel.writeInt(mOwnerHostedEventCount);
        parcel.writeInt(mOwnerFriendCount);
        parcel.writeInt(mMaxMembers);
        parcel.writeString(mEventStatus);
        parcel.writeInt(mCanCreateJoinedFeed ? 1 : 0);
        // Written last; a new field must be written and read at the same position in both methods.
        parcel.writeInt(mHasOriginalBackgroundImage);
    }

    /**
     * Mirrors writeToParcel field for field. Reading out of order would shift every later value;
     * for example, swapping the two readLong calls would put the deadline into the start date.
     */
    public EventInfo(Parcel parcel) {
        super(parcel);
        boolean joined;
        boolean ownerIsNull;
        boolean joinable;
        // Starts as false, so only the true branch is needed below; the other three flags assign
        // both branches instead.
        boolean interested = false;
        this.mStartDate = parcel.readLong();
        this.mStartNote = parcel.readString();
        this.mLocationPrefId = parcel.readInt();
        this.mLocationPrefName = parcel.readString();
        this.mLocationNote = parcel.readString();
        this.mDeadline = parcel.readLong();
        this.mMemberCount = parcel.readInt();
        // Only exactly 1 counts as true, so 0 or any other int such as 2 gives false.
        if (parcel.readInt() == 1) {
            joined = true;
        } else {
            joined = false;
        }
        this.mIsJoined = joined;
        this.mBackgroundImage = parcel.readString();
        this.mInterestedCount = parcel.readInt();
        if (parcel.readInt() == 1) {
            ownerIsNull = true;
        } else {
            ownerIsNull = false;
        }
        this.mOwnerIsNull = ownerIsNull;
        if (parcel.readInt() == 1) {
            joinable = true;
        } else {
            joinable = false;
        }
        this.mIsJoinable = joinable;
        if (parcel.readInt() == 1) {
            interested = true;
        }
        this.mIsInterested = interested;
        this.mOwnerHostedEventCount = parcel.readInt();
        this.mOwnerFriendCount = parcel.readInt();
        this.mMaxMembers = parcel.readInt();
        this.mEventStatus = parcel.readString();
        // Applies the same rule inline: only 1 means true.
        this.mCanCreateJoinedFeed = parcel.readInt() == 1;
        this.mHasOriginalBackgroundImage = parcel.readInt();
    }
}
