/*
 * Wraps one recently used entry as a drawer row, fixing its view type and parceling the entry as
 * its only content. The entry is final and is set once, either by the public constructor or by the
 * Parcel constructor that CREATOR calls.
 */
package jp.oblato.android.app.home.drawer.entity;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.android.R;
import jp.oblato.api.entity.RecentlyUsedItemEntity;

public class RecentlyUsedMenuItem implements Parcelable, HomeDrawerMenuListItem {

    private final RecentlyUsedItemEntity recentlyUsedItem;

    public RecentlyUsedMenuItem(final RecentlyUsedItemEntity recentlyUsedItem) {
        this.recentlyUsedItem = recentlyUsedItem;
    }

    @Override
    public int getViewType() {
        // All recently used rows share this view type, whatever entry they hold.
        return R.id.view_type_home_drawer_recently_used_item;
    }

    public RecentlyUsedItemEntity getRecentlyUsedItem() {
        return recentlyUsedItem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(this.recentlyUsedItem, flags);
    }

    protected RecentlyUsedMenuItem(final Parcel in) {
        // Reads the one value writeToParcel wrote, using the entry class's loader so the platform
        // can rebuild it.
        this.recentlyUsedItem = in.readParcelable(RecentlyUsedItemEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<RecentlyUsedMenuItem> CREATOR =
            new Parcelable.Creator<RecentlyUsedMenuItem>() {
                @Override
                public RecentlyUsedMenuItem createFromParcel(final Parcel source) {
                    return new RecentlyUsedMenuItem(source);
                }

                @Override
                public RecentlyUsedMenuItem[] newArray(final int size) {
                    return new RecentlyUsedMenuItem[size];
                }
            };
}
