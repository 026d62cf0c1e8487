/*
 * Wraps one account group info object as a home drawer list row, and lets the whole item be saved
 * into a Parcel and rebuilt from it. The parcel holds only the wrapped object: writeToParcel
 * writes it, and the protected Parcel constructor, which CREATOR calls, reads it back.
 */
package jp.oblato.android.app.home.drawer.entity;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.android.R;
import jp.oblato.api.entity.MixiAccountGroupInfo;

public class AccountGroupInfoItem implements Parcelable, HomeDrawerMenuListItem {

    private final MixiAccountGroupInfo accountGroupInfo;

    public AccountGroupInfoItem(final MixiAccountGroupInfo accountGroupInfo) {
        this.accountGroupInfo = accountGroupInfo;
    }

    @Override
    public int getViewType() {
        // Whatever renders the list can compare this resource id to pick the row layout for this
        // item.
        return R.id.view_type_home_drawer_account_group_info;
    }

    public MixiAccountGroupInfo getAccountGroupInfo() {
        return accountGroupInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(this.accountGroupInfo, flags);
    }

    protected AccountGroupInfoItem(final Parcel in) {
        // Reads back the single value writeToParcel wrote, and uses that class's loader so the
        // platform can find the class.
        this.accountGroupInfo = in.readParcelable(MixiAccountGroupInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<AccountGroupInfoItem> CREATOR = new Parcelable.Creator<AccountGroupInfoItem>() {
        @Override
        public AccountGroupInfoItem createFromParcel(final Parcel source) {
            return new AccountGroupInfoItem(source);
        }

        @Override
        public AccountGroupInfoItem[] newArray(final int size) {
            return new AccountGroupInfoItem[size];
        }
    };
}
