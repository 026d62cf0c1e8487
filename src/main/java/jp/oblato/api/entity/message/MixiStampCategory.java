/*
 * A stamp category's id and name, passed through a Parcel as two strings in id-then-name order.
 */
package jp.oblato.api.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

/**
 * スタンプのカテゴリ一件。id はスタンプ画像のパスにも使われる。
 */
@KeepClassMembers
public class MixiStampCategory implements Parcelable {
    private String mId;
    private String mName;

    public MixiStampCategory() {
        // NOP
    }

    public MixiStampCategory(Parcel in) {
        mId = in.readString();
        mName = in.readString();
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both values are strings. If this order and the Parcel constructor fell out of step,
        // nothing would fail; the id and name would simply be swapped.
        dest.writeString(mId);
        dest.writeString(mName);
    }

    /**
     * Lets readParcelable and typed-list reads rebuild categories through the Parcel constructor.
     */
    public static final Creator<MixiStampCategory> CREATOR = new Creator<MixiStampCategory>() {
        @Override
        public MixiStampCategory createFromParcel(Parcel source) {
            return new MixiStampCategory(source);
        }

        @Override
        public MixiStampCategory[] newArray(int size) {
            return new MixiStampCategory[size];
        }
    };
}
