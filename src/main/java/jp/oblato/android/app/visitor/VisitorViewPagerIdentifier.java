/*
 * Maps visitor pager positions to the fragment class and tab title for each page, with
 * fromPosition translating a position into its constant.
 */
package jp.oblato.android.app.visitor;

import jp.oblato.R;

public enum VisitorViewPagerIdentifier {
	VISITOR_MAIN_LIST(0, VisitorListFragment.class, R.string.visitor),
	SELF_VISITOR_LIST(1, SelfVisitorListFragment.class, R.string.self_visitor),
	;
	private final int mPosition;
	final int mTitleResId;
	final Class<? extends VisitorBaseFragment> mClass;
	private VisitorViewPagerIdentifier(final int position, Class<? extends VisitorBaseFragment> clazz, int titleResId) {
		mPosition = position;
		mClass = clazz;
		mTitleResId = titleResId;
	}


	/**
	 * Linear scan; a position with no constant, e.g. 2, returns null, so callers must handle null.
	 */
	public static VisitorViewPagerIdentifier fromPosition(int position) {
		for (VisitorViewPagerIdentifier identifier : VisitorViewPagerIdentifier.values()) {
			if (identifier.mPosition == position) {
				return identifier;

			}
		}
		return null;
	}
}
