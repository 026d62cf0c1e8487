/*
 * Result of setting a nickname: SetNicknameCore holds the shared state and this class adds a code
 * and message. The Parcel constructor and writeToParcel both handle the superclass fields first,
 * then code and then message.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.core.SetNicknameCore;

import proguard.annotation.KeepClassMemberNames;

/**
 * ニックネーム設定
 */
@KeepClassMemberNames
public class MixiSetNickname extends SetNicknameCore implements Parcelable {

    private int mCode;

    private String mMessage;

    public static final Creator<MixiSetNickname> CREATOR = new MixiSetNicknameCreator();

    public MixiSetNickname() {
    }

    public MixiSetNickname(boolean success, int code, String message) {
        super(success);
        mCode = code;
        mMessage = message;
    }

    @Override
    public void writeToParcel(final Parcel out, final int arg) {
        // The order here (superclass fields, code, message) must match the Parcel constructor
        // further down.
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
	 * Mirrors writeToParcel: superclass fields first, then code and then message.
	 */
	public MixiSetNickname(Parcel in) {
		super(in);

		mCode = in.readInt();
		mMessage = in.readString();
	}
}
