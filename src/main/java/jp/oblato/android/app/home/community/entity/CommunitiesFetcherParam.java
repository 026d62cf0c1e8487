/*
 * Parcelable holding the CommunityParameters and a from-start flag for a communities fetch;
 * writeToParcel and the Parcel constructor must keep the same order, parameters first and then the
 * flag as one byte.
 */
package jp.oblato.android.app.home.community.entity;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.CommunityParameters;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class CommunitiesFetcherParam implements Parcelable {

  public static final Creator<CommunitiesFetcherParam> CREATOR = new CommunitiesFetcherParamCreator();
  private CommunityParameters mOption;
  private boolean mIsFromstart;

  public CommunitiesFetcherParam(CommunityParameters mOption, boolean mIsFromstart) {
    this.mOption = mOption;
    this.mIsFromstart = mIsFromstart;
  }

  public CommunitiesFetcherParam(Parcel parcel) {
    mOption = parcel.readParcelable(CommunityParameters.class.getClassLoader());
    // The flag is stored as byte 1 or 0, so any non-zero byte reads back as true.
    mIsFromstart = parcel.readByte() != 0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {

    dest.writeParcelable(mOption, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    dest.writeByte(mIsFromstart ? (byte) 1 : (byte) 0);
  }

  public CommunityParameters getOption() {
    return mOption;
  }

  public boolean getIsFromStart() {
    return mIsFromstart;
  }
}
