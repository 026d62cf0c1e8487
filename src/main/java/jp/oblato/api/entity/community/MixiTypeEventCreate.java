/*
 * Holds the boolean result of an event post and passes it through a Parcel via
 * TypeEventCreateCore. That base has no import, so it must sit in this same package; moving either
 * class means adding one.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

/**
 * イベント投稿のモデル
 */
@KeepClassMembers
public class MixiTypeEventCreate extends TypeEventCreateCore implements Parcelable {

    public MixiTypeEventCreate() {
    }

    public MixiTypeEventCreate(boolean result) {
        super(result);
    }

    protected MixiTypeEventCreate(Parcel in) {
        super(in);
    }

    /**
     * Writes only the base's state, which the Parcel constructor reads back through super(in).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<MixiTypeEventCreate> CREATOR
            = new Parcelable.Creator<MixiTypeEventCreate>() {
        @Override
        public MixiTypeEventCreate createFromParcel(Parcel in) {
            return new MixiTypeEventCreate(in);
        }

        @Override
        public MixiTypeEventCreate[] newArray(int size) {
            return new MixiTypeEventCreate[size];
        }
    };
}
