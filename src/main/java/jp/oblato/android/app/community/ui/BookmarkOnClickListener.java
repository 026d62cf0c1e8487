/*
 * Handles the "add bookmark" menu item by passing true to the shared BbsBookmarkHelper; returning
 * true marks the click as consumed.
 */
package jp.oblato.android.app.community.ui;

import android.view.MenuItem;

/**
 * ブックマーク登録メニュー
 */
public final class BookmarkOnClickListener implements MenuItem.OnMenuItemClickListener {

    private final BbsBookmarkHelper helper;

    public BookmarkOnClickListener(BbsBookmarkHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        helper.setBookmark(true);
        return true;
    }
}
