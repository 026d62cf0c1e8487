/*
 * One feedback entry, made of a person, a nickname and a text. The entry is kept in
 * TypeFeedbackCore, which sends it through a Parcel.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.core.TypeFeedbackCore;
import jp.oblato.api.entity.person.MixiPersonCompat;

import proguard.annotation.KeepClassMembers;

/**
 * フィードバック情報のモデル
 */
@KeepClassMembers
public class MixiTypeFeedback extends TypeFeedbackCore implements Parcelable {
    public MixiTypeFeedback() {
    }

    /**
     * nickname and text are both Strings, so swapped arguments compile; person goes first and is
     * forwarded as given.
     */
    public MixiTypeFeedback(MixiPersonCompat person, String nickname, String text) {
        super(person, nickname, text);
    }

    /**
     * Reads back through the base, in the order its writeToParcel uses.
     */
    protected MixiTypeFeedback(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<MixiTypeFeedback> CREATOR
            = new Parcelable.Creator<MixiTypeFeedback>() {
        @Override
        public MixiTypeFeedback createFromParcel(Parcel in) {
            return new MixiTypeFeedback(in);
        }

        @Override
        public MixiTypeFeedback[] newArray(int size) {
            return new MixiTypeFeedback[size];
        }
    };
}
