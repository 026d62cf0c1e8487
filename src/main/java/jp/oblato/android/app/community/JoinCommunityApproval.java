/*
 * Sends a request, with a message, to join the community whose id comes from the "COMMUNITY_ID"
 * extra. Tapping submit disables the button and restarts the join approval loader with new
 * ApprovalLoaderCallbacks. Those callbacks close the screen with RESULT_OK on success or enable
 * the button again. Error dialogs are posted through a QueuedMainHandler. The activity pauses that
 * handler in onPause, resumes it in onResumeFragments and clears pending work in onDestroy.
 * Package-private static getters let the callbacks and the error runnable reach the views and the
 * handler.
 */
package jp.oblato.android.app.community;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;

import javax.inject.Inject;

import app.dialog.ConfirmationDialogFragment;
import mainthread.queue.QueuedMainHandler;

import jp.oblato.android.R;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.util.KeyboardUtils;

public class JoinCommunityApproval extends BaseActivity implements ConfirmationDialogFragment.ConfirmationCallback {

    @Inject
    private ToolbarHelper mApplicationToolBarHelper;

    /**
     * Stays 0 when the intent has no extras, or when the extra is missing, since getInt defaults
     * to 0.
     */
    private int communityId;
    private EditText messageInput;
    private Button submitButton;
    private QueuedMainHandler lifecycleHelper;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actiivity_approval_join);
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            communityId = bundle.getInt("COMMUNITY_ID");
        }

        final Toolbar toolbar = findViewById(R.id.toolbar);
        mApplicationToolBarHelper.setupToolbar(toolbar, true, false);
        // Created before any submit can happen, so the callbacks always find a handler through
        // getLifecycleHelper.
        lifecycleHelper = new QueuedMainHandler();

        messageInput = findViewById(R.id.message);

        submitButton = findViewById(R.id.submit_button);
        submitButton.setOnClickListener(v -> submitApproval(this));
    }

    /**
     * The button is disabled before the request starts, so a second tap cannot start another. Any
     * result but a success enables it again.
     */
    public static void submitApproval(final JoinCommunityApproval activity) {
        getSubmitButton(activity).setEnabled(false);
        // The text is read at tap time and captured by the callbacks; later edits do not change
        // the request being sent.
        final String message = getMessageInput(activity).getText().toString();
        // Each submit restarts the same loader id, so an earlier load under it is replaced.
        LoaderManager.getInstance(activity).restartLoader(R.id.join_approval_loader, null, new ApprovalLoaderCallbacks(activity, message));
    }

    /**
     * Static accessors used by ApprovalLoaderCallbacks and ApprovalErrorRunnable in this package.
     */
    static EditText getMessageInput(final JoinCommunityApproval activity) {
        return activity.messageInput;
    }

    static Button getSubmitButton(final JoinCommunityApproval activity) {
        return activity.submitButton;
    }

    static QueuedMainHandler getLifecycleHelper(final JoinCommunityApproval activity) {
        return activity.lifecycleHelper;
    }

    static int getCommunityId(final JoinCommunityApproval activity) {
        return activity.communityId;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The keyboard is hidden first, then the base class handles up navigation.
            case android.R.id.home: KeyboardUtils.hideKeyboard(this); break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // The handler is paused before the activity pauses and resumed only after fragments
        // resume.
        lifecycleHelper.pause();
        super.onPause();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        lifecycleHelper.resume();
    }

    // The missing-admin warning only informs; its buttons change nothing here.
    @Override
    public void onConfirmed(int requestCode, int which, Bundle params) {
    }

    @Override
    public void onCancelled(int requestCode) {
    }

    @Override
    protected void onDestroy() {
        // Drops queued runnables, so none runs after the activity is gone.
        lifecycleHelper.clearPending();
        super.onDestroy();
    }
}
