/*
 * Shows one member's diaries split into year tabs in a ViewPager. onCreate picks the member (an
 * intent extra, or else the signed-in user), wires the search field and FAB, then either reuses
 * tabs kept in the ViewModel or starts a loader. The loader result carries a sparse map of valid
 * years, the entry list and a user property; onLoadFinished turns these into DiaryListTab objects
 * sorted newest first, stores them in the ViewModel, builds the pager and updates the title from
 * the premium flag. DiaryPagerAdapter builds each page fragment with its year, owner id and
 * position in the arguments. While the activity is started and showing the user's own diaries, a
 * diary creation broadcast reloads either the newest tab or the whole list. The fields tabs,
 * isOwnDiary and isPremium are shared by all these paths.
 */
package jp.oblato.android.app.diary;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import diaryloader.DiaryListLoader;
import app.event.BundleEventHandler;
import app.userevent.LocalBroadcasts;
import userevent.DiaryCreateEvent;
import jp.oblato.android.R;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.common.helper.CommonStatusViewHelper;
import jp.oblato.android.common.ui.BaseFragmentPagerAdapter;
import jp.oblato.android.util.BannerViewUtils;
import jp.oblato.android.util.ContentContainerUtils;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.api.client.DiaryApiClient;
import jp.oblato.api.entity.MixiUserProperty;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.entity.pelvetra.MixiDiaryEntity;
import app.api.loader.LoaderResult;
import jp.oblato.android.myself.MyselfHelper;
import app.compare.ObjectUtils;

/**
 * 日記一覧の Activity
 * 
 * {@link DiaryListActivity#EXTRA_MEMBER_ID} を指定しない場合、自身の情報で構成される。
 */

public class DiaryListActivity extends jp.oblato.android.common.BaseActivity implements
        LoaderManager.LoaderCallbacks,
        TabLayout.OnTabSelectedListener, CommonStatusViewHelper.ActionListener {

    /**
     * Intent extra keys; when EXTRA_MEMBER_ID is absent, both the member id and the display name
     * come from the signed-in user instead.
     */
    static final String EXTRA_MEMBER_ID = "jp.oblato.android.app.diary.DiaryListActivity.EXTRA_MEMBER_ID";
    static final String EXTRA_DISPLAY_NAME = "jp.oblato.android.app.diary.DiaryListActivity.EXTRA_DISPLAY_NAME";
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private DiaryPagerAdapter pagerAdapter;
    private String memberId;
    private String displayName;
    /**
     * Null until loaded or taken back from the ViewModel; after sorting, index 0 is the newest
     * year, and DiaryPagerAdapter and getTab read it directly.
     */
    private ArrayList<DiaryListTab> tabs;
    /**
     * True when memberId equals the signed-in user's id; it controls the FAB, the creation
     * broadcast registration, the title and the search menu item.
     */
    private boolean isOwnDiary;
    /**
     * The last flag passed to updateTitle; onPrepareOptionsMenu reads it and it is saved into the
     * ViewModel.
     */
    private boolean isPremium;
    /**
     * Its visibility is also state: onPrepareOptionsMenu shows the search item only while this
     * view is GONE.
     */
    private View emptyView;

    @Inject
    private ToolbarHelper mApplicationToolBarHelper;
    /**
     * 状態表示関連
     */
    @Inject
    private CommonStatusViewHelper mCommonStatusViewHelper;
    @Inject
    private MyselfHelper mMyselfHelper;
    private FloatingActionButton fab;
    private DiaryListViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diary_list);
        // The ViewModel outlives configuration changes, so tabs and the premium flag stored there
        // by onLoadFinished and onSaveInstanceState are read back below instead of loading again.
        viewModel = new ViewModelProvider(this).get(DiaryListViewModel.class);

        Toolbar toolbar = (Toolbar) findViewById(R.id.Application_Toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        mApplicationToolBarHelper.setupToolbar(toolbar, true, false);
        mCommonStatusViewHelper.attachToGroup(savedInstanceState, (ViewGroup) findViewById(R.id.Content_Container),
                this);

        final SearchView searchView;
        SearchManager manager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) findViewById(R.id.Search_View);
        searchView.setSearchableInfo(manager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();

                String word;
                // The query is percent-encoded as EUC-JP and joined to the raw URL string; passing
                // it through appendQueryParameter would encode it as UTF-8 instead.
                try {
                    word = URLEncoder.encode(query, "EUC-JP");
                } catch (UnsupportedEncodingException e) {
                    Log.e(getClass().getSimpleName(), "exception:" + e);
                    // Returning false lets the SearchView carry out its default action, since
                    // nothing was opened.
                    return false;
                }

                // memberId is added as the id parameter, so the search is limited to the diaries
                // of the member shown.
                Uri uri = Uri.parse("http://oblato.jp/list_diary.pl?phrase=" + word).buildUpon()
                        .appendQueryParameter("submit", "search")
                        .appendQueryParameter("id", memberId)
                        .appendQueryParameter("search", "body")
                        .build();

                LinkOpener.openUrl(DiaryListActivity.this, uri);

                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Returning true claims every text change, so typing does nothing until submit.
                return true;
            }
        });

        // Moving focus off the search field and onto the content container keeps the field from
        // taking focus when the screen opens.
        searchView.clearFocus();
        findViewById(R.id.Content_Container).requestFocus();
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setHintTextColor(android.graphics.Color.WHITE);
        // From Android Q the cursor drawable has a public setter; older versions set the private
        // TextView field by reflection, and any failure is swallowed, which leaves the default
        // cursor.
        try {
            // 検索欄のカーソルのdrawableを変更する
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                searchEditText.setTextCursorDrawable(R.drawable.cursor_colored);
            } else {
                Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                f.setAccessible(true);
                f.set(searchEditText, R.drawable.cursor_colored);
            }
        } catch (Exception e) {
        }

        // If an explicit member is given, the title name comes from the extra and may be null;
        // updateTitle then falls back to the generic title.
        if (getIntent().hasExtra(EXTRA_MEMBER_ID)) {
            memberId = getIntent().getStringExtra(EXTRA_MEMBER_ID);
            displayName = getIntent().getStringExtra(EXTRA_DISPLAY_NAME);
        } else {
            MixiPersonCompat mixiPersonCompat = mMyselfHelper.getMyself();
            memberId = mixiPersonCompat.getId();
            displayName = mixiPersonCompat.getDisplayName();
        }

        // view のセットアップ
        tabLayout = (TabLayout) findViewById(R.id.Tab_Layout);
        viewPager = (ViewPager) findViewById(R.id.Pager);

        // 自分の日記かの判定
        isOwnDiary = ObjectUtils.equalsNullSafe(mMyselfHelper.getMyself().getId(), memberId);
        emptyView = findViewById(R.id.Empty_Container);

        fab = (FloatingActionButton) findViewById(R.id.Fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent compose = new Intent(DiaryListActivity.this, DiaryComposeActivity2.class);
                compose.putExtra("jp.oblato.android.app.compose.ComposeActivity.EXTRA_CALL_FROM", "diary_list_fab");
                startActivity(compose);
            }
        });

        // Non-null only when the ViewModel already holds tabs, for example after the activity is
        // recreated; on a fresh start it is null.
        tabs = viewModel.getTabs();
        // The title first uses the kept premium flag (false on a fresh ViewModel) and is updated
        // again once the load returns the user property.
        updateTitle(viewModel.isPremium());

        // タブ情報がまだ読み込まれていない場合、または他人の日記の場合はFABを非表示にしておく
        if (tabs == null || !isOwnDiary) {
            fab.hide();
        }

        if (tabs == null) {
            // データ読み込みを開始する
            loadDiaries();
        } else {
            setupTabs();
        }
    }

    /**
     * Requires tabs to be non-null, because the adapter's count and titles read it.
     * setupWithViewPager creates one tab per page, then each tab gets the custom view; tab 0
     * starts with the selected color and a visible indicator, the others with the unselected look,
     * the same states the tab listeners set later.
     */
    private void setupTabs() {
        pagerAdapter = new DiaryPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.diary_list_tab);
            View tabView = tab.getCustomView();
            ((TextView) tabView.findViewById(R.id.Text)).setText(pagerAdapter.getPageTitle(i));
            ((TextView) tabView.findViewById(R.id.Text)).setTextColor(
                    ContextCompat.getColor(this, i == 0 ? R.color.mixi00 : R.color.mixi12));
            tabView.findViewById(R.id.Indicator).setVisibility(i == 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Shows a banner, hides the list and starts the loader. initLoader reuses a loader that
     * already exists under this id, so onLoadFinished destroys it; that way a later reload or
     * retry makes a fresh one.
     */
    private void loadDiaries() {
        BannerViewUtils.addBannerView((ViewGroup) findViewById(R.id.Content_Container));
        LoaderManager.getInstance(this).initLoader(
                R.id.loader_id_profile_wall_delete_entry, null, this);
        ContentContainerUtils.hideContent((ViewGroup) this.findViewById(R.id.List_Container));
    }

    /**
     * Four cases: own and premium shows the empty view with a blank title; in the other three the
     * empty view is hidden and the title is the member's name form when displayName is non-empty
     * (own non-premium always uses the generic title).
     */
    private void updateTitle(boolean isPremium) {

        this.isPremium = isPremium;

        // 自分の場合 ＆mixiプレミアムの場合
        if (isOwnDiary && isPremium) {
            emptyView.setVisibility(View.VISIBLE);
            setTitle("");
        } else if (isPremium) {
            // 他人の場合 ＆mixiプレミアムの場合
            emptyView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(displayName)) {
                setTitle(getString(R.string.common_mixi_somebodys_diary, displayName));
            } else {
                setTitle(R.string.title_mixi_diary);
            }
        } else if (isOwnDiary) {
            // 自分の場合 ＆非mixiプレミアムの場合
            emptyView.setVisibility(View.GONE);
            setTitle(R.string.title_mixi_diary);
        } else {
            // 他人の場合 ＆非mixiプレミアムの場合
            emptyView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(displayName)) {
                setTitle(getString(R.string.common_mixi_somebodys_diary, displayName));
            } else {
                setTitle(R.string.title_mixi_diary);
            }
        }
        // Rebuilds the options menu so onPrepareOptionsMenu checks the search item again against
        // the new isPremium.
        supportInvalidateOptionsMenu();
    }

    /**
     * pos is an index in sorted order, so 0 is the newest year; this throws if tabs is null or pos
     * is out of range.
     */
    DiaryListTab getTab(int pos) {
        return tabs.get(pos);
    }

    @Override
    public void onAction(int type) {
        // 再読み込み
        if (type == 1) {
            loadDiaries();
        }
    }

    @Override
    public Loader<LoaderResult<Pair<Pair<SparseBooleanArray, List<MixiDiaryEntity>>, MixiUserProperty>>> onCreateLoader(
            int id, Bundle args) {
        // The loader gets the member shown and the signed-in user's id; args is null when started
        // from loadDiaries.
        return new DiaryListLoader(DiaryListActivity.this, args, memberId,
                mMyselfHelper.getMyself().getId());
    }

    @Override
    public void onLoadFinished(Loader l,
            Object result) {
        LoaderResult<Pair<Pair<SparseBooleanArray, List<MixiDiaryEntity>>, MixiUserProperty>> response =
                (LoaderResult<Pair<Pair<SparseBooleanArray, List<MixiDiaryEntity>>, MixiUserProperty>>) result;

        // Destroying the loader here means the next loadDiaries creates a new one instead of
        // getting this cached result again.
        LoaderManager.getInstance(this).destroyLoader(l.getId());
        BannerViewUtils.removeBannerView((ViewGroup) findViewById(R.id.Content_Container));
        ContentContainerUtils.showContent((ViewGroup) this.findViewById(R.id.List_Container), true);

        // The FAB comes back after every finished load of the user's own diaries, including failed
        // ones.
        if (isOwnDiary) {
            fab.show();
        }

        if (response.getData() != null) {
            // 1件も取得できなかった場合はステータスビューを表示する
            if (response.getData().first.first.size() == 0) {
                mCommonStatusViewHelper.showMessageWithIcon(R.drawable.diary_status_view_icon);
                return;
            }
            tabs = new ArrayList<DiaryListTab>();
            // 返ってきた内容から有効な年の検出
            final SparseBooleanArray valids = response.getData().first.first;
            SparseArray<ArrayList<MixiDiaryEntity>> yearsTmp =
                    DiaryApiClient.groupByYear(response.getData().first.second);

            // Only years marked true become tabs. Example: valid years {2019: true, 2020: false,
            // 2021: true} with entries only in 2021 give a 2019 tab with null entries and a 2021
            // tab with entries.
            for (int i = 0; i < valids.size(); i++) {
                int key = valids.keyAt(i);
                if (valids.get(key)) {
                    DiaryListTab tab = new DiaryListTab();
                    tab.year = key;
                    tab.entries = yearsTmp.get(key);
                    // True when the tab has no entries or the year before has no grouped entries;
                    // in the example, 2019 is true because its entries are null, and 2021 is true
                    // because 2020 has no group.
                    tab.isFirstOfYear = tab.entries == null || yearsTmp.get(key - 1) == null;
                    tabs.add(tab);
                }
            }

            // compareTo sorts by descending year, and yearChangeListener relies on index 0 being
            // the newest year.
            Collections.sort(tabs);
            viewModel.setTabs(tabs);
            setupTabs();
            MixiUserProperty userProperty = response.getData().second;
            // Without a user property, the title and the stored premium flag keep their earlier
            // values.
            if (userProperty != null) {
                updateTitle(userProperty.isPremium());
                viewModel.setPremium(isPremium);
            }
        } else {
            // When there is neither data nor an exception, nothing beyond the revealed list
            // container is shown.
            if (response.getException() != null) {
                mCommonStatusViewHelper.showExceptionStatus(response.getException());
            }
        }
    }

    @Override
    public void onLoaderReset(Loader l) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.diary_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        final MenuItem searchItem = menu.findItem(R.id.Enter_Search);
        // 他人のmixiプレミアム日記のみ表示
        if (null != searchItem) {
            // The search item is visible only for another member's premium diaries and only while
            // the empty view is hidden, that is, before Enter_Search has opened it.
            searchItem.setVisible(isPremium && !isOwnDiary && emptyView.getVisibility() == View.GONE);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.mikesan_promotion:
                LinkOpener.openUrl(this, Uri.parse("http://oblato.jp/recent_diary.pl"));
                return true;
            case R.id.Enter_Search:
                // Selecting search shows the empty view, focuses it, asks for the soft keyboard
                // and hides the item; the empty view being VISIBLE then keeps the item hidden when
                // the menu is prepared again.
                emptyView.setVisibility(View.VISIBLE);
                emptyView.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
                item.setVisible(false);
                return true;
            case R.id.Diary_Diary:
                LinkOpener.openUrl(this, Uri.parse("http://open.oblato.jp/diary"));
                return true;
            case R.id.Diary_Diary_About:
                LinkOpener.openUrl(this, Uri.parse("http://open.oblato.jp/diary/recent"));
                return true;
            case R.id.Diary_Option_Recent:
                LinkOpener.openUrl(this, Uri.parse("http://oblato.jp/list_diary_setting.pl"));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The status view helper's state goes into the Bundle, while tabs and the premium flag go
        // into the ViewModel, so the recreated activity can skip reloading.
        super.onSaveInstanceState(outState);
        mCommonStatusViewHelper.saveState(outState);
        viewModel.setTabs(tabs);
        viewModel.setPremium(isPremium);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // isOwnDiary is set in onCreate before onStart, and onStop checks the same flag, so
        // registration and unregistration stay paired.
        if (isOwnDiary) {
            DiaryCreateEvent.registerWithListener(this, yearChangeListener);
        }
    }

    @Override
    protected void onStop() {
        if (isOwnDiary) {
            LocalBroadcasts.unregister(this, yearChangeListener);
        }
        super.onStop();
    }

    /**
     * 通知を受けたら、年が変わっていれば一覧を取得し直し、そうでなければ最新の年のタブを更新する
     */
    private final BundleEventHandler yearChangeListener = new BundleEventHandler() {
        @Override
        public void handleEvent(Context context, String nowString) {
            // With no pager or no tabs yet, there is no newest tab to refresh, so everything is
            // loaded again.
            if (pagerAdapter == null || tabs == null || tabs.isEmpty()) {
                loadDiaries();
                return;
            }
            // Example: if the newest tab is 2023 and the current year is 2024, a tab for the new
            // year is missing, so the whole list is reloaded.
            int year = Calendar.getInstance().get(Calendar.YEAR);
            int latestInView = tabs.get(0).year;
            if (year != latestInView) {
                loadDiaries();
                return;
            }
            // In the same year only the page at position 0 reloads; if that fragment does not
            // exist or is detached, the whole list is loaded again.
            DiaryListFragment f
                    = (DiaryListFragment) pagerAdapter.getFragmentAt(0);
            if (f == null || f.isDetached()) {
                loadDiaries();
                return;
            }
            f.reload();
        }
    };

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // The custom view is null-checked because these callbacks can run for tabs that have no
        // custom view yet.
        View tabView = tab.getCustomView();
        if (tabView != null) {
            ((TextView) tabView.findViewById(R.id.Text)).setTextColor(ContextCompat.getColor(this, R.color.mixi12));
            tabView.findViewById(R.id.Indicator).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        View tabView = tab.getCustomView();
        if (tabView != null) {
            ((TextView) tabView.findViewById(R.id.Text)).setTextColor(ContextCompat.getColor(this, R.color.mixi00));
            tabView.findViewById(R.id.Indicator).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Re-tapping the current tab scrolls its page to the top; nothing happens if that page's
        // fragment has not been created.
        DiaryListFragment fragment
                = (DiaryListFragment) pagerAdapter.getFragmentAt(viewPager.getCurrentItem());
        if (fragment == null) {
            return;
        }
        fragment.scrollToTop();
    }

    // 年ごとのタブ情報
    static class DiaryListTab implements Comparable, Parcelable {

        /**
         * The calendar year, also used as the tab title and as the key into the loader's year map.
         */
        int year;
        ArrayList<MixiDiaryEntity> entries;
        /**
         * Set in onLoadFinished when the tab has no entries or the year before has no entries; it
         * is carried through the Parcel.
         */
        boolean isFirstOfYear;

        /**
         * Descending by year: for this 2021 and other 2019 it returns 2019 - 2021 = -2, so 2021
         * sorts first.
         */
        @Override
        public int compareTo(Object o) {
            return ((DiaryListTab) o).year - this.year;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order of year, entries and flag must match the read order in the Parcel
         * constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(year);
            dest.writeTypedList(entries);
            dest.writeInt(isFirstOfYear ? 1 : 0);
        }

        public static final Parcelable.Creator<DiaryListTab> CREATOR =
                new Parcelable.Creator() {
                    public DiaryListTab createFromParcel(
                            Parcel in) {
                        return new DiaryListTab(in);
                    }

                    public DiaryListTab[] newArray(int size) {
                        return new DiaryListTab[size];
                    }
                };

        DiaryListTab(
                Parcel in) {
            year = in.readInt();
            // A null list written by writeTypedList is read back as null, so tabs with no entries
            // keep null entries.
            entries = in.createTypedArrayList(MixiDiaryEntity.CREATOR);
            isFirstOfYear = in.readInt() == 1;
        }

        DiaryListTab() {
        }
    }

    private class DiaryPagerAdapter extends BaseFragmentPagerAdapter {

        DiaryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Follows tabs directly, so tabs must not be replaced without building a new adapter.
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return Integer.toString(tabs.get(position).year);
        }

        /**
         * Each call makes a new DiaryListFragment whose arguments hold the year, the owner id and
         * the position it uses to find its tab.
         */
        @Override
        public Fragment getItem(int position) {
            DiaryListTab tab = tabs.get(position);
            Bundle args = new Bundle();
            args.putInt("ARG_YEAR", tab.year);
            args.putString("ARG_OWNER_ID", memberId);
            args.putInt("ARG_TAB_POSITION", position);
            Fragment fragment = new DiaryListFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
