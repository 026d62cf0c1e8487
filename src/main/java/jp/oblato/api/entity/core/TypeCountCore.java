/*
 * Wraps a single int count as a Parcelable so it can pass between Android components;
 * writeToParcel writes it as one int, and the Parcel constructor reads that int back.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class TypeCountCore implements Parcelable {

  private int mCount;

  public int getCount() {
    return mCount;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public final static Parcelable.Creator<TypeCountCore> CREATOR =
      new Parcelable.Creator<TypeCountCore>() {

        @Override
        public TypeCountCore createFromParcel(final Parcel source) {
          return new TypeCountCore(source);
        }

        @Override
        public TypeCountCore[] newArray(int size) {
          return new TypeCountCore[size];
        }

      };

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    dest.writeInt(mCount);
  }

  /**
   * The no-argument form leaves the count at 0.
   */
  public TypeCountCore() {

  }

  public TypeCountCore(final int count) {
    mCount = count;
  }

  public TypeCountCore(final Parcel source) {
    mCount = source.readInt();
  }

}
