/*
 * Hosts the event top screen. It loads event contents through EventInfoHelper and passes them to
 * the summary, detail, action-button, comment, manage and owner helpers in a fixed order. onCreate
 * reads the community and bbs ids and registers as load listener. onActivityCreated binds cached
 * contents, or shows the loading view and requests a load, then registers join and leave receivers
 * that reload only for this event. Interest toggles run one loader under one id; its result
 * updates the cached EventInfo, rebinds the buttons and interested members, and offers an undo
 * Snackbar.
 */
package jp.oblato.android.app.community.event;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import javax.inject.Inject;

import app.userevent.LocalBroadcasts;
import app.community.CommunityToggleLoader;
import app.compare.ObjectUtils;
import jp.oblato.R;
import jp.oblato.android.common.LoggingFragment;
import jp.oblato.api.client.community.CommunityEventClient;
import jp.oblato.api.entity.community.BbsComment;
import jp.oblato.api.entity.community.EventContents;
import jp.oblato.api.entity.community.EventInfo;
import jp.oblato.api.entity.person.MixiPersonProfile;
import jp.oblato.entity.MixiPerson;
import app.api.loader.LoaderResult;
import app.myself.MyselfProvider;
import userevent.CommunityEventJoinEvent;
import userevent.CommunityEventLeaveEvent;

public class EventTopFragment extends LoggingFragment implements EventInfoHelper.OnEventInfoLoadedListener {

    public static final int DEFAULT_FLAG = 0;

    /**
     * Built from the cached profile in onActivityCreated, and null when no profile is cached.
     */
    private MixiPerson viewerProfile;

    @Inject
    private EventInfoHelper mEventContentsManager;
    @Inject
    private MyselfProvider mMyselfHelper;
    @Inject
    private EventDetailHelper mEventTopSummaryHelper;
    @Inject
    private EventTopDetailHelper mEventTopDetailHelper;
    @Inject
    private EventOwnerHelper mEventTopOwnerHelper;
    @Inject
    private EventTopActionButtonsHelper mEventTopActionButtonsHelper;
    @Inject
    private EventManageHelper mEventTopOwnerMenuHelper;
    @Inject
    private EventCommentsHelper mEventTopRecentCommentsHelper;
    private String communityId;
    private String bbsId;

    /**
     * Runs the toggle loader with is_create false, meaning interest is removed; it is wired to the
     * "has interest" view. initLoader only builds a new loader because onLoadFinished destroys the
     * previous one under this id.
     */
    public static void refreshEvent(EventTopFragment eventTopFragment) {
        Bundle args = new Bundle();
        args.putBoolean(LoaderCallback.ARG_IS_CREATE, false);
        LoaderManager.getInstance(eventTopFragment).initLoader(R.id.binding_view_snackbar_action, args, eventTopFragment.loaderCallbacks);
    }

    private final LoaderManager.LoaderCallbacks<LoaderResult<CommunityEventClient.EventMembersResult>> loaderCallbacks = new LoaderCallback();

    /**
     * Reloads and scrolls to the top only when both the community id and the bbs id match the
     * broadcast, compared null-safely.
     */
    private final CommunityEventJoinEvent.CommunityEventJoinReceiver communityListener = new CommunityEventJoinEvent.CommunityEventJoinReceiver() {
        @Override
        public final void onEvent(String communityId, String bbsId) {
            EventTopFragment fragment = EventTopFragment.this;
            if (ObjectUtils.equalsNullSafe(EventTopFragment.getCommunityId(fragment), communityId)
                    && ObjectUtils.equalsNullSafe(EventTopFragment.getBbsId(fragment), bbsId)) {
                fragment.reloadContents();
                View view = fragment.getView();
                if (view != null) {
                    view.scrollTo(0, 0);
                }
            }
        }
    };

    /**
     * Mirrors the join receiver for leave broadcasts: the same null-safe id match, then a reload
     * and a scroll to the top.
     */
    private final CommunityEventLeaveEvent.CommunityEventLeaveReceiver eventListener = new CommunityEventLeaveEvent.CommunityEventLeaveReceiver() {
        @Override
        public final void onEvent(String communityId, String bbsId) {
            EventTopFragment fragment = EventTopFragment.this;
            if (ObjectUtils.equalsNullSafe(EventTopFragment.getCommunityId(fragment), communityId)
                    && ObjectUtils.equalsNullSafe(EventTopFragment.getBbsId(fragment), bbsId)) {
                fragment.reloadContents();
                View view = fragment.getView();
                if (view != null) {
                    view.scrollTo(0, 0);
                }
            }
        }
    };

    static String getBbsId(EventTopFragment fragment) {
        return fragment.bbsId;
    }

    static String getCommunityId(EventTopFragment fragment) {
        return fragment.communityId;
    }

    /**
     * Exposed within the package so InterestUndoClickListener can start the loader with these same
     * callbacks.
     */
    static LoaderManager.LoaderCallbacks getLoaderCallbacks(EventTopFragment fragment) {
        return fragment.loaderCallbacks;
    }

    static EventInfoHelper getEventContentsManager(EventTopFragment fragment) {
        return fragment.mEventContentsManager;
    }

    static EventTopActionButtonsHelper getActionButtonsHelper(EventTopFragment fragment) {
        return fragment.mEventTopActionButtonsHelper;
    }

    static EventDetailHelper getSummaryHelper(EventTopFragment fragment) {
        return fragment.mEventTopSummaryHelper;
    }

    /**
     * Results with no data, or arriving after the view is gone, are ignored.
     */
    @Override
    public void onEventLoaded(LoaderResult<EventContents> loaderResult) {
        EventContents content = loaderResult.getData();
        if (content != null && getView() != null) {
            showContent();
            bindEventContents(content);
        }
    }

    /**
     * setRootAndViewer and setViews must run before their bind calls, because those bind methods
     * read the stored view and viewer.
     */
    private void bindEventContents(EventContents content) {
        EventInfo eventInfo = content.getEventInfo();
        List<BbsComment> comments = content.getComments();
        // 全ての表示を行うメソッド

        // Summary
        mEventTopSummaryHelper.setRootAndViewer(getView(), viewerProfile);
        mEventTopSummaryHelper.bindEvent(content);
        // Detail
        mEventTopDetailHelper.bind(getView(), eventInfo);
        // ActionButtons
        mEventTopActionButtonsHelper.setViews(getView(), viewerProfile);
        mEventTopActionButtonsHelper.bindContents(content);

        // interest button action
        View rootView = getView();

        // Tapping no-interest creates interest, and tapping has-interest removes it through
        // refreshEvent.
        if (rootView != null) {
            View actionButtons = rootView.findViewById(R.id.bind_event_action_buttons_root);
            View noInterestView = actionButtons.findViewById(R.id.bind_event_action_buttons_no_interest);
            View hasInterestView = actionButtons.findViewById(R.id.bind_event_action_buttons_has_interest);
            noInterestView.setOnClickListener(v -> createEventInterest(this));
            hasInterestView.setOnClickListener(v -> refreshEvent(this));
        }

        // Recent Comments
        mEventTopRecentCommentsHelper.bindComments(getView(), viewerProfile, eventInfo, comments);
        // 管理者メニュー
        mEventTopOwnerMenuHelper.bindManageButtons(getView(), viewerProfile, eventInfo);
        // Owner
        mEventTopOwnerHelper.bindOwner(requireView(), viewerProfile, eventInfo);
    }

    /**
     * Swaps the loading view for the content layout; it does nothing once the view is gone.
     */
    private void showContent() {
        if (getView() == null) {
            return;
        }
        View loadingView = getView().findViewById(R.id.loading_error_loading);
        loadingView.setVisibility(View.GONE);
        View contentView = getView().findViewById(R.id.event_root_layout);
        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs the toggle loader with is_create true, meaning interest is added.
     */
    public static void createEventInterest(EventTopFragment eventTopFragment) {
        Bundle args = new Bundle();
        args.putBoolean(LoaderCallback.ARG_IS_CREATE, true);
        LoaderManager.getInstance(eventTopFragment).initLoader(R.id.binding_view_snackbar_action, args, eventTopFragment.loaderCallbacks);
    }

    /**
     * Handles a single toggle request: it builds a CommunityToggleLoader for this event and, on
     * finish, updates the cached contents and shows a Snackbar.
     */
    private class LoaderCallback implements LoaderManager.LoaderCallbacks<LoaderResult<CommunityEventClient.EventMembersResult>> {
        static final String ARG_IS_CREATE = "is_create";

        @NonNull
        @Override
        public Loader<LoaderResult<CommunityEventClient.EventMembersResult>> onCreateLoader(int id, @Nullable Bundle args) {
            // Missing args default to removing interest, since isCreate becomes false.
            boolean isCreate = args != null && args.getBoolean(ARG_IS_CREATE, false);
            return new CommunityToggleLoader(getActivity(), args, communityId, bbsId, isCreate);
        }

        @Override
        public void onLoadFinished(@NonNull Loader<LoaderResult<CommunityEventClient.EventMembersResult>> loader, LoaderResult<CommunityEventClient.EventMembersResult> data) {
            // The loader is destroyed right away, so the next initLoader under this id creates a
            // new loader with new args instead of redelivering this result.
            LoaderManager.getInstance(EventTopFragment.this).destroyLoader(loader.getId());

            View view = getView();
            if (view == null) {
                return;
            }

            // The direction is read from the result's extras, because the callbacks may have been
            // re-attached with null args in onActivityCreated.
            boolean isCreate = data.getExtras().getBoolean(ARG_IS_CREATE, false);
            if (data.getData() != null && data.getData().isSuccess()) {
                EventContents eventContents = mEventContentsManager.getEventContents();

                // If the contents are not loaded yet, the cached model and bindings are skipped
                // and only the Snackbar is shown.
                if (eventContents != null) {
                    // summary に interested status, interested count を設定
                    eventContents.getEventInfo().setInterested(isCreate);
                    eventContents.getEventInfo().setInterestedCount(data.getData().getCount());
                    eventContents.setInvitees(data.getData().getMembers());
                    mEventTopActionButtonsHelper.bindActionButtons(eventContents.getEventInfo(), eventContents.getCommunityInfo());
                    mEventTopSummaryHelper.bindInterestedMembers(eventContents);
                }
                // success
                int textId = isCreate ? R.string.event_message_show_interest : R.string.event_message_hide_interest;
                Snackbar snackbar = Snackbar.make(view, view.getResources().getText(textId), Snackbar.LENGTH_LONG);
                // The undo listener gets isCreate and flips it. For example, after interest is
                // shown (true), undo runs the loader with is_create false.
                snackbar.setAction(R.string.dialog_undo, new InterestUndoClickListener(EventTopFragment.this, isCreate));
                snackbar.show();
                return;
            }

            // failure
            int textId = isCreate ? R.string.event_message_show_interest_failed : R.string.event_message_hide_interest_failed;
            Snackbar.make(view, view.getResources().getText(textId), Snackbar.LENGTH_LONG).show();
        }

        @Override
        public void onLoaderReset(@NonNull Loader<LoaderResult<CommunityEventClient.EventMembersResult>> loader) {

        }
    }

    /**
     * Asks the contents manager to load this fragment's event again; the result arrives in
     * onEventLoaded.
     */
    public final void reloadContents() {
        mEventContentsManager.loadEvent(communityId, bbsId);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The profile may be missing from the cache, which leaves viewerProfile null for the
        // helpers.
        MixiPersonProfile viewerProfile = mMyselfHelper.loadCachedProfile();
        this.viewerProfile = viewerProfile != null ? viewerProfile.toMixiPerson() : null;

        if (mEventContentsManager.getEventContents() == null) {
            // loading
            if (getView() != null) {
                getView().findViewById(R.id.loading_error_loading).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.event_root_layout).setVisibility(View.GONE);
            }

            // load content
            mEventContentsManager.loadEvent(communityId, bbsId);
        } else {
            showContent();
            bindEventContents(mEventContentsManager.getEventContents());
        }
        mEventContentsManager.reload();

        // The callbacks are re-attached only when a toggle loader is still alive, so its result
        // reaches this instance. Null args are enough because initLoader reuses an existing
        // loader.
        Loader<?> loader = LoaderManager.getInstance(this).getLoader(R.id.binding_view_snackbar_action);
        if (loader != null) {
            LoaderManager.getInstance(this).initLoader(R.id.binding_view_snackbar_action, null, loaderCallbacks);
        }
        // Both receivers are registered here and unregistered through LocalBroadcasts in
        // onDestroy.
        CommunityEventJoinEvent.register(getContext(), communityListener);
        CommunityEventLeaveEvent.register(getContext(), eventListener);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added here and removed in onDestroy, so onEventLoaded can be called for as long as the
        // fragment exists.
        mEventContentsManager.addListener(this);
        // requireArguments throws if there are no arguments. A missing key leaves the id null,
        // which the null-safe comparisons in the receivers accept.
        communityId = requireArguments().getString("communityId");
        bbsId = requireArguments().getString("bbsId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.event_top_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        LocalBroadcasts.unregister(getContext(), eventListener);
        LocalBroadcasts.unregister(getContext(), communityListener);
        mEventContentsManager.removeListener(this);
        mEventContentsManager.clearListeners();
        super.onDestroy();
    }

}
