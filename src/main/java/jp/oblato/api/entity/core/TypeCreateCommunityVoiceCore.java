/*
 * Carries one success flag as a Parcelable; the flag crosses the Parcel as an int, 1 for true and
 * 0 for false, written by writeToParcel and decoded by the Parcel constructor.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class TypeCreateCommunityVoiceCore implements Parcelable {

  private boolean mIsSuccess;

  public boolean getIsSuccess() {
    return mIsSuccess;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public final static Parcelable.Creator<TypeCreateCommunityVoiceCore> CREATOR =
      new Parcelable.Creator<TypeCreateCommunityVoiceCore>() {

        @Override
        public TypeCreateCommunityVoiceCore createFromParcel(final Parcel source) {
          return new TypeCreateCommunityVoiceCore(source);
        }

        @Override
        public TypeCreateCommunityVoiceCore[] newArray(int size) {
          return new TypeCreateCommunityVoiceCore[size];
        }
      };

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    dest.writeInt(mIsSuccess?1:0);
  }

  /**
   * The no-argument form leaves the flag false.
   */
  public TypeCreateCommunityVoiceCore() {

  }

  public TypeCreateCommunityVoiceCore(final boolean isSuccess) {
    mIsSuccess = isSuccess;
  }

  public TypeCreateCommunityVoiceCore(final Parcel source) {
    // Only 1 decodes to true, so 0 or any other int yields false.
    mIsSuccess = source.readInt() == 1;
  }

}
