/*
 * Shows the friends of the member named in the arguments as a filterable list loaded in pages of
 * 50, with a footer row that requests the next page. onActivityCreated wires the status view,
 * search box and adapter, restores saved items, flags and total, and then starts or reconnects the
 * loader at offset 0. onFooterClick starts it again at the current item count. Each onLoadFinished
 * destroys the loader, appends only the entries not already held, recomputes whether more pages
 * exist and writes the total into the first tab's title.
 */
package app.callbacks;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import app.api.loader.LoaderResult;
import app.content.FriendListLoader;
import app.footer.FooterAdapter;
import jp.oblato.R;
import jp.oblato.android.common.LoggingFragment;
import jp.oblato.android.common.helper.CommonStatusViewHelper;
import jp.oblato.android.util.BannerViewUtils;
import jp.oblato.api.client.MixiFriendApiClient;
import jp.oblato.api.entity.collection.MixiEntryCollection;
import jp.oblato.api.entity.person.MixiFriendEntry;

public class OthersFriendListFragment extends LoggingFragment
        implements LoaderManager.LoaderCallbacks<LoaderResult<MixiEntryCollection<MixiFriendEntry>>>, TextWatcher,
        FooterAdapter.FooterClickListener
{
    public static final int FRIEND_TAB_INDEX = 0;

    private static final int LOADER_FRIEND_LIST = R.id.loader_id_others_friend;
    private static final String ARG_MEMBER_ID = "ARG_MEMBER_ID";
    private static final String ARG_OFFSET = "ARG_OFFSET";
    private static final String SAVE_INSTANCE_ITEMS =
            "jp.oblato.android.app.friendlist.ui.OthersFriendListFragment.SAVE_INSTANCE_ITEMS";
    private static final String SAVE_INSTANCE_HAS_LOADED =
            "jp.oblato.android.app.friendlist.ui.OthersFriendListFragment.SAVE_INSTANCE_HAS_LOADED";
    private static final String SAVE_INSTANCE_HAS_NEXT =
            "jp.oblato.android.app.friendlist.ui.OthersFriendListFragment.SAVE_INSTANCE_HAS_NEXT";
    private static final String SAVE_INSTANCE_TOTAL_COUNT =
            "jp.oblato.android.app.friendlist.ui.OthersFriendListFragment.SAVE_INSTANCE_TOTAL_COUNT";

    @Inject
    private CommonStatusViewHelper mStatusViewHelper;

    private EditText searchEditText;
    private RecyclerView recyclerView;
    private FriendRecyclerAdapter adapter;
    private boolean loaded = false;
    /**
     * True while the server reports more friends than the adapter holds; it drives footer
     * visibility and is saved across restarts.
     */
    private boolean hasNext = false;
    private int totalCount = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_others_friend_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        if (getView() == null)
        {
            return;
        }
        mStatusViewHelper.setContainer((ViewGroup) getView());
        // Action 1 from the status view retries with an empty Bundle, so the request starts again
        // at offset 0.
        mStatusViewHelper.setListener(action -> {
            if (action == 1) {
                BannerViewUtils.addBannerView((ViewGroup) getView());
                LoaderManager.getInstance(this).initLoader(LOADER_FRIEND_LIST, new Bundle(), this);
            }
        });

        searchEditText = requireView().findViewById(R.id.edit_filter_text);
        searchEditText.addTextChangedListener(this);

        recyclerView = requireView().findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new FriendRecyclerAdapter(getContext(), requireArguments().getString(ARG_MEMBER_ID), recyclerView, this);
        recyclerView.setAdapter(adapter);

        if (savedInstanceState != null)
        {
            mStatusViewHelper.restoreState(savedInstanceState);
            ArrayList<MixiFriendEntry> entries = savedInstanceState.getParcelableArrayList(SAVE_INSTANCE_ITEMS);
            if (entries != null)
            {
                adapter.addItems(searchEditText.getText().toString(), entries);
            }
            loaded = savedInstanceState.getBoolean(SAVE_INSTANCE_HAS_LOADED);

            hasNext = savedInstanceState.getBoolean(SAVE_INSTANCE_HAS_NEXT);
            // The footer is restored from the saved hasNext, so paging can continue after a
            // restart without reloading the first page.
            adapter.setFooterVisible(hasNext, true, true);
            totalCount = savedInstanceState.getInt(SAVE_INSTANCE_TOTAL_COUNT);
            updateTabCount();
        }

        if (!loaded)
        {
            BannerViewUtils.addBannerView((ViewGroup)getView());
        }
        // Load on first display, or reconnect to a loader that is still running.
        if (!loaded || LoaderManager.getInstance(this).getLoader(LOADER_FRIEND_LIST) != null)
        {
            // An empty Bundle has no ARG_OFFSET, so onCreateLoader starts at offset 0. If a loader
            // with this id still exists, initLoader reuses it and these args are not applied.
            LoaderManager.getInstance(this).initLoader(LOADER_FRIEND_LIST, new Bundle(), this);
        }
    }

    @Override
    public Loader<LoaderResult<MixiEntryCollection<MixiFriendEntry>>>
            onCreateLoader(int id, Bundle args)
    {
        if (getArguments() == null)
        {
            throw new IllegalArgumentException("arguments must be non-null");
        }
        String personId = getArguments().getString(ARG_MEMBER_ID);

        // Null args and args without ARG_OFFSET both give offset 0. For example, after two pages
        // of 50 onFooterClick passes 100, and the request asks for up to 50 friends from position
        // 100.
        int offset = args != null ? args.getInt(ARG_OFFSET, 0) : 0;
        MixiFriendApiClient.FriendFindParams.FriendFindParamsBuilder builder =
                MixiFriendApiClient.FriendFindParams.getBuilder();
        builder.setTargetId(personId);
        builder.setLimit(50);
        builder.setOffset(offset);
        MixiFriendApiClient.FriendFindParams params = builder.build();
        return new FriendListLoader(getContext(), params);
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult<MixiEntryCollection<MixiFriendEntry>>> loader,
            LoaderResult<MixiEntryCollection<MixiFriendEntry>> result)
    {
        // Destroying the finished loader lets onFooterClick's initLoader build a new one with a
        // new offset; otherwise initLoader would return this loader with its old arguments.
        LoaderManager.getInstance(this).destroyLoader(loader.getId());
        if (!loaded)
        {
            BannerViewUtils.removeBannerView((ViewGroup)getView());
        }
        mStatusViewHelper.hide();
        if (result.getData() != null)
        {
            loaded = true;
            MixiEntryCollection<MixiFriendEntry> entryCollection = result.getData();
            List<MixiFriendEntry> entries = entryCollection.getEntries();
            // Entries the adapter already holds, compared by equals, are removed from the returned
            // list before appending, so an overlapping page adds no duplicates.
            entries.removeAll(adapter.getItems());
            adapter.addItems(searchEditText.getText().toString(), entries);
            TabLayout tabLayout = requireActivity().findViewById(R.id.tabLayout);
            TabLayout.Tab tab = tabLayout.getTabAt(FRIEND_TAB_INDEX);
            if (tab != null)
            {
                tab.setText(getString(R.string.mp_tab_title_friends, result.getData().getTotalCount()));
            }
            totalCount = entryCollection.getTotalCount();
            // More pages exist only if this page added something and the total is still above the
            // held count. With a total of 120 and 100 held, this is true; a third page of 20
            // brings it to 120 and false; a page made only of duplicates also gives false.
            hasNext = !entries.isEmpty() && entryCollection.getTotalCount() > adapter.getItems().size();
            adapter.setFooterVisible(hasNext, true, true);
            updateTabCount();

            // The generic message appears only when the adapter holds no items after the append.
            if (adapter.getItems().isEmpty())
            {
                mStatusViewHelper.showGenericMessage();
            }
        }
        else if (result.getException() != null)
        {
            // With no items, the exception status is shown; with items already listed, showError
            // is used instead. A result with neither data nor an exception only hides the status
            // view.
            if (adapter.getItems().isEmpty())
            {
               mStatusViewHelper.showExceptionStatus(result.getException());
            }
            else
            {
                mStatusViewHelper.showError(result.getException(), null);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<MixiEntryCollection<MixiFriendEntry>>> loader)
    {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // Lowercased with the default locale because the adapter's filter is applied to lowercased
        // names; scrolling to position 0 brings the first match into view.
        String filter = s.toString().toLowerCase(Locale.getDefault());
        adapter.filter(filter);
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        mStatusViewHelper.saveState(outState);

        // hasNext is saved alongside the items, so the footer state matches the restored list.
        outState.putParcelableArrayList(SAVE_INSTANCE_ITEMS, adapter.getItems());
        outState.putBoolean(SAVE_INSTANCE_HAS_LOADED, loaded);
        outState.putBoolean(SAVE_INSTANCE_HAS_NEXT, hasNext);
        outState.putInt(SAVE_INSTANCE_TOTAL_COUNT, totalCount);

    }

    @Override
    public void onFooterClick()
    {
        Bundle arguments = new Bundle();
        // The offset equals the number of items held, for example 50 after one full page.
        arguments.putInt(ARG_OFFSET, adapter.getItems().size());
        LoaderManager.getInstance(this).initLoader(LOADER_FRIEND_LIST, arguments, this);
    }

    private void updateTabCount()
    {
        // Tab FRIEND_TAB_INDEX, which is index 0, holds this count; nothing changes while
        // totalCount is -1 or the tab is missing.
        if (totalCount < 0)
        {
            return;
        }
        TabLayout tabLayout = requireActivity().findViewById(R.id.tabLayout);
        TabLayout.Tab tab = tabLayout.getTabAt(FRIEND_TAB_INDEX);
        if (tab != null)
        {
            tab.setText(getString(R.string.mp_tab_title_friends, totalCount));
        }
    }
}
