/*
 * Records one feedback entry: the user who gave it, an id and a posting time, with the id and time
 * kept as unparsed strings. writeToParcel writes user, id and time in that order, and the Parcel
 * constructor reads them back in the same order.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.person.MixiPersonCompat;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class TypeFeedbackCore implements Parcelable {

  private MixiPersonCompat mUser;
  private String mId;
  private String mPostedTime;

  public String getId() {
    return mId;
  }

  public String getPostedTime() {
    return mPostedTime;
  }

  public MixiPersonCompat getUser() {
    return mUser;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public final static Parcelable.Creator<TypeFeedbackCore> CREATOR =
      new Parcelable.Creator<TypeFeedbackCore>() {

        @Override
        public TypeFeedbackCore createFromParcel(final Parcel source) {
          return new TypeFeedbackCore(source);
        }

        @Override
        public TypeFeedbackCore[] newArray(int size) {
          return new TypeFeedbackCore[size];
        }
      };

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    dest.writeParcelable(mUser, flags);
    dest.writeString(mId);
    dest.writeString(mPostedTime);
  }

  /**
   * All three fields start null.
   */
  public TypeFeedbackCore() {

  }

  public TypeFeedbackCore(
      final MixiPersonCompat user,
      final String id,
      final String postedTime) {
    mUser = user;
    mId = id;
    mPostedTime = postedTime;
  }

  public TypeFeedbackCore(final Parcel source) {
    // The user is read with MixiPersonCompat's class loader so the Parcel can instantiate it, and
    // a user written as null reads back as null.
    mUser = source.readParcelable(MixiPersonCompat.class.getClassLoader());
    mId = source.readString();
    mPostedTime = source.readString();
  }

}
