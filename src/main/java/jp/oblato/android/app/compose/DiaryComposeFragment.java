/*
 * Screen for writing a diary entry with a title, body, attached photos and a visibility choice,
 * then queueing it for upload through a background service. onActivityCreated wires the views and,
 * on a fresh start, fills them from the first source present: a post item to recover, preset
 * arguments, or a draft stored as JSON in the default preferences. After recreation, the photo
 * list comes from the saved instance state instead. Each text change runs through validating
 * watchers that drive the post menu's enabled state, the length counter and the host's has-content
 * flag. Photo picking, full-screen body editing and group creation report back through
 * onActivityResult, routed by request code.
 */
package jp.oblato.android.app.compose;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import app.compare.ObjectUtils;

import compat.NotificationJobCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.app.friendlist.ManageFriendGroupActivity;
import jp.oblato.android.app.photo.PhotoPermissionHelper;
import jp.oblato.android.app.photo.PhotoPickerActivity;
import jp.oblato.android.common.entity.MixiPreferenceFiles;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.DiaryPostItem;
import jp.oblato.android.uploader.entity.DiaryUploadPhoto;
import jp.oblato.android.util.IntentStreamUtil;
import jp.oblato.android.util.KeyboardUtils;
import jp.oblato.android.util.MixiTextUtils;
import jp.oblato.android.visibility.Visibility;
import jp.oblato.android.visibility.VisibilityPreference;
import jp.oblato.android.widget.emoji.EmojiEditText;
import jp.oblato.api.core.JsonRpcRequestFactory;
import textvalidation.MaxLengthPredicate;
import textvalidation.TextPredicate;
import textvalidation.TextPredicates;
import textvalidation.ValidatingTextWatcher;
import textvalidation.Validator;
import textvalidation.Validators;
import app.visibility.ui.VisibilitySelectorController;

public class DiaryComposeFragment extends BaseComposeFragment implements VisibilitySelectorController.OnDefaultSelectedListener, TextWatcher {

    private static final String ARG_RECOVER_POST_ITEM = "ARG_RECOVER_POST_ITEM";
    private static final String ARG_PRESET_TITLE = "ARG_PRESET_TITLE";
    private static final String ARG_PRESET_BODY =
            "jp.oblato.android.app.compose.DiaryComposeFragment.ARG_PRESET_BODY";
    private static final String ARG_PRESET_PHOTOS =
            "jp.oblato.android.app.compose.DiaryComposeFragment.ARG_PRESET_PHOTOS";

    /**
     * Preference key for the draft JSON: written by saveDraft, read on a fresh start with no item
     * or presets, and removed after posting or clearing.
     */
    private static final String RECOVER_COMPOSE_DIARY_DRAFT_KEY = "compose_diary_draft_json";

    /**
     * Request codes routed in onActivityResult; each must stay distinct or results would go to the
     * wrong branch.
     */
    private static final int REQUEST_CODE_MANAGE_FRIEND_GROUP = 1;

    private static final int REQUEST_CODE_EDIT_DIARY_BODY = 2;
    private static final int REQUEST_CODE_ATTACHE_PHOTO = 3;
    private static final int REQUEST_CODE_EDIT_ATTACHED_PHOTO = 100;

    /**
     * Limits shared by the validators and the counter; text over a limit turns the counter to the
     * error colour.
     */
    private static final int MAX_TITLE_LENGTH = 100;
    private static final int MAX_BODY_LENGTH = 10000;
    private static final String SAVE_INSTANCE_PHOTO_EDIT_INDEX =
            "jp.oblato.android.app.compose.DiaryComposeFragment.SAVE_INSTANCE_PHOTO_EDIT_INDEX";
    private static final String SAVE_INSTANCE_ATTACHED_PHOTOS =
            "jp.oblato.android.app.compose.DiaryComposeFragment.SAVE_INSTANCE_ATTACHED_PHOTOS";

    /**
     * Static, so one options object is shared by every instance of this fragment.
     */
    private static final VisibilitySelectorController.VisibilityOptions visibilityOptions;

    static {
        VisibilitySelectorController.VisibilityOptions options = new VisibilitySelectorController.VisibilityOptions();
        options.enableDefaultOption();
        options.enableEveryoneOption();
        options.setSelfOption(true);
        visibilityOptions = options;
    }

    /**
     * Assigned in onActivityCreated; updateMenuState and onPrepareOptionsMenu read it, so they
     * rely on that having run.
     */
    private Validator validator;
    private EditText titleField;
    private @Nullable
    EmojiEditText bodyField;
    private TextView textCounter;
    private View bodyHint;
    private MenuItem postMenuItem;
    private VisibilitySelectorController visibilitySelector;
    /**
     * Created in onActivityCreated; saving, posting and clearing all read and change its live
     * photo list.
     */
    private @NonNull
    AttachedPhotoAdapter photoAdapter;
    /**
     * Position of the photo last chosen for editing. It is kept across recreation and reset to 0
     * when an edit result arrives or the draft is cleared.
     */
    private int photoEditIndex;
    /**
     * A title passes only if it is non-blank after trimming and also meets the MAX_TITLE_LENGTH
     * predicate; for example, a title of three spaces fails the first test.
     */
    private static final TextPredicate titleFilters = TextPredicates.allOf(
            text -> text != null && text.toString().trim().length() > 0,
            new MaxLengthPredicate(MAX_TITLE_LENGTH));
    private static final TextPredicate bodyFilters = TextPredicates.allOf(
            text -> text != null && text.toString().trim().length() > 0,
            new MaxLengthPredicate(MAX_BODY_LENGTH));

    @Inject
    private PhotoPermissionHelper mImageEditorHelper;

    /**
     * Gives every instance an argument bundle, so requireArguments in onActivityCreated does not
     * throw when the fragment is built without newInstance.
     */
    public DiaryComposeFragment() {
        Bundle args = new Bundle();
        setArguments(args);
    }

    /**
     * Before the menu item is known, asks the activity to rebuild the menu, which leads to
     * onPrepareOptionsMenu capturing it. After that it only toggles the item from the validator.
     */
    private void updateMenuState() {
        if (postMenuItem == null) {
            requireActivity().invalidateOptionsMenu();
        } else {
            postMenuItem.setEnabled(validator.validate());
        }
    }

    /**
     * onActivityCreated gives the recovery item priority, then any non-null preset, and only then
     * the stored draft.
     */
    public static DiaryComposeFragment newInstance(DiaryPostItem item, String presetTitle, @Nullable String presetBody, @Nullable ArrayList<Uri> presetPhotos) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_RECOVER_POST_ITEM, item);
        args.putString(ARG_PRESET_TITLE, presetTitle);
        args.putString(ARG_PRESET_BODY, presetBody);
        args.putParcelableArrayList(ARG_PRESET_PHOTOS, presetPhotos);
        DiaryComposeFragment fragment = new DiaryComposeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reports content when the title or body holds any character (spaces count) or any photo is
     * attached. Nothing is sent when no ComposeHost is attached.
     */
    private void updateContentState() {
        if (getComposeHost() != null) {
            getComposeHost().onContentChanged(ComposeViewPagerIdentifier.DIARY,
                    titleField.length() > 0 || bodyField.length() > 0 || photoAdapter.getPhotos().size() > 0);
        }
    }

    @Override
    protected final void onRefresh() {
        updateContentState();
    }

    /**
     * Serialises the current fields to JSON with the shared Gson instance and writes them with
     * apply, so the write finishes in the background. A detached fragment saves nothing.
     */
    public final void saveDraft() {
        if (isDetached()) {
            return;
        }

        String title = Objects.requireNonNull(titleField.getText()).toString();
        String body = Objects.requireNonNull(bodyField.getText()).toString();
        ArrayList<Uri> photos = photoAdapter.getPhotos();
        // Both ids are kept; on recovery the group id is used only when the visibility equals the
        // GROUP id.
        String visibility = visibilitySelector.getSelectedVisibilityId();
        String group = visibilitySelector.getSelectedId();
        Context context = getContext();

        ArrayList<String> photoStrings = null;
        if (photos != null) {
            photoStrings = new ArrayList<>();
            // Photos are stored as URI strings, which recovery turns back into URIs with
            // Uri.parse.
            for (Uri uri : photos) {
                photoStrings.add(uri.toString());
            }
        }
        String draft = JsonRpcRequestFactory.gson.toJson(
                new DiaryDraft(title, body, visibility, group, photoStrings)
        );
        MixiPreferenceFiles.getDefaultPreferences(context)
                .edit()
                .putString(RECOVER_COMPOSE_DIARY_DRAFT_KEY, draft)
                .apply();
        Toast.makeText(getContext(), R.string.compose_saved, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Spinner spinner = requireView().findViewById(R.id.visibility);
        visibilitySelector = new VisibilitySelectorController(requireContext(),
                VisibilityPreference.Diary,
                Visibility.EVERYONE,
                visibilityOptions,
                DiaryComposeFragment.this);
        visibilitySelector.setup(spinner, LoaderManager.getInstance(this));

        // This fragment is passed to each watcher as its TextWatcher; validator combines the two
        // watchers with allOf.
        ValidatingTextWatcher titleTextValidatingTextWatcher = new ValidatingTextWatcher(titleFilters, this);
        ValidatingTextWatcher bodyTextValidatingTextWatcher = new ValidatingTextWatcher(bodyFilters, this);
        validator = Validators.allOf(titleTextValidatingTextWatcher, bodyTextValidatingTextWatcher);

        titleField = requireView().findViewById(R.id.post_item_title);
        titleField.addTextChangedListener(titleTextValidatingTextWatcher);
        // The counter follows whichever field has focus, so it is refreshed whenever a field gains
        // focus.
        titleField.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                updateCounter();
            }
        });

        bodyField = requireView().findViewById(R.id.post_item_body);
        bodyField.addTextChangedListener(bodyTextValidatingTextWatcher);
        bodyField.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                updateCounter();
            }
        });

        textCounter = requireView().findViewById(R.id.counter);
        textCounter.setVisibility(View.VISIBLE);
        bodyHint = requireView().findViewById(R.id.description);
        // The full-screen editor's result returns under REQUEST_CODE_EDIT_DIARY_BODY and is
        // applied by restoreFromFullscreen.
        bodyHint.setOnClickListener(view ->
                bodyField.startFullscreenEditorFromFragment(DiaryComposeFragment.this, REQUEST_CODE_EDIT_DIARY_BODY));


        requireView().findViewById(R.id.add_photo).setOnClickListener(view ->
                openPhotoPicker(DiaryComposeFragment.this));

        // onEdit only records the position. onRemove changes the live list, notifies that single
        // removal so the other holders' positions shift correctly, and then updates the host's
        // flag.
        photoAdapter = new AttachedPhotoAdapter(requireContext(), new AttachedPhotoAdapter.OnPhotoActionListener() {
            @Override
            public void onEdit(int position) {
                Uri photo = photoAdapter.getPhotos().get(position);
                photoEditIndex = position;
            }

            @Override
            public void onRemove(int position) {
                photoAdapter.getPhotos().remove(position);
                photoAdapter.notifyItemRemoved(position);
                updateContentState();
            }
        });
        RecyclerView photosList = requireView().findViewById(R.id.photos);
        photosList.setLayoutManager(new LinearLayoutManager(getContext()));
        photosList.setAdapter(photoAdapter);

        // Prefill only runs on a fresh start; on recreation, only the photo list is restored
        // below.
        if (savedInstanceState == null) {
            DiaryPostItem item = requireArguments().getParcelable(ARG_RECOVER_POST_ITEM);
            if (item != null) {
                titleField.setText(item.getTitle());
                bodyField.setText(item.getBody());
                if (item.getPhotos() != null) {
                    for (DiaryUploadPhoto photo : item.getPhotos()) {
                        photoAdapter.getPhotos().add(photo.getImageUri());
                    }
                }
                // For group visibility the selector is given the group id; otherwise it is given
                // the visibility id itself.
                if (ObjectUtils.equalsNullSafe(item.getVisibility(), Visibility.GROUP.getId())) {
                    visibilitySelector.selectOrDefer(item.getGroup());
                } else {
                    visibilitySelector.selectOrDefer(item.getVisibility());
                }
            } else if (requireArguments().getString(ARG_PRESET_TITLE) != null ||
                    requireArguments().getString(ARG_PRESET_BODY) != null ||
                    requireArguments().getParcelableArrayList(ARG_PRESET_PHOTOS) != null) {
                titleField.setText(requireArguments().getString(ARG_PRESET_TITLE));
                bodyField.setText(requireArguments().getString(ARG_PRESET_BODY));

                ArrayList<Uri> presetPhotos = requireArguments().getParcelableArrayList(ARG_PRESET_PHOTOS);
                if (presetPhotos != null) {
                    photoAdapter.getPhotos().addAll(presetPhotos);
                }
            } else {
                final String recoverJSON = MixiPreferenceFiles
                        .getDefaultPreferences(getContext()).getString(RECOVER_COMPOSE_DIARY_DRAFT_KEY, null);

                DiaryDraft draft = null;
                // A missing or empty stored string leaves every field untouched.
                if (recoverJSON != null && recoverJSON.length() != 0) {
                    draft = JsonRpcRequestFactory.gson.fromJson(recoverJSON, DiaryDraft.class);
                }
                if (draft != null) {
                    titleField.setText(draft.title);
                    bodyField.setText(draft.body);
                    List<String> photos = draft.photos;
                    if (photos != null) {
                        for (String photo : photos) {
                            photoAdapter.getPhotos().add(Uri.parse(photo));
                        }
                    }
                    if (ObjectUtils.equalsNullSafe(draft.visibility, Visibility.GROUP.getId())) {
                        visibilitySelector.selectOrDefer(draft.group);
                    } else {
                        visibilitySelector.selectOrDefer(draft.visibility);
                    }
                }
            }
        }
        // Appends the photos saved by onSaveInstanceState to the adapter's list, which is empty
        // because the adapter was just created.
        if (savedInstanceState != null) {
            photoEditIndex = savedInstanceState.getInt(SAVE_INSTANCE_PHOTO_EDIT_INDEX);
            ArrayList<Uri> tobeRecoveredPhotos = savedInstanceState.getParcelableArrayList(SAVE_INSTANCE_ATTACHED_PHOTOS);
            if (tobeRecoveredPhotos != null) {
                photoAdapter.getPhotos().addAll(tobeRecoveredPhotos);
            }
        }

        // Runs last so the menu reflects the text and photos filled in above.
        updateMenuState();
    }

    /**
     * Handles each result by its request code; unknown codes go to the superclass.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_MANAGE_FRIEND_GROUP:
                if (resultCode == Activity.RESULT_OK) {
                    // On RESULT_OK the result intent is used without a null check, and the new
                    // group id is handed to the selector.
                    String groupId = data.getStringExtra(
                            "jp.oblato.android.app.friendlist.ManageFriendGroupActivity.EXTRA_CREATED_GROUP_ID");
                    visibilitySelector.selectOrDefer(groupId);
                }
                break;
            case REQUEST_CODE_EDIT_DIARY_BODY:
                bodyField.restoreFromFullscreen(resultCode, data);
                break;
            case REQUEST_CODE_ATTACHE_PHOTO:
                // Removals are applied before additions, so a URI that is both removed and
                // returned survives. For example, [a, b] with removed [b] and results [c] becomes
                // [a, c], and the whole list is then redrawn.
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<Uri> removedList = data.getParcelableArrayListExtra("removedUris");
                    if (removedList != null && removedList.size() > 0) {
                        photoAdapter.getPhotos().removeAll(removedList);
                    }
                    ArrayList<Uri> results = IntentStreamUtil.getStreamUris(data);
                    if (results != null && results.size() > 0) {
                        photoAdapter.getPhotos().addAll(results);
                    }
                    photoAdapter.notifyDataSetChanged();
                    updateMenuState();
                    updateContentState();
                }
                break;
            case REQUEST_CODE_EDIT_ATTACHED_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    Snackbar.make(requireView(), R.string.photo_edit_error_with_image_editor, Snackbar.LENGTH_SHORT).show();
                }
                // Reset whatever the result code.
                photoEditIndex = 0;
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.compose_post, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.result_new_compose_diary, container, false);
    }

    /**
     * Posting trims trailing spaces and rejects an empty title or body with a toast. Otherwise it
     * queues a DiaryPostItem with QueuedUploaderService, drops the stored draft and finishes the
     * activity with RESULT_OK.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_post) {
            String title = MixiTextUtils.trimTrailingSpaces(Objects.requireNonNull(titleField.getText()).toString(), true);
            String body = MixiTextUtils.trimTrailingSpaces(Objects.requireNonNull(bodyField.getText()).toString(), true);
            if (title.length() == 0 || body.length() == 0) {
                Toast.makeText(getContext(), R.string.error_title_or_body_invalid, Toast.LENGTH_SHORT).show();
                return true;
            }
            String visibility = visibilitySelector.getSelectedVisibilityId();
            String group = visibilitySelector.getSelectedId();
            // Each attached URI is wrapped in its own DiaryUploadPhoto, keeping list order.
            ArrayList<DiaryUploadPhoto> diaryUploadPhotos = new ArrayList<>(photoAdapter.getPhotos().size());
            for (Uri post : photoAdapter.getPhotos()) {
                diaryUploadPhotos.add(new DiaryUploadPhoto(post));
            }
            DiaryPostItem post = new DiaryPostItem(title, body, visibility, group, diaryUploadPhotos);
            Context context = requireContext().getApplicationContext();
            Intent intent = QueuedUploaderService.createIntent(context, post, ComposeActivity.class);
            // From API 26 (O), starting a service from the background goes through the
            // foreground-service path; older versions use startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationJobCompat.startForegroundServiceCompat(requireContext(),
                        intent);
            } else {
                requireContext().startService(intent);
            }

            Toast.makeText(getActivity(), R.string.compose_posting, Toast.LENGTH_LONG).show();

            // Once the post is queued the draft is removed, so a later fresh start with no item or
            // presets begins empty.
            MixiPreferenceFiles.getDefaultPreferences(getContext()).edit().remove(RECOVER_COMPOSE_DIARY_DRAFT_KEY).apply();

            KeyboardUtils.hideKeyboard(requireActivity());
            Intent result = new Intent();
            requireActivity().setResult(Activity.RESULT_OK, result);
            requireActivity().finish();
            return true;
        }
        return false;
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        // Keeps the item so later updateMenuState calls can toggle it directly.
        postMenuItem = menu.findItem(R.id.menu_post);
        postMenuItem.setEnabled(validator.validate());
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks that the stored edit index is still inside the photo list before passing the
        // permission result to the helper.
        if (photoAdapter.getPhotos().size() > photoEditIndex) {
            Uri photo = photoAdapter.getPhotos().get(photoEditIndex);
            mImageEditorHelper.onDownloadPermissionResult(requestCode, grantResults);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SAVE_INSTANCE_PHOTO_EDIT_INDEX, photoEditIndex);
        // Stores the live list; onActivityCreated appends it back on recreation.
        outState.putParcelableArrayList(SAVE_INSTANCE_ATTACHED_PHOTOS, photoAdapter.getPhotos());
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // ignore
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // ignore
    }

    /**
     * Called on edits to either field, since this fragment was given to both watchers; refreshes
     * the counter, the menu and the host flag.
     */
    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        updateCounter();
        updateMenuState();
        updateContentState();
    }

    /**
     * Shows current / max for the title when it has focus, otherwise for the body, and hides the
     * body hint while the title is focused. For example, a 105-character title shows "105 / 100"
     * in the error colour.
     */
    private void updateCounter() {
        // Skipped when there is no context, because the colour lookup needs one.
        if (getContext() == null) return;
        final int current;
        final int max;
        if (titleField.hasFocus()) {
            current = titleField.length();
            max = MAX_TITLE_LENGTH;
            bodyHint.setVisibility(View.GONE);
        } else {
            current = bodyField.length();
            max = MAX_BODY_LENGTH;
            bodyHint.setVisibility(View.VISIBLE);
        }
        textCounter.setText(String.format(Locale.US, "%d / %d", current, max));
        textCounter.setTextColor(ContextCompat.getColor(getContext(),
                current > max ? R.color.error : R.color.black_3f3f3f));
    }

    /**
     * 日記の写真を選択する。
     */
    private static void openPhotoPicker(DiaryComposeFragment fragment) {
        // The picker receives the current photo list; its result returns under
        // REQUEST_CODE_ATTACHE_PHOTO.
        PhotoPickerActivity.startForResult(fragment, REQUEST_CODE_ATTACHE_PHOTO, 3, fragment.photoAdapter.getPhotos());
    }

    /**
     * Opens group management; a created group's id comes back under
     * REQUEST_CODE_MANAGE_FRIEND_GROUP and is selected.
     */
    @Override
    public final void onDefaultSelected() {
        Intent intent = new Intent(getContext(), ManageFriendGroupActivity.class);
        startActivityForResult(intent, REQUEST_CODE_MANAGE_FRIEND_GROUP);
    }

    /**
     * ドラフトをクリアする。
     */
    @Override
    public final void clearDraft() {
        if (isDetached()) {
            return;
        }
        photoEditIndex = 0;
        titleField.setText("");
        bodyField.setText("");
        photoAdapter.getPhotos().clear();
        photoAdapter.notifyDataSetChanged();
        updateContentState();
        MixiPreferenceFiles.getDefaultPreferences(getContext()).edit().remove(RECOVER_COMPOSE_DIARY_DRAFT_KEY).apply();
    }
}
