/*
 * Holds one community's details (names, category, logos, owner and sub-admins, counts, timestamps,
 * and the viewer's permission and status flags) as a Parcelable with no setters. Values come in
 * through the all-fields constructor or by reading a Parcel. writeToParcel and the Parcel
 * constructor walk the same 27 values in the same order, so adding, removing or moving a field
 * means changing both together. Getters return the stored references, and getLogo picks between
 * the two logos.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import jp.oblato.api.entity.community.MixiTypeLogo;
import jp.oblato.api.entity.person.MixiPersonCompat;

import proguard.annotation.KeepClassMembers;

/**
 * The ProGuard annotation keeps this class's members from being stripped or renamed, which keeps
 * the CREATOR field reachable by name when Android rebuilds the object.
 */
@KeepClassMembers
public class TypeCommunityEntryV2Core implements Parcelable {

  /**
   * Timestamps and counts are stored and parceled as raw ints; this class does no conversion or
   * range check on them.
   */
  private int mCreateTimestamp;
  private int mMemberCount;
  private String mCommunityDetails;
  private String mCommunityName;

  private String mCategoryName;
  private MixiTypeLogo mSmallLogo;
  private MixiTypeLogo mLargeLogo;
  private String mJoinStatus;
  private int mCategoryId;
  private boolean mIsDeleted;
  private boolean mIsAdmin;
  private boolean mIsVisibleMembers;
  private MixiPersonCompat mOwner;
  private boolean mShouldShowUpdatedIcon;
  private boolean mIsAbleToView;
  private String mTopicPermission;
  private boolean mIsAbleToJoin;
  private boolean mIsSecret;
  private String mPublicStatus;
  private int mUpdateTimestamp;
  private boolean mIsBookmarked;
  private int mCommunityId;
  private boolean mIsAbleToLeave;
  /**
   * The constructor stores the caller's list without copying it, so later changes to that list
   * show through getSubadmins.
   */
  private List<MixiPersonCompat> mSubadmins;
  private boolean mIsCommunityVoiceCreatable;
  private boolean mIsTopicCreatable;
  private String mBackgroundImage;

  public String getBackgroundImage() {
    return mBackgroundImage;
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

  public int getCreateTimestamp() {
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

  public boolean getIsCommunityVoiceCreatable() {
    return mIsCommunityVoiceCreatable;
  }

  public boolean getIsDeleted() {
    return mIsDeleted;
  }

  public boolean getIsSecret() {
    return mIsSecret;
  }

  public boolean getIsTopicCreatable() {
    return mIsTopicCreatable;
  }

  public boolean getIsVisibleMembers() {
    return mIsVisibleMembers;
  }

  public String getJoinStatus() {
    return mJoinStatus;
  }

  public MixiTypeLogo getLargeLogo() {
    return mLargeLogo;
  }

  /**
   * Prefers the large logo and falls back to the small one, returning null only when both are
   * null. Example: large null and small set gives the small logo.
   */
  public MixiTypeLogo getLogo() {
    if (mLargeLogo != null) {
      return mLargeLogo;
    }
    if (mSmallLogo != null) {
      return mSmallLogo;
    }
    return null;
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

  public MixiTypeLogo getSmallLogo() {
    return mSmallLogo;
  }

  public List<MixiPersonCompat> getSubadmins() {
    return mSubadmins;
  }

  public String getTopicPermission() {
    return mTopicPermission;
  }

  public int getUpdateTimestamp() {
    return mUpdateTimestamp;
  }

  /**
   * Returns 0 because no file descriptors are written into the Parcel.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Parcel finds this public static field by name to rebuild instances; it delegates to the Parcel
   * constructor, and newArray allocates an array of nulls of the requested size.
   */
  public final static Parcelable.Creator<TypeCommunityEntryV2Core> CREATOR =
      new Parcelable.Creator<TypeCommunityEntryV2Core>() {

        @Override
        public TypeCommunityEntryV2Core createFromParcel(final Parcel source) {
          return new TypeCommunityEntryV2Core(source);
        }

        @Override
        public TypeCommunityEntryV2Core[] newArray(int size) {
          return new TypeCommunityEntryV2Core[size];
        }
      };

  /**
   * The order here is the contract, not the declaration order: mBackgroundImage is written fifth
   * although it is declared last. Booleans go as int 1 or 0, and nested objects go through
   * writeParcelable, which accepts null.
   */
  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    dest.writeInt(mCreateTimestamp);
    dest.writeInt(mMemberCount);
    dest.writeString(mCommunityDetails);
    dest.writeString(mCommunityName);
    dest.writeString(mBackgroundImage);
    dest.writeString(mCategoryName);
    dest.writeParcelable(mSmallLogo, flags);
    dest.writeParcelable(mLargeLogo, flags);
    dest.writeString(mJoinStatus);
    dest.writeInt(mCategoryId);
    dest.writeInt(mIsDeleted ? 1 : 0);
    dest.writeInt(mIsAdmin ? 1 : 0);
    dest.writeInt(mIsVisibleMembers ? 1 : 0);
    dest.writeParcelable(mOwner, flags);
    dest.writeInt(mShouldShowUpdatedIcon ? 1 : 0);
    dest.writeInt(mIsAbleToView ? 1 : 0);
    dest.writeString(mTopicPermission);
    dest.writeInt(mIsAbleToJoin ? 1 : 0);
    dest.writeInt(mIsSecret ? 1 : 0);
    dest.writeString(mPublicStatus);
    dest.writeInt(mUpdateTimestamp);
    dest.writeInt(mIsBookmarked ? 1 : 0);
    dest.writeInt(mCommunityId);
    dest.writeInt(mIsAbleToLeave ? 1 : 0);
    // writeList tags each sub-admin with its own type marker, so the reader must use readList to
    // match.
    dest.writeList(mSubadmins);
    dest.writeInt(mIsCommunityVoiceCreatable ? 1 : 0);
    dest.writeInt(mIsTopicCreatable ? 1 : 0);
  }

  /**
   * Leaves every field at its default of 0, false or null, so both getLogo and getSubadmins return
   * null.
   */
  public TypeCommunityEntryV2Core() {

  }

  /**
   * Stores each argument as given, with no null checks or copies; the status argument sets
   * mIsDeleted.
   */
  public TypeCommunityEntryV2Core(
      final int createTimestamp,
      final int memberCount,
      final String communityDetails,
      final String communityName,
      final String backgroundImage,
      final String categoryName,
      final MixiTypeLogo smallLogo,
      final MixiTypeLogo largeLogo,
      final String joinStatus,
      final int categoryId,
      final boolean status,
      final boolean isAdmin,
      final boolean isVisibleMembers,
      final MixiPersonCompat owner,
      final boolean shouldShowUpdatedIcon,
      final boolean isAbleToView,
      final String topicPermission,
      final boolean isAbleToJoin,
      final boolean isSecret,
      final String publicStatus,
      final int updateTimestamp,
      final boolean isBookmarked,
      final int communityId,
      final boolean isAbleToLeave,
      final List<MixiPersonCompat> subadmins,
      final boolean isCommunityVoiceCreatable,
      final boolean isTopicCreatable) {

    mCreateTimestamp = createTimestamp;
    mMemberCount = memberCount;
    mCommunityDetails = communityDetails;
    mCommunityName = communityName;
    mBackgroundImage = backgroundImage;
    mCategoryName = categoryName;
    mSmallLogo = smallLogo;
    mLargeLogo = largeLogo;
    mJoinStatus = joinStatus;
    mCategoryId = categoryId;
    mIsDeleted = status;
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
    mSubadmins = subadmins;
    mIsCommunityVoiceCreatable = isCommunityVoiceCreatable;
    mIsTopicCreatable = isTopicCreatable;
  }

  /**
   * Must read in exactly the order writeToParcel wrote; a mismatch shifts every later read onto
   * the wrong field instead of failing.
   */
  public TypeCommunityEntryV2Core(final Parcel source) {
    mCreateTimestamp = source.readInt();
    mMemberCount = source.readInt();
    mCommunityDetails = source.readString();
    mCommunityName = source.readString();
    mBackgroundImage = source.readString();
    mCategoryName = source.readString();
    // The expected type's class loader lets the Parcel instantiate the class named in the stream,
    // and a null that was written comes back as null.
    mSmallLogo = source.readParcelable(MixiTypeLogo.class.getClassLoader());
    mLargeLogo = source.readParcelable(MixiTypeLogo.class.getClassLoader());
    mJoinStatus = source.readString();
    mCategoryId = source.readInt();
    // Only the value 1 restores true, so any other int reads as false.
    mIsDeleted = source.readInt() == 1;
    mIsAdmin = source.readInt() == 1;
    mIsVisibleMembers = source.readInt() == 1;
    mOwner = source.readParcelable(MixiPersonCompat.class.getClassLoader());
    mShouldShowUpdatedIcon = source.readInt() == 1;
    mIsAbleToView = source.readInt() == 1;
    mTopicPermission = source.readString();
    mIsAbleToJoin = source.readInt() == 1;
    mIsSecret = source.readInt() == 1;
    mPublicStatus = source.readString();
    mUpdateTimestamp = source.readInt();
    mIsBookmarked = source.readInt() == 1;
    mCommunityId = source.readInt();
    mIsAbleToLeave = source.readInt() == 1;
    // The list is created here and then filled by readList, so getSubadmins never returns null on
    // an unparceled instance.
    mSubadmins = new ArrayList<MixiPersonCompat>();
    source.readList(mSubadmins, MixiPersonCompat.class.getClassLoader());
    mIsCommunityVoiceCreatable = source.readInt() == 1;
    mIsTopicCreatable = source.readInt() == 1;
  }
}
