/*
 * Shows one page of a community screen that lists its bulletin-board sections. onCreate obtains
 * the CommunityBbsViewModel, and onActivityCreated passes it to the manager's restoreState before
 * reading the collections, building the adapter and handing that adapter to the manager through
 * setView. The page's RecyclerView is registered with the activity's ViewCommunityHeaderLayout
 * under its argument position. A community-create receiver reloads the list when an event matches
 * this community. onDestroyView removes both registrations, and onSaveInstanceState writes the
 * manager's state back into the view model.
 */
package jp.oblato.android.app.community.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.userevent.LocalBroadcasts;
import app.communityfeed.CommunityTopManager;
import app.compare.ObjectUtils;
import userevent.CommunityCreateEvent;

import java.util.ArrayList;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.common.LoggingFragment;
import jp.oblato.android.common.helper.CommonStatusViewHelper;
import jp.oblato.api.entity.community.BbsInfo;

public class CommunityBbsFragment extends LoggingFragment implements CommonStatusViewHelper.ActionListener {

    /**
     * Argument keys read in onActivityCreated; requireArguments throws if the fragment has no
     * arguments bundle.
     */
    private static final String ARG_POSITION = "ARG_POSITION";
    private static final String ARG_COMMUNITY_ID = "ARG_COMMUNITY_ID";
    private static final String ARG_IS_COMMUNITY_VOICE_CREATABLE = "ARG_IS_COMMUNITY_VOICE_CREATABLE";
    public static final int DEFAULT_POSITION = 0;

    @Inject
    private CommunityTopManager mManager;

    private RecyclerView recyclerView;
    private int position;
    private String communityId;
    private boolean isVoiceCreatable;


    private CommunityBbsViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container,
                             Bundle bundle) {
        return layoutInflater.inflate(R.layout.community_view_community_feed_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The RecyclerView is looked up in the inflated view below, so a null view fails here with
        // an explicit exception.
        if (getView() == null) {
            throw new IllegalStateException();
        }
        position = requireArguments().getInt(ARG_POSITION);
        communityId = requireArguments().getString(ARG_COMMUNITY_ID);
        isVoiceCreatable = requireArguments().getBoolean(ARG_IS_COMMUNITY_VOICE_CREATABLE);

        mManager.restoreState(viewModel, LoaderManager.getInstance(this), communityId, isVoiceCreatable);
        // Loading counts as ongoing when nothing is loaded yet or a loader still exists. The same
        // flag sets the adapter's footer state and decides whether the load call below runs.
        boolean isLoading = !mManager.isLoaded() || mManager.hasLoader();

        this.recyclerView = getView().findViewById(R.id.recycler_view);
        // applyListPadding looks up compose_button in the activity, so that view must exist in the
        // activity layout.
        CommunityListPaddingHelper.applyListPadding(requireActivity(), recyclerView);
        Context context = getContext();
        ArrayList<BbsInfo.Collection> collections = mManager.getCollections();
        CommunityBbsAdapter adapter =
                new CommunityBbsAdapter(context, collections, this, recyclerView, isLoading);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        mManager.setView(adapter);

        ViewCommunityHeaderLayout headerLayout =
                requireActivity().findViewById(R.id.view_community_header_layout);
        // removePage in onDestroyView uses the same position, so the position must not change
        // between the two calls.
        headerLayout.registerPage(recyclerView, position);

        // Start loading when nothing is loaded yet or a load is still pending.
        if (isLoading)
            mManager.loadCollections(false);
        CommunityCreateEvent.register(getContext(), reloadListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it exists before onActivityCreated hands it to restoreState.
        viewModel = new ViewModelProvider(this).get(CommunityBbsViewModel.class);
    }

    @Override
    public void onDestroyView() {
        LocalBroadcasts.unregister(getContext(), reloadListener);

        ViewCommunityHeaderLayout headerLayout =
                requireActivity().findViewById(R.id.view_community_header_layout);
        headerLayout.removePage(position);

        super.onDestroyView();
    }

    @Override
    public void onAction(int action) {
        // Only action value 1 starts a reload, passing true to loadCollections; every other value
        // is ignored.
        if (action == 1) {
            mManager.loadCollections(true);
        }
    }

    private final CommunityCreateEvent.CommunityCreateReceiver reloadListener =
            new CommunityCreateEvent.CommunityCreateReceiver() {
                @Override
                public void onEvent(String communityId, String communityName) {
                    // Events for other communities are dropped; only a matching id forces a
                    // reload.
                    if (!ObjectUtils.equalsNullSafe(CommunityBbsFragment.this.communityId, communityId)) {
                        return;
                    }

                    mManager.loadCollections(true);
                }
            };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the manager's state into the view model, where restoreState reads it when the
        // view is created again.
        mManager.saveState(viewModel);
    }
}
