/*
 * Shows a comment form for one bulletin-board thread: a text box, up to three attached images and
 * a send button that hands the post to QueuedUploaderService. bindBbsInfo and bindEventInfo choose
 * one of three panels from the thread's comment count and, for events, from joinability and
 * text-box focus: the form, a capacity warning, or a join-event menu. The reply target, the
 * selected image URIs, the thread info and the slot being edited are mirrored into
 * PostBbsCommentViewModel, and onCreate prefers those values over the fragment arguments. The
 * static helpers take the fragment as a parameter and are bound to click listeners in
 * onActivityCreated.
 */
package jp.oblato.android.app.community.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;


import java.util.ArrayList;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.app.commons.view.CommentThumbnailView;
import jp.oblato.android.app.community.JoinEventActivity;
import jp.oblato.android.app.photo.ImageEditorHelper;
import jp.oblato.android.app.photo.PhotoPickerActivity;
import jp.oblato.android.common.BaseFragment;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.BbsCommentPostItem;
import jp.oblato.android.util.KeyboardUtils;
import jp.oblato.api.entity.community.BbsComment;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.CommunityInfo;
import jp.oblato.api.entity.community.EventInfo;

/**
 * Implements ImageEditorHelper.Callback so that results from the image editor come back through
 * onSuccess and onPhotoPickerClosed.
 */
public class PostBbsCommentFragment2 extends BaseFragment implements ImageEditorHelper.Callback {

    /**
     * There is one entry per thumbnail slot. The array length is the number of images
     * refreshThumbnails can show, and it decides when the attach button is hidden.
     */
    private static final int[] thumbnailViewIds = new int[]{
            R.id.thumbnail_1,
            R.id.thumbnail_2,
            R.id.thumbnail_3,
    };

    /**
     * The second predicate rejects null and whitespace-only text; for example "   " trims to
     * length 0. The combined result drives the submit button's enabled state in onActivityCreated.
     */
    private static final textvalidation.TextPredicate commentValidator = textvalidation.TextPredicates.allOf(
            new textvalidation.MaxLengthPredicate(2000),
            text -> text != null && text.toString().trim().length() > 0);

    @Inject
    private jp.oblato.android.myself.MyselfHelper mMyselfHelper;

    // Kept states

    private String communityId;
    /**
     * Read once from the arguments in onCreate and sent with every post.
     */
    private String bbsId;
    /**
     * May hold an EventInfo, because bindEventInfo stores events here. startJoinEvent and the
     * focus listener rely on that subtype.
     */
    private BbsInfo bbsInfo;
    private CommunityInfo communityInfo;
    /**
     * The comment being replied to, or null. submitComment resets it to null after a post.
     */
    private BbsComment replyToComment;
    /**
     * Positions in this list match the thumbnail slots, so the index passed to removeImage and
     * editImage is a list index.
     */
    private ArrayList<Uri> selectedImageUris;
    private PostBbsCommentViewModel viewModel;
    /**
     * Integer.MAX_VALUE means no edit is pending. Any check of the form size() > pendingImageIndex
     * is then false, so onSuccess and onRequestPermissionsResult skip the slot.
     */
    private int pendingImageIndex = Integer.MAX_VALUE;

    // Views

    private EditText commentEditText;

    // Helpers

    @Inject
    private ImageEditorHelper mImageEditorHelper;
    /**
     * Created on the thread that builds the fragment. It is used to defer refreshForm until
     * onActivityCreated has returned.
     */
    private final Handler handler = new Handler();
    /**
     * The panel last applied by setViewType. setReplyTo reads it to switch from the join menu to
     * the form.
     */
    private ViewType viewType;

    /**
     * Text and focus are injected only when force and the requestFocusTextBox argument are both
     * true. setReplyTo runs first so that, for events, bindEventInfo then finds the text box
     * focused and keeps the form instead of the join menu.
     */
    public static void refreshForm(@NonNull PostBbsCommentFragment2 fragment, boolean force) {
        fragment.setReplyTo(
                fragment.replyToComment, force && fragment.requireArguments().getBoolean("requestFocusTextBox"));
        fragment.bindBbsInfo(fragment.bbsInfo, fragment.communityInfo);
    }

    /**
     * Builds the post from the current text and images and starts the upload service, then resets
     * the form. It does nothing when the fragment has no view.
     */
    public static void submitComment(@NonNull PostBbsCommentFragment2 fragment) {
        if (fragment.getView() == null) {
            return;
        }
        final EditText editText = fragment.getView().findViewById(R.id.text_edit);
        final String body = editText.getText().toString();
        final BbsCommentPostItem commentSubmission = new BbsCommentPostItem(
                fragment.communityId, fragment.bbsId, body, fragment.selectedImageUris);
        final Intent intent = QueuedUploaderService.createIntent(
                fragment.requireContext().getApplicationContext(), commentSubmission,
                fragment.requireActivity().getClass());
        // From Android 8 (API 26), a service started from the background must go through the
        // foreground-service path; older versions use a plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            compat.ServiceStarter.startForegroundService(fragment.requireActivity(), intent);
        } else {
            fragment.requireActivity().startService(intent);
        }
        // The form is emptied only after the intent has been built, so the submission carries the
        // text and images the user saw.
        editText.setText("");
        editText.clearFocus();
        fragment.selectedImageUris.clear();
        fragment.refreshThumbnails();
        // Cleared so that the next comment is not sent as a reply.
        fragment.replyToComment = null;
        Toast.makeText(fragment.requireContext(), fragment.getText(R.string.bbs_finished_posting_comment),
                Toast.LENGTH_SHORT).show();
        final BbsInfo currentBbsInfo = fragment.bbsInfo;
        if (currentBbsInfo != null) {
            final String bbsCategory = currentBbsInfo.getBbsType().getName();
        }
        // ViewModelにペンディングした内容を保存しておく。
        fragment.viewModel.setImageUris(fragment.selectedImageUris);
        // After the reset these are an empty list and null, so a recreated fragment does not
        // restore the comment that was just sent.
        fragment.viewModel.setBbsComment(fragment.replyToComment);
    }

    /**
     * Out-of-range indexes are ignored. For example, deleting slot 2 with two images gives 2 > 2,
     * which is false, so nothing is removed.
     */
    public static void removeImage(@NonNull PostBbsCommentFragment2 fragment, int index) {
        if (fragment.selectedImageUris.size() > index) {
            fragment.selectedImageUris.remove(index);
            fragment.refreshThumbnails();
            // ViewModelにペンディングした内容を保存しておく。
            fragment.viewModel.setImageUris(fragment.selectedImageUris);
        }
    }

    /**
     * Reached only from the join-event menu, which bindEventInfo shows only for an EventInfo.
     * Request code 2 is matched in onActivityResult.
     */
    public static void startJoinEvent(@NonNull PostBbsCommentFragment2 fragment) {
        final Context context = fragment.getContext();
        final CommunityInfo communityInfo = fragment.communityInfo;
        final EventInfo eventInfo = (EventInfo) fragment.bbsInfo;
        final Intent intent = new Intent(context, JoinEventActivity.class);
        intent.putExtra("jp.oblato.android.app.community.JoinEventActivity.EXTRA_COMMUNITY_INFO", communityInfo);
        intent.putExtra("jp.oblato.android.app.community.JoinEventActivity.EXTRA_EVENT_INFO", eventInfo);
        intent.putExtra("jp.oblato.android.app.community.JoinEventActivity.EXTRA_SHOW_LINK_COMMENT_LIST", false);
        fragment.startActivityForResult(intent, 2);
    }

    /**
     * Passes the current selection to the picker. The result arrives in onActivityResult under
     * request code 1.
     */
    public static void openPhotoPicker(@NonNull PostBbsCommentFragment2 fragment) {
        PhotoPickerActivity.startForResult(fragment, 1, 3, fragment.selectedImageUris);
    }

    /**
     * The slot index is stored both here and in the ViewModel, so onSuccess can still find the
     * slot if the fragment is recreated while the editor is open.
     */
    public static void editImage(@NonNull PostBbsCommentFragment2 fragment, int index) {
        // View上のどの画像を操作しているのかを保存しておく
        fragment.pendingImageIndex = index;
        fragment.selectedImageUris.get(index);
        // ViewModelにペンディングした内容を保存しておく。
        fragment.viewModel.setCommentNumber(fragment.pendingImageIndex);
    }

    /**
     * Bound to the join menu's button. Focusing the text box triggers the focus listener, which
     * shows the keyboard and may prefill the reply text.
     */
    public static void focusCommentForm(@NonNull PostBbsCommentFragment2 fragment) {
        fragment.setViewType(ViewType.COMMENT_FORM);
        fragment.commentEditText.requestFocus();
    }

    /**
     * Every value goes into the arguments Bundle under a string key. onCreate, setReplyTo,
     * refreshForm and the focus listener read these keys back; replyTo may be null.
     */
    public static PostBbsCommentFragment2 newInstance(
            @NonNull String communityId,
            @NonNull String bbsId,
            @NonNull CommunityInfo communityInfo,
            @NonNull BbsInfo bbsInfo,
            @Nullable BbsComment replyTo,
            boolean showHintReplyTo, boolean requestFocusTextBox) {
        final Bundle args = new Bundle();
        args.putString("communityId", communityId);
        args.putString("bbsId", bbsId);
        args.putParcelable("communityInfo", communityInfo);
        args.putParcelable("bbsInfo", bbsInfo);
        args.putParcelable("replyTo", replyTo);
        args.putBoolean("showHintReplyTo", showHintReplyTo);
        args.putBoolean("requestFocusTextBox", requestFocusTextBox);
        final PostBbsCommentFragment2 fragment = new PostBbsCommentFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Makes exactly one of the warning, form and join-menu containers visible. The view must
     * exist: every caller either checks getView first or runs from a click on that view.
     */
    private void setViewType(ViewType newViewType) {
        viewType = newViewType;
        final View view = getView();
        switch (viewType) {
            case COMMENT_FORM:
                view.findViewById(R.id.warning).setVisibility(View.GONE);
                view.findViewById(R.id.userControl).setVisibility(View.VISIBLE);
                view.findViewById(R.id.join_event_menu).setVisibility(View.GONE);
                break;
            case MAX_COMMENT_CAPACITY:
                view.findViewById(R.id.warning).setVisibility(View.VISIBLE);
                view.findViewById(R.id.userControl).setVisibility(View.GONE);
                view.findViewById(R.id.join_event_menu).setVisibility(View.GONE);
                break;
            case JOIN_EVENT_MENU:
                view.findViewById(R.id.warning).setVisibility(View.GONE);
                view.findViewById(R.id.userControl).setVisibility(View.GONE);
                view.findViewById(R.id.join_event_menu).setVisibility(View.VISIBLE);
                // The two button listeners are reattached each time the join menu is shown.
                view.findViewById(R.id.btn_focus_comment_form).setOnClickListener(
                        v -> focusCommentForm(this));
                view.findViewById(R.id.btn_start_join_event)
                        .setOnClickListener(v -> startJoinEvent(PostBbsCommentFragment2.this));
                break;
        }
    }

    /**
     * Event threads are handed to bindEventInfo. The arguments are stored before the view check,
     * so values bound early are kept for a later refreshForm.
     */
    public final void bindBbsInfo(@Nullable BbsInfo bbsInfo, @Nullable CommunityInfo communityInfo) {
        if (bbsInfo instanceof EventInfo) {
            bindEventInfo(communityInfo, (EventInfo) bbsInfo);
            return;
        }
        this.communityInfo = communityInfo;
        this.bbsInfo = bbsInfo;

        final View view = getView();
        if (view == null) {
            return;
        }
        // If either argument is null, the whole fragment view is hidden instead of showing a
        // partial form.
        if (this.bbsInfo == null || this.communityInfo == null) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);

        // 最大コメント数に達しているなら書き込みメッセージを表示しない
        if ((this.bbsInfo.getCommentCount()) >= 1000) {
            setViewType(ViewType.MAX_COMMENT_CAPACITY);
        } else {
            setViewType(ViewType.COMMENT_FORM);
        }
        viewModel.setBbsInfo(this.bbsInfo);
    }

    /**
     * A joinable event shows the join menu unless the user is already typing. Non-joinable events
     * and full threads use the same rules as bindBbsInfo.
     */
    public final void bindEventInfo(@Nullable CommunityInfo communityInfo, @Nullable EventInfo eventInfo) {
        this.communityInfo = communityInfo;
        this.bbsInfo = eventInfo;

        final View view = getView();
        if (view == null) {
            return;
        }
        if (eventInfo == null || communityInfo == null) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);

        // 最大コメント数に達しているなら書き込みメッセージを表示しない
        if (eventInfo.getCommentCount() >= 1000) {
            setViewType(ViewType.MAX_COMMENT_CAPACITY);
        } else {
            if (eventInfo.isJoinable()) {
                // Keeps the form while the text box is focused, so that typing is not interrupted.
                // When focus is lost, the focus listener calls this method again and the join menu
                // comes back.
                if (commentEditText.isFocused()) {
                    setViewType(ViewType.COMMENT_FORM);
                } else {
                    setViewType(ViewType.JOIN_EVENT_MENU);
                }
            } else {
                // 参加できないイベント投稿などの場合は表示する。
                setViewType(ViewType.COMMENT_FORM);
            }
        }
    }

    /**
     * Returns early, leaving replyToComment unchanged, when there is no view, the thread is
     * unknown, or the thread is full. When setTextToForm is true, any typed text is replaced.
     */
    public final void setReplyTo(@Nullable BbsComment replyToComment, boolean setTextToForm) {
        final View view = getView();
        if (view == null) {
            return;
        }

        // 最大コメント数に達しているなら書き込みメッセージを表示しない
        if (bbsInfo == null || (bbsInfo.getCommentCount()) >= 1000) {
            return;
        }

        this.replyToComment = replyToComment;

        // The hint is changed only for a non-null reply. A null reply leaves the previous hint in
        // place.
        if (replyToComment != null && requireArguments().getBoolean("showHintReplyTo")) {
            final String hint = getString(R.string.bbs_reply_to_hint, replyToComment.getCommentNumber());
            commentEditText.setHint(hint);
        }

        if (setTextToForm) {
            if (viewType == ViewType.JOIN_EVENT_MENU) {
                setViewType(ViewType.COMMENT_FORM);
            }
            final String replyToText;
            if (replyToComment != null) {
                replyToText = getString(R.string.bbs_comment_reply_to,
                        replyToComment.getCommentNumber(), replyToComment.getSender().getDisplayName());
            } else {
                // With no reply target the form is cleared to empty text.
                replyToText = "";
            }
            commentEditText.setText(replyToText);
            commentEditText.requestFocus();
            // Puts the caret after the reply prefix. For example, a 12-character prefix gives
            // selection index 12.
            commentEditText.setSelection(replyToText.length());
        }

        viewModel.setBbsComment(this.replyToComment);
    }

    /**
     * Slot i shows image i, and unused slots are hidden with their thumbnail cleared. For example,
     * two images show slots 1 and 2, hide slot 3, and keep the attach button visible because 2 <
     * 3.
     */
    public final void refreshThumbnails() {
        final View view = getView();
        if (view == null) {
            return;
        }

        // The container collapses entirely when no image is selected.
        view.findViewById(R.id.thumbnails_container).setVisibility(selectedImageUris.isEmpty() ? View.GONE : View.VISIBLE);

        for (int i = 0; i < thumbnailViewIds.length; i++) {
            final CommentThumbnailView thumbnailView = view.findViewById(thumbnailViewIds[i]);

            if (selectedImageUris.size() > i) {
                final Uri uri = selectedImageUris.get(i);
                thumbnailView.setVisibility(View.VISIBLE);
                thumbnailView.setThumbnail(uri);
            } else {
                thumbnailView.setVisibility(View.GONE);
                thumbnailView.setThumbnail(null);
            }
        }

        // Show the attach button while fewer than thumbnailViewIds.length images are selected
        final View attachButton = view.findViewById(R.id.attach_image);
        if (selectedImageUris.size() < thumbnailViewIds.length) {
            attachButton.setVisibility(View.VISIBLE);
        } else {
            attachButton.setVisibility(View.GONE);
        }
    }

    /**
     * Wires every view listener and finds the text box. This must happen before refreshForm, which
     * uses commentEditText.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final View view = getView();
        if (view == null) {
            return;
        }

        final View.OnClickListener commentClickListener = v -> openPhotoPicker(this);
        view.findViewById(R.id.attach_image).setOnClickListener(commentClickListener);
        view.findViewById(R.id.attach_image_button).setOnClickListener(commentClickListener);

        final ImageButton submitButton = view.findViewById(R.id.submit_button);
        // Starts disabled. Only the text watcher enables it, once the text passes
        // commentValidator.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(v -> submitComment(this));

        for (int i = 0; i < thumbnailViewIds.length; i++) {
            final CommentThumbnailView thumbnailView = view.findViewById(thumbnailViewIds[i]);
            // Copied into a final local so that each slot's lambdas act on that slot's own index.
            final int position = i;
            thumbnailView.setOnDeleteListener(t -> removeImage(this, position));
            thumbnailView.setOnEditListener(t -> editImage(this, position));
        }

        commentEditText = view.findViewById(R.id.text_edit);
        commentEditText.addTextChangedListener(new textvalidation.ValidatingTextWatcher(commentValidator, null) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                ImageButton button = requireView().findViewById(R.id.submit_button);
                // isValid reflects the validation performed in super.onTextChanged, so super must
                // be called first.
                button.setEnabled(isValid());
            }
        });
        // Gaining focus shows the keyboard and, if the box is empty, fills in the reply prefix.
        // Losing focus hides the keyboard and rebinds an event so the join menu can return.
        commentEditText.setOnFocusChangeListener((v, hasFocus) -> {
            final InputMethodManager m =
                    (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (hasFocus) {
                m.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                final EditText textView = (EditText) v;
                if (textView.getText().length() == 0 && replyToComment != null) {
                    if (requireArguments().getBoolean("showHintReplyTo")) {
                        final String replyToText = getString(R.string.bbs_comment_reply_to,
                                replyToComment.getCommentNumber(), replyToComment.getSender().getDisplayName());
                        textView.setText(replyToText);
                        textView.setSelection(replyToText.length());
                    }
                }
            } else {
                KeyboardUtils.hideKeyboard(requireActivity());
                final BbsInfo currentBbsInfo = bbsInfo;
                if (currentBbsInfo instanceof EventInfo) {
                    bindEventInfo(communityInfo, (EventInfo) currentBbsInfo);
                }
            }
        });
        if (replyToComment != null && requireArguments().getBoolean("showHintReplyTo")) {
            final String hint =
                    getString(R.string.bbs_reply_to_hint, replyToComment.getCommentNumber());
            commentEditText.setHint(hint);
        }
        // Focus is requested only on a fresh start. After a restore the reply prefix is not
        // injected again over the restored state.
        final boolean requestFocus = savedInstanceState == null;
        // Posted so the panel and reply text are applied after this lifecycle call completes. The
        // thumbnails are refreshed right away.
        handler.post(() -> refreshForm(this, requestFocus));
        refreshThumbnails();
    }

    /**
     * Handles the results of the photo picker (request 1), the image editor (request 100) and the
     * join-event screen (request 2). Other results are ignored.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Removals are applied before additions. A URI that the picker both removed and
            // re-added therefore ends up in the list.
            final ArrayList<Uri> removedUris = data.getParcelableArrayListExtra("removedUris");
            if (removedUris != null) {
                selectedImageUris.removeAll(removedUris);
            }
            // This key is the value of Intent.EXTRA_STREAM. A list is tried first, and a single
            // URI is the fallback.
            final ArrayList<Uri> addedUris = data.getParcelableArrayListExtra("android.intent.extra.STREAM");
            if (addedUris != null) {
                selectedImageUris.addAll(addedUris);
            } else {
                final Uri addedUri = data.getParcelableExtra("android.intent.extra.STREAM");
                if (addedUri != null) {
                    selectedImageUris.add(addedUri);
                }
            }
            refreshThumbnails();
        } else if (requestCode == 100 &&
                resultCode == Activity.RESULT_OK) {
            // The helper reports an edited image back through onSuccess.
            mImageEditorHelper.handleEditorResult(resultCode, data, this);
        } else if (requestCode == 2 && resultCode == 2000) {
            // A result code of 2000 from the join-event screen closes the host activity.
            requireActivity().finish();
        }
    }

    /**
     * The ViewModel is scoped to this fragment. Its values take priority over the arguments, so
     * state saved in onSaveInstanceState or by the helpers survives recreation. The IDs and
     * community info always come from the arguments.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(PostBbsCommentViewModel.class);

        communityId = requireArguments().getString("communityId");
        bbsId = requireArguments().getString("bbsId");
        communityInfo = requireArguments().getParcelable("communityInfo");
        BbsInfo latestBbsInfo = viewModel.getBbsInfo().getValue();
        if (latestBbsInfo != null) {
            bbsInfo = latestBbsInfo;
        } else {
            bbsInfo = requireArguments().getParcelable("bbsInfo");
        }
        BbsComment latestReplyBbsComment = viewModel.getBbsComment().getValue();
        if (latestReplyBbsComment != null) {
            replyToComment = latestReplyBbsComment;
        } else {
            replyToComment = requireArguments().getParcelable("replyTo");
        }
        ArrayList<Uri> imageUris = viewModel.getImageUris().getValue();
        if (imageUris != null) {
            selectedImageUris = imageUris;
        } else {
            selectedImageUris = new ArrayList<>();
        }
        // A missing value falls back to MAX_VALUE, meaning no edit is pending.
        Integer pendingImageIndex2 = viewModel.getCommentNumber().getValue();
        if (pendingImageIndex2 != null) {
            pendingImageIndex = pendingImageIndex2;
        } else {
            pendingImageIndex = Integer.MAX_VALUE;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_post_bbs_comment2, container, false);
        return v;
    }

    /**
     * Forwarded to the editor helper only while an edit is pending on an image that still exists.
     * With MAX_VALUE, the size check is false.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (selectedImageUris.size() > pendingImageIndex && selectedImageUris.get(pendingImageIndex) != null) {
            mImageEditorHelper.handlePermissionResult(requestCode, grantResults);
        }
    }

    /**
     * Copies every kept value into the ViewModel so that onCreate can restore them after
     * recreation.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        viewModel.setBbsInfo(bbsInfo);
        viewModel.setBbsComment(replyToComment);
        viewModel.setImageUris(selectedImageUris);
        viewModel.setCommentNumber(pendingImageIndex);
    }

    @Override
    public final void onSuccess(Uri editedUri) {
        // This is false when no edit is pending or the list has shrunk below the saved slot. In
        // that case the toast is shown and no URI is written. Otherwise the edited image takes the
        // slot's place.
        if (selectedImageUris.size() > pendingImageIndex) {
            selectedImageUris.set(pendingImageIndex, editedUri);
        } else {
            Toast.makeText(getActivity(), R.string.error_adding_image_to_gallery, Toast.LENGTH_LONG).show();
        }
        // Marks that no edit is pending. The next line records this in the ViewModel, so a later
        // recreation does not revive the slot.
        pendingImageIndex = Integer.MAX_VALUE;
        refreshThumbnails();
        // ViewModelにペンディングした内容を保存しておく。
        viewModel.setImageUris(selectedImageUris);
        viewModel.setCommentNumber(pendingImageIndex);
    }

    /**
     * Required by ImageEditorHelper.Callback; there is nothing to update when the picker closes.
     */
    @Override
    public final void onPhotoPickerClosed() {
    }

    /**
     * Selects which of the three containers setViewType shows.
     */
    private enum ViewType {
        COMMENT_FORM,
        MAX_COMMENT_CAPACITY,
        JOIN_EVENT_MENU,
    }
}
