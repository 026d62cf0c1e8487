/*
 * Shows the visitor screen as a toolbar plus a tab layout backed by a view pager with one tab per
 * VisitorViewPagerIdentifier constant. On creation it resets the unread visitor counter to zero,
 * since opening the screen counts as viewing visitors. The counter is unregistered in onDestroy.
 * The inner adapter maps each page position to its identifier to create the fragment and to look
 * up the tab title.
 */
package jp.oblato.android.app.visitor;

import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.Toolbar;

import javax.inject.Inject;

import app.notification.status.VisitorCountStatus;

import jp.oblato.R;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.MenuHelper;
import jp.oblato.android.common.helper.ToolbarHelper;

/**
 * あしあとの画面
 */
public class VisitorActivity extends BaseActivity {
	@SuppressWarnings("unused")
	private static final String TAG = VisitorActivity.class.getSimpleName();

	@Inject
	private ToolbarHelper mApplicationToolBarHelper;

	@Inject
	private MenuHelper mMenuHelper;

	private VisitorCountStatus unreadCounter;

	private Toolbar toolbar;
	private TabLayout tabLayout;
	private ViewPager viewPager;

	boolean pendingFirstLoad = false;
	boolean pendingRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set before the layout is inflated so the menu helper does not add options for this
		// screen.
		mMenuHelper.optionsMenuEnabled = false;

		setContentView(R.layout.visitor);
		this.toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		mApplicationToolBarHelper.setupToolbar(toolbar, true, false);
		// 未読カウント機能のセットアップ
		unreadCounter = new VisitorCountStatus(this);
		// Opening this screen marks all visitors as seen, so the unread badge drops to 0.
		unreadCounter.setCount(0, "visitorCountUnread");

		this.viewPager =(ViewPager)findViewById(R.id.view_pager);
		viewPager.setAdapter(new VisitorPagerAdapter(getSupportFragmentManager()));

		tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		// Tab labels come from the adapter's getPageTitle, so the adapter must be set before this
		// call.
		tabLayout.setupWithViewPager(viewPager);


	}

	@Override
	protected void onDestroy() {
		// Guards against onCreate having failed before the counter was created.
		if (unreadCounter != null) {
			unreadCounter.unregister();
		}
		super.onDestroy();
	}

	@Override
	public final boolean isDrawerEnabled() {
		return false;
	}

	@Override
	public final boolean isFloatingActionButtonEnabled() {
		return false;
	}


	/**
	 * あしあと一覧のフラグメントを制御するFragmentStatePagerAdapter。
	 *
	 */
	private final class VisitorPagerAdapter extends FixedFragmentStatePagerAdapter {
		public VisitorPagerAdapter(final FragmentManager manager) {
			super(manager);
		}

		@SuppressWarnings("deprecation")
		@Override
		public final Fragment getItem(final int position) {
			// Unknown positions yield a null fragment rather than an exception.
			VisitorViewPagerIdentifier id = VisitorViewPagerIdentifier.fromPosition(position);
			if (id == null) {
				return null;
			}
			try {
				// Each call creates a new fragment through its public no-argument constructor;
				// reflection failures are logged and fall through to null.
				return id.mClass.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public final int getCount() {
			// Equals the number of identifier constants (two), so every paged position 0 and 1
			// maps to a constant.
			return VisitorViewPagerIdentifier.values().length;
		}

		@Override
		public final CharSequence getPageTitle(final int position) {
			// Relies on position being 0 or 1, because fromPosition returns null for any other
			// value.
			int resId = VisitorViewPagerIdentifier.fromPosition(position).mTitleResId;
			return getString(resId);
		}
	}
}
