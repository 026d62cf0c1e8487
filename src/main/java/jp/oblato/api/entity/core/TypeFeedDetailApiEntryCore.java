/*
 * Describes one feed item: the community, the board and comment it concerns, a timestamp, a
 * numeric feed id and a feed type string. writeToParcel and the Parcel constructor handle the six
 * fields in one fixed order (community, comment, timestamp, id, type, board), so the two sides
 * must change together.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.community.BbsComment;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.CommunityInfo;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class TypeFeedDetailApiEntryCore implements Parcelable {

  private CommunityInfo mCommunity;
  private BbsComment mComment;
  private int mTimestamp;
  private int mFeedId;
  /**
   * The feed type is kept as an unchecked string, and nothing here restricts its values.
   */
  private String mFeedType;
  private BbsInfo mBbs;

  public BbsInfo getBbs() {
    return mBbs;
  }

  public BbsComment getComment() {
    return mComment;
  }

  public CommunityInfo getCommunity() {
    return mCommunity;
  }

  public int getFeedId() {
    return mFeedId;
  }

  public String getFeedType() {
    return mFeedType;
  }

  public int getTimestamp() {
    return mTimestamp;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public final static Parcelable.Creator<TypeFeedDetailApiEntryCore> CREATOR =
      new Parcelable.Creator<TypeFeedDetailApiEntryCore>() {

        @Override
        public TypeFeedDetailApiEntryCore createFromParcel(final Parcel source) {
          return new TypeFeedDetailApiEntryCore(source);
        }

        @Override
        public TypeFeedDetailApiEntryCore[] newArray(int size) {
          return new TypeFeedDetailApiEntryCore[size];
        }
      };

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    // writeParcelable accepts null and tags each non-null nested object with its class name.
    dest.writeParcelable(mCommunity, flags);
    dest.writeParcelable(mComment, flags);
    dest.writeInt(mTimestamp);
    dest.writeInt(mFeedId);
    dest.writeString(mFeedType);
    dest.writeParcelable(mBbs, flags);
  }

  /**
   * All fields start as null or 0.
   */
  public TypeFeedDetailApiEntryCore() {

  }

  /**
   * Stores the arguments as given, with no null checks or copying.
   */
  public TypeFeedDetailApiEntryCore(
    final CommunityInfo community,
    final BbsComment comment,
    final int timestamp,
    final int feedId,
    final String feedType,
    final BbsInfo bbs) {
    mCommunity = community;
    mComment = comment;
    mTimestamp = timestamp;
    mFeedId = feedId;
    mFeedType = feedType;
    mBbs = bbs;
  }

  public TypeFeedDetailApiEntryCore(final Parcel source) {
    // Each nested read passes the class loader of its expected type so the Parcel can find the
    // class named in the stream; a null that was written comes back as null.
    mCommunity = source.readParcelable(CommunityInfo.class.getClassLoader());
    mComment = source.readParcelable(BbsComment.class.getClassLoader());
    mTimestamp = source.readInt();
    mFeedId = source.readInt();
    mFeedType = source.readString();
    mBbs = source.readParcelable(BbsInfo.class.getClassLoader());
  }

}
