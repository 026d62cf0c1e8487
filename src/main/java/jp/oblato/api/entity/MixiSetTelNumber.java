/*
 * Result of setting a telephone number: SetTelNumberCore holds the shared state and this class
 * adds a code and message. The Parcel constructor and writeToParcel both process the superclass
 * fields first, then code and then message.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.core.SetTelNumberCore;

import proguard.annotation.KeepClassMemberNames;

/**
 * 電話番号設定
 */
@KeepClassMemberNames
public class MixiSetTelNumber extends SetTelNumberCore implements Parcelable {

    private int mCode;

    private String mMessage;

    public static final Creator<MixiSetTelNumber> CREATOR = new MixiSetTelNumberCreator();

    public MixiSetTelNumber() {
    }

    public MixiSetTelNumber(Parcel source) {
        // The superclass consumes its fields before code and message are read, matching the write
        // order.
        super(source);

        this.mCode = source.readInt();
        this.mMessage = source.readString();
    }

    public MixiSetTelNumber(boolean success, int code, String message) {
        super(success);
        mCode = code;
        mMessage = message;
    }

    @Override
    public void writeToParcel(final Parcel out, final int arg) {
        // Writing superclass fields first keeps the layout aligned with the Parcel constructor.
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
