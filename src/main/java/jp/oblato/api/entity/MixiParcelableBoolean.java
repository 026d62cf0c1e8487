/*
 * Wraps one boolean so it can travel through a Parcel, where it is encoded as the int 1 for true
 * and 0 for false.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MixiParcelableBoolean implements Parcelable {

    public static final Creator<MixiParcelableBoolean> CREATOR = new Creator<MixiParcelableBoolean>() {

        @Override
        public MixiParcelableBoolean createFromParcel(Parcel source) {
            return new MixiParcelableBoolean(source);
        }

        @Override
        public MixiParcelableBoolean[] newArray(int size) {
            return new MixiParcelableBoolean[size];
        }
    };
    /**
     * Final, so an instance never changes after it has been read from a Parcel.
     */
    private final boolean value;

    /**
     * Parcelable用のコンストラクタ
     */
    protected MixiParcelableBoolean(Parcel in) {
        // Any int other than 1 reads back as false, not just 0; for example, a stray 2 gives
        // false.
        this.value = (in.readInt() == 1);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(value ? 1 : 0);
    }
}
