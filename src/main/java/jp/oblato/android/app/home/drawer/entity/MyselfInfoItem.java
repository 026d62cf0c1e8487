/*
 * Carries the user's own account group info and profile background image for one drawer row. Both
 * start null from the no-arg constructor and are filled in by the setters. writeToParcel stores
 * the two values in a fixed order and the Parcel constructor reads them in that order, so either
 * one may still be null when saved.
 */
package jp.oblato.android.app.home.drawer.entity;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.android.R;
import jp.oblato.api.entity.MixiAccountGroupInfo;
import jp.oblato.api.entity.MixiProfileBackgroundImageEntry;

public class MyselfInfoItem implements Parcelable, HomeDrawerMenuListItem {
    /**
     * Stays null until setAccountGroupInfo is called, so callers of getAccountGroupInfo must allow
     * for null.
     */
    private MixiAccountGroupInfo accountGroupInfo;
    private MixiProfileBackgroundImageEntry profileBackgroundImage;

    public MyselfInfoItem() {
    }

    @Override
    public int getViewType() {
        return R.id.view_type_home_drawer_menu_myself_info;
    }

    public MixiAccountGroupInfo getAccountGroupInfo() {
        return accountGroupInfo;
    }

    public MixiProfileBackgroundImageEntry getProfileBackgroundImage() {
        return profileBackgroundImage;
    }

    public void setAccountGroupInfo(final MixiAccountGroupInfo accountGroupInfo) {
        this.accountGroupInfo = accountGroupInfo;
    }

    public void setProfileBackgroundImage(
            final MixiProfileBackgroundImageEntry profileBackgroundImage) {
        this.profileBackgroundImage = profileBackgroundImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(this.accountGroupInfo, flags);
        // If these two writes were swapped without swapping the reads below, each value would be
        // read with the wrong class.
        dest.writeParcelable(this.profileBackgroundImage, flags);
    }

    protected MyselfInfoItem(final Parcel in) {
        // Each read passes its own class's loader, which matches the type written at the same
        // position.
        this.accountGroupInfo =
                in.readParcelable(MixiAccountGroupInfo.class.getClassLoader());
        this.profileBackgroundImage =
                in.readParcelable(MixiProfileBackgroundImageEntry.class.getClassLoader());
    }

    public static final Parcelable.Creator<MyselfInfoItem> CREATOR =
            new Parcelable.Creator<MyselfInfoItem>() {
                @Override
                public MyselfInfoItem createFromParcel(final Parcel source) {
                    return new MyselfInfoItem(source);
                }

                @Override
                public MyselfInfoItem[] newArray(final int size) {
                    return new MyselfInfoItem[size];
                }
            };
}
