/*
 * Composes a short post of up to 150 characters with an optional photo and a chosen visibility,
 * then queues it for upload and finishes the host activity. onActivityCreated builds the views,
 * validators and photo list, and restores a recovered draft, preset arguments or a saved photo
 * list. Text edits, photo picks, removals and image-editor results all lead into
 * updateMenuAndCounter and updateComposeTabState, which keep the post menu item, the length
 * counter and the host's tab state current. The emoji editor, speech recognizer, friend-group
 * manager, photo picker and image editor return through onActivityResult, told apart by request
 * code.
 */
package jp.oblato.android.app.compose;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import javax.inject.Inject;

import compat.ComponentCompat;
import community.ui.ViewClickDispatcher;
import jp.oblato.android.R;
import jp.oblato.android.app.friendlist.ManageFriendGroupActivity;
import jp.oblato.android.app.photo.AviaryHelper;
import jp.oblato.android.app.photo.PhotoPermissionHelper;
import jp.oblato.android.app.photo.PhotoPickerActivity;
import jp.oblato.android.common.tracker.AnalyticsTracker;
import jp.oblato.android.photo.filter.ImageFilter;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.VoicePostItem;
import jp.oblato.android.util.IntentStreamUtil;
import jp.oblato.android.util.MixiTextUtils;
import jp.oblato.android.visibility.Visibility;
import jp.oblato.android.visibility.VisibilityPreference;
import jp.oblato.android.widget.emoji.EmojiEditText;
import jp.oblato.api.entity.pelvetra.component.VoiceTopic;
import app.visibility.ui.VisibilitySelectorController;
import textvalidation.MaxLengthPredicate;
import textvalidation.TextPredicate;
import textvalidation.TextPredicates;
import textvalidation.ValidatingTextWatcher;
import textvalidation.Validator;
import textvalidation.Validators;

public class VoiceComposeFragment extends BaseComposeFragment implements VisibilitySelectorController.OnDefaultSelectedListener, TextWatcher {
    public static final int DEFAULT_FLAGS = 0;
    /**
     * A message alone is valid only when it is at most 150 characters and holds something other
     * than whitespace; for example "   " fails the second predicate.
     */
    private static final TextPredicate MESSAGE_FILTERS = TextPredicates.allOf(
			new MaxLengthPredicate(150),
			text -> text != null && text.toString().trim().length() > 0
	);
    
    /**
     * Set once in the static block below: the default and everyone choices are offered and the
     * self choice is turned off.
     */
    private static final VisibilitySelectorController.VisibilityOptions VISIBILITY_OPTIONS;
    
    static {
        VisibilitySelectorController.VisibilityOptions options = new VisibilitySelectorController.VisibilityOptions();
        options.enableDefaultOption();
        options.enableEveryoneOption();
        options.setSelfOption(false);
        VISIBILITY_OPTIONS = options;
    }
    
    @Inject
    private AnalyticsTracker mMixiAnalysisHelper;
    @Inject
    private PhotoPermissionHelper mImageEditorHelper;
    @Inject
    private AviaryHelper mAviaryHelper;
    
    private TextView lengthCounter;
    private EmojiEditText messageEditText;
    private VisibilitySelectorController visibilityHelper;
    private AttachedPhotoAdapter attachmentAdapter;
    private MenuItem postMenuItem;
    private Validator inputValidator;
    private VoiceTopic topic;
    /** The attachment the image editor has open; its result replaces it. */
    private int editingPosition;
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_voice_compose, container, false);
    }
    
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        Spinner visibilitySpinner = (Spinner)requireView().findViewById(R.id.spinner);
        // Visibility starts at Visibility.EVERYONE under the Voice preference; the fragment is the
        // listener, so picking the default entry calls onDefaultSelected.
        VisibilitySelectorController visibilitySelectorController = new VisibilitySelectorController(
                requireContext(), VisibilityPreference.Voice, Visibility.EVERYONE, VISIBILITY_OPTIONS, this);
        visibilitySelectorController.setup(visibilitySpinner, LoaderManager.getInstance(this));
        this.visibilityHelper = visibilitySelectorController;
        
        // Posting is allowed when the text alone passes MESSAGE_FILTERS, or when a photo is
        // attached and the text is at most 150 characters, so an empty message with a photo is
        // enough. The lambda reads attachmentAdapter and messageEditText, which are assigned
        // further down; it is only evaluated later, when validate() runs.
        final ValidatingTextWatcher messageWatcher = new ValidatingTextWatcher(MESSAGE_FILTERS, this);
        this.inputValidator = Validators.anyOf(
                messageWatcher,
                () -> !attachmentAdapter.getPhotos().isEmpty() && messageEditText.length() <= 150
        );
        messageEditText = (EmojiEditText)requireView().findViewById(R.id.message);
        messageEditText.addTextChangedListener(messageWatcher);
        messageEditText.requestFocus();
        
        // lengthCounter and attachmentAdapter are both assigned before any setText below, because
        // a text change can reach onTextChanged, which uses them.
        this.lengthCounter = (TextView)requireView().findViewById(R.id.length_counter);
        mAviaryHelper.init();
        
        Context context = requireContext();
        attachmentAdapter = new AttachedPhotoAdapter(context, new AttachedPhotoAdapter.OnPhotoActionListener() {
            @Override
            public void onEdit(final int position) {
                mMixiAnalysisHelper.logTapEvent("VoiceCompose", "RunImageEditor");
                Uri photoUri = attachmentAdapter.getPhotos().get(position);
                // Remembers the slot so the editor result at request code 100 writes the edited
                // image back into the same position.
                editingPosition = position;
                mAviaryHelper.startEditing(photoUri, VoiceComposeFragment.this);
            }
            
            @Override
            public void onRemove(int position) {
                // Out-of-range positions are ignored. After a removal the menu, counter and tab
                // state are refreshed, because a photo can be what makes an empty message
                // postable.
                if (position >= 0 && position < attachmentAdapter.getPhotos().size()) {
                    attachmentAdapter.getPhotos().remove(position);
                    attachmentAdapter.notifyItemRemoved(position);
                    updateMenuAndCounter();
                    updateComposeTabState();
                }
            }
        });
        
        RecyclerView mAttachMentRecyclerView = (RecyclerView)requireView().findViewById(R.id.attachmentPattern);
        mAttachMentRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAttachMentRecyclerView.setAdapter(attachmentAdapter);
        
        requireView().findViewById(R.id.run_photo_picker).setOnClickListener(v -> openPhotoPicker(this));
        requireView().findViewById(R.id.emojiKeyboard).setOnClickListener(new ViewClickDispatcher(this, 5));
        
        Bundle args = requireArguments();
        // The topic is read from the arguments on every creation, but a recovered draft replaces
        // it with its own topic.
        topic = args.getParcelable("ARG_VOICE_TOPIC");
        // Draft or preset content is loaded only on first creation; after recreation only the
        // photo list is restored, from the key written by onSaveInstanceState.
        if (savedInstanceState == null) {
            // A recovered post item takes precedence over ARG_PRESET_MESSAGE and ARG_PRESET_PHOTO;
            // either source adds at most one photo.
            VoicePostItem draft = args.getParcelable("ARG_RECOVER_POST_ITEM");
            if (draft != null) {
                messageEditText.setText(draft.getText());
                Uri photo = draft.getVoiceUri();
                if (photo != null) {
                    attachmentAdapter.getPhotos().add(photo);
                }
                topic = draft.getTopic();
            } else {
                messageEditText.setText(args.getString("ARG_PRESET_MESSAGE"));
                Uri presentPhotoUri = args.getParcelable("ARG_PRESET_PHOTO");
                if (presentPhotoUri != null) {
                    attachmentAdapter.getPhotos().add(presentPhotoUri);
                }
            }
        }
        if (savedInstanceState != null) {
            ArrayList<Uri> photos = savedInstanceState.getParcelableArrayList("jp.oblato.android.app.compose.VoiceComposeFragment.SAVE_INSTANCE_ATTACHED_PHOTOS");
            attachmentAdapter.getPhotos().addAll(photos);
        }
        // Called once here because the photo list can change in this method without any text
        // change.
        updateMenuAndCounter();
        
        TextView textView = (TextView)requireView().findViewById(R.id.text);
        // With a topic, its placeholder becomes the hint and its sanitized HTML body is shown
        // above the input; without one the topic text view is hidden.
        if (topic != null) {
            messageEditText.setHint(topic.getPostView().getPlaceholder());
            textView.setVisibility(View.VISIBLE);
            textView.setText(MixiTextUtils.fromSanitizedHtml(topic.getBody()));
        } else {
            textView.setVisibility(View.GONE);
        }
        // Speech recognition starts only on first creation, so a recreation does not relaunch it;
        // its result arrives at request code 2. If no recognizer activity exists, a long toast is
        // shown instead.
        if (savedInstanceState == null && args.getBoolean("ARG_USE_SPEECH_RECOGNITION")) {
            try {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                startActivityForResult(intent, 2);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getContext(), R.string.speech_recognition_requires_google, Toast.LENGTH_LONG).show();
            }
        }
    }
    
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("jp.oblato.android.app.compose.VoiceComposeFragment.SAVE_INSTANCE_ATTACHED_PHOTOS", attachmentAdapter.getPhotos());
    }
    
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_post_message) {
            // Trailing whitespace is stripped first, then each remaining line break becomes a
            // space; for example "hi\r\nthere \n" becomes "hi there".
            String message = messageEditText.getText() != null ?
                    messageEditText.getText().toString().replaceAll("\\s+$", "").replaceAll("\r?\n", " ") : "";
            // After trimming, a whitespace-only message counts as empty; with no photo a toast is
            // shown and the tap is still consumed.
            if (message.length() == 0 && attachmentAdapter.getPhotos().isEmpty()) {
                Toast.makeText(requireActivity().getApplicationContext(), R.string.please_input_message, Toast.LENGTH_SHORT).show();
                return true;
            }
            
            String visibility;
            visibility = visibilityHelper.getSelectedVisibilityId();
            
            String space_id;
            space_id = visibilityHelper.getSelectedId();
            // Only the first attached photo is sent, always with ImageFilter.FilterId.NONE; the
            // visibility id and selected id come from the spinner's controller.
            VoicePostItem postItem = !attachmentAdapter.getPhotos().isEmpty() ?
                    new VoicePostItem(message, attachmentAdapter.getPhotos().get(0), ImageFilter.FilterId.NONE, visibility, space_id) :
                    new VoicePostItem(message, null, ImageFilter.FilterId.NONE, visibility, space_id);
            postItem.setTopic(topic);
            Intent intent = QueuedUploaderService.createIntent(requireActivity().getApplicationContext(), postItem, ComposeActivity.class);
            // From Android O the service is started through
            // ComponentCompat.startForegroundForFragment; older versions use a plain startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ComponentCompat.startForegroundForFragment(requireActivity(), intent);
            } else {
                requireActivity().startService(intent);
            }
            
            Toast.makeText(requireActivity().getApplicationContext(), getText(R.string.in_post_queue), Toast.LENGTH_SHORT).show();
            // The host receives RESULT_OK with an empty intent and is finished, so the post goes
            // on only in the queued service.
            Intent resultIntent = new Intent();
            requireActivity().setResult(Activity.RESULT_OK, resultIntent);
            requireActivity().finish();
            return true;
        }
        return false;
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }
    
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.compose, menu);
    }
    
    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        // The item is cached here so later updates can toggle it directly instead of invalidating
        // the whole menu.
        postMenuItem = menu.findItem(R.id.menu_post_message);
        postMenuItem.setEnabled(inputValidator.validate());
    }
    
    /**
     * Does nothing without a context. Until onPrepareOptionsMenu has cached the post item, the
     * menu is invalidated so that method sets the enabled state; after that the item is toggled
     * directly. The counter shows, for example, "151/150" in red once the text passes 150
     * characters.
     */
    private void updateMenuAndCounter() {
        if (getContext() == null) {
            return;
        }
        if (postMenuItem == null) {
            requireActivity().invalidateOptionsMenu();
        } else {
            postMenuItem.setEnabled(inputValidator.validate());
        }
        int count = messageEditText.length();
        lengthCounter.setText(count + "/150");
        lengthCounter.setTextColor(150 < count ? Color.RED : ContextCompat.getColor(getContext(), R.color.text_secondary));
    }
    
    private void updateComposeTabState() {
        // Reports content when there is text or at least one photo, so an empty message with one
        // photo still counts.
        if (getComposeHost() != null) {
            getComposeHost().onContentChanged(ComposeViewPagerIdentifier.VOICE, messageEditText.length() > 0 || attachmentAdapter.getPhotos().size() > 0);
        }
    }
    
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        updateMenuAndCounter();
        updateComposeTabState();
    }
    
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    
    @Override
    public final void afterTextChanged(Editable s) {}
    
    @Override
    public final void onDefaultSelected() {
        // The friend-group manager returns a created group id at request code 3, which is then
        // passed to selectOrDefer.
        Intent intent = new Intent(getContext(), ManageFriendGroupActivity.class);
        startActivityForResult(intent, 3);
    }
    
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 is the fullscreen emoji editor opened by showEmojiKeyboard; its result is
        // restored into the field whatever the result code.
        if (requestCode == 1) {
            messageEditText.restoreFromFullscreen(resultCode, intent);
        }
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            String groupId = intent.getStringExtra("jp.oblato.android.app.friendlist.ManageFriendGroupActivity.EXTRA_CREATED_GROUP_ID");
            visibilityHelper.selectOrDefer(groupId);
        }
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> results = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Only the first recognition candidate is used, replacing the message; an empty or
            // missing list leaves the text unchanged.
            if (results != null && results.size() > 0) {
                messageEditText.setText(results.get(0));
            }
        }
        // Result of the photo picker
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            // If the picker reports any removed URI, the whole list is cleared before the returned
            // stream URIs are appended; otherwise the returned URIs are added after the existing
            // ones.
            ArrayList<Uri> removedUris = intent.getParcelableArrayListExtra("removedUris");
            if (removedUris != null && removedUris.size() > 0) {
                attachmentAdapter.getPhotos().clear();
            }
            ArrayList<Uri> streamUris = IntentStreamUtil.getStreamUris(intent);
            if (streamUris != null && streamUris.size() > 0) {
                attachmentAdapter.getPhotos().addAll(streamUris);
            }
            // One full refresh covers both the clear and the additions.
            attachmentAdapter.notifyDataSetChanged();
            updateMenuAndCounter();
            updateComposeTabState();
        }
        if (requestCode == 100) {
            // A closed editor (null) keeps the photo; an edited image takes its place.
            AviaryHelper.handleEditorResult(resultCode, intent, editedUri -> {
                if (editedUri != null) {
                    attachmentAdapter.getPhotos().set(editingPosition, editedUri);
                    attachmentAdapter.notifyItemChanged(editingPosition);
                }
            });
            // The snackbar depends only on RESULT_OK, whether or not an edited URI came back.
            if (resultCode == Activity.RESULT_OK) {
				Snackbar.make(requireView(), R.string.image_editor_message, Snackbar.LENGTH_LONG).show();
            }
        }
    }
    
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded only when a photo is attached, and both helpers work
        // with the first photo.
        if (attachmentAdapter.getPhotos().size() > 0) {
            Uri photo = attachmentAdapter.getPhotos().get(0);
            mImageEditorHelper.onDownloadPermissionResult(requestCode, grantResults);
            mAviaryHelper.handlePermissionResult(requestCode, grantResults, photo, this);
        }
    }
    
    public static boolean hasAttachedPhotos(VoiceComposeFragment fragment) {
        return fragment.attachmentAdapter.getPhotos().size() > 0;
    }
    
    public static void openPhotoPicker(VoiceComposeFragment fragment) {
        fragment.mMixiAnalysisHelper.logTapEvent("VoiceCompose", "AddPhoto");
        // Request code 4 routes the picker result to its branch in onActivityResult; the current
        // photo list is passed along.
        PhotoPickerActivity.startForResult(fragment, 4, 1, fragment.attachmentAdapter.getPhotos());
    }
    
    public static void showEmojiKeyboard(VoiceComposeFragment fragment) {
        // Request code 1 matches the restoreFromFullscreen branch in onActivityResult.
        fragment.messageEditText.startFullscreenEditorFromFragment(fragment, 1);
    }
    
    @Override
    public final void clearDraft() {
        // A detached fragment is left untouched; otherwise text and photos are cleared and the
        // menu, counter and tab state refreshed, so the host sees no content.
        if (isDetached()) {
            return;
        }
        messageEditText.setText("");
        attachmentAdapter.getPhotos().clear();
        attachmentAdapter.notifyDataSetChanged();
        updateMenuAndCounter();
        updateComposeTabState();
    }
}
