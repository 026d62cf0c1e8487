/*
 * Result of a birthday-setting write, adding a numeric code and message to the state kept by
 * SetBirthdayCore. Parcel reading and writing let the superclass handle its fields first, then
 * this class handles code and then message.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.core.SetBirthdayCore;

import proguard.annotation.KeepClassMemberNames;

/**
 * 誕生日設定（書き込み）
 */
@KeepClassMemberNames
public class MixiSetBirthday extends SetBirthdayCore implements Parcelable {

    private int mCode;

    private String mMessage;

    public static final Creator<MixiSetBirthday> CREATOR = new MixiSetBirthdayCreator();

    public MixiSetBirthday() {
    }

    /**
     * The superclass must consume its fields before code and message are read, matching the order
     * in writeToParcel.
     */
    public MixiSetBirthday(Parcel source) {
        super(source);

        this.mCode = source.readInt();
        this.mMessage = source.readString();
    }

    public MixiSetBirthday(boolean success, int code, String message) {
        super(success);
        mCode = code;
        mMessage = message;
    }

    @Override
    public void writeToParcel(final Parcel out, final int arg) {
        // Calling super first keeps this layout aligned with the Parcel constructor.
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
