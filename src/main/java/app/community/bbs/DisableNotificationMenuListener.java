/*
 * Menu click listener that makes its BbsBookmarkHelper start the notification loader in disable
 * mode, and always reports the click as handled.
 */
package app.community.bbs;

import android.view.MenuItem;

/*
 * Adapter class.
 */
public final class DisableNotificationMenuListener implements MenuItem.OnMenuItemClickListener {
	public final BbsBookmarkHelper helper;

	public DisableNotificationMenuListener(BbsBookmarkHelper helper) {
		this.helper = helper;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		BbsBookmarkHelper.disableNotification(this.helper);
		return true;
	}
}
