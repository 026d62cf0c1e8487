/*
 * Represents one friend entry: a last-login value, a MixiUserStatus, the friend as a
 * MixiPersonCompat and a platform user id. All are final and filled only from a Parcel through
 * CREATOR. Equality depends only on the wrapped user, so two entries for the same person match
 * even if their status or login time differ. hashCode follows the same rule.
 */
package jp.oblato.api.entity.person;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiFriendEntry implements Parcelable {

    public static final Creator<MixiFriendEntry> CREATOR = new Creator<MixiFriendEntry>() {
        public MixiFriendEntry createFromParcel(final Parcel source) {
            return new MixiFriendEntry(source);
        }

        public MixiFriendEntry[] newArray(final int size) {
            return new MixiFriendEntry[size];
        }
    };

    private final long mLastLogin;
    private final MixiUserStatus mStatus;
    private final MixiPersonCompat mUser;
    private final String mPlatformUserId;

    /**
     * Reads in the same order that writeToParcel writes: a long, two nested Parcelables, then a
     * string.
     */
    protected MixiFriendEntry(final Parcel in) {
        mLastLogin = in.readLong();
        mStatus = in.readParcelable(MixiUserStatus.class.getClassLoader());
        mUser = in.readParcelable(MixiPersonCompat.class.getClassLoader());
        mPlatformUserId = in.readString();
    }

    /**
     * 最終ログイン時間
     */
    public long getLastLogin() {
        return mLastLogin;
    }

    /**
     * ステータス
     */
    public MixiUserStatus getStatus() {
        return mStatus;
    }

    /**
     * ユーザ
     */
    public MixiPersonCompat getUser() {
        return mUser;
    }

    /**
     * プラットフォームユーザID
     */
    public String getPlatformUserId() {
        return mPlatformUserId;
    }

    // ---------------------------------------------------------------------------------------------
    // Parcelable
    // ---------------------------------------------------------------------------------------------

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(mLastLogin);
        dest.writeParcelable(mStatus, flags);
        dest.writeParcelable(mUser, flags);
        dest.writeString(mPlatformUserId);
    }

    // ---------------------------------------------------------------------------------------------
    // Object
    // ---------------------------------------------------------------------------------------------

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof MixiFriendEntry) {
            MixiFriendEntry that = (MixiFriendEntry) o;
            // An entry whose user is null never equals another entry. It still equals itself
            // through the identity check above.
            return this.mUser != null && this.mUser.equals(that.mUser);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // With a null user, the identity hash is used, which fits equals only matching such an
        // entry to itself. Otherwise the user's hash puts equal entries in the same bucket.
        return mUser != null ? mUser.hashCode() : System.identityHashCode(this);
    }
}
