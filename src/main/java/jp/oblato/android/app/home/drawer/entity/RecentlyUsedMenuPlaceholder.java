/*
 * Fills a recently used slot in the drawer list with a row that holds no data; only its view type
 * matters, so its parcel form is empty.
 */
package jp.oblato.android.app.home.drawer.entity;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.android.R;

public class RecentlyUsedMenuPlaceholder implements Parcelable, HomeDrawerMenuListItem {

    public RecentlyUsedMenuPlaceholder() {
    }

    @Override
    public int getViewType() {
        return R.id.view_type_home_drawer_recently_used_placeholder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, which keeps the parcel in step with createFromParcel, which reads nothing.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
    }

    // Nothing is written to the parcel, so restoring needs no data
    public RecentlyUsedMenuPlaceholder(final int ignored) {
    }

    public static final Parcelable.Creator<RecentlyUsedMenuPlaceholder> CREATOR =
            new Parcelable.Creator<RecentlyUsedMenuPlaceholder>() {
                @Override
                public RecentlyUsedMenuPlaceholder createFromParcel(final Parcel source) {
                    // The source parcel is left unread; the int argument only selects this
                    // constructor, and its value 0 has no effect.
                    return new RecentlyUsedMenuPlaceholder(0);
                }

                @Override
                public RecentlyUsedMenuPlaceholder[] newArray(final int size) {
                    return new RecentlyUsedMenuPlaceholder[size];
                }
            };
}
