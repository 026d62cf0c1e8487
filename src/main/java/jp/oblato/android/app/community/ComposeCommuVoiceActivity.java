/*
 * A compose screen for a community voice post, made of a text body plus photos that
 * ComposePhotoHelper manages. A TextWatcher keeps postEnabled and the post menu item in step with
 * the body: the item is enabled only when the body is non-empty and within a length limit from
 * resources. Posting wraps the community id, text and photo URIs in a CreateCommuVoicePostItem,
 * hands it to QueuedUploaderService, and closes the screen. When opened with the uploader's "not
 * uploaded" action, the screen first fills itself back in from the post carried in the Intent.
 */
package jp.oblato.android.app.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import app.compare.ObjectUtils;
import compat.NotificationJobCompat;
import community.compose.ComposePhotoHelper;

import java.util.ArrayList;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.BasePostItem;
import jp.oblato.android.uploader.entity.CreateCommuVoicePostItem;

public class ComposeCommuVoiceActivity extends BaseActivity {

    /**
     * Set in promptRestoreImagesAsNeeded, either from the unsent post or from the COMMUNITY_ID
     * extra. If neither is present it keeps the int default of 0.
     */
    private int communityId;

    @Inject
    private ComposePhotoHelper mComposeHelper;

    @Inject
    private ToolbarHelper mApplicationToolBarHelper;

    private MenuItem postMenuItem;

    private EditText bodyEdit;

    /**
     * Mirrors whether posting is allowed, so the menu item can be set when the menu is created
     * later. It is kept in the view model under the uploading flag.
     */
    private boolean postEnabled;

    private ImagePickerViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compose_voice);
        viewModel = new ViewModelProvider(this).get(ImagePickerViewModel.class);
        postEnabled = viewModel.isUploading();

        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        mApplicationToolBarHelper.setupToolbar(toolbar, true, false);

        bodyEdit = (EditText) findViewById(R.id.compose_community_voice_body);
        // The watcher is added before promptRestoreImagesAsNeeded, so restoring the text from an
        // unsent post also recomputes postEnabled.
        bodyEdit.addTextChangedListener(textWatcher);

        mComposeHelper.bindViews();
        promptRestoreImagesAsNeeded(getIntent());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.compose_menu, menu);
        postMenuItem = menu.getItem(0);
        // The menu is built after onCreate, so the state computed there, from the view model or
        // from restored text, is applied at this point.
        postMenuItem.setEnabled(postEnabled);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The Up button hides the soft keyboard, when a view has focus, before closing the screen.
        if (itemId == android.R.id.home) {
            View focused = getCurrentFocus();
            if (focused != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
            }
            finish();
            return true;
        } else if (itemId == R.id.action_post) {
            CreateCommuVoicePostItem postItem = new CreateCommuVoicePostItem(
                    communityId,
                    this.bodyEdit.getText().toString(),
                    mComposeHelper.getPhotoUris());
            Intent intent = QueuedUploaderService.createIntent(getApplicationContext(), postItem, getClass());

            // From Android O onward the upload is started through NotificationJobCompat's
            // foreground call. Older versions call startService directly.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationJobCompat.startForegroundForVoiceCompose(this, intent);
            } else {
                startService(intent);
            }

            // The toast and finish happen right after the service start, without waiting for the
            // upload to complete.
            Toast.makeText(this, R.string.community_voice_posted_message, Toast.LENGTH_LONG).show();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(bodyEdit.getWindowToken(), 0);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Photo state goes into the view model through the helper, and onRestoreInstanceState
        // reads it back the same way.
        mComposeHelper.saveState(viewModel);
        viewModel.setUploading(postEnabled);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mComposeHelper.restoreState(viewModel);
    }

    @SuppressWarnings("unchecked")
    private void promptRestoreImagesAsNeeded(Intent intent) {

        // The uploader's "not uploaded" action brings back an earlier post. Its community id, text
        // and image list are restored only if the post is a CreateCommuVoicePostItem.
        String action = intent.getAction();
        if (ObjectUtils.equalsNullSafe(
                action, "jp.oblato.android.service.QueuedUploaderService.action.handleItemNotUploaded")) {
            BasePostItem post = intent.getParcelableExtra("post");
            if (post instanceof CreateCommuVoicePostItem) {
                CreateCommuVoicePostItem postItem = (CreateCommuVoicePostItem) post;
                communityId = postItem.getCommunityId();
                bodyEdit.setText(postItem.getMessage());
                mComposeHelper.updateThumbnails(
                        new ArrayList<>(postItem.getImageUris()));
            }
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                communityId = extras.getInt("COMMUNITY_ID");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other screens are passed to the compose helper, which handles the photo
        // side.
        this.mComposeHelper.onActivityResult(requestCode, resultCode, data);
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updatePostEnabled(ComposeCommuVoiceActivity.this);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Posting is enabled only when the body is non-empty and its character count is at most the
     * community_voice_entry_max_bytes value. An empty body is always disabled. Before the menu
     * exists only the field is updated, and onCreateOptionsMenu applies it later.
     */
    private static void updatePostEnabled(ComposeCommuVoiceActivity activity) {
        String body = activity.bodyEdit.getText().toString();
        boolean enabled = !TextUtils.isEmpty(body) &&
                body.length() <= activity.getResources().getInteger(
                        R.integer.community_voice_entry_max_bytes);
        activity.postEnabled = enabled;
        if (activity.postMenuItem != null) {
            activity.postMenuItem.setEnabled(enabled);
        }
    }

}
