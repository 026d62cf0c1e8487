/*
 * Shows one person's recent updates in a list. On start the person is resolved from the intent,
 * and then restoreState either reuses the entries and any still-running fetch kept across a
 * configuration change, or starts a new UpdatesFetcher. The fetcher asks the updates API, on a
 * background thread, for one item more than the page size so it can tell whether another page
 * exists, and returns a Bundle through the Callback methods to onResult. onResult keeps only
 * entries whose actor is this person, replaces the list, sets the adapter's more-items flag and
 * clears fetcher; updateViews then chooses between the list, loading and empty views.
 */
package jp.oblato.android.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

import app.compare.ObjectUtils;
import async.AsyncTaskHelper;
import jp.oblato.R;
import jp.oblato.android.AsyncCallbacks;
import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.MixiSession;
import jp.oblato.android.adapter.UpdatesAdapter;
import jp.oblato.android.adapter.UpdatesItemSource;
import jp.oblato.android.app.profile.dialog.SendMessageDialogFragment;
import jp.oblato.android.authenticator.AuthenticatorHelper;
import jp.oblato.android.authenticator.LoginLauncher;
import jp.oblato.android.common.MixiPersonActivity;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.util.MixiActivityUtils;
import jp.oblato.api.client.MixiUpdatesApiClient;
import jp.oblato.api.client.MixiUpdatesApiClient.RequestField;
import jp.oblato.api.client.MixiUpdatesApiClient.RequestOptions;
import jp.oblato.api.entity.MixiActivity;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.entity.MixiPerson;

/**
 * 個人の更新履歴画面.
 */
public class PersonUpdatesActivity extends MixiPersonActivity
        implements AdapterView.OnItemClickListener, UpdatesAdapter.OnLoadListener,
                AsyncCallbacks.Callback<Bundle> {
    private UpdatesAdapter<UpdatesItemSource, MixiActivity> adapter;
    /**
     * Backing list for the adapter; this same list object is handed to UpdatesItemSource in
     * onCreate, and onResult and restoreState change it in place rather than replacing it.
     */
    private ArrayList<MixiActivity> activities;
    private ListView listView;
    private Toolbar toolbar;
    @Inject
    private ToolbarHelper mApplicationToolBarHelper;

    @Override
    public final void onFinished(Bundle result) {
        // Success and failure both end in onResult, so a finished fetch always clears fetcher and
        // refreshes the views.
        onResult(result);
    }

    @Override
    public final void onError(Throwable t) {
        // A failed fetch is treated as a result with no data, so the current list stays as it was.
        onResult(null);
    }

    public final void onResult(Bundle result) {
        // Taken before the list is replaced, so the scroll resets to the top only when the screen
        // was empty before this result.
        boolean firstShowActivity = activities.size() == 0;
        boolean hasMore = false;
        if (result != null) {
            hasMore = result.getBoolean("hasMore");
            ArrayList resultArr = result.getParcelableArrayList("result");
            if (resultArr != null) {
                // The list is replaced, not appended to, even when the fetch was a load-more
                // request.
                activities.clear();
                final String targetId = personId;
                // A null personId fails here with NullPointerException; the list has already been
                // cleared by then.
                if (targetId == null) {
                    throw new NullPointerException();
                }
                // keep only the updates posted by this person
                ArrayList<MixiActivity> filtered = new ArrayList<>();
                int size = resultArr.size();
                for (int i = 0; i < size; i++) {
                    MixiActivity activity = (MixiActivity) resultArr.get(i);
                    // Keeps only entries whose actor's object id maps to this person's id. For
                    // example, 51 fetched entries are trimmed to 50 by the fetcher, and filtering
                    // may leave fewer, so hasMore can be true while the list holds fewer than a
                    // page.
                    if (targetId.equals(MixiActivityUtils.toPersonId(activity.getActor().getObjectId()))) {
                        filtered.add(activity);
                    }
                }
                activities.addAll(filtered);
                // After a load-more fetch the more-items flag is turned off even when the server
                // reported more; only a plain fetch can turn it on.
                if (hasMore && !loadingMore) {
                    adapter.setHasMoreItems(true);
                } else {
                    adapter.setHasMoreItems(false);
                }
                // If the person is still unknown, it is built from the actor of the first
                // unfiltered entry, and any failure in that conversion is ignored.
                if (person == null && resultArr.size() > 0) {
                    try {
                        setPerson(MixiActivityUtils.toMixiPerson(((MixiActivity)
                                resultArr.get(0)).getActor()));
                    } catch (Exception e) {
                        // nop
                    }
                }
            }
        }
        // Cleared before updateViews, so the loading view is no longer chosen for an empty result.
        fetcher = null;
        updateViews();
        if (firstShowActivity) {
            listView.setSelection(0);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.person_updates);

        toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        mApplicationToolBarHelper.setupToolbar(toolbar, true, false);

        setMode(1);

        activities = new ArrayList<>();
        // The adapter reports reload and load-more requests back to this activity through
        // mOnLoadListener.
        adapter = new UpdatesAdapter<>(
                new UpdatesItemSource(this, activities, viewerId), this);
        adapter.mOnLoadListener = this;

        listView = (ListView) findViewById(R.id.Timeline);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Once the person is loaded, for example when the activity is restarted, the intent is not
        // handled again.
        if (!isPersonLoaded()) {
            final Intent intent = getIntent();
            handleIntent(intent);
        }
    }

    public void onSendMessageClick(View view) {
        // Does nothing until a person is known.
        if (person != null) {
            SendMessageDialogFragment.show(getSupportFragmentManager(), "personUpdatesActivity", person);
        }
    }

    @Override
    protected final void onPersonLoaded(final MixiPerson person) {
        super.onPersonLoaded(person);

        // restoreState runs only after the person is known, so the fetch started from it has a
        // personId to use.
        restoreState();
        // The person parameter shadows the field; its thumbnail URL is passed to the item source
        // as a string.
        adapter.source.profileImageUrl = person.getProfileThumbnailUrl().toExternalForm();
    }

    @SuppressWarnings("unchecked")
    final void restoreState() {
        // Only restores or fetches when an account exists; otherwise it starts the login flow,
        // unless the application reports that authentication is already in progress.
        if (AuthenticatorHelper.hasAccount(getApplicationContext())) {
            // A list that already has entries is kept as it is, and nothing is restored or
            // fetched.
            if (activities.size() == 0) {
                @SuppressWarnings("unchecked")
                final HashMap<String, Object> last =
                        (HashMap<String, Object>) getLastCustomNonConfigurationInstance();
                if (last != null) {
                    @SuppressWarnings("unchecked")
                    final Bundle bundle = (Bundle) last.get("bundle");
                    if (bundle != null) {
                        final ArrayList<MixiActivity> entries = bundle.getParcelableArrayList("entries");
                        if (entries != null && entries.size() > 0) {
                            activities.addAll(entries);
                            // The restored more-items flag is applied together with the entries,
                            // so the footer matches what was shown before the configuration
                            // change.
                            adapter.setHasMoreItems(bundle.getBoolean("hasMoreItems"));
                            try {
                                setPerson(MixiActivityUtils.toMixiPerson(
                                        activities.get(0).getActor()));
                            } catch (Exception e) {
                                /* nop */
                            }
                        }
                    }
                    // A fetch that was running during the configuration change is taken over, and
                    // its callback is pointed at this new instance so its result reaches this
                    // activity.
                    if (last.containsKey("fetcher")) {
                        fetcher = (UpdatesFetcher) last.get("fetcher");
                        fetcher.setCallback(this);
                    }
                }
                // A new fetch starts only if nothing was restored and no taken-over fetch is still
                // running, which avoids duplicate requests.
                if (activities.size() == 0 && !AsyncTaskHelper.isRunning(fetcher)) {
                    fetchUpdates(false);
                }
            }
            updateViews();
        } else if (!((MixiSession) getApplication()).isAuthenticating()) {
            LoginLauncher.launch(this, new PersonLoginCallback(this));
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        final HashMap<String, Object> data = new HashMap<>();
        Bundle items = new Bundle();
        // Saves the entries and the more-items flag so restoreState can rebuild the screen without
        // a new request.
        items.putParcelableArrayList("entries", activities);
        items.putBoolean("hasMoreItems", adapter.hasMoreItems);
        data.put("bundle", items);
        if (AsyncTaskHelper.isRunning(fetcher)) {
            // The running fetcher's callback is cleared before it is handed to the next instance,
            // so the outgoing activity does not receive its result.
            fetcher.callback = null;
            data.put("fetcher", fetcher);
        }
        return data;
    }

    private void updateViews() {
        final View loadingView = findViewById(R.id.Loading);
        final View emptyView = findViewById(R.id.Empty);
        final ListView listView = this.listView;
        // An empty list shows the loading view while a fetch is running and the empty view
        // otherwise; a non-empty list always shows the list.
        if (activities.size() == 0) {
            if (AsyncTaskHelper.isRunning(fetcher)) {
                listView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        } else {
            listView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }

        MixiPerson self = personHolder.getPerson();
        // The send-message button appears only when the shown person differs from the signed-in
        // person (personHolder), compared null-safely.
        if (!ObjectUtils.equalsNullSafe(person, self)) {
            findViewById(R.id.send_message_button).setVisibility(View.VISIBLE);
            findViewById(R.id.navi_empty).setVisibility(View.GONE);
        }
    }

    /**
     * True when the last fetch started was a load-more request; onResult reads it to decide the
     * more-items flag.
     */
    private boolean loadingMore = false;
    /**
     * The fetch in progress, kept so that only one runs at a time and so it can be carried across
     * a configuration change.
     */
    private UpdatesFetcher fetcher = null;

    private void fetchUpdates(final boolean more) {
        // Only one fetch runs at a time; a call made while one is running is ignored.
        if (!AsyncTaskHelper.isRunning(fetcher)) {
            fetcher = new UpdatesFetcher(getApplicationContext(), personId, this);
            if (more) {
                // A load-more request asks for a page size of 200 instead of the default 50.
                fetcher.execute(200);
                loadingMore = true;
            } else {
                fetcher.execute();
                loadingMore = false;
            }
            updateViews();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MixiActivity activity = adapter.getItem(position);
        ActivityDetailLauncher.launch(this, personHolder, activity, MixiAnalyticFrom.PERSON_UPDATES_FEED);
    }

    @Override
    public final boolean isAutoLoadEnabled() {
        return false;
    }

    @Override
    public final boolean onReload() {
        // Clears the item source before fetching again; the activities list itself is replaced
        // when the result arrives.
        adapter.source.clear();
        fetchUpdates(false);
        return true;
    }

    @Override
    public final void onLoadMore() {
        fetchUpdates(true);
    }

    final static class UpdatesFetcher extends AsyncCallbacks<Integer, Void, Bundle> {
        private final Context context;
        private final String personId;
        /**
         * The page size used for the last load; it is set from the first execute argument, or 50
         * when none is given.
         */
        private int pageSize = 0;

        public UpdatesFetcher(final Context context, final String personId,
                final AsyncCallbacks.Callback<Bundle> listener) {
            super(listener);
            this.context = context;
            this.personId = personId;
        }

        @Override
        protected Bundle doInBackground(final Integer... params) {
            return load(params);
        }

        private Bundle load(final Integer... params) {
            MixiUpdatesApiClient client = null;
            try {
                client = MixiUpdatesApiClient.create(context);
                boolean hasMore = false;
                final RequestOptions request = new RequestOptions();
                request.fields = new RequestField[] {
                    RequestField.CALENDAR,
                    RequestField.DIARY,
                    RequestField.PHOTO,
                    RequestField.PROFILE,
                    RequestField.REVIEW,
                    RequestField.SHARE,
                    RequestField.VIDEO,
                };

                // execute() with no arguments takes the default; fetchUpdates(true) passes 200.
                this.pageSize = (params != null && params.length > 0)
                        ? params[0] : 50;
                // Asks for one extra item: with pageSize 50 the count is 51, and if 51 come back
                // the last one is dropped and hasMore becomes true, while 50 or fewer leave
                // hasMore false.
                request.count = pageSize + 1;

                ArrayList<MixiActivity> recentUpdates =
                        client.getUpdates(personId, "@self", request);
                // A null list, or any of the API exceptions caught below, makes load return null,
                // which onResult treats as a result with no data.
                if (recentUpdates != null) {
                    if (recentUpdates.size() > pageSize) {
                        recentUpdates.remove(recentUpdates.size() - 1);
                        hasMore = true;
                    }
                    Bundle result = new Bundle();
                    result.putParcelableArrayList("result", recentUpdates);
                    result.putBoolean("hasMore", hasMore);
                    return result;
                }
            } catch (MixiApiServerException e) {
                new StringBuilder().append("MixiApiServerException: ").append(e.getMessage());
            } catch (MixiApiResponseException e) {
                new StringBuilder().append("MixiApiResponseException: ").append(e.getMessage());
            } catch (MixiApiNetworkException e) {
                new StringBuilder().append("MixiApiNetworkException: ").append(e.getMessage());
            } catch (MixiApiInvalidRefreshTokenException e) {
                new StringBuilder().append("MixiApiInvalidRefreshTokenException: ").append(e.getMessage());
            } catch (MixiApiAccountNotFoundException e) {
                new StringBuilder().append("MixiApiAccountNotFoundException: ").append(e.getMessage());
            } finally {
                if (client != null) {
                    // The HTTP client is closed on every path once it has been created, including
                    // after a caught exception.
                    client.httpClient.close();
                }
            }
            return null;
        }
    }
}
