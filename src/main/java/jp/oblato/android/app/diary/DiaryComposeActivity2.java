/*
 * Hosts the diary compose screen and keeps back navigation from silently dropping unsaved edits.
 * The compose fragment reports its state through onContentChanged, which sets one flag.
 * onBackPressed reads that flag and either leaves or shows a confirmation dialog, whose choice
 * comes back through onDialogResult. The flag is written to the saved instance state and read back
 * in onCreate, so the guard survives activity recreation.
 */
package jp.oblato.android.app.diary;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import javax.inject.Inject;

import dialog.AlertDialogFragment;
import jp.oblato.android.R;
import jp.oblato.android.app.compose.ComposeHost;
import jp.oblato.android.app.compose.ComposeViewPagerIdentifier;
import jp.oblato.android.app.compose.DiaryComposeFragment;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;

public class DiaryComposeActivity2 extends BaseActivity implements ComposeHost, AlertDialogFragment.Listener {

    private static final String SAVE_INSTANCE_DIARY_UNSAVED_DATA = "jp.oblato.android.app.diary.DiaryComposeActivity2.SAVE_INSTANCE_DIARY_UNSAVED_DATA";

    @Inject
    private ToolbarHelper mApplicationToolBarHelper;

    /**
     * Only the compose fragment sets this, through onContentChanged. While it is true, back
     * asks for confirmation instead of leaving.
     */
    private boolean hasUnsavedData = false;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compose);
        final Toolbar toolbar = findViewById(R.id.toolbar_compose);
        mApplicationToolBarHelper.setupToolbar(toolbar, true, false);

        // The bundle is null on first creation, so the flag keeps its default of false.
        if (savedInstanceState != null) {
            hasUnsavedData = savedInstanceState.getBoolean(SAVE_INSTANCE_DIARY_UNSAVED_DATA);
        }
    }

    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SAVE_INSTANCE_DIARY_UNSAVED_DATA, hasUnsavedData);
    }

    @Override
    public final void onDialogResult(int requestCode, final int resultCode,
            final Bundle dialogResultValues) {
        // The result codes match the platform dialog button constants. Any other code falls
        // through, leaving the activity open with its edits.
        switch (resultCode) {
            // positive button
            case -1: {
                // Discards the edits: the flag is cleared and the activity closes without saving.
                hasUnsavedData = false;
                finish();
            }
            break;
            // neutral button
            case -3: {
                final FragmentManager fragmentManager = getSupportFragmentManager();
                // The instanceof check also rejects null, so if the container holds no compose
                // fragment, the activity still finishes but no draft is saved.
                final Fragment movePageFragment = fragmentManager.findFragmentById(R.id.compose_body);
                if (movePageFragment instanceof DiaryComposeFragment) {
                    final DiaryComposeFragment fragment = (DiaryComposeFragment) movePageFragment;
                    fragment.saveDraft();
                }
                finish();
            }
            break;
        }
    }

    @Override
    public final void onDialogCancel(int requestCode) {
    }

    @Override
    public final void onContentChanged(ComposeViewPagerIdentifier currentIdentifier, boolean hasUnsavedData) {
        // The latest report always wins, whatever the identifier.
        this.hasUnsavedData = hasUnsavedData;
    }

    @Override
    public final void onBackPressed() {
        if (hasUnsavedData) {
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this);

            builder.setTitle(R.string.common_no_title);
            builder.setMessage(R.string.compose_cancel_body_dialog_body);
            builder.setPositiveButton(R.string.compose_cancel_body_dialog_rightbutton);
            builder.setNegativeButton(R.string.compose_cancel_body_dialog_leftbutton);
            // The user has to pick a button instead of dismissing the prompt.
            builder.setNotCancelable();
            builder.show();
        } else {
            super.onBackPressed();
        }
    }
}
