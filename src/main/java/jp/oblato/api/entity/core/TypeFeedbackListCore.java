/*
 * Holds a feedback list with a count and a canFeedback int, parceled as two ints followed by the
 * list and read back in the same order.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import jp.oblato.api.entity.community.MixiTypeFeedback;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class TypeFeedbackListCore implements Parcelable {

  /**
   * mCount is stored separately and is neither derived from nor checked against the list's size.
   */
  private int mCount;
  private int mCanFeedback;
  private List<MixiTypeFeedback> mList;

  public int getCanFeedback() {
    return mCanFeedback;
  }

  public int getCount() {
    return mCount;
  }

  public List<MixiTypeFeedback> getList() {
    return mList;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public final static Parcelable.Creator<TypeFeedbackListCore> CREATOR =
      new Parcelable.Creator<TypeFeedbackListCore>() {

        @Override
        public TypeFeedbackListCore createFromParcel(final Parcel source) {
          return new TypeFeedbackListCore(source);
        }

        @Override
        public TypeFeedbackListCore[] newArray(int size) {
          return new TypeFeedbackListCore[size];
        }
      };

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    dest.writeInt(mCount);
    dest.writeInt(mCanFeedback);
    // writeTypedList writes no class name per element, so the reader must supply
    // MixiTypeFeedback's CREATOR to rebuild them, and both sides must agree on that element type.
    dest.writeTypedList(mList);
  }

  public TypeFeedbackListCore() {

  }

  public TypeFeedbackListCore(
      final int count,
      final int canFeedback,
      final List<MixiTypeFeedback> list) {
    mCount = count;
    mCanFeedback = canFeedback;
    mList = list;
  }

  public TypeFeedbackListCore(final Parcel source) {
    mCount = source.readInt();
    mCanFeedback = source.readInt();
    // createTypedArrayList builds a fresh list from the stream rather than filling an existing
    // one.
    mList = source.createTypedArrayList(MixiTypeFeedback.CREATOR);
  }

}
