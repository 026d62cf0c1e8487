/*
 * Adds two feed position markers, the top and the last, to the generic collection of feed-detail
 * entries, and parcels them after whatever the parent writes. writeToParcel calls the parent first
 * and the Parcel constructor calls super(source) first, so the parent's data is consumed before
 * the two positions are read. Reversing either side would misalign the stream.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.collection.MixiEntityCollection;
import jp.oblato.api.entity.community.MixiTypeApiFeedPosition;
import jp.oblato.api.entity.community.MixiTypeFeedDetailApiEntry;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class TypeFeedDetailApiCollectionCore extends MixiEntityCollection<MixiTypeFeedDetailApiEntry> {

  private MixiTypeApiFeedPosition mTopPosition;
  private MixiTypeApiFeedPosition mLastPosition;

  public MixiTypeApiFeedPosition getLastPosition() {
    return mLastPosition;
  }

  public MixiTypeApiFeedPosition getTopPosition() {
    return mTopPosition;
  }

  /**
   * This CREATOR builds this subclass, so unparceling through it restores the two positions along
   * with the parent's data.
   */
  public final static Parcelable.Creator<TypeFeedDetailApiCollectionCore> CREATOR =
      new Parcelable.Creator<TypeFeedDetailApiCollectionCore>() {

        @Override
        public TypeFeedDetailApiCollectionCore createFromParcel(final Parcel source) {
          return new TypeFeedDetailApiCollectionCore(source);
        }

        @Override
        public TypeFeedDetailApiCollectionCore[] newArray(int size) {
          return new TypeFeedDetailApiCollectionCore[size];
        }
      };

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    super.writeToParcel(dest, flags);
    dest.writeParcelable(mTopPosition, flags);
    dest.writeParcelable(mLastPosition, flags);
  }

  /**
   * Leaves both positions null.
   */
  public TypeFeedDetailApiCollectionCore() {

  }

  public TypeFeedDetailApiCollectionCore(final Parcel source) {
    super(source);
    mTopPosition = source.readParcelable(MixiTypeApiFeedPosition.class.getClassLoader());
    mLastPosition = source.readParcelable(MixiTypeApiFeedPosition.class.getClassLoader());
  }
}
