/*
 * Holds a login status that can be replaced, for one drawer row, and parcels it as a single nested
 * Parcelable.
 */
package jp.oblato.android.app.home.drawer.entity;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.android.R;
import jp.oblato.api.entity.MixiLoginStatus;

public class LoginStatusItem implements Parcelable, HomeDrawerMenuListItem {

    private MixiLoginStatus loginStatus;

    public LoginStatusItem() {
        // Starting with an empty object keeps getLoginStatus from returning null before any setter
        // call.
        this.loginStatus = new MixiLoginStatus();
    }

    @Override
    public int getViewType() {
        return R.id.view_type_home_drawer_login_status;
    }

    public MixiLoginStatus getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(final MixiLoginStatus loginStatus) {
        // Replaces the whole object without copying it, so later changes made by the caller show
        // here too.
        this.loginStatus = loginStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Only the status is written; the Parcel constructor reads it back with that class's
        // loader.
        dest.writeParcelable(this.loginStatus, flags);
    }

    protected LoginStatusItem(final Parcel in) {
        this.loginStatus = in.readParcelable(MixiLoginStatus.class.getClassLoader());
    }

    public static final Parcelable.Creator<LoginStatusItem> CREATOR = new Parcelable.Creator<LoginStatusItem>() {
        @Override
        public LoginStatusItem createFromParcel(final Parcel source) {
            return new LoginStatusItem(source);
        }

        @Override
        public LoginStatusItem[] newArray(final int size) {
            return new LoginStatusItem[size];
        }
    };
}
