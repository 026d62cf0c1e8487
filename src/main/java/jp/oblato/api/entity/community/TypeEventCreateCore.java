/*
 * Holds the single success flag of an event-creation result and makes it Parcelable. writeToParcel
 * stores the flag as 1 or 0, and the Parcel constructor turns it back into a boolean, counting
 * only 1 as true.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class TypeEventCreateCore implements Parcelable {
    public static final Parcelable.Creator<TypeEventCreateCore> CREATOR = new Parcelable.Creator() {

        public final Object createFromParcel(Parcel parcel) {
            return new TypeEventCreateCore(parcel);
        }

        public final Object[] newArray(int i) {
            return new TypeEventCreateCore[i];
        }
    };

    /**
     * Stays false unless the boolean constructor or a parcel sets it; the no-argument constructor
     * leaves it false.
     */
    private boolean mIsSuccess;

    public TypeEventCreateCore() {
        super();
    }

    public boolean getIsSuccess() {
        return this.mIsSuccess;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.mIsSuccess ? 1 : 0);
    }

    public TypeEventCreateCore(boolean isSuccess) {
        this.mIsSuccess = isSuccess;
    }

    /**
     * For example, a parcel holding 1 gives true, while 0 or any other int such as 2 gives false.
     */
    public TypeEventCreateCore(Parcel parcel) {
        int intResult = parcel.readInt();
        boolean isSuccess;
        if (intResult == 1) {
            isSuccess = true;
        } else {
            isSuccess = false;
        }
        this.mIsSuccess = isSuccess;
    }
}
