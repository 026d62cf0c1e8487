/*
 * Describes a position inside feed text as an offset and a length. Both are stored in
 * TypeApiFeedPositionCore, and that base class carries them across a Parcel.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.core.TypeApiFeedPositionCore;

import proguard.annotation.KeepClassMembers;

/**
 * フィードの位置情報のモデル
 */
@KeepClassMembers
public class MixiTypeApiFeedPosition extends TypeApiFeedPositionCore implements Parcelable {
    public MixiTypeApiFeedPosition() {
    }

    /**
     * Both are ints forwarded in offset-then-length order, so swapped arguments at a call site
     * compile without error.
     */
    public MixiTypeApiFeedPosition(int offset, int length) {
        super(offset, length);
    }

    /**
     * Delegates all reading to the base; the sequence it reads must match what super.writeToParcel
     * writes.
     */
    protected MixiTypeApiFeedPosition(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<MixiTypeApiFeedPosition> CREATOR
            = new Parcelable.Creator<MixiTypeApiFeedPosition>() {
        @Override
        public MixiTypeApiFeedPosition createFromParcel(Parcel in) {
            return new MixiTypeApiFeedPosition(in);
        }

        @Override
        public MixiTypeApiFeedPosition[] newArray(int size) {
            return new MixiTypeApiFeedPosition[size];
        }
    };
}
