/*
 * Menu click listener that makes its BbsBookmarkHelper start the bookmark loader in create mode,
 * and always reports the click as handled.
 */
package app.community.bbs;

import android.view.MenuItem;

/*
 * Adapter class.
 */
public final class AddBookmarkMenuListener implements MenuItem.OnMenuItemClickListener {
	public final BbsBookmarkHelper helper;

	public AddBookmarkMenuListener(BbsBookmarkHelper helper) {
		this.helper = helper;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		BbsBookmarkHelper.createBookmark(this.helper);
		return true;
	}
}
