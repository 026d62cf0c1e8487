/*
 * Holds a boolean result through TypeEventCreateCore, which this class extends without adding
 * fields. Parcelling is left entirely to the superclass.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

/**
 * トピック投稿のモデル
 */
@KeepClassMembers
public class MixiTypeTopicCreate extends TypeEventCreateCore implements Parcelable {

    public MixiTypeTopicCreate() {
    }

    public MixiTypeTopicCreate(boolean result) {
        super(result);
    }

    protected MixiTypeTopicCreate(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Rebuilds a MixiTypeTopicCreate, not a TypeEventCreateCore, so the topic type survives
     * unparcelling.
     */
    public static final Parcelable.Creator<MixiTypeTopicCreate> CREATOR
            = new Parcelable.Creator<MixiTypeTopicCreate>() {
        @Override
        public MixiTypeTopicCreate createFromParcel(Parcel in) {
            return new MixiTypeTopicCreate(in);
        }

        @Override
        public MixiTypeTopicCreate[] newArray(int size) {
            return new MixiTypeTopicCreate[size];
        }
    };
}
