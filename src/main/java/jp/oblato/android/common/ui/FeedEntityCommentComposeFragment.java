/*
 * Fragment for the comment compose bar: an emoji text editor with a counter, a post button, an
 * optional photo attachment and a recipient prefix. Arguments from newInstance set the length
 * limit, which buttons show, an initial text and a post item to restore. Views are bound in
 * onActivityCreated, and the methods that touch them either return early before that or require it
 * to have run. Button taps go to the host activity through ComposeActionListener, while photo
 * picking and full-screen editing come back through onActivityResult. Form visibility, the
 * attached photo and the recipient survive recreation through the saved instance state.
 */
package jp.oblato.android.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.app.commons.view.CommentThumbnailView;
import jp.oblato.android.app.photo.PhotoPermissionHelper;
import jp.oblato.android.app.photo.PhotoPickerActivity;
import jp.oblato.android.common.LoggingFragment;
import jp.oblato.android.common.event.CommentScrollHandler;
import jp.oblato.android.uploader.entity.PelveTraEntityCommentPostItem;
import jp.oblato.android.widget.emoji.EmojiEditText;
import jp.oblato.api.entity.person.MixiPersonCompat;

public class FeedEntityCommentComposeFragment extends LoggingFragment implements View.OnClickListener {

    public static final int DEFAULT_REQUEST_CODE = 0;

    /**
     * Request codes for the full-screen editor and photo picker results, matched in
     * onActivityResult.
     */
    private static final int REQUEST_FULLSCREEN_EDITOR_COMMENT = 1;
    private static final int REQUEST_PHOTO = 2;

    /**
     * Read from the comment_max_length argument; posting is disabled while the text is longer than
     * this.
     */
    private int commentMaxLength;

    private EmojiEditText commentEditText;
    private CommentThumbnailView thumbnailView;
    private TextView counterView;
    private ImageButton postButton;

    private TextView noticeView;

    @Inject
    private PhotoPermissionHelper mImageEditorHelper;

    /**
     * Whether the compose view is shown; onCreateView restores it before inflating.
     */
    private boolean formVisible = false;
    private MixiPersonCompat recipient;
    private Uri attachedPhoto;

    /**
     * Kept so onDestroyView can dismiss a confirmation that is still showing.
     */
    private AlertDialog confirmDialog;

    private final TextWatcher commentTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // nop
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every edit refreshes the post button and the counter.
            updateCommentViews();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // nop
        }
    };

    /**
     * Clears the recipient, text and photo; needs bound views, because setAttachedPhoto refreshes
     * them.
     */
    public final void resetComposer() {
        recipient = null;
        setCommentText(null, false);
        setAttachedPhoto(null);
    }

    public final void focusCommentEditor() {
        if (commentEditText == null) {
            return;
        }

        commentEditText.requestFocus();
    }

    public final Uri getAttachedPhoto() {
        return attachedPhoto;
    }

    public final EmojiEditText getCommentEditText() {
        return commentEditText;
    }

    public final MixiPersonCompat getRecipient() {
        return recipient;
    }

    public final void hideKeyboard() {
        if (isDetached()) {
            return;
        }
        // Uses the decor view's window token, so the keyboard is hidden whichever view holds
        // focus.
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(requireActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public final boolean isFormVisible() {
        return formVisible;
    }

    /**
     * Needs bound views, since commentEditText is read without a check. With doMove false and
     * pending text or a photo, only a confirmation dialog is shown, and its positive button calls
     * back here with doMove true.
     */
    public final void setRecipient(MixiPersonCompat newRecipient, boolean doMove, CommentScrollHandler scrollHandler) {
        // Check if it contains any comment text.
        final boolean hasCommentText = commentEditText.getText() != null && commentEditText.getText().length() > 0;

        // Check if 'recipient change' cause text loss.
        if (!doMove && (hasCommentText || attachedPhoto != null)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            builder.setTitle(R.string.feed_comment_dialog_change_recipients_title);
            builder.setMessage(R.string.feed_comment_dialog_change_recipients_message);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.feed_comment_dialog_change_recipients_positive, new ConfirmRecipientChangeListener(this, newRecipient, scrollHandler));
            builder.setNegativeButton(R.string.feed_comment_dialog_change_recipients_negative, null);
            confirmDialog = builder.show();
        } else {
            recipient = newRecipient;
            if (newRecipient != null) {
                // Prefills a quote line naming the recipient and places the cursor after it.
                setCommentText("> " + newRecipient.getDisplayName() + "\u3055\u3093\u3000", true);
            } else {
                setCommentText(null, false);
            }
            // Switching recipient always drops the attached photo; a null recipient clears the
            // text as well.
            setAttachedPhoto(null);
            focusCommentEditor();
            showKeyboard(scrollHandler);
        }
    }

    /**
     * Does nothing until views are bound; null text clears the field.
     */
    public final void setCommentText(String text, boolean moveCursorToTheEnd) {
        if (commentEditText == null) {
            return;
        }

        commentEditText.setText(text);
        if (moveCursorToTheEnd) {
            commentEditText.setSelection(commentEditText.length());
        }
    }

    public final void showCommentForm() {
        formVisible = true;
        if (getView() != null) {
            getView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the form first if it is hidden, so the keyboard never targets an invisible editor.
     * scrollHandler goes to the input method call as its result receiver and may be null.
     */
    public final void showKeyboard(CommentScrollHandler scrollHandler) {
        if (commentEditText == null) {
            return;
        }

        if (!formVisible) {
            showCommentForm();
        }
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(commentEditText, InputMethodManager.SHOW_IMPLICIT, scrollHandler);
        }
    }

    /**
     * Call only after onActivityCreated, which binds noticeView.
     */
    public final void showNoticeView() {
        noticeView.setText(R.string.feed_comment_notice_photo_single);
        noticeView.setVisibility(View.VISIBLE);
    }

    public static FeedEntityCommentComposeFragment newInstance(int commentMaxLength, boolean showPhotoButton, PelveTraEntityCommentPostItem recoverPostItem, String initText) {
        Bundle args = new Bundle();
        args.putInt("comment_max_length", commentMaxLength);
        // Instances built here always hide the plus button.
        args.putBoolean("show_plus_button", false);
        args.putBoolean("show_photo_button", showPhotoButton);
        args.putParcelable("recover_post_item", recoverPostItem);
        args.putString("init_text", initText);
        FeedEntityCommentComposeFragment fragment = new FeedEntityCommentComposeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getView() == null) {
            throw new IllegalStateException("getView() is null");
        }

        commentMaxLength = requireArguments().getInt("comment_max_length");

        commentEditText = getView().findViewById(R.id.footprint_comment_edit);
        thumbnailView = getView().findViewById(R.id.comment_thumbnail);
        counterView = getView().findViewById(R.id.footprint_comment_count);
        postButton = getView().findViewById(R.id.footprint_comment_post);

        commentEditText.addTextChangedListener(commentTextWatcher);
        // The initial text applies only when the editor is empty, so text restored with the view
        // state is kept.
        if (commentEditText.getText() == null || TextUtils.isEmpty(commentEditText.getText().toString())) {
            if (!TextUtils.isEmpty(requireArguments().getString("init_text"))) {
                setCommentText(requireArguments().getString("init_text"), true);
            }

        }
        postButton.setOnClickListener(this);

        View fullEditButton = getView().findViewById(R.id.footprint_comment_fulledit);
        fullEditButton.setOnClickListener(this);

        View plusButton = getView().findViewById(R.id.footprint_comment_plus);
        if (requireArguments().getBoolean("show_plus_button")) {
            plusButton.setOnClickListener(this);
        } else {
            plusButton.setVisibility(View.GONE);
        }

        View photoButton = getView().findViewById(R.id.footprint_comment_photo);
        if (requireArguments().getBoolean("show_photo_button")) {
            photoButton.setOnClickListener(this);
        } else {
            photoButton.setVisibility(View.GONE);
        }

        // Deleting the thumbnail removes the attachment and refreshes the post button.
        thumbnailView.setOnDeleteListener(view -> setAttachedPhoto(null));
        thumbnailView.setOnEditListener(view -> {
            // nothing to do on edit
        });

        noticeView = requireView().findViewById(R.id.footprint_comment_notice);
        // Saved state takes precedence over the recover item, so a recovered post is applied only
        // on first creation.
        if (savedInstanceState != null) {
            setAttachedPhoto((Uri) savedInstanceState.getParcelable("jp.oblato.android.common.ui.FeedEntityCommentComposeFragment.SAVE_INSTANCE_ATTACHED_PHOTO"));
            recipient = savedInstanceState.getParcelable("jp.oblato.android.common.ui.FeedEntityCommentComposeFragment.SAVE_INSTANCE_RECIPIENT");
        } else if (requireArguments().getParcelable("recover_post_item") != null) {
            PelveTraEntityCommentPostItem recoverCommentItem = requireArguments().getParcelable("recover_post_item");
            recipient = recoverCommentItem.getAuthor();
            setCommentText(recoverCommentItem.getContent(), true);
            // The recovered link is reused as the attached photo.
            if (recoverCommentItem.getLink() != null) {
                setAttachedPhoto(recoverCommentItem.getLink());
            }
            focusCommentEditor();
        }

        // Brings the button and counter in line with whatever state was restored above.
        updateCommentViews();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FULLSCREEN_EDITOR_COMMENT) {
            // Full-screen editor results go to the edit text whatever the result code.
            commentEditText.restoreFromFullscreen(resultCode, data);
        }
        if (requestCode == REQUEST_PHOTO) {
            if (resultCode != Activity.RESULT_OK) {
                // Returning ends the method, and the last branch matches only request code 100, so
                // nothing else is skipped.
                return;
            }
            // The picker returns the chosen image as EXTRA_STREAM; data must be non-null on
            // RESULT_OK.
            Uri uri = data.getParcelableExtra(Intent.EXTRA_STREAM);

            setAttachedPhoto(uri);
            focusCommentEditor();
            showKeyboard(null);

        }
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // The editor returns the edited image as the result's data; without one the photo stays.
            if (data != null && data.getData() != null) {
                setAttachedPhoto(data.getData());
            }
        }
    }

    @Override
    public final void onClick(View view) {
        FragmentActivity context = getActivity();
        // Taps are handled only when the host activity implements ComposeActionListener; otherwise
        // nothing happens, not even the photo picker.
        if (context instanceof ComposeActionListener) {
            ComposeActionListener composeActionListener = (ComposeActionListener) context;
            int id = view.getId();
            if (id == R.id.footprint_comment_post) {
                composeActionListener.onComposeAction(ComposeActionListener.ACTION_POST);
            } else if (id == R.id.footprint_comment_plus) {
                composeActionListener.onComposeAction(ComposeActionListener.ACTION_ATTACH);
            } else if (id == R.id.footprint_comment_photo) {
                if (!isDetached()) {
                    // Opens the picker under REQUEST_PHOTO; the action is reported to the activity
                    // even when the fragment is detached.
                    Intent pick = new Intent(getContext(), PhotoPickerActivity.class);
                    pick.setAction(Intent.ACTION_PICK);
                    startActivityForResult(pick, REQUEST_PHOTO);
                }
                composeActionListener.onComposeAction(ComposeActionListener.ACTION_PHOTO);
            } else if (id == R.id.footprint_comment_fulledit) {
                if (commentEditText != null) {
                    commentEditText.startFullscreenEditorFromFragment(this, REQUEST_FULLSCREEN_EDITOR_COMMENT);
                }
                composeActionListener.onComposeAction(ComposeActionListener.ACTION_FULL_EDIT);
            } else {
                composeActionListener.onComposeAction(ComposeActionListener.ACTION_NONE);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores visibility before inflating so the root view starts VISIBLE or GONE to match.
        if (savedInstanceState != null && savedInstanceState.containsKey("jp.oblato.android.common.ui.FeedEntityCommentComposeFragment.SAVE_INSTANCE_COMMENT_FORM_VISIBLE")) {
            formVisible = savedInstanceState.getBoolean("jp.oblato.android.common.ui.FeedEntityCommentComposeFragment.SAVE_INSTANCE_COMMENT_FORM_VISIBLE");
        }
        View rootView = inflater.inflate(R.layout.layout_feed_compose, container, false);
        rootView.setVisibility(formVisible ? View.VISIBLE : View.GONE);
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        // Detaching the watcher keeps text changes after the view is gone from calling
        // updateCommentViews; a dialog still showing is dismissed along with the view.
        commentEditText.removeTextChangedListener(commentTextWatcher);
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to the image helper only while a photo is attached.
        if (attachedPhoto != null) {
            mImageEditorHelper.onWriteStoragePermissionResult(requestCode, grantResults);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("jp.oblato.android.common.ui.FeedEntityCommentComposeFragment.SAVE_INSTANCE_COMMENT_FORM_VISIBLE", formVisible);
        // The photo Uri and the recipient are stored as parcelables and read back in
        // onActivityCreated.
        outState.putParcelable("jp.oblato.android.common.ui.FeedEntityCommentComposeFragment.SAVE_INSTANCE_ATTACHED_PHOTO", attachedPhoto);
        outState.putParcelable("jp.oblato.android.common.ui.FeedEntityCommentComposeFragment.SAVE_INSTANCE_RECIPIENT", recipient);
    }

    /**
     * Needs bound views, because updateCommentViews touches them.
     */
    private void setAttachedPhoto(Uri uri) {
        attachedPhoto = uri;
        if (thumbnailView != null) {
            thumbnailView.setThumbnail(uri);
        }
        updateCommentViews();
    }

    private void updateCommentViews() {
        final int commentLength = commentEditText.length();
        // With a photo, the button shows even for empty text and is enabled up to the limit;
        // without one it needs 1 to max characters. With a limit of 100 and no photo, 0 characters
        // hide it and 120 show it disabled.
        if (attachedPhoto != null) {
            postButton.setVisibility(View.VISIBLE);
            postButton.setEnabled(commentLength <= commentMaxLength);
        } else {
            postButton.setVisibility(commentLength > 0 ? View.VISIBLE : View.GONE);
            postButton.setEnabled(commentLength > 0 && commentLength <= commentMaxLength);
        }

        counterView.setText(getString(R.string.feed_comment_text_count, commentLength, commentMaxLength));
        // Turns red once the text exceeds the limit.
        counterView.setTextColor(commentMaxLength < commentLength ? Color.RED : getResources().getColor(R.color.ds_text_secondary_default));
        // The counter appears only when the text wraps past two lines.
        counterView.setVisibility(commentEditText.getLineCount() > 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * Actions that onClick reports to the host activity; ACTION_NONE covers any other view id.
     */
    public interface ComposeActionListener {
        int ACTION_NONE = 0;
        int ACTION_POST = 1;
        int ACTION_ATTACH = 2;
        int ACTION_PHOTO = 3;
        int ACTION_FULL_EDIT = 4;

        void onComposeAction(int action);
    }
}
