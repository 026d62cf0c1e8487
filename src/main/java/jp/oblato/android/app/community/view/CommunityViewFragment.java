/*
 * Hosts one page of the community feed in a RecyclerView and ties the injected helpers together.
 * mManager is bound to the view model and given the adapter as its view, mAnnouncementManager
 * supplies announcements, mFeedbackHelper runs post and comment loaders, and mMuteHelper mutes
 * members. Setup happens in onActivityCreated, after onCreate has obtained the view model: it
 * restores loader and helper state from the saved bundle, builds the adapter and registers
 * broadcast receivers, which onDestroyView unregisters. A mute starts in CommunityMenuHelper's
 * dialog, reaches onConfirmed, goes to mMuteHelper (initialised with this fragment as its
 * callback) and comes back through onMuteFinished as a Snackbar.
 */
package jp.oblato.android.app.community.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import app.footer.FooterAdapter;
import app.community.bbs2.BbsFeedbackLoaderHelper;
import app.communityfeed.CommunityAnnouncementManager;
import app.communityfeed.CommunityFeedFragment;
import app.dialog.ConfirmationDialogFragment;
import app.userevent.LocalBroadcasts;
import app.compare.ObjectUtils;
import userevent.BbsCommentFeedbackEvent;
import userevent.BbsFeedbackEvent;
import userevent.CommunityCreateEvent;
import userevent.CommunityMemberMuteCreateEvent;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.app.community.bbs.BbsMemberMuteHelper;
import jp.oblato.android.common.LoggingFragment;
import jp.oblato.android.common.helper.CommonStatusViewHelper;
import jp.oblato.api.entity.community.BbsComment;
import jp.oblato.api.entity.community.BbsInfo;

public class CommunityViewFragment extends LoggingFragment implements
        FooterAdapter.FooterClickListener, CommonStatusViewHelper.ActionListener,
        BbsFeedbackLoaderHelper.FragmentHost, ConfirmationDialogFragment.ConfirmationCallback,
        BbsMemberMuteHelper.MuteCallback {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Request code shared with CommunityMenuHelper, which builds the dialog; onConfirmed matches
     * on it.
     */
    static final int CONFIRM_MUTE_DIALOG = 1;
    /**
     * Bundle key under which CommunityMenuHelper stores the member id to mute.
     */
    static final String DIALOG_PARAM_MUTE_MEMBER_ID = "DIALOG_PARAM_MUTE_MEMBER_ID";
    private static final String ARG_POSITION = "ARG_POSITION";
    private static final String ARG_COMMUNITY_ID = "ARG_COMMUNITY_ID";
    @Inject
    private CommunityFeedFragment mManager;
    @Inject
    private BbsMemberMuteHelper mMuteHelper;
    @Inject
    private BbsFeedbackLoaderHelper mFeedbackHelper;
    @Inject
    private CommunityMenuHelper mMenuHelper;
    @Inject
    private CommunityAnnouncementManager mAnnouncementManager;
    /**
     * Page index from the arguments, used to register this list with the shared header layout and
     * to remove it again.
     */
    private int position;
    private String communityId;
    private ViewCommunityHeaderLayout headerLayout;
    private CommunityViewModel viewModel;
    private RecyclerView recyclerView;

    /**
     * Forwards post feedback to mManager only for events whose id matches this page's community;
     * String.valueOf turns a null communityId into the text "null" rather than throwing.
     */
    private final BbsFeedbackEvent.BbsFeedbackReceiver feedChangeListener = new BbsFeedbackEvent.BbsFeedbackReceiver() {
        @Override
        public void onEvent(final String id, final String refreshId, final boolean isError) {
            if (!id.equals(String.valueOf(communityId))) {
                return;
            }
            mManager.setBbsFeedback(refreshId, isError);
        }
    };

    private final BbsCommentFeedbackEvent.BbsCommentFeedbackReceiver commentChangeListener =
            new BbsCommentFeedbackEvent.BbsCommentFeedbackReceiver() {
                @Override
                public void onEvent(final String id, final String feedId, final String commentId,
                                    final boolean isError) {
                    if (!id.equals(String.valueOf(communityId))) {
                        return;
                    }
                    mManager.setCommentFeedback(feedId, commentId, isError);
                }
            };

    /**
     * Unlike the other receivers, this does not check the community: any mute event asks mManager
     * to remove entries by reporterId.
     */
    private final CommunityMemberMuteCreateEvent.CommunityMemberMuteCreateReceiver deleteListener =
            new CommunityMemberMuteCreateEvent.CommunityMemberMuteCreateReceiver() {
        @Override
        public void onEvent(Context context, String reporterId) {
            mManager.removeEntriesByPerson(reporterId);
        }
    };

    private final CommunityCreateEvent.CommunityCreateReceiver joinListener = new CommunityCreateEvent.CommunityCreateReceiver() {
        @Override
        public void onEvent(String tag, String eventCommunityId) {
            // Compares the event's tag, not its eventCommunityId argument, with this page's
            // community; a match reloads the feed.
            if (!ObjectUtils.equalsNullSafe(communityId, tag)) {
                return;
            }
            mManager.startLoader(false, true);
        }
    };

    @Override
    public void onConfirmed(int id, int which, Bundle extras) {
        switch (id) {
            case CONFIRM_MUTE_DIALOG:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // The id comes from the Bundle built in CommunityMenuHelper; a missing id ends
                    // the call without muting. Negative and neutral buttons do nothing.
                    String userId = extras.getString(DIALOG_PARAM_MUTE_MEMBER_ID);
                    if (userId == null) {
                        return;
                    }
                    mMuteHelper.muteMember(userId, true);
                }
                break;
            default:
        }
    }

    @Override
    public void onCancelled(int dialogId) {
    }

    @Override
    public void onAction(int dialogId) {
        if (dialogId == 1) {
            mManager.startLoader(false, true);
        }
    }

    @Override
    public void onMuteFinished(String userId, boolean isAddMute, boolean successful) {
        // Picks one of four messages, success or failure, each for adding or cancelling a mute. A
        // null userId is reported as a failure even when successful is true. The Snackbar anchors
        // to the activity's coordinator view, so the host activity must contain that view.
        CoordinatorLayout rootView = requireActivity().findViewById(R.id.coordinator_view_community);
        if (successful && userId != null) {
            Snackbar.make(rootView,
                    isAddMute ? R.string.community_mute_id_single : R.string.community_mute_id_single_cancel,
                    Snackbar.LENGTH_LONG).show();
        } else {
            Snackbar.make(rootView,
                    isAddMute ? R.string.community_mute_id_single_nack : R.string.community_mute_id_single_cancel_nack,
                    Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // requireArguments throws if the fragment was created without arguments.
        position = requireArguments().getInt(ARG_POSITION);
        communityId = requireArguments().getString(ARG_COMMUNITY_ID);
        headerLayout = requireActivity().findViewById(R.id.view_community_header_layout);
        recyclerView = requireView().findViewById(R.id.list_view_community);

        // Gives the menu helper its fragment before any list rows can be bound.
        mMenuHelper.setFragment(this);
        mMuteHelper.init(savedInstanceState, this, LoaderManager.getInstance(this));

        // bind runs first because isLoaded and isLoaderActive are read right after it.
        mManager.bind(viewModel, LoaderManager.getInstance(this), communityId);
        // Ends false only when data is already loaded and no loader is running. For example, a
        // fresh page (not loaded) or a rotation during a load (loader active) both give true.
        boolean restoreLoader = false;
        if (mManager.isLoaded()) {
            if (!mManager.isLoaderActive()) {
                restoreLoader = false;
            } else {
                restoreLoader = true;
            }
        } else {
            restoreLoader = true;
        }

        mFeedbackHelper.restoreState(savedInstanceState, this, LoaderManager.getInstance(this));
        mAnnouncementManager.restoreState(savedInstanceState, LoaderManager.getInstance(this), communityId);

        // The final flag is true when mManager.hasNext2() is true or a load will be restarted
        // below.
        CommunityFeedAdapter adapter = new CommunityFeedAdapter(getContext(), mManager.getEntries(),
                mAnnouncementManager.getEntries(), this, this, recyclerView,
                this, mManager.hasNext2() || restoreLoader);

        CommunityListPaddingHelper.applyListPadding(requireActivity(), recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        recyclerView.setAdapter(adapter);
        // The same adapter is handed to both managers, as mManager's view and as the announcement
        // listener.
        mManager.setView(adapter);
        mAnnouncementManager.setListener(adapter);

        headerLayout.registerPage(recyclerView, position);
        mMuteHelper.cancelWorkingLoaders();

        // ロード処理の復元
        if (restoreLoader) {
            mManager.startLoader(false, false);
        }

        // Announcements are reloaded unless the manager reports that its data already came from
        // the network.
        if (!mAnnouncementManager.isFromNetwork()) {
            // お知らせ一覧のロード処理の復元
            mAnnouncementManager.loadAnnouncements(false);
        }

        // Receivers are registered last, after every field they read is set; each one is
        // unregistered in onDestroyView.
        BbsFeedbackEvent.register(getContext(), feedChangeListener);
        BbsCommentFeedbackEvent.register(getContext(), commentChangeListener);
        CommunityCreateEvent.register(getContext(), joinListener);
        CommunityMemberMuteCreateEvent.register(getContext(), deleteListener);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so the same instance comes back after a configuration change
        // and already exists when onActivityCreated binds it.
        viewModel = new ViewModelProvider(this)
                .get(CommunityViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_community_feed, container, false);
    }

    @Override
    public void onDestroyView() {
        // Unregisters the four receivers registered in onActivityCreated, then detaches this page
        // from the header before the view is torn down.
        LocalBroadcasts.unregister(getContext(), deleteListener);
        LocalBroadcasts.unregister(getContext(), joinListener);
        LocalBroadcasts.unregister(getContext(), commentChangeListener);
        LocalBroadcasts.unregister(getContext(), feedChangeListener);
        headerLayout.removePage(position);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Besides the helpers writing into outState, mManager pushes its state into the view model
        // here.
        mManager.pushToViewModel();
        mMuteHelper.saveWorkingLoaderIds(outState);
        mFeedbackHelper.saveState(outState);
        mAnnouncementManager.saveState(outState);
    }

    @Override
    public void onFooterClick() {
        // Requests more only when mManager.hasNext2() is true. The first startLoader flag is true
        // here, while the restore path in onActivityCreated passes false.
        if (mManager.hasNext2()) {
            mManager.startLoader(true, false);
        }
    }

    /**
     * Static entry points let callers that hold a fragment reach its private feedback helper. When
     * isFromBbsCreate is true, the helper's second argument is false.
     */
    public static void startBbsLoader(CommunityViewFragment fragment, BbsInfo bbsInfo, boolean isFromBbsCreate) {
        boolean runBbsLoader = !isFromBbsCreate;
        fragment.mFeedbackHelper.startBbsLoader(bbsInfo, runBbsLoader);
    }

    public static void startCommentLoader(CommunityViewFragment fragment, String parentId, String parentIndex,
                                          BbsComment comment, boolean isError) {
        // The fourth argument is the inverse of isError: false for a failed comment, true
        // otherwise.
        fragment.mFeedbackHelper.startCommentLoader(parentId, parentIndex, comment, !isError);
    }
}
