/*
 * Parcelable holder for an account name and token. The values can be set, written to a Parcel and
 * rebuilt from one, but the class exposes no getters.
 */
package jp.oblato.android.platform.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

@Deprecated
public class Account implements Parcelable {

    public static final Parcelable.Creator<Account> CREATOR = new Parcelable.Creator<Account>() {

        public Account createFromParcel(Parcel source) {
            return new Account(source);
        }

        public Account[] newArray(int size) {
            return new Account[size];
        }

    };

    private String name;
    private String token;

    public Account() {
    }

    public final void setName(final String name) {
        this.name = name;
    }

    public final void setToken(final String token) {
        this.token = token;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        // The Parcel constructor reads the two strings back in this same order, name then token,
        // so both methods must change together.
        dest.writeString(this.name);
        dest.writeString(this.token);
    }

    public Account(final Parcel in) {
        this.name = in.readString();
        this.token = in.readString();
    }

}
