/*
 * Extends the core email-verification finish result with a numeric code and a message, and makes
 * it parcelable. The superclass writes and reads its part first, and this class appends the code
 * and then the message. The no-arg constructor leaves the code at 0 and the message null.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.core.FinishEmailVerificationCore;

import proguard.annotation.KeepClassMemberNames;

/**
 * Mixi finish email verification.
 */
@KeepClassMemberNames
public class MixiFinishEmailVerification extends FinishEmailVerificationCore implements Parcelable {

    private int mCode;
    private String mMessage;

    public MixiFinishEmailVerification() {
        // no-op.
    }

    /**
     * The success flag goes to the superclass, and the code and message are kept here.
     */
    public MixiFinishEmailVerification(final boolean isSuccess, final int code, final String message) {
        super(isSuccess);
        mCode = code;
        mMessage = message;
    }

    /**
     * Must mirror writeToParcel: superclass data, then code, then message. Changing the order on
     * only one side corrupts every later field.
     */
    public MixiFinishEmailVerification(final Parcel source) {
        super(source);
        mCode = source.readInt();
        mMessage = source.readString();
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(mCode);
        out.writeString(mMessage);
    }

    /**
     * @return mCode
     */
    public int getCode() {
        return mCode;
    }

    /**
     * @return mMessage
     */
    public String getMessage() {
        return mMessage;
    }

    public static final Parcelable.Creator<MixiFinishEmailVerification> CREATOR = new FinishEmailVerificationCreator();
}
