/*
 * Shows a modal for joining one community, configured entirely from an argument bundle that the
 * nested JoinCommunityDialogBuilder fills in. A join tap goes through onJoinClicked, which takes
 * one of two paths. For a community that needs approval and has not invited the user, it closes
 * the dialog and asks the listener to start a join request. Otherwise it disables the button and
 * starts a loader that sends the join with the two option flags. The loader result either
 * dismisses the dialog and reports success, or re-enables the button and shows a toast. The two
 * checkboxes share a listener that keeps them consistent.
 */
package jp.oblato.android.app.community;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.facebook.stetho.R;

import javax.inject.Inject;

import app.community.CommunityBuilderLoader;
import jp.oblato.android.common.BaseFragment;
import jp.oblato.android.common.tracker.AnalyticsTracker;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.api.entity.community.CommunityInfo;
import app.photoalbum.feed.CommunityClickListener;
import app.api.loader.LoaderResult;
import mainthread.queue.QueuedMainHandler;

public class JoinCommunityDialogFragment extends BaseFragment {

    private static final String ARGUMENT_COMMUNITY = "community";

    private static final String ARGUMENT_CODE = "request_code";

    private static final String ARGUMENT_ENABLE_ACTIVITY = "enable_activity";

    private static final String ARGUMENT_SECRET_MODE = "secret_mode";

    @Inject
    private AnalyticsTracker mAnalysisHelper;

    /**
     * Resolved in onAttach, with the host context taking priority over the target fragment. It
     * stays null if neither implements the interface.
     */
    private JoinCommunityDialogListener listener;

    private boolean enableActivity;

    private boolean secretMode;

    /**
     * communityId, enableActivity and secretMode are filled in onCreateDialog and read later by
     * onCreateLoader. So a loader can only be created after the dialog has been built.
     */
    private String communityId;

    private CheckBox enableActivityCheckBox;

    private CheckBox secretModeCheckBox;

    private ImageViewLoader imageLoader;

    /**
     * Kept so that a failed join can re-enable the same button that onJoinClicked disabled.
     */
    private Button joinButton;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The target fragment is set by JoinCommunityDialogBuilder.show2 to the footer that opened
        // the dialog.
        Fragment parentFragment = getTargetFragment();
        if (context instanceof JoinCommunityDialogListener) {
            listener = (JoinCommunityDialogListener) context;
        } else if (parentFragment instanceof JoinCommunityDialogListener) {
            listener = (JoinCommunityDialogListener) parentFragment;
        }
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final CommunityInfo community = requireArguments().getParcelable(ARGUMENT_COMMUNITY);
        enableActivity = requireArguments().getBoolean(ARGUMENT_ENABLE_ACTIVITY);
        secretMode = requireArguments().getBoolean(ARGUMENT_SECRET_MODE);
        communityId = community.getIdentity().getId();

        imageLoader = new ImageViewLoader(getActivity());
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        LayoutInflater inflater = requireActivity().getLayoutInflater();
        @SuppressLint("InflateParams")
        View contentView = inflater.inflate(R.layout.dialog_join_community, null);

        TextView title = contentView.findViewById(R.id.title);
        title.setText(R.string.join_community_dialog_title);

        ImageView imageView = contentView.findViewById(R.id.community_image);
        imageLoader.load(imageView, community.getLargeLogo().getUrl());
        TextView name = contentView.findViewById(R.id.community_name);
        name.setText(community.getIdentity().getName());

        Button actionButton = contentView.findViewById(R.id.community_join_button);
        joinButton = actionButton;

        // This condition is repeated in onJoinClicked and must stay identical there. If they
        // differ, the button label would not match what the tap actually does.
        if (community.getStatus().getParticipationRule() == CommunityInfo.Status.ParticipationRule.APPROVAL
                && community.getRequesterContext().getJoinStatus() != CommunityInfo.RequesterContext.JoinStatus.INVITED) {
            title.setText(R.string.join_community_request_dialog_title);
            actionButton.setText(R.string.join_community_request_button);
        }

        // The tap is handed to CommunityClickListener together with this fragment, the community
        // and the button, so that the join can disable that button.
        actionButton.setOnClickListener(
                new CommunityClickListener(this, 1, community, actionButton));


        enableActivityCheckBox = contentView.findViewById(R.id.check_enable_activity);
        // The box is only made enabled and visible here when the argument allows it. Otherwise its
        // state comes from the layout. The secret-mode box below follows the same rule.
        if (enableActivity) {
            enableActivityCheckBox.setEnabled(true);
            enableActivityCheckBox.setVisibility(View.VISIBLE);
        }

        secretModeCheckBox = contentView.findViewById(R.id.check_secret_mode);
        if (secretMode) {
            secretModeCheckBox.setEnabled(true);
            secretModeCheckBox.setVisibility(View.VISIBLE);
        }
        // Both boxes share one listener, which re-evaluates both of them whichever box changed.
        enableActivityCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        secretModeCheckBox.setOnCheckedChangeListener(checkedChangeListener);

        builder.setView(contentView);

        // Reconnect to a join request that is still running
        if (LoaderManager.getInstance(this).getLoader(R.id.join_community_loader) != null) {
            // Rebinds an existing loader to this new fragment instance so its result still
            // arrives, for example after recreation. Doing this only when one exists avoids
            // sending a new join every time the dialog is built.
            LoaderManager.getInstance(this).initLoader(R.id.join_community_loader, null, loaderCallbacks);
        }

        return builder.create();
    }

    private final LoaderManager.LoaderCallbacks<LoaderResult<Boolean>> loaderCallbacks
            = new LoaderManager.LoaderCallbacks<LoaderResult<Boolean>>() {
        @NonNull
        @Override
        public Loader<LoaderResult<Boolean>> onCreateLoader(int id, Bundle args) {
            // Each flag is sent only when its argument allowed the option and the box is checked.
            // For example, enableActivity false with the box checked sends false.
            return new CommunityBuilderLoader(getActivity(), communityId,
                    enableActivity && enableActivityCheckBox.isChecked(),
                    secretMode && secretModeCheckBox.isChecked()
            );
        }

        @Override
        public void onLoadFinished(
                @NonNull Loader<LoaderResult<Boolean>> loader, LoaderResult<Boolean> data) {
            // Destroying the finished loader stops its result from being delivered again on
            // recreation. It also makes the next initLoader call start a fresh request instead of
            // reusing this one.
            LoaderManager.getInstance(JoinCommunityDialogFragment.this).destroyLoader(loader.getId());
            // A null result, null data and false all count as failure.
            if (data != null && data.getData() != null && data.getData()) {
                // The dismissal is queued on the main thread rather than done immediately. The
                // listener is notified in the same call, before the queued dismissal runs.
                new QueuedMainHandler().enqueue(new DismissDialogRunnable(JoinCommunityDialogFragment.this), true);
                if (listener != null) {
                    listener.onJoinCompleted();
                }
            } else {
                // On failure the dialog stays open and the join button is enabled again.
                if (joinButton != null) {
                    joinButton.setEnabled(true);
                }
                Toast.makeText(getActivity(), R.string.request_failed, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onLoaderReset(@NonNull Loader<LoaderResult<Boolean>> loader) {
        }
    };

    private final CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // When secret mode is checked, the activity box is forced off and locked. Otherwise it
            // is unlocked only if the argument allowed it, and it stays unchecked. Example: both
            // arguments true, check secret mode, and activity becomes unchecked and disabled.
            // Uncheck secret mode, and activity becomes enabled but still unchecked.
            if (secretModeCheckBox.isChecked()) {
                enableActivityCheckBox.setChecked(false);
                enableActivityCheckBox.setEnabled(false);
            } else if (enableActivity) {
                enableActivityCheckBox.setEnabled(true);
            }

        }
    };

    @Override
    public final void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * The static entry point for a join tap. It needs the fragment's listener, tracker and loader
     * callbacks.
     */
    public static void onJoinClicked(
            JoinCommunityDialogFragment fragment, CommunityInfo community, Button joinButton) {
        if (community.getStatus().getParticipationRule() == CommunityInfo.Status.ParticipationRule.APPROVAL
                && community.getRequesterContext().getJoinStatus() != CommunityInfo.RequesterContext.JoinStatus.INVITED) {
            fragment.dismiss();
            fragment.listener.onJoinRequestNeeded();
            fragment.mAnalysisHelper.logTapEvent("JoinCommunityDialog", "send_join_request");
        } else {
            // The button is disabled before the request so the join cannot be sent twice. Only the
            // failure branch of onLoadFinished enables it again.
            joinButton.setEnabled(false);
            LoaderManager.getInstance(fragment).initLoader(R.id.join_community_loader, null, fragment.loaderCallbacks);
            fragment.mAnalysisHelper.logTapEvent("JoinCommunityDialog", "join_community");
        }
    }

    /**
     * onJoinRequestNeeded is called for the approval path, and onJoinCompleted after a successful
     * join.
     */
    public interface JoinCommunityDialogListener {
        void onJoinRequestNeeded();

        void onJoinCompleted();
    }

    public static final class JoinCommunityDialogBuilder {
        private final CommunityInfo community;
        private final JoinCommunityFooterFragment footer;
        private final boolean enableActivity;
        private final boolean secretMode;
        /**
         * Stays -1 unless useJoinRequestCode sets it. The value is stored in the arguments and
         * also used as the target request code.
         */
        private int requestCode = -1;

        public JoinCommunityDialogBuilder(
                JoinCommunityFooterFragment footer, CommunityInfo community, boolean enableActivity, boolean secretMode) {
            this.footer = footer;
            this.community = community;
            this.enableActivity = enableActivity;
            this.secretMode = secretMode;
        }

        public void useJoinRequestCode() {
            requestCode = 1000;
        }

        public void show2() {
            Bundle bundle = new Bundle();
            bundle.putParcelable(ARGUMENT_COMMUNITY, community);
            bundle.putBoolean(ARGUMENT_ENABLE_ACTIVITY, enableActivity);
            bundle.putBoolean(ARGUMENT_SECRET_MODE, secretMode);
            bundle.putInt(ARGUMENT_CODE, requestCode);

            JoinCommunityDialogFragment dialog = new JoinCommunityDialogFragment();
            dialog.setArguments(bundle);
            dialog.setTargetFragment(footer, requestCode);
            // If the footer has no fragment manager, for example when it is not attached, the
            // dialog is silently not shown.
            FragmentManager manager = footer.getFragmentManager();
            if (manager != null) {
                dialog.show(manager, "join_community_dialog_fragment");
            }
        }
    }

}
