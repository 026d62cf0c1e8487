/*
 * Runs the home navigation drawer list. When the activity is created, it restores the menu rows
 * from saved state or builds them through DrawerMenuItemFactory. It then attaches the rows to a
 * RecyclerView via the injected adapter and subscribes to drawer and profile change events. Each
 * time the drawer opens, timestamps stored in preferences decide whether recently used items and
 * the login continuation message come from cache or from a fresh loader. After that it starts
 * loaders for the profile background image and the account group info. Loader callbacks write
 * results into the adapter's MyselfInfoItem and into preferences. Closing the drawer clears the
 * search box and drops the background image loader.
 */
package jp.oblato.android.app.home.drawer;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.loader.LoaderResult;
import app.drawer.HomeDrawerAdapter;
import app.drawer.renderer.MyselfInfoRenderer;
import app.home.ComponentFactory;
import app.loader2.MixiApiLoader;
import app.loader2.MixiClientLoader;
import app.loader2.ProfileFlagLoader;
import app.loader2.SwitchableApiLoader;
import app.myself.MyselfProvider;
import app.prefs.PreferencesHelper;
import app.prefs.SettingsPreferencesHelper;
import app.userevent.LocalBroadcasts;
import userevent.PersistentMyselfDataChangeEvent;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import jp.oblato.R;
import jp.oblato.android.app.home.drawer.entity.HomeDrawerMenuListItem;
import jp.oblato.android.app.home.drawer.entity.MyselfInfoItem;
import jp.oblato.android.app.home.drawer.entity.RecentlyUsedMenuItem;
import jp.oblato.android.common.LoggingFragment;
import jp.oblato.android.common.entity.MixiPreferenceFiles;
import jp.oblato.api.entity.MixiAccountGroupInfo;
import jp.oblato.api.entity.MixiProfileBackgroundImageEntry;
import jp.oblato.api.entity.RecentlyUsedItemEntity;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.entity.person.MixiPersonProfile;

public class HomeDrawerMenuFragment extends LoggingFragment implements DrawerLayout.DrawerListener {

    /**
     * Source of the own profile; a null profile makes the open and create paths show a toast and
     * skip the profile-dependent loaders.
     */
    @Inject
    private MyselfProvider mMyselfHelper;
    /**
     * Backs the recently used cache under the keys recentlyUsedItemsExpiry and
     * recentItemsCacheEntries.
     */
    @Inject
    private SettingsPreferencesHelper mDrawerMenuRecentlyUsedItemsHelper;
    /**
     * Backs the login message cache under the keys loginContinuationMessageLastFetchTime and
     * loginContinuationMessage.
     */
    @Inject
    private PreferencesHelper mDrawerMenuLoginStatusItemHelper;
    /**
     * Owns the list of menu rows; that same list is written into the saved state and filled again
     * on restore.
     */
    @Inject
    private HomeDrawerAdapter mAdapter;
    /**
     * Set in onActivityCreated and used only by onDrawerClosed to reach the profile row's view
     * holder.
     */
    private RecyclerView recyclerView;

    /**
     * Feeds account group info into the MyselfInfoItem; this loader is started on every drawer
     * open and reattached after recreation.
     */
    private final LoaderManager.LoaderCallbacks<LoaderResult<MixiAccountGroupInfo>> myselfInfoLoaderCallbacks = new LoaderManager.LoaderCallbacks<LoaderResult<MixiAccountGroupInfo>>() {

        /**
		 * {@inheritDoc}
		 */
        @Override
        public Loader<LoaderResult<MixiAccountGroupInfo>> onCreateLoader(int loaderId,
                Bundle args) {
            // Every initLoader call in this class passes null arguments, so args is null here.
            return new MixiClientLoader(getContext(), args);
        }

        /**
		 * {@inheritDoc}
		 */
        @Override
        public void onLoadFinished(Loader<LoaderResult<MixiAccountGroupInfo>> loader,
                final LoaderResult<MixiAccountGroupInfo> result) {
            // The profile row is touched only when restartAndGetResult returns non-null; otherwise
            // the result is ignored.
            if (ComponentFactory.restartAndGetResult(loader,
                    LoaderManager.getInstance(HomeDrawerMenuFragment.this), result) != null) {
                // Update item.
                final int position = mAdapter.indexOfItemType(MyselfInfoItem.class);
                // A negative index means the list holds no MyselfInfoItem, so the data is dropped
                // rather than stored anywhere.
                if (position >= 0) {
                    final MyselfInfoItem info = (MyselfInfoItem) mAdapter.getItems().get(position);
                    info.setAccountGroupInfo(result.getData());
                    // Only this one row is rebound; ViewTypeFilteredItemAnimator lets it keep its
                    // existing holder.
                    mAdapter.notifyItemChanged(position);
                }
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onLoaderReset(
                Loader<LoaderResult<MixiAccountGroupInfo>> listLoader) {
            // Nothing to do.
        }
    };

    /**
     * Loads the profile background image into the profile row and caches its URL in the default
     * preferences.
     */
    private final LoaderManager.LoaderCallbacks<LoaderResult<MixiProfileBackgroundImageEntry>> profileBackgroundImageLoaderCallbacks =
            new LoaderManager.LoaderCallbacks<LoaderResult<MixiProfileBackgroundImageEntry>>() {

				/**
				 * {@inheritDoc}
				 */
				@Override
                public Loader<LoaderResult<MixiProfileBackgroundImageEntry>> onCreateLoader(int loaderId,
                        final Bundle args) {
                    // getProfile() is dereferenced without a check; the callers that start this
                    // loader return earlier when the profile is null.
                    final String targetId = mMyselfHelper.getProfile().getId();
                    return new SwitchableApiLoader(getContext(), args, targetId);
                }

                /**
				 * {@inheritDoc}
				 */
				@Override
                public void onLoadFinished(Loader<LoaderResult<MixiProfileBackgroundImageEntry>> loader,
                        final LoaderResult<MixiProfileBackgroundImageEntry> result) {
                    if (ComponentFactory.restartAndGetResult(loader,
                            LoaderManager.getInstance(HomeDrawerMenuFragment.this), result) != null) {
                        // Update item.
                        final int position = mAdapter.indexOfItemType(MyselfInfoItem.class);
                        if (position >= 0) {
                            final MyselfInfoItem info = (MyselfInfoItem) mAdapter.getItems().get(position);
                            info.setProfileBackgroundImage(result.getData());
                            mAdapter.notifyItemChanged(position);

                            // The URL is stored only when the profile row exists, and it is
                            // written under profile_background_url_cached.
                            MixiPreferenceFiles.getDefaultPreferences(getContext()).edit()
                                    .putString("profile_background_url_cached", result.getData().getUrl())
                                    .apply();
                        }
                    }
                }

                /**
				 * {@inheritDoc}
				 */
				@Override
                public void onLoaderReset(Loader<LoaderResult<MixiProfileBackgroundImageEntry>> loader) {
                    // Nothing to do.
                }
            };

    /**
     * Fetches recently used entries and stores them with a five-minute expiry so that drawer opens
     * inside that window can reuse them.
     */
    private final LoaderManager.LoaderCallbacks<List<RecentlyUsedItemEntity>> recentlyUsedItemsLoaderCallbacks =
            new LoaderManager.LoaderCallbacks<List<RecentlyUsedItemEntity>>() {

                @Override
                public Loader<List<RecentlyUsedItemEntity>> onCreateLoader(final int id, final Bundle args) {
                    return new ProfileFlagLoader(getContext(), 0);
                }

                @Override
                public void onLoadFinished(Loader<List<RecentlyUsedItemEntity>> loader, List<RecentlyUsedItemEntity> data) {
                    // Destroying the loader right away makes the next initLoader with this id
                    // build a new loader instead of redelivering this old result.
                    LoaderManager.getInstance(HomeDrawerMenuFragment.this).destroyLoader(loader.getId());
                    // A null result leaves the stored expiry unchanged, so the next drawer open
                    // tries the loader again.
                    if (null != data) {
                        // Five minutes is 300000 ms; a load at time t is reused until the current
                        // time exceeds t + 300000.
                        final long expiry = System.currentTimeMillis() + 5 * 60 * 1000L;
                        final SharedPreferences.Editor expiryEditor =
                                mDrawerMenuRecentlyUsedItemsHelper.getPreferences().edit();
                        expiryEditor.putLong("recentlyUsedItemsExpiry", expiry);
                        expiryEditor.apply();
                        final SharedPreferences.Editor cacheEditor =
                                mDrawerMenuRecentlyUsedItemsHelper.getPreferences().edit();
                        // The list is stored as a JSON array, which onDrawerOpened reads back as
                        // RecentlyUsedItemEntity[].
                        cacheEditor.putString("recentItemsCacheEntries", new Gson().toJson(data));
                        cacheEditor.apply();
                        mAdapter.setRecentlyUsedItems(data);
                    }
                }

                @Override
                public void onLoaderReset(Loader<List<RecentlyUsedItemEntity>> loader) {
                    // No op.
                }
            };

    /**
     * Fetches the login continuation message and records when it was fetched for the daily 04:00
     * refresh rule.
     */
    private final LoaderManager.LoaderCallbacks<String> loginContinuationLoaderCallbacks =
            new LoaderManager.LoaderCallbacks<String>() {

                /**
                 * {@inheritDoc}
                 */
                @Override
                public Loader<String> onCreateLoader(int loaderId,
                        final Bundle args) {
                    final MixiPersonCompat myself =
                            mMyselfHelper.getProfile();
                    // This loader requires a loaded profile; if the profile is null, creating the
                    // loader throws IllegalStateException.
                    if (myself == null) {
                        throw new IllegalStateException("Myself is null");
                    }
                    return new MixiApiLoader(getContext(), myself.getId(), 0);
                }

                /**
                 * {@inheritDoc}
                 */
                @Override
                public void onLoadFinished(Loader<String> loader,
                        String resultMessage) {
                    // Destroyed for the same reason as the recently used loader: a later open must
                    // trigger a real fetch.
                    LoaderManager.getInstance(HomeDrawerMenuFragment.this).destroyLoader(loader.getId());
                    // A null message leaves the fetch time unchanged, so the next open fetches
                    // again.
                    if (null != resultMessage) {
                        final long fetchTime = System.currentTimeMillis();
                        final SharedPreferences.Editor fetchTimeEditor =
                                mDrawerMenuLoginStatusItemHelper.getPreferences().edit();
                        fetchTimeEditor.putLong("loginContinuationMessageLastFetchTime", fetchTime);
                        fetchTimeEditor.apply();
                        final SharedPreferences.Editor messageEditor =
                                mDrawerMenuLoginStatusItemHelper.getPreferences().edit();
                        messageEditor.putString("loginContinuationMessage", resultMessage);
                        messageEditor.apply();
                        mAdapter.updateLoginMessage(resultMessage);
                    }
                }

                /**
                 * {@inheritDoc}
                 */
                @Override
                public void onLoaderReset(Loader<String> loader) {
                    // No op.
                }
            };

    /**
     * Pushes profile updates straight into the adapter; it is registered at the end of
     * onActivityCreated and unregistered in onDestroyView.
     */
    private final PersistentMyselfDataChangeEvent.PersistentMyselfDataChangeReceiver profileChangeListener =
            new PersistentMyselfDataChangeEvent.PersistentMyselfDataChangeReceiver() {

                @Override
                public void onEvent(MixiPersonProfile myself) {
                    mAdapter.updateMyselfProfile(myself);
                }
            };

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDrawerSlide(@NonNull View drawerView, float arg1) {
        // Do nothing.
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        // Do nothing.
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDrawerOpened(@NonNull View arg0) {
        // Update recently used items.
        final long now = System.currentTimeMillis();
        // The default of -1000 makes a missing key always count as expired, because the current
        // time is always greater.
        final long expireTime = mDrawerMenuRecentlyUsedItemsHelper.getPreferences()
                .getLong("recentlyUsedItemsExpiry", -1000L);
        final LoaderManager.LoaderCallbacks<List<RecentlyUsedItemEntity>>
                recentlyUsedItemsLoaderCallbacks = this.recentlyUsedItemsLoaderCallbacks;
        // After expiry the loader always runs, even if rows are already showing.
        if (now > expireTime) {
            LoaderManager.getInstance(HomeDrawerMenuFragment.this)
                    .initLoader(R.id.home_drawer_recently_used_items_loader, null, recentlyUsedItemsLoaderCallbacks);
        } else {
            // Within the expiry window nothing is done when recently used rows are already in the
            // adapter; otherwise the JSON cache is tried before the loader.
            if (mAdapter.indexOfItemType(RecentlyUsedMenuItem.class) < 0) {
                // Check Preferences.
                List<RecentlyUsedItemEntity> recentItems = null;
                final SharedPreferences preferences =
                        mDrawerMenuRecentlyUsedItemsHelper.getPreferences();
                if (preferences.contains("recentItemsCacheEntries")) {
                    final String cachedItems = preferences.getString(
                            "recentItemsCacheEntries", null);
                    // Arrays.asList returns a fixed-size view backed by the parsed array.
                    recentItems = Arrays.asList(new Gson().fromJson(
                            cachedItems, RecentlyUsedItemEntity[].class));
                    // An empty cached array counts as no cache, so a fresh load is started.
                    if (recentItems.size() <= 0) {
                        recentItems = null;
                    }
                }
                if (recentItems != null) {
                    // Update
                    mAdapter.setRecentlyUsedItems(recentItems);
                } else {
                    // Load data.
                    LoaderManager.getInstance(HomeDrawerMenuFragment.this)
                            .initLoader(R.id.home_drawer_recently_used_items_loader, null, recentlyUsedItemsLoaderCallbacks);
                }
            }
        }

        final PreferencesHelper loginStatusItemHelper = mDrawerMenuLoginStatusItemHelper;
        // A default of 0 means no fetch has ever happened, which forces an immediate fetch below.
        long lastFetchTime = loginStatusItemHelper.getPreferences()
                .getLong("loginContinuationMessageLastFetchTime", 0L);
        final long currentTime = System.currentTimeMillis();
        long refreshTime = 0;
        boolean refreshNow = false;

        // The login continuation message is refreshed once a day, at 4 o'clock.
        final Calendar cal = Calendar.getInstance();
        final Date nowDate = new Date(currentTime);
        cal.setTime(nowDate);
        cal.set(Calendar.HOUR_OF_DAY, 4);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        final Date todayStartDate = cal.getTime();
        cal.setTime(todayStartDate);
        cal.add(Calendar.DATE, 1);
        final Date tomorrowStartDate = cal.getTime();
        if (lastFetchTime > 0) {
            cal.setTime(new Date(lastFetchTime));
            int lastYear = cal.get(Calendar.YEAR);
            int lastMonth = cal.get(Calendar.MONTH);
            int lastDay = cal.get(Calendar.DAY_OF_MONTH);
            cal.setTime(nowDate);
            int currentYear = cal.get(Calendar.YEAR);
            int currentMonth = cal.get(Calendar.MONTH);
            int currentDay = cal.get(Calendar.DAY_OF_MONTH);
            int currentHour = cal.get(Calendar.HOUR_OF_DAY);

            // Same day is judged by calendar date. A fetch earlier today keeps the cache until
            // the next 04:00 after that fetch.
            if ((lastYear == currentYear) && (lastMonth == currentMonth) && (lastDay == currentDay)) {
                // Today
                refreshTime = (lastFetchTime < todayStartDate.getTime())
                        ? todayStartDate.getTime() : tomorrowStartDate.getTime();
            } else {
                // Not today
                if (currentHour < 4) {
                    refreshTime = todayStartDate.getTime();
                } else {
                    refreshNow = true;
                }
            }
        } else {
            refreshNow = true;
        }

        // refreshTime is only read when refreshNow is false, and in that case one of the branches
        // above has set it.
        if (refreshNow || (currentTime >= refreshTime)) {
            // Fetch the login continuation message.
            LoaderManager.getInstance(HomeDrawerMenuFragment.this)
                    .initLoader(R.id.home_drawer_login_status_loader, null, loginContinuationLoaderCallbacks);
        } else {
            // Use Cache
            String cachedMessage = null;
            final SharedPreferences preferences =
                    loginStatusItemHelper.getPreferences();
            if (preferences.contains("loginContinuationMessage")) {
                cachedMessage = preferences.getString("loginContinuationMessage", null);
            }
            // The cached message may be null when the key is absent, and the adapter then receives
            // null.
            mAdapter.updateLoginMessage(cachedMessage);
        }

        // When the profile is null the toast appears and both profile-dependent loaders are
        // skipped, although the two loaders above have already been started.
        final MixiPersonCompat myself = mMyselfHelper.getProfile();
        if (myself == null) {
            Toast.makeText(getActivity(), R.string.home_drawer_closed_error_invalid_state, Toast.LENGTH_LONG).show();
            return;
        }

        // Load profile background image.
        final MyselfInfoItem item = (MyselfInfoItem) mAdapter.getMyselfInfoItem();
        // The image loads only while the row has none; because the row keeps a loaded image, later
        // opens skip this even though onDrawerClosed destroys the loader.
        if ((item == null) || (item.getProfileBackgroundImage() == null)) {
            LoaderManager.getInstance(this).initLoader(R.id.home_drawer_profile_background_image_loader,
                    null, profileBackgroundImageLoaderCallbacks);
        }

        // This loader starts on every open; initLoader reuses a loader that is still alive under
        // this id instead of creating a new one.
        LoaderManager.getInstance(this).initLoader(R.id.home_drawer_myself_info_loader,
                null, myselfInfoLoaderCallbacks);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((DrawerLayout) requireActivity().findViewById(R.id.drawer_layout))
                .addDrawerListener(this);

        // Restore menu items.
        ArrayList<HomeDrawerMenuListItem> items = null;
        // Saved rows take priority over building new ones, so the values fixed at first build,
        // such as the wall URL, persist across recreation.
        if (savedInstanceState != null && savedInstanceState.containsKey(SAVE_INSTANCE_MENU_ITEMS)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                items = savedInstanceState.getParcelableArrayList(SAVE_INSTANCE_MENU_ITEMS);
            } else {
                items = savedInstanceState.getParcelableArrayList(SAVE_INSTANCE_MENU_ITEMS);
            }
        }
        if (null == items) {
            items = DrawerMenuItemFactory.createMenuItems(mMyselfHelper);
        }
        // Rows are added before the adapter is attached, so the first layout already shows them.
        mAdapter.getItems().addAll(items);

        recyclerView = requireView().findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new ViewTypeFilteredItemAnimator());
        recyclerView.setAdapter(mAdapter);

        // A null profile stops setup here, which also skips the loader reattachment and the
        // profile change registration below.
        final MixiPersonCompat myself = mMyselfHelper.getProfile();
        if (myself == null) {
            Toast.makeText(getActivity(), R.string.home_drawer_closed_error_invalid_state, Toast.LENGTH_LONG).show();
            return;
        }
        // Only loaders that already exist, for example ones kept across a configuration change,
        // are reattached here so their results reach this instance's callbacks; nothing new is
        // started.
        if (LoaderManager.getInstance(this).getLoader(R.id.home_drawer_profile_background_image_loader) != null) {
            LoaderManager.getInstance(this).initLoader(R.id.home_drawer_profile_background_image_loader,
                    null, profileBackgroundImageLoaderCallbacks);
        }
        if (LoaderManager.getInstance(this).getLoader(R.id.home_drawer_myself_info_loader) != null) {
            LoaderManager.getInstance(this).initLoader(R.id.home_drawer_myself_info_loader,
                    null, myselfInfoLoaderCallbacks);
        }
        if (LoaderManager.getInstance(this).getLoader(R.id.home_drawer_recently_used_items_loader) != null) {
            LoaderManager.getInstance(HomeDrawerMenuFragment.this)
                    .initLoader(R.id.home_drawer_recently_used_items_loader, null, recentlyUsedItemsLoaderCallbacks);
        }

        PersistentMyselfDataChangeEvent.register(getContext(), profileChangeListener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.home_drawer_menu, container, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroyView() {
        ((DrawerLayout) requireActivity().findViewById(R.id.drawer_layout))
                .removeDrawerListener(this);
        // This undoes the registration made in onActivityCreated.
        LocalBroadcasts.unregister(getContext(), profileChangeListener);
        super.onDestroyView();
    }

    /**
     * The key is namespaced with the full class name so it cannot clash with other entries in the
     * same Bundle.
     */
    private static final String SAVE_INSTANCE_MENU_ITEMS =
            "jp.oblato.android.app.home.drawer.HomeDrawerMenuFragment.SAVE_INSTANCE_MENU_ITEMS";

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Every row in the adapter's list is written out, so every HomeDrawerMenuListItem type
        // must be Parcelable for this to succeed.
        outState.putParcelableArrayList(SAVE_INSTANCE_MENU_ITEMS, mAdapter.getItems());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDrawerClosed(@NonNull final View drawerView) {
        final int itemIndex = mAdapter.indexOfItemType(MyselfInfoItem.class);
        // Without a profile row there is no search box to clear, and the background loader is left
        // alone as well.
        if (itemIndex < 0) {
            return;
        }

        // Clear the search input.
        final MyselfInfoRenderer.MyselfInfoHolder holder =
                (MyselfInfoRenderer.MyselfInfoHolder) recyclerView.findViewHolderForAdapterPosition(itemIndex);
        if (null != holder) {
            holder.searchInput.getText().clear();
        }

        // Destroy previously used loader.
        LoaderManager.getInstance(this).destroyLoader(R.id.home_drawer_profile_background_image_loader);
    }

    /**
     * Keeps the profile row's view holder across change notifications.
     */
    private static class ViewTypeFilteredItemAnimator extends DefaultItemAnimator {

        @Override
        public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder) {
            // Returning true for the profile row's view type makes notifyItemChanged rebind the
            // existing holder instead of animating a swap to a second holder; other view types
            // keep the default behaviour.
            return viewHolder.getItemViewType() == R.id.view_type_home_drawer_menu_myself_info || super.canReuseUpdatedViewHolder(viewHolder);
        }
    }

}
