/*
 * Pager adapter for the visitor screen that maps page positions to fragment classes and title
 * strings through the nested FragmentType enum. Fragments are created by class name through
 * Fragment.instantiate using the stored context.
 */
package jp.oblato.android.app.visitor;

import android.content.Context;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import jp.oblato.R;

public final class VisitorFragmentStatePagerAdapter extends
		FixedFragmentStatePagerAdapter {

	/**
	 * Each constant ties a page position to its title resource and fragment class;
	 * UNKNOWN_FRAGMENT is a fallback, not a real page.
	 */
	public static enum FragmentType {
		VISITOR_MAIN_LIST(0, R.string.visitor, VisitorListFragment.class),
		SELF_VISITOR_LIST(1, R.string.self_visitor, SelfVisitorListFragment.class),
		UNKNOWN_FRAGMENT(99, R.string.visitor, VisitorListFragment.class), // これが出てきたらエラー(定義漏れ)
		;
		private final int mPosition;
		final int mTitleId;
		final Class<? extends VisitorBaseFragment> mClass;

		private FragmentType(final int position, int titleId,
				Class<? extends VisitorBaseFragment> clazz) {
			this.mPosition = position;
			this.mTitleId = titleId;
			this.mClass = clazz;
		}

		/**
		 * Linear search over the constants; any position without a match, e.g. 5, returns
		 * UNKNOWN_FRAGMENT instead of null, so callers never get null.
		 */
		public static FragmentType fromPosition(int position) {
			for (FragmentType fragmentType : values()) {
				if (position == fragmentType.mPosition) {
					return fragmentType;
				}
			}
			return UNKNOWN_FRAGMENT;
		}
	}

	private Context context;

	protected VisitorFragmentStatePagerAdapter(final Context context, final FragmentManager manager) {
		super(manager);
		this.context = context;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final Fragment getItem(final int position) {
		FragmentType fragmentType = FragmentType.fromPosition(position);
		String className = fragmentType.mClass.getName();
		// Fragment.instantiate creates the fragment by its class name, so the class must have a
		// public no-argument constructor.
		return Fragment.instantiate(context, className);
	}

	@Override
	public int getCount() {
		// Excludes UNKNOWN_FRAGMENT, so only positions 0 and 1 are paged.
		return FragmentType.values().length - 1;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		FragmentType fragmentType = FragmentType.fromPosition(position);
		// The title is read from the context's resources, so the context given to the constructor
		// must stay usable while titles are requested.
		return context.getResources().getText(fragmentType.mTitleId);
	}
}
