/*
 * Common type for drawer rows: each one reports a layout id and is Parcelable.
 */
package jp.oblato.android.app.home.drawer.entity;

import android.os.Parcelable;

public interface HomeDrawerMenuListItem extends Parcelable {

    /**
     * アイテムのレイアウトを表す R.id.viewtype_menu_*
     */
    int getViewType();
}
