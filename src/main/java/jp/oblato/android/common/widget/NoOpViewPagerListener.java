/*
 * Empty implementation of the interruptable view pager's key event interruption interface that
 * adds no behaviour of its own.
 */
package jp.oblato.android.common.widget;

import androidx.viewpager.widget.InterruptableViewPager;

/**
* Do nothing
* 何もしない
*/
final class NoOpViewPagerListener implements InterruptableViewPager.KeyEventPageScrollInterruption {

	public NoOpViewPagerListener() {
	}
}
