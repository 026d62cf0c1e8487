/*
 * Shows the switcher child that matches the view found under the given id.
 */
package view;

import android.view.View;
import android.widget.ViewSwitcher;

public final class ViewSwitchers {
	private ViewSwitchers() {
	}

	public static void showChild(final ViewSwitcher switcher, final int id) {
		final View stopLoadingButton = switcher.findViewById(id);
		if (stopLoadingButton != null) {
			// findViewById also searches deeper descendants, and those give index -1. A deeper
			// match or a missing id leaves the display unchanged.
			final int index = switcher.indexOfChild(stopLoadingButton);
			if (index >= 0) {
				switcher.setDisplayedChild(index);
			}
		}
	}
}
