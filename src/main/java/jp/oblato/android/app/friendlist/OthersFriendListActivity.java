/*
 * Shows another member's friends in two swipeable tabs, passing the member id from the launching
 * intent to both tab fragments. A fragment pager adapter builds a friend-list fragment for tab 0
 * and a mutual-friend fragment for tab 1 on demand. The tab layout takes its labels from the
 * adapter's page titles. Finishing the activity also reports it to the activity tracker.
 */
package jp.oblato.android.app.friendlist;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import javax.inject.Inject;

import app.callbacks.MutualFriendListFragment;
import app.callbacks.OthersFriendListFragment;
import app.content.PageFactory;
import jp.oblato.android.R;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.util.ActivityTracker;

public class OthersFriendListActivity extends BaseActivity {
  public static final String EXTRA_MEMBER_ID = OthersFriendListActivity.class.getName() + ".EXTRA_MEMBER_ID";

  @Inject
  private ToolbarHelper mToolBarHelper;

  @Override
  public void finish() {
    super.finish();
    // The report follows super.finish() on every call to finish.
    ActivityTracker.track(this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_others_friend_list);
    Toolbar toolbar = findViewById(R.id.toolbar);
    mToolBarHelper.setupToolbar(toolbar, true, false);

    // May be null if the caller omitted the extra; it reaches the fragments unchanged.
    String memberId = getIntent().getStringExtra(EXTRA_MEMBER_ID);
    ViewPager viewPager = findViewById(R.id.view_pager);
    viewPager.setAdapter(new TabPagerAdapter(this, getSupportFragmentManager(), memberId));
    TabLayout tabLayout = findViewById(R.id.tabLayout);
    // The tabs are built from the adapter's count and page titles.
    tabLayout.setupWithViewPager(viewPager);
  }

  private static final class TabPagerAdapter extends FragmentPagerAdapter {

    private final String memberId;
    /**
     * Titles are resolved once from the activity's resources; their length is the page count, so
     * the array and the cases in getItem must stay in step.
     */
    private final String[] titles;

    public TabPagerAdapter(OthersFriendListActivity container, FragmentManager fragmentManager, String memberId) {
      super(fragmentManager);
      this.memberId = memberId;

      int count = 0;
      titles = new String[2];
      titles[count++] = container.getString(R.string.friend_list_title);
      titles[count++] = container.getString(R.string.others_friend_list_title);
    }

    @Override
    public int getCount() {
      return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
      // The fragment manager calls this only for pages it has no fragment for yet; the member id
      // goes in the arguments so a recreated fragment still has it.
      Fragment fragment;
      switch (position) {
        case 0:
          fragment = new OthersFriendListFragment();
          fragment.setArguments(PageFactory.bundleOf("ARG_MEMBER_ID", memberId));
          return fragment;
        case 1:
          fragment = new MutualFriendListFragment();
          fragment.setArguments(PageFactory.bundleOf("ARG_MEMBER_ID", memberId));
          return fragment;
      }
      // Positions outside 0 to 1 throw, and getCount limits the pager to those two pages.
      throw new IllegalArgumentException(String.format("Unhandled tab position(%d) detected.", position));
    }
  }
}
