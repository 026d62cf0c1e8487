/*
 * Result of setting a password: SetPasswordCore holds the shared state and this class adds a code
 * and message. The Parcel constructor and writeToParcel both process the superclass fields first,
 * then code and then message.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.core.SetPasswordCore;

import proguard.annotation.KeepClassMemberNames;

/**
 * パスワード設定
 */
@KeepClassMemberNames
public class MixiSetPassword extends SetPasswordCore implements Parcelable {

    private int mCode;

    private String mMessage;

    public static final Creator<MixiSetPassword> CREATOR = new MixiSetPasswordCreator();

    public MixiSetPassword() {
    }

    public MixiSetPassword(boolean success, int code, String message) {
        super(success);
        mCode = code;
        mMessage = message;
    }

    @Override
    public void writeToParcel(final Parcel out, final int arg) {
        // Superclass fields go first, matching the read order in the Parcel constructor.
        super.writeToParcel(out, arg);
        out.writeInt(mCode);
        out.writeString(mMessage);
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    /**
     * Reads the superclass fields first, then code and then message, the same order writeToParcel
     * writes them.
     */
    public MixiSetPassword(Parcel in) {
        super(in);

        this.mCode = in.readInt();
        this.mMessage = in.readString();
    }
}
