/*
 * Shows the user's reminders in a RecyclerView, fetching them through a SimpleApiLoader and
 * dropping any whose notify type is "NOTIFY_BLUE". The reminders field is the same list the
 * adapter is built on, so the loader callback updates the screen by clearing and refilling that
 * list and then notifying the adapter, which in turn calls the host's ReminderActionListener.
 * CommonStatusViewHelper covers the list with loading, empty or error states, and a successful
 * load also loads a banner ad and requests a reminder sync. The list survives recreation by being
 * stored in ReminderViewModel in onSaveInstanceState and read back in onActivityCreated, which
 * relies on onCreate having already created the model.
 */
package app.reminder;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import ads.banner.BannerAdHelper;
import app.api.loader.LoaderResult;
import app.loader.SimpleApiLoader;
import app.notification.status.BlueReminderStatus2;
import app.sync.SyncManager;
import home.adapters.ReminderAdapter;
import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.app.notification.entity.NotificationViewSwitcherType;
import jp.oblato.android.common.LoggingFragment;
import jp.oblato.android.common.helper.CommonStatusViewHelper;
import jp.oblato.android.util.DimensionUtils;
import jp.oblato.api.entity.MixiReminder;
import notification.AppBarOffsetListener;

public class ReminderListFragment extends LoggingFragment implements AppBarOffsetListener, CommonStatusViewHelper.ActionListener {
    public static final int INITIAL_STATE = 0;
    private final ArrayList<MixiReminder> reminders = new ArrayList<>();
    @Inject
    private CommonStatusViewHelper statusViewHelper;
    private RecyclerView recyclerView;
    private ReminderAdapter adapter;
    @Inject
    private BannerAdHelper adHelper;
    private AdManagerAdView adView;
    private BlueReminderStatus2 tracker;
    private ReminderActionListener actionListener;
    private SwipeRefreshLayout swipeRefresh;
    private ReminderViewModel model;

    /**
     * LoaderManager delivers these callbacks on the main thread, where the list, adapter and
     * status views are touched.
     */
    private final LoaderManager.LoaderCallbacks<LoaderResult<List<MixiReminder>>> loaderCallbacks = new LoaderManager.LoaderCallbacks<>() {
        @Override
        public final Loader<LoaderResult<List<MixiReminder>>> onCreateLoader(int i, Bundle bundle) {
            return new SimpleApiLoader(ReminderListFragment.this.getContext());
        }

        @Override
        public final void onLoadFinished(Loader<LoaderResult<List<MixiReminder>>> loader, LoaderResult<List<MixiReminder>> loaderResult) {
            LoaderResult<List<MixiReminder>> data = loaderResult;
            ReminderListFragment reminderListFragment = ReminderListFragment.this;
            // Destroying the loader here lets the next initLoader call start a new fetch instead
            // of handing back this cached result.
            LoaderManager.getInstance(reminderListFragment).destroyLoader(loader.getId());
            ReminderListFragment.stopRefreshing(reminderListFragment);
            // The success path needs non-null data and no exception; anything else goes to the
            // branch that clears the list and shows the exception status.
            if (!(data.getData() == null || data.getException() != null)) {
                List<MixiReminder> reminders;
                List<MixiReminder> reminderTmp = data.getData();
                if (reminderTmp == null) {
                    reminders = null;
                } else {
                    reminders = new ArrayList<>();
                    // Keeps every reminder except NOTIFY_BLUE ones; for example, types [A,
                    // NOTIFY_BLUE, B] yield two rows, A and B.
                    for (MixiReminder reminder : reminderTmp) {
                        if (!reminder.getNotifyType().equals("NOTIFY_BLUE")) {
                            reminders.add(reminder);

                        }
                    }
                }
                data.toString();
                // The adapter reads this very list, so each mutation is followed by
                // notifyDataSetChanged; clearing first keeps stale rows from staying on screen.
                ReminderListFragment.getReminders(reminderListFragment).clear();
                ReminderListFragment.getAdapter(reminderListFragment).notifyDataSetChanged();
                if (reminders == null) {
                    ReminderListFragment.getStatusViewHelper(reminderListFragment).showStatus(R.drawable.ic_reminder_empty, reminderListFragment.getText(R.string.blue_loading_error), null, null, true, 1);
                } else {
                    // An empty filtered list shows only the empty icon, but it still goes on to
                    // the ad load, sync request and tracking below.
                    if (reminders.size() == 0) {
                        ReminderListFragment.getStatusViewHelper(reminderListFragment).showMessageWithIcon(R.drawable.ic_reminder_empty);
                    } else {
                        ReminderListFragment.getStatusViewHelper(reminderListFragment).removeStatusView();
                    }
                    BannerAdHelper hehe = ReminderListFragment.getAdHelper(reminderListFragment);
                    AdManagerAdView schone = ReminderListFragment.getAdView(reminderListFragment);
                    Bundle pene = new Bundle();
                    // Loads a banner into the ad view found in onActivityCreated, passing an empty
                    // Bundle as extras.
                    hehe.loadAd(schone,pene,null);
                    ReminderListFragment.getReminders(reminderListFragment).addAll(reminders);
                    ReminderListFragment.getAdapter(reminderListFragment).notifyDataSetChanged();

                    // Casting the application context requires the app's Application object to be
                    // a MixiSession; otherwise this throws ClassCastException.
                    MixiSession session = (MixiSession) reminderListFragment.requireActivity().getApplicationContext();
                    Context context = reminderListFragment.requireContext().getApplicationContext();
                    SyncManager syncManager = new SyncManager(context, session.getCurrentAccount());
                    syncManager.requestReminderListSync();

                    RecyclerView view = ReminderListFragment.getRecyclerView(reminderListFragment);
                    view.requestFocus();

                    // The tracker is created in onActivityCreated, which runs before any load can
                    // finish.
                    ReminderListFragment.getTracker(reminderListFragment).setCount(1, "blueListDisplayed");
                }
            } else {
                // On failure the old rows are removed too, so the exception status never sits over
                // an outdated list.
                ReminderListFragment.getReminders(reminderListFragment).clear();
                ReminderListFragment.getAdapter(reminderListFragment).notifyDataSetChanged();
                ReminderListFragment.getStatusViewHelper(reminderListFragment).showExceptionStatus(data.getException());
            }
        }

        @Override
        public final void onLoaderReset(Loader<LoaderResult<List<MixiReminder>>> loader) {
        }
    };

    /**
     * Static accessors that the anonymous loader callbacks use to reach this fragment's private
     * state.
     */
    static BannerAdHelper getAdHelper(ReminderListFragment reminderFragment) {
        return reminderFragment.adHelper;
    }

    static AdManagerAdView getAdView(ReminderListFragment reminderFragment) {
        return reminderFragment.adView;
    }

    static BlueReminderStatus2 getTracker(ReminderListFragment reminderFragment) {
        return reminderFragment.tracker;
    }

    static RecyclerView getRecyclerView(ReminderListFragment reminderFragment) {
        return reminderFragment.recyclerView;
    }

    static ArrayList getReminders(ReminderListFragment reminderFragment) {
        return reminderFragment.reminders;
    }

    static ReminderAdapter getAdapter(ReminderListFragment reminderFragment) {
        return reminderFragment.adapter;
    }

    static ReminderActionListener getActionListener(ReminderListFragment reminderFragment) {
        return reminderFragment.actionListener;
    }

    static CommonStatusViewHelper getStatusViewHelper(ReminderListFragment reminderFragment) {
        return reminderFragment.statusViewHelper;
    }

    /**
     * swipeRefresh stays null until onActivityCreated assigns it, hence the check.
     */
    static void stopRefreshing(ReminderListFragment reminderFragment) {
        SwipeRefreshLayout refresher = reminderFragment.swipeRefresh;
        if (refresher != null) {
            refresher.setRefreshing(false);
        }
    }

    /**
     * Turns the refresh spinner on. It shows the full loading status only when no rows are on
     * screen, so a pull-to-refresh keeps the current list visible. It then starts or rejoins the
     * loader with id reminders_loader.
     */
    private void loadReminders() {
        SwipeRefreshLayout refresher = this.swipeRefresh;
        if (refresher != null) {
            refresher.setRefreshing(true);
        }
        if (this.reminders.isEmpty()) {
            this.statusViewHelper.showStatus(R.drawable.ic_reminder_empty, getText(R.string.blue_loading), null, null, false, 1);
        }
        LoaderManager.getInstance(this).initLoader(R.id.reminders_loader, null, this.loaderCallbacks);
    }

    @Override
    public final void onAction(int i) {
        loadReminders();
    }

    @Override
    public final NotificationViewSwitcherType getNotificationType() {
        return NotificationViewSwitcherType.MIXI_REMINDER;
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        Context context = requireContext().getApplicationContext();
        this.tracker = new BlueReminderStatus2(context);
        // A list stored in the ViewModel by onSaveInstanceState is copied into reminders before
        // the adapter is built, so a recreated fragment shows it without waiting for a new load.
        ArrayList<MixiReminder> list = (ArrayList) this.model.getReminders().getValue();
        ArrayList<MixiReminder> reminderList = this.reminders;
        if (list != null) {
            reminderList.clear();
            reminderList.addAll(list);
        }
        this.recyclerView = (RecyclerView) requireView().findViewById(R.id.reminders_recycler);
        getContext();
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the reminders field itself, which is why the loader callback only edits
        // that list and calls notifyDataSetChanged.
        this.adapter = new ReminderAdapter(getActivity(), reminderList);
        this.adapter.restoreState(bundle);
        this.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public final void onChanged() {
                final ReminderListFragment reminderListFragment = ReminderListFragment.this;
                if (reminderListFragment.isAdded()) {
                    reminderListFragment.requireActivity().runOnUiThread(
                            () -> getActionListener(reminderListFragment).onReminderAction());
                }
            }
        });
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setNestedScrollingEnabled(false);
        this.adView = (AdManagerAdView) requireView().findViewById(R.id.ad_ad_view);
        this.statusViewHelper.attachToGroup(bundle, (ViewGroup) requireView().findViewById(R.id.root), this);
        int height = DimensionUtils.dpToPx(getResources(), 480);
        // A width of -1 is MATCH_PARENT, so the status view spans the full width and is 480dp
        // tall, converted to pixels for this screen.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, height);
        this.statusViewHelper.setLayoutParams(layoutParams);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) requireView().findViewById(R.id.swipe_container);
        this.swipeRefresh = swipeRefreshLayout;
        swipeRefreshLayout.setColorSchemeResources(R.color.app_primary, R.color.app_primary, R.color.app_secondary_text, R.color.app_secondary_text);
        this.swipeRefresh.setOnRefreshListener(() -> loadReminders());
        // Loads when nothing was restored, or when a loader with this id still exists, so that
        // initLoader reattaches these callbacks to it.
        if (reminderList.isEmpty() || LoaderManager.getInstance(this).getLoader(R.id.reminders_loader) != null) {
            loadReminders();
        }
    }

    @Override
    public final void onAttach(Context context) {
        // actionListener is set only when the host context implements ReminderActionListener;
        // otherwise it stays null.
        super.onAttach(context);
        if (context instanceof ReminderActionListener) {
            this.actionListener = (ReminderActionListener) context;
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.model = new ViewModelProvider(this).get(ReminderViewModel.class);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_reminder_list, viewGroup, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // This dereferences actionListener, so it throws NullPointerException if the host never
        // implemented ReminderActionListener.
        this.actionListener.getClass();
        LoaderManager.getInstance(requireActivity()).destroyLoader(R.id.reminders_loader);
        if (this.reminders.isEmpty()) {
            this.statusViewHelper.showGenericMessage();
        }

        // Requests a reminder sync on the way out, as after a successful load, then releases the
        // ad view.
        MixiSession session = (MixiSession) requireActivity().getApplicationContext();
        Context context = requireContext().getApplicationContext();
        SyncManager syncManager = new SyncManager(context, session.getCurrentAccount());
        syncManager.requestReminderListSync();

        AdManagerAdView adManagerAdView = this.adView;
        if (adManagerAdView != null) {
            adManagerAdView.destroy();
        }
    }

    @Override
    public final void onPause() {
        // The ad view is paused before super.onPause and resumed after super.onResume, mirroring
        // the lifecycle order.
        AdManagerAdView adManagerAdView = this.adView;
        if (adManagerAdView != null) {
            adManagerAdView.pause();
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AdManagerAdView adManagerAdView = this.adView;
        if (adManagerAdView != null) {
            adManagerAdView.resume();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Stores the list in the ViewModel so onActivityCreated can restore it after recreation;
        // the adapter and status helper save their own state into the Bundle.
        this.model.setReminders(this.reminders);
        this.adapter.saveState(bundle);
        this.statusViewHelper.saveState(bundle);
    }

    @Override
    public final void onReloadRequested() {
        loadReminders();
    }
}
