/*
 * Wraps a list of MixiCommentEntity objects with a count and an int can-comment value, and
 * round-trips all three through a Parcel. The count is stored on its own and can be changed by
 * setCount without touching the list, so it need not equal the list size. The final fields are
 * assigned only by the Parcel constructor.
 */
package jp.oblato.api.entity.pelvetra.component;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiCommentCollection implements Parcelable {

    private int mCount;

    /**
     * Returned by getCanComment as a raw int; this class does not interpret it.
     */
    private final int mCanComment;

    private final List<MixiCommentEntity> mList;

    public int getCanComment() {
        return mCanComment;
    }

    public int getCount() {
        return mCount;
    }

    public List<MixiCommentEntity> getList() {
        return mList;
    }

    @SuppressWarnings("javadoc")
    public void setCount(int mCount) {
        this.mCount = mCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mCount);
        dest.writeInt(this.mCanComment);
        // writeList records each element's class with its data, so reading needs a class loader
        // able to find MixiCommentEntity.
        dest.writeList(this.mList);
    }

    protected MixiCommentCollection(Parcel in) {
        this.mCount = in.readInt();
        this.mCanComment = in.readInt();
        // readList appends into the list it is given, so an empty list must exist before the read.
        this.mList = new ArrayList<>();
        in.readList(this.mList, MixiCommentEntity.class.getClassLoader());
    }

    public static final Creator<MixiCommentCollection> CREATOR = new Creator<MixiCommentCollection>() {
        @Override
        public MixiCommentCollection createFromParcel(Parcel source) {
            return new MixiCommentCollection(source);
        }

        @Override
        public MixiCommentCollection[] newArray(int size) {
            return new MixiCommentCollection[size];
        }
    };
}
