/*
 * Parcelable holding a single success flag, given to the constructor or read from a parcel. The
 * no-argument constructor leaves it false.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

/**
 * Result of creating an enquete.
 */
@KeepClassMembers
public class CreateEnqueteCore implements Parcelable {

    private boolean mIsSuccess;

    public CreateEnqueteCore() {
    }

    public CreateEnqueteCore(boolean isSuccess) {
        this.mIsSuccess = isSuccess;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected CreateEnqueteCore(Parcel in) {
        // writeToParcel stores it as 1 or 0, and any nonzero int reads back as true.
        this.mIsSuccess = in.readInt() != 0;
    }

    public boolean isIsSuccess() {
        return mIsSuccess;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mIsSuccess ? 1 : 0);
    }
}
