/*
 * Represents a drawer section header that holds one int category. setCategory can change the
 * category, and it is saved to and restored from a Parcel as a single int.
 */
package jp.oblato.android.app.home.drawer.entity;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.android.R;

public class MenuItemCategoryHeader implements Parcelable, HomeDrawerMenuListItem {

    /**
     * Not final, because setCategory can overwrite it after construction.
     */
    private int category;

    public MenuItemCategoryHeader(final int category) {
        this.category = category;
    }

    @Override
    public int getViewType() {
        // Every header shares this one view type, whatever its category.
        return R.id.view_type_home_drawer_category;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(final int category) {
        this.category = category;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // A header with category 3 writes the int 3, and the Parcel constructor reads 3 back into
        // the new object.
        dest.writeInt(this.category);
    }

    protected MenuItemCategoryHeader(final Parcel in) {
        this.category = in.readInt();
    }

    public static final Parcelable.Creator<MenuItemCategoryHeader> CREATOR =
            new Parcelable.Creator<MenuItemCategoryHeader>() {
                @Override
                public MenuItemCategoryHeader createFromParcel(final Parcel source) {
                    return new MenuItemCategoryHeader(source);
                }

                @Override
                public MenuItemCategoryHeader[] newArray(final int size) {
                    return new MenuItemCategoryHeader[size];
                }
            };
}
