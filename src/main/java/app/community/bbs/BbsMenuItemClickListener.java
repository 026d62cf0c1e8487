/*
 * Menu click listener that dispatches on kind: 0 casts target to BbsBookmarkHelper and enables
 * notifications, and any other value casts it to DiaryEntryDetailActivity and opens bulk publish.
 */
package app.community.bbs;

import android.view.MenuItem;

import jp.oblato.android.app.diary.DiaryEntryDetailActivity;

/**
 * Adapter class to forward MenuItem.OnMenuItemClickListener to the target object.
 */
public final class BbsMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    public final int kind;
    public final Object target;

    public BbsMenuItemClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // A target of the wrong type for its kind throws ClassCastException on click.
        switch (kind) {
            case 0:
                BbsBookmarkHelper.enableNotification((BbsBookmarkHelper) target);
                return true;
            default:
                DiaryEntryDetailActivity.openBulkPublish((DiaryEntryDetailActivity) target);
                return true;
        }
    }
}
