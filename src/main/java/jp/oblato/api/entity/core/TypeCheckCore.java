/*
 * Wraps one boolean result so it can travel through an Android Parcel, where it is stored as an
 * int.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class TypeCheckCore implements Parcelable {

    private boolean mResult;

    public boolean getResult() {
        return mResult;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // Encodes true as 1 and false as 0.
        parcel.writeInt(mResult ? 1 : 0);
    }

    public TypeCheckCore() {
    }

    public TypeCheckCore(boolean result) {
        mResult = result;
    }

    public TypeCheckCore(Parcel parcel) {
        // Only 1 decodes to true; 0 or any other int gives false.
        mResult = (parcel.readInt() == 1 ? true : false);
    }

    public static final Parcelable.Creator<TypeCheckCore> CREATOR = new Parcelable.Creator<TypeCheckCore>() {
        public TypeCheckCore createFromParcel(Parcel parcel) {
            return new TypeCheckCore(parcel);
        }

        public TypeCheckCore[] newArray(int size) {
            return new TypeCheckCore[size];
        }
    };
}
