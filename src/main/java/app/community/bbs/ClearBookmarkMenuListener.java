/*
 * Menu click listener that makes its BbsBookmarkHelper start the bookmark loader in delete mode,
 * and always reports the click as handled.
 */
package app.community.bbs;

import android.view.MenuItem;

/*
 * Adapter class.
 */
public final class ClearBookmarkMenuListener implements MenuItem.OnMenuItemClickListener {
	public final BbsBookmarkHelper helper;

	public ClearBookmarkMenuListener(BbsBookmarkHelper helper) {
		this.helper = helper;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		BbsBookmarkHelper.deleteBookmark(this.helper);
		return true;
	}
}
