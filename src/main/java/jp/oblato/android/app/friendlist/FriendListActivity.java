package jp.oblato.android.app.friendlist;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.loader.app.LoaderManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import javax.inject.Inject;

import app.callbacks.ContactListFragment;
import app.callbacks.FriendListFragment;
import app.dialog.ConfirmationDialogFragment;
import jp.oblato.android.R;
import jp.oblato.android.app.friendlist.entity.ContactListFilter;
import jp.oblato.android.app.friendlist.helper.GroupLoaderHelper;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.common.ui.GroupSpinnerAdapter;
import jp.oblato.entity.MixiPerson;

/**
 * The viewer's friends (tab 0, narrowed by a friend group) and the address book (tab 1, narrowed
 * by a contact filter). The toolbar spinner shows the groups or the filters of the current tab.
 */
public class FriendListActivity extends BaseActivity implements AdapterView.OnItemSelectedListener,
        ConfirmationDialogFragment.ConfirmationCallback {
  public static final String EXTRA_INITIAL_TAB_POSITION = "jp.oblato.android.app.friendlist.FriendListActivity2.EXTRA_INITIAL_TAB_POSITION";

  private static final int LOADER_ID_GROUPS = 1;

  @Inject
  private ToolbarHelper mToolBarHelper;

  @Inject
  private GroupLoaderHelper mManageFriendGroupHelper;

  private ViewPager viewPager;
  private Spinner spinner;
  private GroupSpinnerAdapter groupAdapter;
  private ContactListFilterAdapter filterAdapter;
  /** 0 is the "all" row of the group spinner: no group filter. */
  private long selectedGroupId = 0;
  private ContactListFilter contactFilter = ContactListFilter.ALL;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_friend_list);
    Toolbar toolbar = findViewById(R.id.toolbar);
    mToolBarHelper.setupToolbar(toolbar, true, false);

    if (savedInstanceState != null) {
      selectedGroupId = savedInstanceState.getLong("selectedGroupId", 0);
      contactFilter = ContactListFilter.valueOf(savedInstanceState.getString("contactFilter", ContactListFilter.ALL.name()));
    }

    groupAdapter = new GroupSpinnerAdapter(this);
    filterAdapter = new ContactListFilterAdapter(this, R.layout.view_contact_list_filter_item,
            R.layout.view_contact_list_filter_item, ContactListFilter.values());
    LoaderManager.getInstance(this).initLoader(LOADER_ID_GROUPS, null, groupAdapter);
    mManageFriendGroupHelper.attachLoaders(LoaderManager.getInstance(this), findViewById(R.id.friend_list_root_view));
    spinner = findViewById(R.id.spinner);
    spinner.setOnItemSelectedListener(this);

    viewPager = findViewById(R.id.view_pager);
    viewPager.setAdapter(new TabPagerAdapter(this, getSupportFragmentManager()));
    TabLayout tabLayout = findViewById(R.id.sliding_tabs);
    tabLayout.setupWithViewPager(viewPager);
    viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        bindSpinner(position);
      }
    });
    // SearchFriendMenuActivity opens the address book tab (1) directly.
    int position = getIntent().getIntExtra(EXTRA_INITIAL_TAB_POSITION, 0);
    viewPager.setCurrentItem(position, false);
    bindSpinner(viewPager.getCurrentItem());
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putLong("selectedGroupId", selectedGroupId);
    outState.putString("contactFilter", contactFilter.name());
  }

  public final long getSelectedGroupId() {
    return selectedGroupId;
  }

  public final ContactListFilter getContactFilter() {
    return contactFilter;
  }

  private void bindSpinner(int position) {
    if (position == 0) {
      spinner.setAdapter(groupAdapter);
      for (int i = 0; i < groupAdapter.getCount(); i++) {
        if (groupAdapter.getItemId(i) == selectedGroupId) {
          spinner.setSelection(i, false);
        }
      }
    } else {
      spinner.setAdapter(filterAdapter);
      spinner.setSelection(contactFilter.ordinal(), false);
    }
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    Fragment fragment = getSupportFragmentManager().findFragmentByTag(
            "android:switcher:" + R.id.view_pager + ":" + viewPager.getCurrentItem());
    if (parent.getAdapter() == groupAdapter) {
      // Selecting the group already shown does not reload.
      if (selectedGroupId == id) {
        return;
      }
      selectedGroupId = id;
      if (fragment instanceof FriendListFragment) {
        ((FriendListFragment) fragment).loadFriendsForGroup(id);
      }
    } else {
      ContactListFilter filter = ContactListFilter.values()[position];
      if (contactFilter == filter) {
        return;
      }
      contactFilter = filter;
      if (fragment instanceof ContactListFragment) {
        ((ContactListFragment) fragment).loadContacts(filter);
      }
    }
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
  }

  /**
   * Results of the request-code-4 dialogs the contact helpers open with this activity as host
   * (unfriend from the address book sheet, friend request from the friend sheet). The two share
   * request code 4 and swap their button meanings: the friend sheet's make-friend button is the
   * negative one, and it adds the person as a friend (accepting the person's request).
   * TODO: the unfriend confirmation (positive) is not wired yet.
   */
  @Override
  public void onConfirmed(int requestCode, int which, Bundle params) {
    if (requestCode == 4 && which == DialogInterface.BUTTON_NEGATIVE && params != null) {
      MixiPerson person = params.getParcelable("mixi_person");
      mManageFriendGroupHelper.fetchUserState(person.getId());
    }
  }

  @Override
  public void onCancelled(int requestCode) {
  }

  /**
   * Position 0 is the friend list, 1 the address book, in the order of the tab titles.
   */
  private static final class TabPagerAdapter extends FragmentPagerAdapter {

    private final String[] titles;

    TabPagerAdapter(FriendListActivity container, FragmentManager fragmentManager) {
      super(fragmentManager);
      titles = new String[] {
              container.getString(R.string.list_friend_tab_friendlist_title),
              container.getString(R.string.list_friend_tab_contact_title),
      };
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
      switch (position) {
        case 0:
          return new FriendListFragment();
        case 1:
          return new ContactListFragment();
      }
      throw new IllegalArgumentException(String.format("Unhandled tab position(%d) detected.", position));
    }
  }
}
