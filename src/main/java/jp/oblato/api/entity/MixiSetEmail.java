/*
 * Result of setting an email address: SetEmailCore holds the shared state and this class adds a
 * code and message. The Parcel constructor and writeToParcel both handle the superclass fields
 * first, then code and then message.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.core.SetEmailCore;

import proguard.annotation.KeepClassMemberNames;

/**
 * Email設定
 */
@KeepClassMemberNames
public class MixiSetEmail extends SetEmailCore implements Parcelable {

    private int mCode;

    private String mMessage;

    public static final Creator<MixiSetEmail> CREATOR = new MixiSetEmailCreator();

    public MixiSetEmail() {
    }

    /**
     * Reads the superclass fields first, then code and message, mirroring writeToParcel; changing
     * either order breaks the round trip.
     */
    public MixiSetEmail(Parcel source) {
        super(source);

        this.mCode = source.readInt();
        this.mMessage = source.readString();
    }

    public MixiSetEmail(boolean success, int code, String message) {
        super(success);
        mCode = code;
        mMessage = message;
    }

    @Override
    public void writeToParcel(final Parcel out, final int arg) {
        // The superclass fields are written first so the Parcel constructor reads them back in
        // place.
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
}
