/*
 * Handles the "remove bookmark" menu item by passing false to the shared BbsBookmarkHelper;
 * returning true marks the click as consumed.
 */
package jp.oblato.android.app.community.ui;

import android.view.MenuItem;

/**
 * ブックマーク解除メニュー
 */
public final class BookmarkOffClickListener implements MenuItem.OnMenuItemClickListener {

    private final BbsBookmarkHelper helper;

    public BookmarkOffClickListener(BbsBookmarkHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        helper.setBookmark(false);
        return true;
    }
}
