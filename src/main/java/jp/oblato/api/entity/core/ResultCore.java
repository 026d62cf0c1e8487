/*
 * Wraps a single result string so it can travel in a Parcel. writeToParcel and the Parcel
 * constructor each touch only that one value.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

/**
 * A plain result string.
 */
@KeepClassMembers
public class ResultCore implements Parcelable {

    private String mResult;

    public ResultCore() {
    }

    public ResultCore(String result) {
        this.mResult = result;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected ResultCore(Parcel in) {
        this.mResult = in.readString();
    }

    public String getResult() {
        return mResult;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null result survives the round trip, because writeString and readString both carry
        // null.
        dest.writeString(this.mResult);
    }
}
