/*
 * Bundles the register key and register info as a Parcelable. The PIN screen reads it from the
 * session Bundle under "KEY_BEGIN_REGISTRATION" and uses getRegisterKey for its loader. Writing
 * and reading use the same field order, key first and then info, and the two must stay in step or
 * the fields will be read back misaligned.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiBeginRegistration implements Parcelable {

    private MixiRegisterInfo mRegisterInfo;
    private String mRegisterKey;

    /**
     * Constructor
     */
    public MixiBeginRegistration() {
    }

    public MixiBeginRegistration(String registerKey, MixiRegisterInfo registerInfo) {
        this.mRegisterInfo = registerInfo;
        this.mRegisterKey = registerKey;
    }

    /**
     * Get registerInfo
     */
    public MixiRegisterInfo getRegisterInfo() {
        return mRegisterInfo;
    }

    public String getRegisterKey() {
        return mRegisterKey;
    }

    public static final Parcelable.Creator<MixiBeginRegistration> CREATOR
            = new Parcelable.Creator<MixiBeginRegistration>() {
        public MixiBeginRegistration createFromParcel(Parcel in) {
            return new MixiBeginRegistration(in);
        }

        public MixiBeginRegistration[] newArray(int size) {
            return new MixiBeginRegistration[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mRegisterKey);
        // writeParcelable also records the class name and writes a null marker for null, so a null
        // info reads back as null.
        out.writeParcelable(mRegisterInfo, flags);
    }

    protected MixiBeginRegistration(Parcel in) {
        mRegisterKey = in.readString();
        // Passing MixiRegisterInfo's class loader lets readParcelable find that class's CREATOR
        // when unparcelling.
        mRegisterInfo = in.readParcelable(MixiRegisterInfo.class.getClassLoader());
    }
}
