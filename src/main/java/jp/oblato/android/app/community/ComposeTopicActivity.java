/*
 * Lets a user write a community topic with a title, a body, optional photos and two check box
 * options, then hands the post to QueuedUploaderService and closes. Text watchers on both fields
 * set inline errors and invalidate the options menu. onPrepareOptionsMenu then asks isInputValid
 * whether to show the send item or the cancel item, so sending is only offered for valid input.
 * The attached photo URIs live in the list held by the adapter: picker results edit it, instance
 * state saves and restores it, and the send step passes it into the post item.
 */
package jp.oblato.android.app.community;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import community.ui.PhotoPickerAdapter;
import community.ui.TopicFocusListener;

import compat.ComponentCompat;

import java.util.ArrayList;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.common.tracker.AnalyticsTracker;
import jp.oblato.android.common.widget.MixiTextInputLayout;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.CreateTopicPostItem;
import jp.oblato.android.util.IntentStreamUtil;
import jp.oblato.android.util.MixiTextUtils;
import jp.oblato.android.widget.emoji.EmojiEditText;
import textvalidation.SimpleTextWatcher;

public class ComposeTopicActivity extends BaseActivity {

    private CheckBox checkBox;
    /**
     * Its photo URI list is what picker results change, what instance state saves and restores,
     * and what goes into the outgoing post item.
     */
    private PhotoPickerAdapter imageAdapter;

    @Inject
    private AnalyticsTracker mAnalysisHelper;
    @Inject
    private ToolbarHelper mApplicationToolBarHelper;
    /**
     * Stays 0 when the intent carries no extras; Bundle.getInt also gives 0 when the key is
     * missing.
     */
    private int communityId;
    private CheckBox notificationCheckBox;
    /**
     * Decides whether the notification check box and its title are shown; false unless the intent
     * enables it.
     */
    private boolean notificationEnabled = false;

    private MixiTextInputLayout bodyLayout;
    private MixiTextInputLayout titleLayout;
    private View loadingView;

    /**
     * Opens the body field's full-screen emoji editor under REQUEST_PICK_EMOJI; onActivityResult
     * later restores the result into the same field. Nothing happens if the layout has no edit
     * text.
     */
    public static void launchEmojiPicker(ComposeTopicActivity activity) {
        EmojiEditText body
                = (EmojiEditText) activity.bodyLayout.getEditText();
        if (body != null) {
            body.startFullscreenEditor(activity, REQUEST_PICK_EMOJI);
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden overlay takes no layout space.
     */
    public static void setLoadingVisible(ComposeTopicActivity activity, boolean visible) {
        activity.loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Used by the anonymous text watchers in onCreate to reach the layouts through the outer
     * instance.
     */
    static MixiTextInputLayout getBodyLayout(ComposeTopicActivity activity) {
        return activity.bodyLayout;
    }

    static MixiTextInputLayout getTitleLayout(ComposeTopicActivity activity) {
        return activity.titleLayout;
    }

    /**
     * Requires both fields to be non-null, non-blank and no longer than their counter limits. For
     * example, with a title limit of 30, a 31-character title fails even when the body is fine.
     * Called by onPrepareOptionsMenu and again before sending.
     */
    private boolean isInputValid() {
        CharSequence title = titleLayout.getText();
        if (title == null) {
            return false;
        }
        CharSequence message = bodyLayout.getText();
        if (message == null) {
            return false;
        }
        return !MixiTextUtils.isBlank(title)
                && title.length() <= titleLayout.getCounterMaxLength()
                && !MixiTextUtils.isBlank(message)
                && message.length() <= bodyLayout.getCounterMaxLength();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only the result code reaches the adapter here; the returned intent is not used for
            // this request.
            case REQUEST_PICK_PHOTO:
                imageAdapter.clearSelectedPhoto(resultCode);
                break;
            case REQUEST_PICK_MULTIPLE_PHOTO:
                if (resultCode == RESULT_OK) {
                    // New URIs are added before removed ones are taken out, so a URI in both lists
                    // ends up removed. removeAll drops every copy: a URI attached twice and listed
                    // once in removedUris disappears entirely.
                    ArrayList<Uri> photoUris = IntentStreamUtil.getStreamUris(data);
                    if (photoUris != null) {
                        imageAdapter.getPhotoUris().addAll(photoUris);
                    }
                    ArrayList<Uri> removeUris
                            = data.getParcelableArrayListExtra("removedUris");
                    if (removeUris != null) {
                        imageAdapter.getPhotoUris().removeAll(removeUris);
                    }
                    // The list was changed directly, so the adapter redraws every row once, after
                    // both edits.
                    imageAdapter.notifyDataSetChanged();
                }
                break;
            case REQUEST_PICK_EMOJI:
                // The cast assumes the body layout holds an EmojiEditText, the same assumption
                // launchEmojiPicker makes.
                EmojiEditText message
                        = (EmojiEditText) bodyLayout.getEditText();
                if (message != null) {
                    message.restoreFromFullscreen(resultCode, data);
                }
                break;
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compose_topic);
        Bundle params = getIntent().getExtras();
        if (params != null) {
            communityId = params.getInt(PARAM_COMMUNITY_ID);
            notificationEnabled = params.getBoolean(PARAM_NOTIFICATION_ENABLED, false);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        mApplicationToolBarHelper.setupToolbar(toolbar, true, false);
        titleLayout = findViewById(R.id.activity_compose_topic_title);
        // On each change the title is re-checked. Empty or blank shows the required message,
        // longer than the counter limit shows the over-length message, and otherwise the error
        // clears. The menu is then invalidated so onPrepareOptionsMenu re-evaluates which action
        // to show.
        titleLayout.addTextChangeListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0 || MixiTextUtils.isBlank(s)) {
                    getTitleLayout(ComposeTopicActivity.this).setError(
                            getString(R.string.community_error_message_required));
                } else if (s.length() > getTitleLayout(ComposeTopicActivity.this)
                        .getCounterMaxLength()) {
                    getTitleLayout(ComposeTopicActivity.this).setError(
                            getString(R.string.community_error_message_over_text));
                } else {
                    getTitleLayout(ComposeTopicActivity.this).setError(null);
                }
                supportInvalidateOptionsMenu();
            }
        });

        bodyLayout = findViewById(R.id.activity_compose_topic_body);
        // Same three-way check as the title, applied to the body against its own counter limit.
        bodyLayout.addTextChangeListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0 || MixiTextUtils.isBlank(s)) {
                    getBodyLayout(ComposeTopicActivity.this).setError(
                            getString(R.string.community_error_message_required));
                } else if (s.length() > getBodyLayout(ComposeTopicActivity.this)
                        .getCounterMaxLength()) {
                    getBodyLayout(ComposeTopicActivity.this).setError(
                            getString(R.string.community_error_message_over_text));
                } else {
                    getBodyLayout(ComposeTopicActivity.this).setError(null);
                }
                supportInvalidateOptionsMenu();
            }
        });

        bodyLayout.setEditTextOnFocusChangeListener(new TopicFocusListener(this, 0));

        loadingView = findViewById(R.id.loadingView);

        findViewById(R.id.activity_compose_topic_emoji_button)
                .setOnClickListener(v -> launchEmojiPicker(this));
        notificationCheckBox = findViewById(R.id.activity_compose_topic_notification_checkbox);
        checkBox = findViewById(R.id.activity_compose_topic_age_constraint_check);
        // Despite its name, this variable holds the notification title view, so it is shown or
        // hidden together with the notification check box.
        TextView ageContrantTitle
                = findViewById(R.id.activity_compose_topic_notification_title);
        notificationCheckBox.setVisibility(
                notificationEnabled ? View.VISIBLE : View.GONE);
        ageContrantTitle.setVisibility(
                notificationEnabled ? View.VISIBLE : View.GONE);
        // The adapter is created here, before onRestoreInstanceState runs, so restored URIs are
        // added to this instance's list.
        imageAdapter = new PhotoPickerAdapter(this);
        RecyclerView imageList = findViewById(R.id.thumbs);
        imageList.setAdapter(imageAdapter);
        imageList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.community_compose_send_menu, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up navigation hides the keyboard first, if some view still has focus, then closes the
        // screen.
        if (id == android.R.id.home) {
            View focused = getCurrentFocus();
            if (focused != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
            }
            finish();
            return true;
        } else if (id == R.id.activity_compose_topic_send) {
            // Invalid input does nothing but still returns true, so the tap counts as handled; the
            // send item is normally hidden in that state.
            if (isInputValid()) {
                String textTitle = titleLayout.getEditText() != null ?
                        titleLayout.getEditText().getText().toString() : null;
                String textBody = bodyLayout.getEditText() != null ?
                        bodyLayout.getEditText().getText().toString() : null;
                CreateTopicPostItem post =
                        new CreateTopicPostItem(
                                communityId,
                                textTitle,
                                textBody,
                                checkBox.isChecked(),
                                notificationCheckBox.isChecked(),
                                imageAdapter.getPhotoUris());
                Intent intent = QueuedUploaderService.createIntent(
                        getApplicationContext(),
                        post,
                        getClass());
                // From API 26 the service is started as a foreground start through
                // ComponentCompat, since Android 8 limits starting background services; older
                // versions call startService directly.
                if (Build.VERSION.SDK_INT >= 26) {
                    ComponentCompat.startForegroundForTopic(this, intent);
                } else {
                    this.startService(intent);
                }
                Toast.makeText(
                        this,
                        R.string.create_topic_post_status_sending,
                        Toast.LENGTH_LONG).show();
                mAnalysisHelper.logTapEvent(
                        "view_community_compose_topic", "create_topic");
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(bodyLayout.getWindowToken(), 0);
                finish();
            }
            return true;
        } else if (id == R.id.activity_compose_topic_cancel) {
            // Writes each field's current text back into it. The content stays the same, but it
            // counts as a text change, so change listeners can run again and refresh the error
            // display.
            if (titleLayout.getEditText() != null) {
                titleLayout.getEditText().setText(titleLayout.getText());
            }

            if (bodyLayout.getEditText() != null) {
                bodyLayout.getEditText().setText(bodyLayout.getText());
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        // Send and cancel are mutually exclusive: one of them is visible, chosen by the same check
        // used before sending.
        boolean isValid = isInputValid();
        MenuItem sendMenuItem = menu.findItem(R.id.activity_compose_topic_send);
        sendMenuItem.setVisible(isValid);
        MenuItem cancelMenuItem = menu.findItem(R.id.activity_compose_topic_cancel);
        cancelMenuItem.setVisible(!isValid);
        // the menu is shared with the poll screen, whose post item does nothing here
        menu.findItem(R.id.MenuItemPostEntry).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected final void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // Appends the URIs saved under the key written in onSaveInstanceState to the adapter's
        // list.
        imageAdapter.getPhotoUris().addAll(
                state.getParcelableArrayList(SAVE_STATE_ATTACHED_IMAGES));
    }

    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the adapter's URI list so attachments survive recreation, such as a rotation.
        outState.putParcelableArrayList(SAVE_STATE_ATTACHED_IMAGES,
                imageAdapter.getPhotoUris());
    }

    /**
     * Intent extra keys read in onCreate.
     */
    private static final String PARAM_COMMUNITY_ID
            = "COMMUNITY_ID";
    private static final String PARAM_NOTIFICATION_ENABLED
            = "ENABLE_NOTIFICATION";
    private static final String SAVE_STATE_ATTACHED_IMAGES
            = "jp.oblato.android.app.community.ComposeTopicActivity.SAVE_STATE_ATTACHED_IMAGES";
    /**
     * Request codes that separate the three result kinds in onActivityResult; REQUEST_PICK_EMOJI
     * is also passed to the full-screen editor.
     */
    private static final int REQUEST_PICK_PHOTO = 100;
    private static final int REQUEST_PICK_MULTIPLE_PHOTO = 4444;
    private static final int REQUEST_PICK_EMOJI = 12345;
}
