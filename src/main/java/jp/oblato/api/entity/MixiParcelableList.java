/*
 * Wraps an untyped ArrayList so that it can be carried in a Parcel through Parcel.writeList and
 * readList.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MixiParcelableList implements Parcelable {

    public static final Creator<MixiParcelableList> CREATOR = new Creator<MixiParcelableList>() {
        @Override
        public MixiParcelableList createFromParcel(Parcel source) {
            return new MixiParcelableList(source);
        }

        @Override
        public MixiParcelableList[] newArray(int size) {
            return new MixiParcelableList[size];
        }
    };

    /**
     * Raw type, so elements of mixed kinds can be stored side by side.
     */
    private final ArrayList items;

    /**
     * Parcelable用のコンストラクタ
     */
    public MixiParcelableList(final Parcel in) {
        this.items = new ArrayList();
        // The class's own loader is passed so that elements of custom Parcelable types can be
        // resolved on read; every element must be a kind that Parcel.writeList accepts, or writing
        // throws.
        in.readList(this.items, getClass().getClassLoader());
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.items);
    }
}
