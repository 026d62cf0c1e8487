/*
 * Holds one page of community feed entries, with previous/next flags and a total row count. The
 * values are parceled as two boolean ints, then the count, then the array. The Parcel constructor
 * reads them in that same order and turns the untyped array it gets back into a CommunityFeed[].
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import jp.oblato.api.entity.community.CommunityFeed;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class TypeDetailGetListApiCore implements Parcelable {

  private boolean mHasNext;
  private boolean mHasPrev;
  /**
   * mTotalRows is independent of mContent's length, and nothing here ties the two together.
   */
  private int mTotalRows;
  private CommunityFeed[] mContent;

  public CommunityFeed[] getContent() {
    return mContent;
  }

  public boolean getHasNext() {
    return mHasNext;
  }

  public boolean getHasPrev() {
    return mHasPrev;
  }

  public int getTotalRows() {
    return mTotalRows;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public final static Parcelable.Creator<TypeDetailGetListApiCore> CREATOR =
      new Parcelable.Creator<TypeDetailGetListApiCore>() {

        @Override
        public TypeDetailGetListApiCore createFromParcel(final Parcel source) {
          return new TypeDetailGetListApiCore(source);
        }

        @Override
        public TypeDetailGetListApiCore[] newArray(int size) {
          return new TypeDetailGetListApiCore[size];
        }
      };

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    dest.writeInt(mHasNext ? 1 : 0);
    dest.writeInt(mHasPrev ? 1 : 0);
    dest.writeInt(mTotalRows);
    // writeParcelableArray tags each element with its class name, so the reader can rebuild them
    // with CommunityFeed's class loader; a null array is allowed.
    dest.writeParcelableArray(mContent, flags);
  }

  public TypeDetailGetListApiCore() {

  }

  public TypeDetailGetListApiCore(
      final boolean hasNext,
      final boolean hasPrev,
      final int totalRows,
      final CommunityFeed[] content) {
    mHasNext = hasNext;
    mHasPrev = hasPrev;
    mTotalRows = totalRows;
    mContent = content;
  }

  public TypeDetailGetListApiCore(final Parcel source) {
    mHasNext = source.readInt() == 1;
    mHasPrev = source.readInt() == 1;
    mTotalRows = source.readInt();
    // readParcelableArray returns a Parcelable[], so the elements are copied into a typed array
    Parcelable[] content = source.readParcelableArray(CommunityFeed.class.getClassLoader());
    // A null array leaves mContent null, as in a no-argument instance. Example: three elements
    // read back give a CommunityFeed[3] holding the same objects, and an element of another type
    // would make copyOf throw ArrayStoreException.
    if (content != null) {
      mContent = Arrays.copyOf(content, content.length, CommunityFeed[].class);
    }
  }

}
