/*
 * Models the drawer row that reveals more entries. It fixes its own arrow-down icon and show-more
 * title, and carries the list of items it stands for. The two resource ids and the item list all
 * go through a Parcel, so the row survives being saved and restored.
 */
package jp.oblato.android.app.home.drawer.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.oblato.android.R;

public class ExpandTriggerItem implements HomeDrawerMenuListItem, Parcelable {
    private final List<HomeDrawerMenuListItem> items;
    private final int iconResId;
    private final int titleResId;

    public ExpandTriggerItem(final HomeDrawerMenuListItem... items) {
        this.iconResId = R.drawable.icon_menu_arrow_down;
        this.titleResId = R.string.menu_show_more;
        // Arrays.asList wraps the varargs array, so this list is fixed-size; passing no items
        // gives an empty list.
        this.items = Arrays.asList(items);
    }

    @Override
    public int getViewType() {
        return R.id.view_type_home_drawer_expand_trigger;
    }

    public List<HomeDrawerMenuListItem> getItems() {
        return items;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Order matters: the Parcel constructor reads the icon, then the title, then the list, in
        // this same sequence.
        dest.writeInt(this.iconResId);
        dest.writeInt(this.titleResId);
        dest.writeList(this.items);
    }

    protected ExpandTriggerItem(final Parcel in) {
        this.iconResId = in.readInt();
        this.titleResId = in.readInt();
        // Restored items go into a new ArrayList, and each one is rebuilt through the interface's
        // class loader.
        this.items = new ArrayList<>();
        in.readList(this.items, HomeDrawerMenuListItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<ExpandTriggerItem> CREATOR =
            new Parcelable.Creator<ExpandTriggerItem>() {
                @Override
                public ExpandTriggerItem createFromParcel(final Parcel source) {
                    return new ExpandTriggerItem(source);
                }

                @Override
                public ExpandTriggerItem[] newArray(final int size) {
                    return new ExpandTriggerItem[size];
                }
            };
}
