/*
 * Shows one person's voice timeline as a list, fetching it from the voice API in pages of 50 on a
 * background task and merging each page into a newest-first list. Once onPersonLoaded runs,
 * loadVoices either restores state retained across a configuration change or starts fetchPage(0).
 * UserTimelineFetcher hands its list to onFinished, which merges it into voices and refreshes the
 * views. The voices list is shared with the VoiceFeedAdapter, so every change to it is what the
 * ListView shows. onLoadMore and onReload start further fetches, and a deletion reported by the
 * detail screen removes the matching entry.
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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import javax.inject.Inject;

import jp.oblato.R;
import jp.oblato.android.AsyncCallbacks;
import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.adapter.UpdatesAdapter;
import jp.oblato.android.app.voice.VoiceEntryDetailActivity;
import jp.oblato.android.authenticator.AuthenticatorHelper;
import jp.oblato.android.authenticator.LoginLauncher;
import jp.oblato.android.common.MixiPersonActivity;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.api.client.MixiVoiceApiClient;
import jp.oblato.api.client.VoiceListParser;
import jp.oblato.api.entity.MixiVoice;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.entity.MixiPerson;

public class PersonVoiceActivity extends MixiPersonActivity implements AdapterView.OnItemClickListener, UpdatesAdapter.OnLoadListener, AsyncCallbacks.Callback
{
    private Toolbar toolbar;
    @Inject
    private ToolbarHelper mApplicationToolBarHelper;

    /**
     * Request code for the detail screen; onActivityResult only acts on results that carry it.
     */
    private static final int REQUEST_ENTRY = 1;

    /**
     * Created in onCreate and never replaced. The same instance is handed to the VoiceFeedAdapter,
     * so it must be changed in place rather than reassigned. The merge code treats index 0 as the
     * newest voice.
     */
    private ArrayList<MixiVoice> voices = null;

    private UpdatesAdapter<jp.oblato.android.adapter.VoiceFeedAdapter, MixiVoice> adapter = null;

    private ListView listView = null;

    /**
     * The task currently fetching, or null. onFinished and onReload reset it to null, and
     * fetchPage will not start a new task while this one is running.
     */
    private UserTimelineFetcher fetcher = null;

    /**
     * Being static, it holds no reference to the activity, only the application context and a
     * callback. This lets it be retained across a configuration change with its callback cleared.
     */
    static final class UserTimelineFetcher extends AsyncCallbacks
    {
        private final Context context;

        private final String userId;

        public UserTimelineFetcher(final Context context, final String userId, final AsyncCallbacks.Callback<ArrayList<MixiVoice>> callback)
        {
            super(callback);
            this.context = context;
            this.userId = userId;
        }

        @Override
        protected final Object doInBackground(final Object... params)
        {
            // fetchPage always passes an Integer[], so params is that array and the cast holds.
            return fetchVoices((Integer[]) params);
        }

        private ArrayList<MixiVoice> fetchVoices(final Integer... params)
        {
            MixiVoiceApiClient client = null;
            try
            {
                final MixiVoiceApiClient.PagingOptions cursor = new MixiVoiceApiClient.PagingOptions();
                // One more than the 50 shown per page is requested, so onFinished can tell
                // from a 51st entry that older voices remain.
                cursor.count = 51;
                // With no argument, or an argument of 0, startIndex keeps its default and the
                // newest voices are requested. For example, onLoadMore with 50 voices and a
                // loading row passes 50.
                if (params.length > 0 && params[0] != 0)
                {
                    cursor.startIndex = params[0];
                }
                client = MixiVoiceApiClient.create(context);
                // The user id is joined into the path as given, without escaping.
                final String path = "https://api.platform.example/2/voice/statuses/" + userId + "/user_timeline";

                String result  = client.buildUrl(path, cursor);
                return (ArrayList<MixiVoice>) client.connection.fetch(result, new VoiceListParser(client));
            }
            catch (MixiApiServerException e)
            {
                new StringBuilder("server exception: ").append(e.getMessage());
            }
            catch (MixiApiResponseException e)
            {
                new StringBuilder("api response exception: ").append(e.getMessage());
            }
            catch (final MixiApiNetworkException e)
            {
                new StringBuilder("network exception: ").append(e.getMessage());
            }
            catch (final MixiApiInvalidRefreshTokenException e)
            {
                new StringBuilder("invalid refresh token: ").append(e.getMessage());
            }
            catch (final MixiApiAccountNotFoundException e)
            {
                new StringBuilder("account not found: ").append(e.getMessage());
            }
            finally
            {
                if (client != null)
                {
                    // Runs whether the fetch returned or threw, so the connection is closed on
                    // every path once the client exists.
                    fileutil.IoUtils.closeQuietly(client.connection);
                }
            }
            // Any of the caught API exceptions ends here with null, which onFinished treats
            // like an empty result. The connection has already been closed in the finally block.
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onFinished(final Object result)
    {
        final ArrayList<MixiVoice> feed = (ArrayList<MixiVoice>) result;
        // This is measured before merging, so the list scrolls to the top only when this result
        // fills an empty list.
        boolean isFirstFetch = (voices.size() == 0);
        if (feed != null && feed.size() > 0)
        {
            // one more entry than shown is requested to know whether more items exist
            final boolean hasMore;
            // For example, 51 entries means one is dropped and hasMore is true. A result of 50 or
            // fewer keeps every entry and sets hasMore to false.
            if (feed.size() > 50)
            {
                feed.remove(feed.size() - 1);
                hasMore = true;
            }
            else
            {
                hasMore = false;
            }
            if (voices.size() == 0)
            {
                voices.addAll(feed);
            }
            else
            {
                final MixiVoice newestLoaded = voices.get(0);
                final MixiVoice oldestLoaded = voices.get(voices.size() - 1);
                final MixiVoice newestFetched = feed.get(0);
                final MixiVoice oldestFetched = feed.get(feed.size() - 1);
                // The merge compares posted times. Say loaded voices span 100 down to 80. A fetch
                // of 130 to 110 is wholly newer and is put in front. A fetch of 70 to 50 is wholly
                // older and is appended. A fetch of 95 to 75 overlaps and takes the else branch.
                if (oldestFetched.getPostedTime() > newestLoaded.getPostedTime())
                {
                    voices.addAll(0, feed);
                }
                else if (oldestLoaded.getPostedTime() > newestFetched.getPostedTime())
                {
                    voices.addAll(feed);
                }
                else
                {
                    // overlapping ranges: drop loaded entries within the fetched range, then merge newest first
                    final ArrayList<MixiVoice> merged = new ArrayList<MixiVoice>();
                    final long upper = newestFetched.getPostedTime();
                    final long lower = oldestFetched.getPostedTime();
                    for (MixiVoice voice : voices)
                    {
                        // In the overlap case, a loaded voice whose time RangeUtils places between
                        // the fetched newest and oldest is dropped. The fetched copy replaces it,
                        // so such entries do not appear twice.
                        if (!jp.oblato.android.util.RangeUtils.isInRange(voice.getPostedTime(), upper, lower))
                        {
                            merged.add(voice);
                        }
                    }
                    merged.addAll(feed);
                    Collections.sort(merged, new Comparator<MixiVoice>()
                    {
                        @Override
                        public int compare(final MixiVoice a, final MixiVoice b)
                        {
                            // Arguments are reversed, so larger posted times come first and the
                            // merged list stays newest-first.
                            return Long.compare(b.getPostedTime(), a.getPostedTime());
                        }
                    });
                    // Clearing and refilling keeps the list instance that the adapter holds.
                    voices.clear();
                    voices.addAll(merged);
                }
            }
            // This is only reached for a non-empty result. A null or empty result leaves the
            // previous hasMore flag unchanged.
            adapter.setHasMoreItems(hasMore);
            // If no person has been set yet, the owner of the first fetched voice becomes the
            // page's person.
            if (person == null && feed.size() > 0)
            {
                setPerson(feed.get(0).getPerson());
            }
        }
        // Clearing the reference means the next fetchPage starts a new task instead of returning
        // early.
        fetcher = null;
        updateViews();
        if (isFirstFetch) { listView.setSelection(0); }
    }

    @Override
    public final void onError(final Throwable t)
    {
        // An error is handled like an empty result: loaded voices stay, the fetcher is released
        // and the views are refreshed.
        onFinished(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_voice);
        toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        this.mApplicationToolBarHelper.setupToolbar(this.toolbar, true, false);

        setMode(2);
        voices = new ArrayList<MixiVoice>();

        // The activity is passed to the UpdatesAdapter constructor and also set as its
        // mOnLoadListener, so onLoadMore and onReload are called on it.
        adapter =
                new UpdatesAdapter<jp.oblato.android.adapter.VoiceFeedAdapter, MixiVoice>(new jp.oblato.android.adapter.VoiceFeedAdapter(this, voices, feedHelper,
                        MixiAnalyticFrom.PERSON_VOICE_FEED), this);
        adapter.mOnLoadListener = this;
        listView = (ListView) findViewById(R.id.Timeline);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // The intent is handled only while no person is loaded, so coming back to this screen does
        // not start loading again.
        if(!isPersonLoaded()) {
            handleIntent(getIntent());
        }
    }

    @Override protected final void onPersonLoaded(final MixiPerson person) {
        super.onPersonLoaded(person);
        loadVoices();
    }

    @Override public Object onRetainCustomNonConfigurationInstance() {
        // The retained map holds a Bundle with the entries, the person and the hasMore flag. A
        // running fetcher is stored as well, with its callback nulled so a result arriving
        // meanwhile is not delivered to this instance. loadVoices reattaches it with setCallback.
        final HashMap<String, Object> data = new HashMap<String, Object>();
        final Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("entries", voices);
        bundle.putParcelable("person", person);
        bundle.putBoolean("hasMoreItems", adapter.hasMoreItems);
        data.put("bundle", bundle);
        if (async.AsyncTaskHelper.isRunning(fetcher)) {
            fetcher.callback = null;
            data.put("fetcher", fetcher);
        }
        return data;
    }

    final void loadVoices() {
        // Without an authenticated account, the login flow is started and nothing is fetched or
        // redrawn here.
        if (!AuthenticatorHelper.isAuthenticated(getApplicationContext())) {
            LoginLauncher.launch(this, new PersonVoiceLoginCallback(this));
            return;
        }
        // Restoring or fetching happens only while the list is empty. A reload after the list is
        // filled goes through onReload.
        if (voices.size() == 0) {
            @SuppressWarnings("unchecked") final HashMap<String, Object> data =
                    (HashMap<String, Object>) getLastCustomNonConfigurationInstance();
            if (data != null) {
                final Bundle bundle = (Bundle) data.get("bundle");
                if (bundle != null) {
                    final ArrayList<MixiVoice> entries = bundle.getParcelableArrayList("entries");
                    if (entries != null && entries.size() > 0) {
                        voices.addAll(entries);
                        adapter.setHasMoreItems(bundle.getBoolean("hasMoreItems"));
                        MixiPerson owner = entries.get(0).getPerson();
                        // The restored owner is used as the person only when no personId is set.
                        if (personId == null) {
                            setPerson(owner);
                        }
                    }
                }
                if (data.containsKey("fetcher")) {
                    fetcher = (UserTimelineFetcher) data.get("fetcher");
                    fetcher.setCallback(this);
                }
            }
            // The first page is fetched only if nothing was restored and no retained fetcher is
            // still running.
            if (voices.size() == 0 && !async.AsyncTaskHelper.isRunning(fetcher)) {
                fetchPage(0);
            }
        }
        updateViews();
    }

    private void updateViews() {
        final View emptyView = findViewById(R.id.Loading);
        final View emptyTextView = findViewById(R.id.Empty);
        final ListView listView = this.listView;
        // Loaded voices show the list. An empty list with a fetch in progress shows the loading
        // view. Otherwise the empty text is shown.
        if (voices.size() != 0) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            emptyTextView.setVisibility(View.GONE);
        } else if (async.AsyncTaskHelper.isRunning(fetcher)) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyTextView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            emptyTextView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        MixiPerson loginPerson = personHolder.getPerson();
        // When the viewed person differs from the logged-in person, the send-message button is
        // shown and the navi_empty view hidden. Nothing here hides them again.
        if (!app.compare.ObjectUtils.equalsNullSafe(person, loginPerson)) {
            findViewById(R.id.send_message_button).setVisibility(View.VISIBLE);
            findViewById(R.id.navi_empty).setVisibility(View.GONE);
        }
    }

    /**
     * The argument is used as an item offset, not a page number: onLoadMore passes the adapter
     * count less its loading row. A call while a fetch is running is ignored.
     */
    private void fetchPage(final int page) {
        if (async.AsyncTaskHelper.isRunning(fetcher)) { return; }
        // personId is the user id placed in the request path.
        fetcher = new UserTimelineFetcher(getApplicationContext(), personId, this);
        fetcher.execute(new Integer[]{page});
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Intent intent = new Intent(this, VoiceEntryDetailActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        // position is used directly as an index into voices.
        intent.putExtra(VoiceEntryDetailActivity.EXTRA_OWNER_ID, voices.get(position).getPerson().getId());
        intent.putExtra(VoiceEntryDetailActivity.EXTRA_ENTRY_ID, voices.get(position).getId());
        intent.putExtra("callFrom", PersonVoiceActivity.class.getSimpleName());
        startActivityForResult(intent, REQUEST_ENTRY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case REQUEST_ENTRY:
                // RESULT_FIRST_USER carries the id of a deleted voice. Any other result falls through
                // to default.
                if (resultCode == RESULT_FIRST_USER)
                {
                    String deletedStatusId = data.getStringExtra(VoiceEntryDetailActivity.EXTRA_DELETED_VOICE_POST_ID);
                    if (deletedStatusId != null)
                    {
                        for (MixiVoice item : voices)
                        {
                            // A voice matches when its owner id, a hyphen and its entry id, joined
                            // together, equal the returned id.
                            if (deletedStatusId.equals(item.getPerson().getId() + '-' + item.getId()))
                            {
                                // The loop breaks right after removing, so iteration does not
                                // continue over the changed list.
                                voices.remove(item);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                    break;
                }
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override public final boolean isAutoLoadEnabled() {
        return false;
    }

    /**
     * The list is emptied and the first page fetched again.
     */
    @Override public final boolean onReload() {
        voices.clear();
        if (async.AsyncTaskHelper.isRunning(fetcher)) {
            // Detaching the running fetcher keeps its late result from being merged into the
            // reloaded list. Nulling the field lets fetchPage(0) below start at once.
            fetcher.callback = null;
        }
        fetcher = null;
        fetchPage(0);
        return true;
    }

    @Override public final void onLoadMore() {
        // For example, 50 loaded voices plus the loading row give a count of 51, so the next page
        // starts at offset 50.
        fetchPage(adapter.getCount() - 1);
    }

    public void onSendMessageClick(View vew) {
        // The dialog opens only once a person is known, whether from the intent or from the first
        // fetched voice.
        if(person != null) {
            jp.oblato.android.app.profile.dialog.SendMessageDialogFragment.show(getSupportFragmentManager(), "personVoiceActivity",person);
        }
    }
}
