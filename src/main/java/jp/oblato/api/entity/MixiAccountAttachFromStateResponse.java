/*
 * Holds whether an account attach succeeded and parcels that flag as a single int, 1 for attached
 * and 0 otherwise.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiAccountAttachFromStateResponse implements Parcelable {

    /**
     * mAttached and mAttachedAccount mirror each other; only mAttachedAccount is parcelled, and
     * mAttached is rebuilt from it on read.
     */
    private boolean mAttached;
    private int mAttachedAccount;

    /**
     * Boxes the primitive flag, so the result is never null.
     */
    public Boolean getAttached() {
        return mAttached;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mAttachedAccount);
    }

    /**
     * Leaves both fields at their defaults, i.e. not attached.
     */
    public MixiAccountAttachFromStateResponse() {

    }

    public MixiAccountAttachFromStateResponse(boolean attached) {
        mAttached = attached;
        mAttachedAccount = attached ? 1 : 0;
    }

    public MixiAccountAttachFromStateResponse(Parcel in) {
        mAttachedAccount = in.readInt();
        // Only 1 restores true; e.g. a parcelled 0 or 2 both read back as not attached.
        mAttached = (mAttachedAccount == 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MixiAccountAttachFromStateResponse> CREATOR = new Parcelable.Creator<MixiAccountAttachFromStateResponse>() {
        public MixiAccountAttachFromStateResponse createFromParcel(Parcel in) {
            return new MixiAccountAttachFromStateResponse(in);
        }

        public MixiAccountAttachFromStateResponse[] newArray(int size) {
            return new MixiAccountAttachFromStateResponse[size];
        }
    };
}
