/*
 * Shows the mutual friends of the member whose id is in the arguments, as a filterable list fed by
 * one JSON API load. onActivityCreated wires the status view, search box and adapter, restores
 * saved state, and then starts or reconnects the loader. onLoadFinished destroys the loader, fills
 * the adapter and writes the total into the second tab's title. Typing refilters through
 * afterTextChanged, and onSaveInstanceState stores the items, the loaded flag and the total that
 * onActivityCreated restores.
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
import app.content.JsonApiLoader;
import jp.oblato.R;
import jp.oblato.android.common.LoggingFragment;
import jp.oblato.android.common.helper.CommonStatusViewHelper;
import jp.oblato.android.util.BannerViewUtils;
import jp.oblato.api.entity.MixiMutualFriends;
import jp.oblato.entity.MixiPerson;

public class MutualFriendListFragment extends LoggingFragment
        implements LoaderManager.LoaderCallbacks<LoaderResult<MixiMutualFriends>>, TextWatcher
{
    public static final int MUTUAL_TAB_INDEX = 0;

    private static final int LOADER_FRIEND_LIST = R.id.loader_id_others_mutual_friend;
    private static final String ARG_MEMBER_ID = "ARG_MEMBER_ID";
    private static final String SAVE_INSTANCE_ITEMS =
            "jp.oblato.android.app.friendlist.ui.OthersMutualFriendListFragment.SAVE_INSTANCE_ITEMS";
    private static final String SAVE_INSTANCE_HAS_LOADED =
            "jp.oblato.android.app.friendlist.ui.OthersMutualFriendListFragment.SAVE_INSTANCE_HAS_LOADED";
    private static final String SAVE_INSTANCE_TOTAL_COUNT =
            "jp.oblato.android.app.friendlist.ui.OthersMutualFriendListFragment.SAVE_INSTANCE_TOTAL_COUNT";

    @Inject
    private CommonStatusViewHelper mStatusViewHelper;

    private EditText searchEditText;
    private RecyclerView recyclerView;
    private FriendListAdapter adapter;
    private boolean loaded = false;
    /**
     * -1 means the total is not known yet, and updateTabCount leaves the tab title alone until a
     * load or a restore sets it.
     */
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
        mStatusViewHelper.setContainer((ViewGroup)getView());
        // Action 1 from the status view is a retry: it shows the banner again and starts the
        // loader with an empty Bundle.
        mStatusViewHelper.setListener(action -> {
            if (action == 1)
            {
                BannerViewUtils.addBannerView((ViewGroup) getView());
                LoaderManager.getInstance(this).initLoader(LOADER_FRIEND_LIST, new Bundle(), this);
            }
        });

        searchEditText = requireView().findViewById(R.id.edit_filter_text);
        searchEditText.addTextChangedListener(this);

        recyclerView = requireView().findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new FriendListAdapter(getContext(), requireArguments().getString(ARG_MEMBER_ID));
        recyclerView.setAdapter(adapter);

        if (savedInstanceState != null)
        {
            mStatusViewHelper.restoreState(savedInstanceState);
            ArrayList<MixiPerson> entries = savedInstanceState.getParcelableArrayList(SAVE_INSTANCE_ITEMS);
            if (entries != null)
            {
                // Restored items are added with the current search text, so the visible list
                // already matches the filter before any reload.
                adapter.addItems(searchEditText.getText().toString(), entries);
            }
            // When this is restored as true, no banner is added below, and a load starts only if a
            // loader with this id is still registered.
            loaded = savedInstanceState.getBoolean(SAVE_INSTANCE_HAS_LOADED);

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
            // null args reach onCreateLoader and are passed to JsonApiLoader unchanged.
            LoaderManager.getInstance(this).initLoader(LOADER_FRIEND_LIST, null, this);
        }
    }

    @Override
    public Loader<LoaderResult<MixiMutualFriends>> onCreateLoader(int id, Bundle args)
    {
        // Throws when no arguments were set, because the member id can only come from them.
        if (getArguments() == null)
        {
            throw new IllegalArgumentException("arguments must be non-null");
        }
        String personId = getArguments().getString(ARG_MEMBER_ID);
        return new JsonApiLoader(getContext(), args, personId);
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult<MixiMutualFriends>> loader,
            LoaderResult<MixiMutualFriends> result)
    {
        // The loader is destroyed at once, so a later initLoader with this id, such as a retry,
        // builds a new loader instead of returning this finished one.
        LoaderManager.getInstance(this).destroyLoader(loader.getId());
        // The banner is removed only while nothing has loaded yet, which matches where
        // onActivityCreated added it.
        if (!loaded)
        {
            BannerViewUtils.removeBannerView((ViewGroup)getView());
        }
        mStatusViewHelper.hide();
        if (result.getData() != null)
        {
            loaded = true;
            MixiMutualFriends mutualFriends = result.getData();
            List<MixiPerson> entries = mutualFriends.getFriends();
            // Results are appended to whatever the adapter already holds, with the current search
            // text as the filter.
            adapter.addItems(searchEditText.getText().toString(), (List) entries);
            totalCount = mutualFriends.getTotal();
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
    public void onLoaderReset(Loader<LoaderResult<MixiMutualFriends>> loader)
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
        // Lowercased with the default locale because matchesFilter lowercases only the name;
        // scrolling to position 0 brings the first match into view.
        String filter = s.toString().toLowerCase(Locale.getDefault());
        adapter.filter(filter);
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        mStatusViewHelper.saveState(outState);

        // Saving the full item list together with loaded lets a restored fragment skip a new load.
        outState.putParcelableArrayList(SAVE_INSTANCE_ITEMS, adapter.getItems());
        outState.putBoolean(SAVE_INSTANCE_HAS_LOADED, loaded);
        outState.putInt(SAVE_INSTANCE_TOTAL_COUNT, totalCount);

    }

    private void updateTabCount()
    {
        // Tab MUTUAL_TAB_INDEX + 1, which is index 1, holds this count; nothing changes while
        // totalCount is -1 or the tab is missing.
        if (totalCount < 0)
        {
            return;
        }
        TabLayout tabLayout = requireActivity().findViewById(R.id.tabLayout);
        TabLayout.Tab tab = tabLayout.getTabAt(MUTUAL_TAB_INDEX + 1);
        if (tab != null)
        {
            tab.setText(getString(R.string.mp_tab_title_mutual_friends, totalCount));
        }
    }
}
