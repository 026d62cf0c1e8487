/*
 * A footer with a join button for one community. It tracks two options, each as a Boolean where
 * null means not yet known. enableActivity comes from state callbacks of the injected
 * CallbackLoaderHolder, and secretMode from a ProfileFlagLoader. Both are saved in the instance
 * state so a restored fragment does not load them again. A tap opens JoinCommunityDialogFragment
 * with this footer as target, passing null options as false. As that dialog's listener, the footer
 * either launches JoinCommunityApproval for a result or forwards a completed join to the host
 * activity. The host must implement JoinCommunityFooterListener.
 */
package jp.oblato.android.app.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.facebook.stetho.R;

import javax.inject.Inject;

import app.home.CallbackLoaderHolder;
import jp.oblato.android.app.community.JoinCommunityDialogFragment.JoinCommunityDialogBuilder;
import jp.oblato.android.app.community.JoinCommunityDialogFragment.JoinCommunityDialogListener;
import jp.oblato.android.common.LoggingFragment;
import jp.oblato.android.common.tracker.AnalyticsTracker;
import jp.oblato.api.entity.community.CommunityInfo;
import app.loader2.ProfileFlagLoader;

public class JoinCommunityFooterFragment extends LoggingFragment
        implements CallbackLoaderHolder.StateListener, JoinCommunityDialogListener {

    private static final String PREFIX_TAG = "jp.oblato.android.app.community.JoinCommunityFooterFragment.";

    private static final String SAVE_STATE_ENABLE_ACTIVITY = PREFIX_TAG + "SAVE_STATE_ENABLE_ACTIVITY";

    private static final String SAVE_STATE_ENABLE_SECRET_MODE = PREFIX_TAG + "SAVE_STATE_ENABLE_SECRET_MODE";

    public static final int DEFAULT_VALUE = 0;

    private static final String COMMUNITY_INFO = "COMMUNITY_INFO";

    @Inject
    private CallbackLoaderHolder mActivityFeedManager;

    @Inject
    private AnalyticsTracker mAnalysisHelper;

    private CommunityInfo community;

    private JoinCommunityFooterListener listener;

    /**
     * enableActivity and secretMode are tri-state: null means unknown, which triggers a load in
     * onActivityCreated and counts as false in showJoinDialog.
     */
    private Boolean enableActivity;

    private Boolean secretMode;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the interface. Otherwise this cast throws
        // ClassCastException during attach.
        listener = (JoinCommunityFooterListener) context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            community = getArguments().getParcelable(COMMUNITY_INFO);
        }
        // Registered here and unregistered in onDestroy, so state callbacks only reach this
        // fragment between those two points.
        mActivityFeedManager.addListener(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_join_community_footer, container, false);
    }

    @Override
    public final void onDestroy() {
        mActivityFeedManager.removeListener(this);
        mActivityFeedManager.clearListeners();
        super.onDestroy();
    }

    public final void bindCommunity(CommunityInfo community) {
        // The community is stored even when there is no view yet. onViewCreated binds it once the
        // view exists.
        this.community = community;
        if (getView() == null) {
            return;
        }
        Button joinCommunityButton = getView().findViewById(R.id.button_join_community);
        // A PENDING request leaves the button disabled with no click handler. Any other status
        // makes it an active join button.
        if (community.getRequesterContext().getJoinStatus() == CommunityInfo.RequesterContext.JoinStatus.PENDING) {
            joinCommunityButton.setText(R.string.community_applying_for);
            joinCommunityButton.setEnabled(false);
            joinCommunityButton.setOnClickListener(null);
        } else {
            joinCommunityButton.setText(R.string.community_join);
            joinCommunityButton.setEnabled(true);
            joinCommunityButton.setOnClickListener(
                    v -> onJoinButtonClicked(JoinCommunityFooterFragment.this));
        }
    }

    @Override
    public final void onStateChanged(boolean loading) {
        // Finishing loading sets the option to true. Any callback also makes the value non-null,
        // which marks it as known for saving and for the reload check.
        enableActivity = !loading;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restored values are assigned only when present, so a value that was never known stays
        // null and is loaded below.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(SAVE_STATE_ENABLE_ACTIVITY)) {
                enableActivity = savedInstanceState.getBoolean(SAVE_STATE_ENABLE_ACTIVITY);
            }
            if (savedInstanceState.containsKey(SAVE_STATE_ENABLE_SECRET_MODE)) {
                secretMode = savedInstanceState.getBoolean(SAVE_STATE_ENABLE_SECRET_MODE);
            }
        }

        // community must be non-null here, set from the arguments or by bindCommunity, and so must
        // its rule, since equals is called on it. For approval communities the feed manager is
        // never wired up, so enableActivity stays null unless it was restored.
        if (!community.getStatus().getParticipationRule().equals(CommunityInfo.Status.ParticipationRule.APPROVAL)) {
            mActivityFeedManager.setLoaderManager(LoaderManager.getInstance(this));
            if (enableActivity == null) {
                mActivityFeedManager.reload();
            }
        }

        if (secretMode == null) {
            // The profile flag is loaded only when no saved value exists.
            LoaderManager.getInstance(this).initLoader(R.id.profile_flag_loader, null, loaderCallbacks);
        }
    }

    private final LoaderManager.LoaderCallbacks<Boolean> loaderCallbacks
            = new LoaderManager.LoaderCallbacks<Boolean>() {
        @NonNull
        @Override
        public final Loader<Boolean> onCreateLoader(int id, Bundle args) {
            return new ProfileFlagLoader(getActivity(), 1);
        }

        @Override
        public void onLoadFinished(
                @NonNull Loader<Boolean> loader, Boolean data) {
            // The loader is destroyed once its value is copied, so it is not delivered again. A
            // null result leaves secretMode null, which is later treated as false.
            LoaderManager.getInstance(JoinCommunityFooterFragment.this).destroyLoader(loader.getId());
            secretMode = data;
        }

        @Override
        public void onLoaderReset(@NonNull Loader<Boolean> loader) {
        }
    };

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 2 matches the request started in onJoinRequestNeeded, and only RESULT_OK is
        // forwarded to the host.
        if (requestCode == 2
                && resultCode == Activity.RESULT_OK) {
            if (listener != null) {
                listener.onApprovalResult();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys are written only for known values, so the containsKey checks on restore keep
        // unknown values as null.
        if (enableActivity != null) {
            outState.putBoolean(SAVE_STATE_ENABLE_ACTIVITY, enableActivity);
        }

        if (secretMode != null) {
            outState.putBoolean(SAVE_STATE_ENABLE_SECRET_MODE, secretMode);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindCommunity(community);
    }

    /**
     * Opens the dialog first, then logs the tap.
     */
    public static void onJoinButtonClicked(JoinCommunityFooterFragment fragment) {
        fragment.showJoinDialog();
        fragment.mAnalysisHelper.logTapEvent("JoinCommunityFooter", "join_community_button");
    }

    public final void showJoinDialog() {
        // Null options become false. The join request code is set before showing, so the dialog's
        // target request code becomes 1000 instead of -1.
        JoinCommunityDialogBuilder builder
                = new JoinCommunityDialogBuilder(this, community,
                enableActivity != null && enableActivity,
                secretMode != null && secretMode);
        builder.useJoinRequestCode();
        builder.show2();
    }

    @Override
    public final void onJoinRequestNeeded() {
        Intent intent = new Intent(getActivity(), JoinCommunityApproval.class);
        intent.putExtra("COMMUNITY_ID",
                Integer.parseInt(community.getIdentity().getId()));
        startActivityForResult(intent, 2);
    }

    @Override
    public final void onJoinCompleted() {
        // Called by the dialog after a successful join, and forwarded to the host only while
        // attached.
        if (listener != null) {
            listener.onMembershipJoined();
        }
    }

    public interface JoinCommunityFooterListener {

        void onApprovalResult();

        void onMembershipJoined();
    }

}
