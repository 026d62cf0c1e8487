/*
 * Result of setting a sex value: SetSexCore holds the shared state and this class adds a code and
 * message. The Parcel constructor and writeToParcel both process the superclass fields first, then
 * code and then message.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.core.SetSexCore;

import proguard.annotation.KeepClassMemberNames;

/**
 * 性別設定
 */
@KeepClassMemberNames
public class MixiSetSex extends SetSexCore implements Parcelable {

    private int mCode;

    private String mMessage;

    public static final Creator<MixiSetSex> CREATOR = new MixiSetSexCreator();

    public MixiSetSex() {
    }

    public MixiSetSex(boolean success, int code, String message) {
        super(success);
        mCode = code;
        mMessage = message;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public void writeToParcel(final Parcel out, final int arg) {
        // Superclass fields go first so the Parcel constructor can read them in the same sequence.
        super.writeToParcel(out, arg);
        out.writeInt(mCode);
        out.writeString(mMessage);
    }

    /**
     * Mirrors writeToParcel: the superclass reads its fields before code and message are taken.
     */
    public MixiSetSex(Parcel in) {
        super(in);

        this.mCode = in.readInt();
        this.mMessage = in.readString();
    }
}
