/*
 * Runs the message compose screen: it decides what the launching intent carries, fills in the
 * recipient and body from it, and on send queues a MessagePostItem with the uploader service.
 * Recipients given as a person or a platform user id go through a chain of loaders: a person
 * lookup, then an access-block check, and only an unblocked result becomes the recipient. Replies
 * quote the original message, which comes from the intent or is fetched in the background by
 * ResponseReader. A draft is saved as JSON under "messageDraft" when the screen finishes with
 * edits, and it is read back by DraftLoader behind a progress dialog. The loaded flag gates the
 * modified flag, so text that the code inserts itself never counts as an edit; the view model and
 * the retained task map carry state across configuration changes.
 */
package jp.oblato.android.app;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.inject.Inject;

import app.footprint.PersonLoader;
import app.oblato.access.AccessBlockStatusLoader;
import asynctask.CallbackAsyncTask;
import jp.co.oblato.android.commons.io.AsyncTaskV2;
import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.app.message.ui.MessageUserPickerActivity;
import jp.oblato.android.client.MessageClient;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.entity.MixiPreferenceFiles;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.commons.gson.EnumAdapterFactory;
import jp.oblato.android.commons.gson.FieldNamingPolicy;
import jp.oblato.android.commons.json.JsonConvertible;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.MessagePostItem;
import jp.oblato.android.util.ClickableLinkMovementMethod;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.android.widget.emoji.EmojiEditText;
import jp.oblato.api.entity.MixiAccessBlockStatus;
import jp.oblato.api.entity.message.MixiMessageV2;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.entity.MixiPerson;

import org.json.JSONException;

import proguard.annotation.KeepClassMembers;
import compat.ServiceStarter;
import fileutil.IoUtils;
import lifecycle.LifecycleHelper;
import taskutil.TaskUtils;

public class MessageComposeActivity extends BaseActivity implements TextWatcher,
        CallbackAsyncTask.Callback<Bundle>, MixiSession.SessionListener, ClickableLinkMovementMethod.LinkClickListener
{
    /**
     * Shared by DraftSaver and DraftLoader, so a draft is written and read with the same field
     * naming and enum handling.
     */
    private static final Gson gson;

    static {
        final GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setFieldNamingStrategy(FieldNamingPolicy.MIXI_JAVA);
        // Enum values are written in lower case and read back with the same rule, so a stored
        // draft keeps round-tripping.
        gsonBuilder.registerTypeAdapterFactory(EnumAdapterFactory.LOWER_CASE);
        gson = gsonBuilder.create();
    }

    /**
     * The kind of content a launching intent carries. resolveAttachmentType picks one, and
     * handleIntent acts on it.
     */
    private enum IntentAttachmentType
    {
        /** original message box and message body */
        MESSAGE_BOX_AND_MESSAGE,

        /** original message box and message id */
        MESSAGE_BOX_AND_MESSAGE_ID,

        /** message post item attached to a send action */
        POST_ITEM,

        /** a single person chosen from the application */
        PERSON,

        /** a single user */
        USER,

        /** person referred by mixi platform userId */
        PLATFORM_USER_ID,

        /** a single person that maps to an android contact */
        CONTACT_URI,

        /** shared external content */
        SHARE,

        /** attachment does not exist */
        NONE;
    }

    /**
     * A snapshot of a draft that is serialized to JSON under "messageDraft". KeepClassMembers
     * keeps the fields from being stripped or renamed, so gson's reflective field access still
     * finds them. onPause always writes title as null.
     */
    @KeepClassMembers
    static class PersistentFields implements JsonConvertible
    {
        public String title;
        public String body;
        public MixiPerson recipient;
        public MixiMessageV2 originalMessage;
        public String originalMessageBox;
    }

    /**
     * メッセージ本文
     */
    private EmojiEditText bodyEditText;

    /**
     * Injected, and must be set before onCreate calls setupToolbar on it.
     */
    @Inject
    private ToolbarHelper mApplicationToolBarHelper;

    /**
     * 宛先
     */
    private MixiPerson recipient;

    /**
     * ユーザーピッカー等で変更可能か
     */
    private Boolean personSelectable;

    /**
     * 返信の場合に呼び出し元のメッセージを保持
     */
    private MixiMessageV2 originalMessage = null;

    /**
     * 返信の場合に呼び出し元のメッセージボックスIDを保持
     */
    private String originalMessageBox = null;

    /**
     * ロード済みかどうか
     */
    private Boolean loaded = false;

    /**
     * 編集済みかどうか
     */
    private Boolean modified = false;

    /**
     * The access-block dialog is queued here instead of being shown directly. The activity pauses
     * it in onPause, resumes it in onResumeFragments and destroys it in onDestroy.
     */
    private final LifecycleHelper subscriptions = new LifecycleHelper();

    private final LoaderManager.LoaderCallbacks<MixiAccessBlockStatus> accessBlockCallbacks
            = new MessageLoaderCallbacks();

    /**
     * Checks the recipient's access block before the person becomes the recipient.
     * ShowAccessBlockDialogRunnable reaches the screen through activity.
     */
    final class MessageLoaderCallbacks implements LoaderManager.LoaderCallbacks<MixiAccessBlockStatus>
    {
        /**
         * Exposes the enclosing activity to ShowAccessBlockDialogRunnable, which is built with
         * this callbacks object.
         */
        public final MessageComposeActivity activity = MessageComposeActivity.this;

        @Override
        public Loader<MixiAccessBlockStatus> onCreateLoader(final int id, final Bundle args)
        {
            // onCreate reconnects with null args only when a loader with this id already exists,
            // and LoaderManager then reuses that loader without calling onCreateLoader. A fresh
            // creation therefore always needs args.
            if (args == null)
            {
                throw new IllegalArgumentException("args must be non-null");
            }
            final String userId = args.getString("userId");
            // The whole args bundle goes to the loader, so onLoadFinished can read the pending
            // person back from its extras.
            return new AccessBlockStatusLoader(MessageComposeActivity.this, userId, args);
        }

        @Override
        public void onLoadFinished(final Loader<MixiAccessBlockStatus> loader,
                final MixiAccessBlockStatus data)
        {
            // The loader is destroyed as soon as it delivers. A later initLoader with the same id,
            // for a different person, then builds a new loader with the new args instead of
            // redelivering this result.
            LoaderManager.getInstance(MessageComposeActivity.this).destroyLoader(loader.getId());
            // A null status means the check failed: the screen shows an error toast and closes
            // instead of composing to an unchecked recipient.
            if (data == null)
            {
                Toast.makeText(getApplicationContext(),
                        R.string.message_compose_error_toast, Toast.LENGTH_SHORT).show();
                finish();
            }
            else if (AccessBlockStatusLoader.isBlocked(data))
            {
                final LifecycleHelper lifecycle = subscriptions;
                lifecycle.enqueue(new ShowAccessBlockDialogRunnable(this), true);
            }
            else
            {
                // Only an unblocked result assigns the person carried in "mixiPersonAssignAfter",
                // and that recipient is locked (not changeable).
                final Bundle arguments = ((AccessBlockStatusLoader) loader).getExtras();
                setRecipient((MixiPerson) arguments.getParcelable("mixiPersonAssignAfter"), false);
            }
        }

        @Override
        public void onLoaderReset(final Loader<MixiAccessBlockStatus> loader)
        {
        }
    }

    /**
     * Turns a platform user id into a person, then hands that person to the access-block check
     * instead of assigning it directly.
     */
    private final LoaderManager.LoaderCallbacks<MixiPerson> personCallbacks
            = new LoaderManager.LoaderCallbacks<MixiPerson>()
    {
        @Override
        public Loader<MixiPerson> onCreateLoader(final int id, final Bundle args)
        {
            if (args == null)
            {
                throw new IllegalArgumentException("args must be non-null");
            }
            final String platformUserId = args.getString("platformUserId");
            return new PersonLoader(MessageComposeActivity.this, platformUserId);
        }

        @Override
        public void onLoadFinished(final Loader<MixiPerson> loader, final MixiPerson data)
        {
            // Destroyed after delivery for the same reason as the access-block loader: a reused id
            // must not redeliver an old person.
            LoaderManager.getInstance(MessageComposeActivity.this).destroyLoader(loader.getId());
            if (data == null)
            {
                Toast.makeText(getApplicationContext(),
                        R.string.message_compose_error_toast, Toast.LENGTH_SHORT).show();
                finish();
            }
            else
            {
                // The person rides along as "mixiPersonAssignAfter" so the access-block callbacks
                // can assign it once the check passes for "userId".
                final Bundle arguments = new Bundle();
                arguments.putParcelable("mixiPersonAssignAfter", data);
                arguments.putString("userId", data.getId());
                LoaderManager.getInstance(MessageComposeActivity.this).initLoader(
                        R.id.loader_access_block_fetch, arguments, accessBlockCallbacks);
            }
        }

        @Override
        public void onLoaderReset(final Loader<MixiPerson> loader)
        {
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_compose);

        // Obtained before onRestoreInstanceState runs, which reads the recipient and reply context
        // back from this view model.
        viewModel = new ViewModelProvider(this).get(MessageComposeViewModel.class);

        final Loader<MixiAccessBlockStatus> accessBlockLoader = LoaderManager.getInstance(this).getLoader(
                R.id.loader_access_block_fetch);
        // Only loaders that survived a configuration change are reattached, so their results reach
        // this new instance. No new lookup starts here.
        if (accessBlockLoader != null)
        {
            LoaderManager.getInstance(this).initLoader(R.id.loader_access_block_fetch, null, accessBlockCallbacks);
        }
        final Loader<MixiPerson> personLoader = LoaderManager.getInstance(this).getLoader(
                R.id.loader_person_fetch);
        if (personLoader != null)
        {
            LoaderManager.getInstance(this).initLoader(R.id.loader_person_fetch, null, personCallbacks);
        }
        final Toolbar toolbar = (Toolbar) findViewById(R.id.compose_tool_bar);
        mApplicationToolBarHelper.setupToolbar(toolbar, true, false);
        final MixiSession session = (MixiSession) getApplication();
        // Paired with removeSessionListener in onDestroy.
        session.addSessionListener(this);

        bodyEditText = (EmojiEditText) findViewById(R.id.message_body);

        final TextView messageHint = (TextView) findViewById(R.id.message_hint);
        // The hint is HTML, and the movement method routes taps on its links to onLinkClicked.
        messageHint.setText(Html.fromHtml(getString(R.string.message_compose_hint)));

        final ClickableLinkMovementMethod linkMovementMethod = new ClickableLinkMovementMethod();
        linkMovementMethod.setLinkClickListener(this);
        messageHint.setMovementMethod(linkMovementMethod);

        final View emojiSelectButton = findViewById(R.id.insert_emoji_button);
        emojiSelectButton.setOnClickListener(e -> openEmojiPicker());

        // refresh character counter
        updateCharCount();

        // Non-null only when the activity is recreated after a configuration change. The map comes
        // from onRetainCustomNonConfigurationInstance, and any task still running is rebound to
        // this instance's callbacks.
        final HashMap<String, Object> customIntentExtra
                = (HashMap<String, Object>) getLastCustomNonConfigurationInstance();
        if (customIntentExtra != null)
        {
            if (customIntentExtra.containsKey("originalMessageFetcher"))
            {
                originalMessageFetcher = (ResponseReader) customIntentExtra.get("originalMessageFetcher");
                originalMessageFetcher.setCallback(this);
            }
            if (customIntentExtra.containsKey("draftFetcher"))
            {
                draftLoader = (DraftLoader) customIntentExtra.get("draftFetcher");
                draftLoader.setCallback(draftCallback);
            }
            // Content is not reapplied from the intent here, so the draft prompt is not shown a
            // second time after a rotation.
            loaded = true;
        }
        else
        {
            final Intent intent = getIntent();
            // Reopened by the uploader for a post that was not sent. A missing "post" extra leaves
            // nothing to restore, so the screen closes.
            if (TextUtils.equals(intent.getAction(),
                    "jp.oblato.android.service.QueuedUploaderService.action.handleItemNotUploaded"))
            {
                if (!intent.hasExtra("post"))
                {
                    finish();
                    return;
                }
                final MessagePostItem post = intent.getParcelableExtra("post");
                if (post.getMessage() != null)
                {
                    // setOriginalMessage locks the recipient and puts the quote in the body. The
                    // next two lines override both: the post's recipient becomes changeable and
                    // the post's own body replaces the quote.
                    setOriginalMessage(post.getSignature(), post.getMessage());
                }
                setRecipient(post.getRecipient(), true);
                bodyEditText.setText(post.getBody());
                // Marked as modified so that leaving again saves the restored text as a draft.
                modified = true;
                loaded = true;
            }
            else if (!resolveAttachmentType(intent).equals(IntentAttachmentType.NONE))
            {
                // With a stored draft, dialog 2 decides between the draft and the incoming
                // content. loaded stays false until one of its buttons, or cancelling it, applies
                // something.
                boolean draftFetchRequested = false;
                if (MixiPreferenceFiles.getDefaultPreferences(getApplicationContext())
                        .contains("messageDraft"))
                {
                    draftFetchRequested = true;
                    showDialog(2);
                }
                if (!draftFetchRequested)
                {
                    handleIntent(intent);
                    loaded = true;
                }
            }
            else
            {
                if (MixiPreferenceFiles.getDefaultPreferences(getApplicationContext())
                        .contains("messageDraft"))
                {
                    // With no intent content and a stored draft, the draft loads behind progress
                    // dialog 3. Without a draft the empty screen counts as loaded at once.
                    loadDraft();
                }
                else
                {
                    loaded = true;
                }
            }
        }
    }

    /**
     * Dialog 2 (a stored draft and incoming content): "open" loads the draft.
     */
    public static void onDialogConfirmed(final MessageComposeActivity activity)
    {
        // Same effect as dialog 2's positive button in onCreateDialog.
        activity.loadDraft();
    }

    /**
     * Dialog 2: declining falls back to the intent.
     */
    public static void onDialogButtonClick(final MessageComposeActivity activity)
    {
        // loaded is set only after the intent is applied, so text that handleIntent inserts does
        // not mark the message as modified.
        activity.handleIntent(activity.getIntent());
        activity.loaded = true;
    }

    /**
     * Dialog 2: backing out falls back to the intent, as declining does.
     */
    public static void onDialogCanceled(final MessageComposeActivity activity)
    {
        activity.handleIntent(activity.getIntent());
        activity.loaded = true;
    }

    /**
     * The emoji button.
     */
    public static void onActionClick(final MessageComposeActivity activity)
    {
        activity.openEmojiPicker();
    }

    @Override
    protected Dialog onCreateDialog(final int id)
    {
        // Dialog 1: the positive button reapplies the intent and keeps the stored draft; the
        // negative button clears the draft and the modified flag first; the neutral button does
        // nothing.
        if (id == 1)
        {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.message_compose_draft_reload);
            builder.setMessage(R.string.message_compose_draft_reload_dialog);
            builder.setPositiveButton(R.string.message_compose_draft_reload_positive,
                    (d, s) -> reloadIntent());
            builder.setNegativeButton(R.string.message_compose_draft_reload_negative,
                    (d, s) -> discardDraftAndReload());
            builder.setNeutralButton(R.string.common_cancel,
                    (d, s) -> {
                    });
            builder.setCancelable(true);
            return builder.create();
        }
        else if (id == 2)
        {
            // Dialog 2 resolves the conflict between a stored draft and incoming content. Each
            // exit path ends with either the draft loading or the intent applied with loaded set.
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.message_compose_load_draft_on_attach);
            builder.setMessage(R.string.message_compose_load_draft_on_attach_msg);
            builder.setPositiveButton(R.string.common_open,
                    (d, s) ->
                            loadDraft());
            builder.setNeutralButton(R.string.message_compose_load_draft_on_attach_cancel,
                    (d, s) ->
                    {
                        handleIntent(getIntent());
                        loaded = true;
                    });
            // Cancelling with back behaves like the neutral button, so the screen never stays
            // stuck with loaded false.
            builder.setOnCancelListener(dialogInterface ->
            {
                handleIntent(MessageComposeActivity.this.getIntent());
                loaded = true;
            });
            builder.setCancelable(true);
            return builder.create();
        }
        else if (id == 3)
        {
            // Cannot be cancelled; draftCallback dismisses it when the draft load finishes,
            // whether it succeeded or not.
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setTitle(getString(R.string.message_compose_loading_draft_progress_title));
            dialog.setMessage(getString(R.string.message_compose_loading_draft_progress_message));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            return dialog;
        }
        else
        {
            return super.onCreateDialog(id);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        getMenuInflater().inflate(R.menu.messages_compose, menu);
        return true;
    }

    @Override
    protected void onDestroy()
    {
        subscriptions.destroy();
        ((MixiSession) getApplication()).removeSessionListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.menu_desc_send:
                // onPrepareOptionsMenu enables send only with a recipient and a body of 1 to 10000
                // characters.
                if (item.isEnabled())
                {
                    String body = null;
                    if (bodyEditText.getText() != null)
                    {
                        // Trailing whitespace is stripped: "hi \n\n" becomes "hi". A body of only
                        // spaces becomes empty and is rejected with a toast.
                        body = bodyEditText.getText().toString().replaceAll("\\s+$", "");
                    }
                    if (body == null || body.length() == 0)
                    {
                        Toast.makeText(this, R.string.message_compose_body_invalid_toast, Toast.LENGTH_SHORT).
                                show();
                    }
                    else
                    {
                        // The reply context is null for a new message, so the same item covers
                        // both new messages and replies.
                        final MessagePostItem item1 = new MessagePostItem(recipient, body,
                                originalMessageBox, originalMessage);
                        final Intent intent = QueuedUploaderService.createIntent(getApplicationContext(),
                                item1, this.getClass());
                        // From API 26 a background-started service must be started as a foreground
                        // service.
                        if (Build.VERSION.SDK_INT >= 26)
                        {
                            ServiceStarter.startForegroundService(this, intent);
                        }
                        else
                        {
                            startService(intent);
                        }
                        Toast.makeText(this, R.string.message_compose_enqueued_toast, Toast.LENGTH_LONG).show();
                        setResult(RESULT_OK);
                        // The stored draft is cleared and modified reset before finish, so onPause
                        // does not save a draft for a message that was already queued.
                        resetDraftState();
                        finish();
                    }
                    return true;
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // A disabled send item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        subscriptions.pause();

        // Force to hide input keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(bodyEditText.getWindowToken(), 0);

        // Paired with addTextChangedListener in onResume, so the watcher is attached exactly while
        // the screen is resumed.
        bodyEditText.removeTextChangedListener(this);

        // A draft is saved only when the screen is really finishing with edits. Rotation or moving
        // to the background saves nothing here.
        if (isFinishing() && modified)
        {
            PersistentFields fields = new PersistentFields();
            fields.body = bodyEditText.getText() != null ? bodyEditText.getText().toString() : null;
            fields.title = null;
            fields.originalMessage = originalMessage;
            fields.originalMessageBox = originalMessageBox;
            fields.recipient = recipient;
            // Written off the main thread with the application context, since this activity is
            // going away.
            new DraftSaver(getApplicationContext()).execute(new PersistentFields[]{fields});
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu)
    {
        final MenuItem sendItem = menu.findItem(R.id.menu_desc_send);

        final int MAX_LENGTH = 10000;
        final int len = bodyEditText.length();
        // The raw length is used, not the trimmed one: 0 characters disables send, 10000 enables
        // it, 10001 disables it.
        sendItem.setEnabled(recipient != null && len > 0 && len <= MAX_LENGTH);
        return true;
    }

    private MessageComposeViewModel viewModel;

    @Override
    public void onRestoreInstanceState(final Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads back the values that onSaveInstanceState stored in the view model. The recipient
        // goes through setRecipient so the header views are redrawn as well.
        setRecipient(viewModel.getRecipient().getValue(), viewModel.isPersonSelectable(false));
        originalMessage = viewModel.getOriginalMessage().getValue();
        originalMessageBox = viewModel.getOriginalMessageBox().getValue();
        modified = viewModel.isModified(false);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        updateCharCount();
        // Recomputes the send item's enabled state against the current recipient and length.
        supportInvalidateOptionsMenu();

        bodyEditText.addTextChangedListener(this);
    }

    @Override
    protected void onResumeFragments()
    {
        super.onResumeFragments();
        subscriptions.resume();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance()
    {
        final HashMap<String, Object> customIntentExtra = new HashMap<>();
        // A running task is cancelled and then handed to the next instance through the returned
        // map, where onCreate rebinds its callback.
        if (TaskUtils.isRunning(originalMessageFetcher))
        {
            originalMessageFetcher.cancel();
            customIntentExtra.put("originalMessageFetcher", originalMessageFetcher);
        }
        if (TaskUtils.isRunning(draftLoader))
        {
            draftLoader.cancel();
            customIntentExtra.put("draftFetcher", draftLoader);
        }
        return customIntentExtra;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Mirrored by onRestoreInstanceState; the body text itself is left to the edit text's own
        // state saving.
        viewModel.setRecipient(recipient);
        viewModel.setPersonSelectable(personSelectable);
        viewModel.setModified(modified);
        viewModel.setOriginalMessage(originalMessage);
        viewModel.setOriginalMessageBox(originalMessageBox);
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
    {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
    {
        final String blocks = s.toString();
        updateCharCount();
        supportInvalidateOptionsMenu();

        // Only edits made after loading count, and only while some text remains. Clearing the body
        // does not set modified, and it does not reset it either.
        if (blocks.length() > 0 && loaded)
        {
            modified = true;
        }
    }

    @Override
    public void afterTextChanged(final Editable s)
    {
    }

    @Override
    public void onLinkClicked(final Uri uri)
    {
        LinkOpener.openUrlOrLoadToken(this, uri, 0, MixiAnalyticFrom.MESSAGE_COMPOSE, null, null);
    }

    @Override
    protected void onActivityResult(final int requestCode,
            final int resultCode,
            final Intent data)
    {
        switch (requestCode)
        {
            // Request 1 is the user picker, limited to one selection. The first checked person
            // becomes a changeable recipient; a cancel or an empty list keeps the current one.
            case (1):
                if (resultCode == RESULT_OK)
                {
                    final ArrayList<MixiPerson> persons
                            = data.getParcelableArrayListExtra("checkedPersons");
                    if (persons != null && persons.size() > 0)
                    {
                        final MixiPerson person = persons.get(0);
                        setRecipient(person, true);
                    }
                }
                break;
            case (2):
                // Request 2 is the fullscreen emoji editor, which writes its result back into the
                // body.
                bodyEditText.restoreFromFullscreen(resultCode, data);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stores the recipient and whether it may be changed, then redraws the header. With no
     * recipient, a placeholder is shown and tapping it opens the picker. With a recipient, the
     * profile image and name are shown, and the arrow and tap target appear only when changeable.
     */
    private void setRecipient(final MixiPerson recipient, final Boolean changeable)
    {
        this.recipient = recipient;
        this.personSelectable = changeable;
        final ImageView unspecifiedProfileImage = (ImageView) findViewById(R.id.message_compose_user_not_selected_image);
        final ImageView selectedProfileImage = (ImageView) findViewById(R.id.message_compose_user_selected_image);
        final TextView recipientName = (TextView) this.findViewById(R.id.message_compose_recipient_name);
        final View nameSelectButton = this.findViewById(R.id.message_compose_to);
        final View rightArrow = this.findViewById(R.id.right_arrow);
        if (recipient == null)
        {
            unspecifiedProfileImage.setVisibility(View.VISIBLE);
            selectedProfileImage.setVisibility(View.GONE);
            recipientName.setText(R.string.message_compose_specify_recipient);
            recipientName.setTextColor(ContextCompat.getColor(this, R.color.message_compose_input_hint_text_color));
            rightArrow.setVisibility(View.GONE);
            nameSelectButton.setOnClickListener(e ->
                    openUserPickerForRecipient());
        }
        else
        {
            unspecifiedProfileImage.setVisibility(View.GONE);
            selectedProfileImage.setVisibility(View.VISIBLE);
            // A malformed image URL leaves url null, and that null is passed to the loader.
            URL url = null;
            try
            {
                url = new URL(recipient.getProfileImage().getUrl());
            }
            catch (MalformedURLException ignored)
            {
            }
            final ImageViewLoader imageLoader = new ImageViewLoader(this);
            final ImageViewLoader.DisplayOptions request = imageLoader.new DisplayOptions();
            request.load(selectedProfileImage, url);
            final String displayName = recipient.getDisplayName();
            if (displayName != null)
            {
                recipientName.setText(displayName);
            }
            else
            {
                // A person without a display name shows an empty label instead of the placeholder
                // text.
                recipientName.setText("");
            }
            recipientName.setTextColor(ContextCompat.getColor(this, R.color.message_compose_header_user_name_text_color));
            rightArrow.setVisibility(changeable ? View.VISIBLE : View.GONE);
            // A locked recipient gets no click listener, so the header cannot be tapped to replace
            // it.
            nameSelectButton.setOnClickListener(changeable ? e ->
                    openUserPicker() : null);
        }
    }

    /**
     * Shows the number of characters typed against the 10000 limit. For example, 10001 characters
     * gives "10001 / 10000" in the error colour.
     */
    private void updateCharCount()
    {
        final TextView characterCounter = (TextView) findViewById(R.id.character_counter);
        int remainings = 0;
        final int MAX_LENGTH = 10000;
        remainings = bodyEditText.length();
        final String format = "%d / %d";
        characterCounter.setText(String.format(Locale.getDefault(), format, remainings, MAX_LENGTH));
        characterCounter.setTextColor(ContextCompat.getColor(this,
                MAX_LENGTH < remainings ? R.color.common_error : R.color.common_enabled));
    }

    private void loadDraft()
    {
        // A load that is already running is not started twice, and the progress dialog is shown
        // only for a new load.
        if (!TaskUtils.isRunning(draftLoader))
        {
            draftLoader = new DraftLoader(getApplicationContext(), draftCallback);
            draftLoader.execute(new Void[0]);
            showDialog(3);
        }
    }

    /**
     * Order matters: for SENDTO, a message with a box wins over a person, a person wins over a
     * message id, and a data URI comes last. For example, SENDTO carrying "message", "messageBox"
     * and "person" resolves to MESSAGE_BOX_AND_MESSAGE. A SENDTO matching none of these, or any
     * other action, falls through to the extra checks below.
     */
    private IntentAttachmentType resolveAttachmentType(final Intent intent)
    {
        final String action = intent.getAction();
        if (action != null)
        {
            if (action.equals(Intent.ACTION_SENDTO))
            {
                if (intent.hasExtra("message") && intent.hasExtra("messageBox"))
                {
                    return IntentAttachmentType.MESSAGE_BOX_AND_MESSAGE;
                }
                else if (intent.hasExtra("person"))
                {
                    return IntentAttachmentType.PERSON;
                }
                else if (intent.hasExtra("messageId") && intent.hasExtra("messageBox"))
                {
                    return IntentAttachmentType.MESSAGE_BOX_AND_MESSAGE_ID;
                }
                else if (intent.getData() != null)
                {
                    return IntentAttachmentType.CONTACT_URI;
                }
            }
            else if (action.equals(Intent.ACTION_SEND))
            {
                if (intent.hasExtra("post"))
                {
                    return IntentAttachmentType.POST_ITEM;
                }
                else
                {
                    return IntentAttachmentType.SHARE;
                }
            }
        }
        if (intent.hasExtra("personPlatformUserId"))
        {
            return IntentAttachmentType.PLATFORM_USER_ID;
        }
        else if (intent.hasExtra("user"))
        {
            return IntentAttachmentType.USER;
        }
        else
        {
            return IntentAttachmentType.NONE;
        }
    }

    /**
     * Applies the resolved content. Some cases set the recipient immediately, while others start a
     * loader or task whose result sets it later.
     */
    private void handleIntent(final Intent intent)
    {
        IntentAttachmentType type = resolveAttachmentType(intent);
        switch (type)
        {
            case MESSAGE_BOX_AND_MESSAGE:
                final String originalMessageBox = intent.getStringExtra("messageBox");
                final MixiMessageV2 originalMessage = intent.getParcelableExtra("message");
                setOriginalMessage(originalMessageBox, originalMessage);
                break;
            case MESSAGE_BOX_AND_MESSAGE_ID:
                final String originalMessageBox2 = intent.getStringExtra("messageBox");
                final String originalMessageId = intent.getStringExtra("messageId");
                // The fetched message arrives through onResult, which quotes it like a directly
                // passed message.
                if (!TaskUtils.isRunning(originalMessageFetcher))
                {
                    originalMessageFetcher = new ResponseReader(this);
                    originalMessageFetcher.execute(new String[]{originalMessageBox2, originalMessageId});
                }
                break;
            case PERSON:
                final MixiPerson user = intent.getParcelableExtra("person");
                final Bundle arguments = new Bundle();
                arguments.putParcelable("mixiPersonAssignAfter", user);
                // The person is not assigned until the access-block check passes in
                // accessBlockCallbacks.
                arguments.putString("userId", user.getId());
                LoaderManager.getInstance(this).initLoader(
                        R.id.loader_access_block_fetch, arguments, accessBlockCallbacks);
                break;
            case USER:
                setRecipient((MixiPerson) intent.getParcelableExtra("user"), false);
                break;
            case PLATFORM_USER_ID:
                if (intent.hasExtra("personPlatformUserId"))
                {
                    Bundle arguments2 = new Bundle();
                    String recipientUserId = intent.getStringExtra("personPlatformUserId");
                    arguments2.putString("platformUserId", recipientUserId);
                    // Starts the chain in which personCallbacks resolves the id and then starts
                    // the access-block check.
                    LoaderManager.getInstance(this).initLoader(R.id.loader_person_fetch, arguments2, personCallbacks);
                }
                break;
            case SHARE:
                if (intent.hasExtra(Intent.EXTRA_TEXT) || intent.hasExtra(Intent.EXTRA_SUBJECT))
                {
                    // Concat subject and body, if got both
                    String subject = "";
                    String body = "";
                    if (intent.hasExtra(Intent.EXTRA_SUBJECT))
                    {
                        subject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
                        if (!TextUtils.isEmpty(subject))
                        {
                            bodyEditText.append(subject);
                        }
                    }
                    if (intent.hasExtra(Intent.EXTRA_TEXT))
                    {
                        body = intent.getStringExtra(Intent.EXTRA_TEXT);
                        if (!TextUtils.isEmpty(body))
                        {
                            if (bodyEditText.length() > 0)
                            {
                                bodyEditText.append(" ");
                            }
                            bodyEditText.append(body);
                        }
                    }
                }
                // Shared content leaves the recipient open for the user to pick.
                setRecipient(null, true);
                break;
            // default comes before NONE, so CONTACT_URI and POST_ITEM also end here with an empty,
            // changeable recipient.
            default:
            case NONE:
                setRecipient(null, true);
                break;
        }
    }

    /**
     * Sets the reply context and locks the recipient to the message's from, falling back to its
     * sender. It replaces the body with the quoted original: "hi\r\nyo" becomes "> hi\n> yo\n".
     */
    private void setOriginalMessage(String originalMessageBox, MixiMessageV2 originalMessage)
    {
        this.originalMessage = originalMessage;
        this.originalMessageBox = originalMessageBox;
        String originalMessageText = originalMessage.getBody();
        setRecipient(originalMessage.getFrom() != null
                ? originalMessage.getFrom() : originalMessage.getSender(), false);
        String displayText = "> " + originalMessageText.replaceAll("\\r?\\n", "\n> ") + "\n";
        bodyEditText.setText(displayText);
        bodyEditText.requestFocus();
    }

    private void openUserPicker()
    {
        final Intent intent = new Intent(this, MessageUserPickerActivity.class);
        intent.putExtra("jp.oblato.android.app.message.ui.MessageUserPickerActivity.EXTRA_MAX_SELECTION", 1);
        // Request code 1 is handled in onActivityResult, and only one person may be picked.
        startActivityForResult(intent, 1);
    }

    private void openEmojiPicker()
    {
        // Request code 2 is handled in onActivityResult through restoreFromFullscreen.
        bodyEditText.startFullscreenEditor(this, 2);
    }

    private void discardDraftAndReload()
    {
        // Clears the stored draft and the modified flag before reapplying the intent.
        resetDraftState();
        reloadIntent();
    }

    private void reloadIntent()
    {
        handleIntent(getIntent());
        // Set after handleIntent so inserted text is not counted as an edit.
        loaded = true;
    }

    private void openUserPickerForRecipient()
    {
        final Intent intent = new Intent(this, MessageUserPickerActivity.class);
        intent.putExtra("jp.oblato.android.app.message.ui.MessageUserPickerActivity.EXTRA_MAX_SELECTION", 1);
        // Opens the same picker as openUserPicker, with the same request code and one-person
        // limit.
        startActivityForResult(intent, 1);
    }

    private final CallbackAsyncTask.Callback<PersistentFields> draftCallback
            = draft ->
            {
                // Null covers both a missing draft and one that could not be parsed.
                if (draft == null)
                {
                    Toast.makeText(this, R.string.message_compose_loading_draft_failure,
                            Toast.LENGTH_LONG).show();
                }
                else
                {
                    // The draft's recipient is restored as changeable, but setOriginalMessage
                    // below locks it again when reply context was saved.
                    setRecipient(draft.recipient, true);

                    if (draft.originalMessageBox != null && draft.originalMessage != null)
                    {
                        setOriginalMessage(draft.originalMessageBox, draft.originalMessage);
                    }
                    // Applied after setOriginalMessage so the saved body replaces the quote.
                    // modified is set so the draft is saved again on leaving.
                    bodyEditText.setText(draft.body);
                    modified = true;
                }
                // Runs on both success and failure, so the screen always leaves its loading state
                // and the progress dialog closes.
                loaded = true;
                updateCharCount();
                supportInvalidateOptionsMenu();
                dismissDialog(3);
            };

    /**
     * Writes the first PersistentFields as JSON under "messageDraft". commit is synchronous and
     * returns whether the write succeeded, which onPostExecute turns into a toast.
     */
    static final class DraftSaver extends AsyncTaskV2
    {
        private final Context context;

        public DraftSaver(Context context)
        {
            this.context = context;
        }

        @Override
        protected Object doInBackground(Object[] inputs)
        {
            final PersistentFields[] params = (PersistentFields[]) inputs;
            Context context = this.context;
            final SharedPreferences prefs = MixiPreferenceFiles.getDefaultPreferences(context);
            // Called with no fields, it removes the stored draft instead of writing one.
            if (params == null || params.length < 1)
            {
                MessageComposeActivity.clearDraft(context);
                return false;
            }
            if (prefs == null)
            {
                return false;
            }
            final SharedPreferences.Editor editor = prefs.edit();
            if (editor == null)
            {
                return false;
            }
            editor.putString("messageDraft", gson.toJson(params[0]));
            return editor.commit();
        }

        @Override
        protected void onPostExecute(Object in)
        {
            Boolean success = (Boolean) in;
            // Only a successful commit is reported; a failure passes silently.
            if (success)
            {
                Toast.makeText(context, R.string.message_compose_draft_saved, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Removes the stored draft with apply, which writes asynchronously.
     */
    protected static void clearDraft(Context context)
    {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        final SharedPreferences.Editor edit = prefs.edit();
        edit.remove("messageDraft");
        edit.apply();
    }

    /**
     * Used after a send and when discarding a draft, so onPause will not save one again.
     */
    protected void resetDraftState()
    {
        clearDraft(getApplicationContext());
        modified = false;
    }

    /**
     * Fetches one message in the background; params[0] is the message box and params[1] the
     * message id. It returns a Bundle under the same keys that onResult reads, or null when a
     * caught API exception occurs. The client is always closed in finally.
     */
    final class ResponseReader extends CallbackAsyncTask
    {
        public ResponseReader(final Callback<Bundle> callback)
        {
            super(null, callback);
        }

        @Override
        protected Object doInBackground(Object[] inputs)
        {
            final String[] params = (String[]) inputs;
            MessageClient client = null;
            try
            {
                client = new MessageClient(getApplicationContext());
                final Bundle result = new Bundle();
                result.putString("messageBox", params[0]);
                result.putParcelable("message",
                        client.getMessage(null, params[1], params[0]));
                return result;
            }
            catch (MixiApiNetworkException e)
            {
                Log.e("MessageComposeActivity", "network exception", e);
            }
            catch (MixiApiResponseException e)
            {
                Log.e("MessageComposeActivity", "response exception", e);
            }
            catch (MixiApiServerException e)
            {
                Log.e("MessageComposeActivity", "server exception", e);
            }
            catch (MixiApiInvalidRefreshTokenException
                    | MixiApiRequestException e)
            {
            }
            finally
            {
                IoUtils.closeQuietly(client);
            }
            return null;
        }
    }

    private ResponseReader originalMessageFetcher = null;

    @Override
    public void onResult(final Bundle result)
    {
        if (result != null)
        {
            // A null result, from a failed fetch, leaves the body and recipient as they were.
            setOriginalMessage(result.getString("messageBox"), (MixiMessageV2) result.getParcelable("message"));
        }
    }

    private DraftLoader draftLoader = null;

    /**
     * Reads "messageDraft" and parses it into PersistentFields, returning null when the key is
     * missing or its value is null.
     */
    static final class DraftLoader extends CallbackAsyncTask
    {
        private final Context context;

        public DraftLoader(final Context k, Callback<PersistentFields> callback)
        {
            super(null, callback);
            this.context = k;
        }

        @Override
        protected Object doInBackground(Object[] inputs)
        {
            final Void[] params = (Void[]) inputs;
            Context context = this.context;
            final SharedPreferences prefs = MixiPreferenceFiles.getDefaultPreferences(context);
            if (prefs.contains("messageDraft"))
            {
                final String ser = prefs.getString("messageDraft", null);
                if (ser != null)
                {
                    try
                    {
                        PersistentFields fields = gson.fromJson(ser, PersistentFields.class);
                        return fields;
                    }
                    catch (JsonSyntaxException e)
                    {
                        // An unparsable draft is deleted so the next launch does not try to load
                        // it again; the callback then gets null.
                        MessageComposeActivity.clearDraft(context);
                    }
                }
            }
            return null;
        }
    }

}
