/*
 * Extends the core IVR-verification finish result with a code and a message stored in a Parcel
 * after the superclass's data. In the shown constructors these fields are set only when reading
 * from a Parcel. The no-arg constructor leaves them at 0 and null.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.core.FinishIvrVerificationCore;

import proguard.annotation.KeepClassMemberNames;

/**
 * Mixi finish ivr verification.
 */
@KeepClassMemberNames
public class MixiFinishIvrVerification extends FinishIvrVerificationCore implements Parcelable {

    private int mCode;
    private String mMessage;

    public MixiFinishIvrVerification() {
        // no-op.
    }

    /**
     * The superclass reads first, then the code, then the message, the same order writeToParcel
     * writes them.
     */
    public MixiFinishIvrVerification(final Parcel source) {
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

    public static final Parcelable.Creator<MixiFinishIvrVerification> CREATOR = new FinishIvrVerificationCreator();
}
