/*
 * Shows a board's header menu, which has a collapsed and an expanded header, over an expandable
 * list. The list has the current board as its header view, the community as its footer, and a
 * topic group and an event group of other boards. onCreate builds the group titles and the
 * starting entries, either restored from BbsViewModel or built as one list-page link per group.
 * onActivityCreated binds the views and the adapter. Expanding a group runs
 * CommunityBbsGroupExpandListener, which starts a loader. onLoadFinished keeps up to five other
 * boards and appends them to that group. onSaveInstanceState copies the state back into the view
 * model.
 */
package jp.oblato.android.app.community.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.community.click.BbsListAdapter;
import community.bbs.CommunityBbsViewHelper;
import app.home.ComponentFactory;
import jp.oblato.android.R;
import jp.oblato.android.app.community.bbs.BbsHeaderScrollListener;
import jp.oblato.android.app.community.entity.BbsListEntity;
import jp.oblato.android.common.LoggingFragment;
import jp.oblato.android.util.DateStringHelper;
import jp.oblato.android.util.MixiTextUtils;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.CommunityInfo;
import app.community.StringArgLoader;
import app.api.loader.LoaderResult;
import community.ui.ViewClickDispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

import javax.inject.Inject;

public class CommunityBbsFragment extends LoggingFragment
        implements LoaderManager.LoaderCallbacks<LoaderResult<BbsInfo.Collection>> {

    public static final int DEFAULT_TAB = 0;

    private BbsViewModel viewModel;

    private String topicLabel;
    private String eventLabel;
    private ArrayList<String> tabTitles;
    /**
     * Keyed by group title in insertion order, so the topic group comes before the event group, as
     * in tabTitles.
     */
    private final LinkedHashMap<String, ArrayList<BbsListEntity>> tabEntries = new LinkedHashMap<>();

    private View primaryView;
    private View secondaryView;
    private ExpandableListView listView;
    private BbsListAdapter adapter;

    private BbsInfo bbsInfo;
    private CommunityInfo communityInfo;

    @Inject
    private DateStringHelper mDateStringHelper;

    @Inject
    private CommunityBbsViewHelper mHelper;

    @Inject
    private BbsHeaderScrollListener mToolbarAnimationHelper;

    /**
     * The arguments carry the topic and its community under "bbsInfo" and "communityInfo".
     */
    public static CommunityBbsFragment newInstance(BbsInfo bbsInfo, CommunityInfo communityInfo) {
        Bundle args = new Bundle();
        args.putParcelable("bbsInfo", bbsInfo);
        args.putParcelable("communityInfo", communityInfo);
        CommunityBbsFragment fragment = new CommunityBbsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the expanded header and runs the toolbar helper's show(); it must be called after
     * onActivityCreated has bound the views, or it fails on null.
     */
    public static void showSecondaryView(CommunityBbsFragment fragment) {
        fragment.primaryView.setVisibility(View.GONE);
        fragment.secondaryView.setVisibility(View.VISIBLE);
        fragment.mToolbarAnimationHelper.show();
    }

    /**
     * Unlike showSecondaryView, this leaves the toolbar helper untouched.
     */
    public static void showPrimaryView(CommunityBbsFragment fragment) {
        fragment.primaryView.setVisibility(View.VISIBLE);
        fragment.secondaryView.setVisibility(View.GONE);
    }

    // Returns true when the secondary view was shown and has been closed.
    public final boolean hideSecondaryViewIfShown() {
        // The null checks let this run before onActivityCreated; it then returns false.
        if (primaryView != null && secondaryView != null
                && secondaryView.getVisibility() != View.GONE) {
            primaryView.setVisibility(View.VISIBLE);
            secondaryView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        primaryView = requireView().findViewById(R.id.CommunityHeaderMenuClose);
        secondaryView = requireView().findViewById(R.id.CommunityHeaderMenuOpen);

        // Both headers use the same button id, so each lookup is scoped to its own root. One
        // button opens the other header and the other closes it.
        primaryView.findViewById(R.id.CommunityHeaderMenuButtonContainer).setOnClickListener(v -> showSecondaryView(this));
        secondaryView.findViewById(R.id.CommunityHeaderMenuButtonContainer).setOnClickListener(v -> showPrimaryView(this));
        secondaryView.findViewById(R.id.Blank).setOnClickListener(
                new ViewClickDispatcher(this, 2));

        // The title is sanitized once and set on both headers so they always match.
        Spanned title = MixiTextUtils.fromSanitizedHtml(bbsInfo.getBbsTitle());
        ((TextView) primaryView.findViewById(R.id.BbsTitle)).setText(title);
        ((TextView) secondaryView.findViewById(R.id.BbsTitle)).setText(title);

        listView = requireView().findViewById(R.id.ExpandableListView);
        // Header and footer are added before setAdapter, the order older ListView versions
        // require.
        listView.addHeaderView(mHelper.createBbsView(listView, bbsInfo));
        listView.addFooterView(
                mHelper.createCommunityView(listView, communityInfo));

        adapter = new BbsListAdapter(getActivity(), tabTitles, tabEntries);
        listView.setAdapter(adapter);
        listView.setOnGroupExpandListener(
                new CommunityBbsGroupExpandListener(this));

        // This reattaches only to a loader that already exists, for example one started by an
        // earlier group expand. Otherwise nothing loads until a group is expanded.
        if (LoaderManager.getInstance(this).getLoader(R.id.loader_id_async_bbs_list) != null) {
            LoaderManager.getInstance(this).initLoader(R.id.loader_id_async_bbs_list, null, this);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this fragment, so only this fragment's saved state is
        // restored.
        viewModel = new ViewModelProvider(this).get(BbsViewModel.class);
        topicLabel = requireActivity().getString(R.string.community_topic);
        eventLabel = requireActivity().getString(R.string.community_event);

        tabTitles = new ArrayList<>();
        tabTitles.add(topicLabel);
        tabTitles.add(eventLabel);

        // Non-null values here mean an earlier onSaveInstanceState filled this view model.
        bbsInfo = viewModel.getBbsInfo().getValue();
        communityInfo = viewModel.getCommunityInfo().getValue();

        if (bbsInfo != null && communityInfo != null) {
            tabEntries.put(topicLabel, viewModel.getTopicEntities().getValue());
            tabEntries.put(eventLabel, viewModel.getEventEntities().getValue());
        } else {
            // On a first creation the arguments supply both objects. bbsInfo must not be null,
            // because getCommunityId is called on it below.
            bbsInfo = requireArguments().getParcelable("bbsInfo");

            communityInfo = requireArguments().getParcelable("communityInfo");

            for (String tabTitle : tabTitles) {
                String bbsType = "bbs";
                // Only the event label gets "event"; the topic label and any other title keep
                // "bbs".
                if (!tabTitle.equals(topicLabel) && tabTitle.equals(eventLabel)) {
                    bbsType = "event";
                }
                // The link carries the board type and the community id as query parameters.
                Uri uri = Uri.parse("https://oblato.jp/list_bbs.pl")
                             .buildUpon()
                             .appendQueryParameter("type", bbsType)
                             .appendQueryParameter("id", bbsInfo
                                     .getCommunityId())
                             .build();
                String entryString = requireActivity().getString(
                        R.string.community_header_bbs_list, tabTitle);
                BbsListEntity bbsListEntity = new BbsListEntity(uri,
                        entryString);
                // The immutable singletonList is copied into an ArrayList so loaded children can
                // later be appended to the group.
                tabEntries.put(tabTitle, new ArrayList<>(
                        Collections.singletonList(bbsListEntity)));
            }
        }
    }

    @Override
    public final Loader<LoaderResult<BbsInfo.Collection>> onCreateLoader(
            int id, Bundle args) {
        // With no args or no "bbs_type" key the type falls back to "topic". The expand listener
        // sends "topic" for group 0 and "event" for group 1.
        String type = args != null ? args.getString(
                "bbs_type", "topic") : "topic";
        return new StringArgLoader(getContext(), bbsInfo.getCommunityId(),
                type, args);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.community_header_menu, container,
                false);
    }

    @Override
    public final void onLoadFinished(Loader<LoaderResult<BbsInfo.Collection>> loader,
                               LoaderResult<BbsInfo.Collection> data) {
        // A null from restartAndGetResult ends handling and leaves the list unchanged.
        if (ComponentFactory.restartAndGetResult(loader, LoaderManager.getInstance(this), data)
                == null) {
            return;
        }

        ArrayList<BbsListEntity> children = new ArrayList<>();
        // The loop skips the board shown here and stops once five are kept. For example, with
        // [current, A, B, C, D, E, F] it keeps A to E, and F is never read.
        for (BbsInfo bbsInfo : data.getData().getContent()) {
            // ignore current BBS
            if (!this.bbsInfo.getBbsId()
                             .equals(bbsInfo.getBbsId())) {
                BbsListEntity bbsListEntity = new BbsListEntity(bbsInfo);
                children.add(bbsListEntity);
            }
            if (children.size() >= 5) {
                break;
            }
        }

        // Any type other than "topic" or "event" leaves parent null, so the loaded children are
        // dropped.
        String type = data.getExtras()
                          .getString("bbs_type", "topic");
        String parent = null;
        if (type.equals("topic")) {
            parent = topicLabel;
        } else if (type.equals("event")) {
            parent = eventLabel;
        }

        if (parent != null) {
            adapter.addChildren(parent, children);
        }
    }

    @Override
    public final void onLoaderReset(Loader<LoaderResult<BbsInfo.Collection>> loader) {
        // NOP
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Nothing is written into outState. The state lives only in the view model, which onCreate
        // reads back.
        super.onSaveInstanceState(outState);
        viewModel.setBbsInfo(bbsInfo);
        viewModel.setCommunityInfo(communityInfo);
        viewModel.setTopicEntities(tabEntries.get(topicLabel));
        viewModel.setEventEntities(tabEntries.get(eventLabel));
    }

}
