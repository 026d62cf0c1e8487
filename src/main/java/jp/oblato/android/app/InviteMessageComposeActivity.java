/*
 * Builds the screen for writing an invitation to one contact: the recipient, a message body and
 * the inviter's family and given names. Fields are filled from a saved instance state, a stored
 * draft, a re-opened queued upload item, or the contact provider plus the signed-in profile. Field
 * lengths drive the character counters and the enabled state of the post action. Posting hands a
 * FriendInvitationPostItem to QueuedUploaderService. Leaving the screen after editing serializes
 * the fields into the "inviteMessageDraft" preference, which is offered for recovery on the next
 * fresh start.
 */
package jp.oblato.android.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Objects;

import javax.inject.Inject;

import app.database.CursorUtils;
import codec.Base64Decoder;
import codec.ByteEncoder;
import fileutil.IoUtils;
import jp.co.oblato.android.commons.io.AsyncTaskV2;
import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.entity.MixiPreferenceFiles;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.FriendInvitationPostItem;
import jp.oblato.android.util.ClickableLinkMovementMethod;
import jp.oblato.android.util.StringUtils;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.api.entity.person.MixiPersonProfile;
import asynctask.CallbackAsyncTask;
import app.sync.ContactPhotoManager;
import jp.oblato.android.myself.MyselfHelper;
import app.compare.ObjectUtils;
import taskutil.TaskUtils;

/**
 * The activity is itself the TextWatcher for all three editable fields, so onTextChanged cannot
 * tell which field changed. It is also the click listener for links in the guide text.
 */
public class InviteMessageComposeActivity extends BaseActivity implements MixiSession.SessionListener, TextWatcher, ClickableLinkMovementMethod.LinkClickListener {

    /**
     * Taken from the Application object, which must be a MixiSession. It is set before the login
     * check, so onDestroy can still unregister the listener after an early finish.
     */
    private MixiSession session;

    /**
     * onCreate does not use this directly; fillFromIntentOrProfile reads the signed-in profile
     * from it to pre-fill the inviter names.
     */
    @Inject
    private MyselfHelper mMyselfHelper;
    /**
     * onCreate uses this right after super.onCreate, so injection has to be done by then.
     */
    @Inject
    private ToolbarHelper mApplicationToolBarHelper;

    private ImageView iconView;
    private TextView recipientNameView;
    private TextView recipientAddressView;
    private TextView messageCountView;
    private EditText messageEdit;
    private TextView inviterFamilyNameCountView;
    private TextView inviterGivenNameCountView;
    private EditText inviterFamilyNameEdit;
    private EditText inviterGivenNameEdit;
    private ContactPhotoManager iconLoader;

    /**
     * Carried into the post item. It stays 0 unless an upload item or onContactIdQueried supplies
     * it.
     */
    private long recipientContactId;

    /**
     * The contact photo id. It is stored in drafts and post items so the icon can be reloaded
     * without querying the contact again.
     */
    private long recipientIconId;

    /**
     * True once the user has changed a watched field after the form was filled. It is the only
     * trigger for saving a draft in onPause, and clearDraft resets it.
     */
    private boolean messageBodyTouched = false;
    /**
     * Gates messageBodyTouched. Text set while the form is still being filled must not count as a
     * user edit.
     */
    private boolean messageReady = false;
    /**
     * Kept so startDraftLoad can refuse to start a second load while one is running.
     */
    private LoadDraftTask loadDraftTask;

    private static final int DEFAULT_INDEX = 0;

    private static final String TAG = "InviteMessageComposeActivity";
    /**
     * Runs on the UI thread when LoadDraftTask ends. The fields are set before messageReady
     * becomes true, so these setText calls never mark the draft as touched. A null result shows a
     * failure toast, but the form is still unlocked and the progress dialog is still removed.
     */
    private final CallbackAsyncTask.Callback<PersistentFields> draftLoadCallback = new CallbackAsyncTask.Callback<PersistentFields>() {

        @Override
        public void onResult(final PersistentFields result) {
            if (result == null) {
                Toast.makeText(InviteMessageComposeActivity.this, R.string.toast_notify_recover_failed, Toast.LENGTH_LONG)
                        .show();
            } else {
                recipientAddressView.setText(PersistentFields.getRecipientAddress(result));
                recipientNameView.setText(PersistentFields.getRecipientName(result));
                messageEdit.setText(PersistentFields.getMessage(result));
                inviterFamilyNameEdit.setText(PersistentFields.getInviterFamilyName(result));
                inviterGivenNameEdit.setText(PersistentFields.getInviterGivenName(result));
                iconLoader.loadPhoto(iconView, PersistentFields.getRecipientIconId(result));
            }
            messageReady = true;
            updateCharacterCounts();
            supportInvalidateOptionsMenu();
            removeDialog(DIALOG_PROGRESS_INDETERMINATE);
        }
    };

    /**
     * The order matters. The login check runs before any view lookups, so an early finish leaves
     * the view fields and iconLoader null. A restored state skips both the draft prompt and intent
     * parsing. The message and inviter names are not put in the bundle here.
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_invite_message_compose);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        mApplicationToolBarHelper.setupToolbar(toolbar, true, false);

        session = (MixiSession) getApplication();
        if (!session.isLoggedIn()) {
            Toast.makeText(this, R.string.error_encountered, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        final TextView serviceLink = (TextView) findViewById(R.id.contact_link);
        serviceLink.setText(Html.fromHtml(getString(R.string.invite_guide)));
        ClickableLinkMovementMethod method = new ClickableLinkMovementMethod();
        method.setLinkClickListener(this);
        serviceLink.setMovementMethod(method);

        session.addSessionListener(this);

        iconLoader = new ContactPhotoManager(this);
        iconView = (ImageView) findViewById(R.id.recipient_icon);
        recipientNameView = (TextView) findViewById(R.id.recipient_name);
        recipientAddressView = (TextView) findViewById(R.id.recipient_address);
        messageCountView = (TextView) findViewById(R.id.send_message_count);
        messageEdit = (EditText) findViewById(R.id.message_body);
        inviterFamilyNameEdit = (EditText) findViewById(R.id.invite_sender_familyname);
        inviterGivenNameEdit = (EditText) findViewById(R.id.invite_sender_givenname);
        inviterFamilyNameCountView = (TextView) findViewById(R.id.invite_sender_familyname_count);
        inviterGivenNameCountView = (TextView) findViewById(R.id.invite_sender_givenname_count);
        if (savedInstanceState != null) {
            recipientContactId = savedInstanceState.getLong("recipientContactId");
            recipientIconId = savedInstanceState.getLong("recipientIconId");
            recipientAddressView.setText(savedInstanceState.getString("recipientAddress"));
            recipientNameView.setText(savedInstanceState.getString("recipientName"));
            iconLoader.loadPhoto(iconView, recipientIconId);
            messageReady = savedInstanceState.getBoolean("isMessageReady");
            messageBodyTouched = savedInstanceState.getBoolean("isMessageBodyTouched");
        } else {
            // Only checks that the key exists. Whether the draft can be decoded is known only
            // later, when LoadDraftTask runs.
            if (MixiPreferenceFiles.getDefaultPreferences(getApplicationContext()).contains("inviteMessageDraft")) {
                showDialog(DIALOG_RECOVERY_DRAFT);
            } else {
                fillFromIntentOrProfile();
            }
        }
    }

    /**
     * Managed dialogs are created once per id and then cached by the Activity, so showDialog and
     * removeDialog with these ids reuse the same instances.
     */
    @Override
    public final Dialog onCreateDialog(final int id) {
        switch (id) {
            case DIALOG_RECOVERY_DRAFT:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.invite_compose_no_sender);
                builder.setMessage(R.string.invite_compose_no_sender_alert);
                // Accepting the recovery prompt loads the stored draft. Declining opens the reset
                // dialog instead of dropping the draft at once.
                builder.setPositiveButton(R.string.invite_compose_sender_input, (dialog, which) -> startDraftLoad(this));
                builder.setNegativeButton(R.string.invite_compose_sender_restore, (dialog, which) -> showDialog(DIALOG_RESET_DRAFT));
                builder.setCancelable(true);
                return builder.create();
            case DIALOG_RESET_DRAFT:
                AlertDialog.Builder builder_0 = new AlertDialog.Builder(this);
                builder_0.setTitle(R.string.invite_compose_sender_restore_title);
                builder_0.setMessage(R.string.invite_compose_restore_alert);
                // Reset deletes the draft and then fills the form from the intent and profile, as
                // a fresh start without a draft would.
                builder_0.setPositiveButton(R.string.invite_compose_reset, (dialog, which) -> resetDraftAndFillSender(this));
                // Clears the draft before finishing. This leaves messageBodyTouched false, so
                // onPause will not save a draft again.
                builder_0.setNeutralButton(R.string.invite_compose_leave_as_is, (dialog, which) -> finishAfterClearingDraft(this));
                // Only dismisses the dialog. The stored draft is left in the preferences.
                builder_0.setNegativeButton(R.string.invite_compose_back_to_edit, (dialog, which) -> { });
                return builder_0.create();
            case DIALOG_PROGRESS_INDETERMINATE:
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.please_wait));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                return progressDialog;
            default:
                return super.onCreateDialog(id);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.invite_compose_menu, menu);
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        session.removeSessionListener(this);
        if (iconLoader != null) {
            iconLoader.stop();
        }
    }

    /**
     * isEnabled is checked again here because onPrepareOptionsMenu may have disabled the item
     * after it was shown.
     */
    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_post && item.isEnabled()) {
            // The emptiness test uses the normalized text, and that normalized text is what gets
            // posted, not the raw field contents.
            String message = StringUtils.normalize(messageEdit.getText().toString(), false);
            if (message.length() == 0) {
                Toast.makeText(this, R.string.invite_compose_no_message, Toast.LENGTH_LONG).show();
            } else {
                // The constructor takes the given name before the family name; keep this order if
                // the arguments are reordered.
                FriendInvitationPostItem postItem = new FriendInvitationPostItem(recipientAddressView.getText().toString(),
                        recipientContactId, recipientIconId, recipientNameView.getText().toString(),
                        inviterGivenNameEdit.getText().toString(), inviterFamilyNameEdit.getText().toString(), message);
                Intent intent = QueuedUploaderService.createIntent(getApplicationContext(), postItem, getClass());

                // From API 26 the upload intent is started as a foreground service instead of with
                // startService().
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    compat.ServiceStarter.startForegroundService(this, intent);
                } else {
                    startService(intent);
                }

                Toast.makeText(this, R.string.invite_compose_post_success, Toast.LENGTH_LONG).show();
                setResult(Activity.RESULT_OK);
                // clearDraft runs before finish so that onPause sees messageBodyTouched as false
                // and does not save the text that was just posted as a new draft.
                clearDraft();
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Listeners are removed here and added again in onResume, so each field holds at most one
     * registration of this watcher.
     */
    @Override
    public final void onPause() {
        super.onPause();
        messageEdit.removeTextChangedListener(this);
        inviterFamilyNameEdit.removeTextChangedListener(this);
        inviterGivenNameEdit.removeTextChangedListener(this);

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(messageEdit.getWindowToken(), 0);

        // A draft is written only when the activity is really leaving and the user edited
        // something. A pause for rotation or another app writes nothing, because the instance
        // state covers that case.
        if (isFinishing() && messageBodyTouched) {
            PersistentFields fields = new PersistentFields();
            PersistentFields.setMessage(fields, messageEdit.getText().toString());
            PersistentFields.setRecipientAddress(fields, recipientAddressView.getText().toString());
            PersistentFields.setRecipientName(fields, recipientNameView.getText().toString());
            PersistentFields.setInviterFamilyName(fields, inviterFamilyNameEdit.getText().toString());
            PersistentFields.setInviterGivenName(fields, inviterGivenNameEdit.getText().toString());
            PersistentFields.setRecipientIconId(fields, recipientIconId);
            new SaveDraftTask(getApplicationContext()).execute(fields);
        }
    }

    /**
     * Posting is allowed only with a non-empty address, a message of 1 to 10000 characters, and
     * inviter names of 1 to 10 characters each. For example, an 11-character family name disables
     * the item even if everything else is valid.
     */
    @Override
    public final boolean onPrepareOptionsMenu(final Menu menu) {
        MenuItem item = menu.findItem(R.id.action_post);
        int messageLength = messageEdit.length();
        int senderFamilyNameLength = inviterFamilyNameEdit.length();
        int senderGivenNameLength = inviterGivenNameEdit.length();
        boolean updatedState =
            !TextUtils.isEmpty(recipientAddressView.getText().toString())
            && messageLength > 0 && 10000 >= messageLength
            && senderFamilyNameLength > 0 && 10 >= senderFamilyNameLength
            && senderGivenNameLength > 0 && 10 >= senderGivenNameLength;
        if (updatedState) {
            item.setEnabled(true);
        } else {
            if (item.isEnabled()) {
                item.setEnabled(false);
            }
        }
        return true;
    }

    /**
     * Counts and menu state are refreshed here because the fields may have changed while the
     * watcher was detached, for example through restored view state or an async fill.
     */
    @Override
    public final void onResume() {
        super.onResume();
        updateCharacterCounts();
        supportInvalidateOptionsMenu();
        messageEdit.addTextChangedListener(this);
        inviterFamilyNameEdit.addTextChangedListener(this);
        inviterGivenNameEdit.addTextChangedListener(this);
    }

    /**
     * The message and inviter-name texts are not stored here. They depend on the EditTexts saving
     * their own state.
     */
    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("recipientContactId", recipientContactId);
        outState.putLong("recipientIconId", recipientIconId);
        outState.putString("recipientAddress", recipientAddressView.getText().toString());
        outState.putString("recipientName", recipientNameView.getText().toString());
        outState.putBoolean("isMessageReady", messageReady);
        outState.putBoolean("isMessageBodyTouched", messageBodyTouched);
    }

    /**
     * Called for edits in any of the three watched fields. Clearing a field to empty never sets
     * the touched flag, and it never clears it either.
     */
    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        Objects.toString(s);
        updateCharacterCounts();
        supportInvalidateOptionsMenu();
        if (s.length() > 0 && messageReady) {
            messageBodyTouched = true;
        }
    }

    /**
     * Running SaveDraftTask with no argument makes it remove the preference key instead of writing
     * it.
     */
    private void clearDraft() {
        new SaveDraftTask(getApplicationContext()).execute();
        messageBodyTouched = false;
    }

    /**
     * ACTION_INVITE_CONTACTの抽出タイプ
     */
    enum IntentType {
        /** ACTION_INVITE_CONTACT */
        INVITE_CONTACT,
        /** contactIdで抽出 */
        CONTACT_DATA,
        /** post経由の抽出*/
        INVITE_POST
    }

    /**
     * An early return when no profile is available leaves messageReady false and no recipient
     * loaded. A re-opened upload item is checked first, by its action string. Other intents are
     * classified in order: contact-app invite action, then a contactId extra, then a post extra.
     * Any other intent throws out of onCreate.
     */
    private void fillFromIntentOrProfile() {
        MixiPersonProfile profile = mMyselfHelper.getMyselfProfile();

        if (profile == null) {
            return;
        }
        if (profile.getName() != null) {
            if (inviterFamilyNameEdit != null) {
                inviterFamilyNameEdit.setText(profile.getName().getFamilyName());
            }
            if (inviterGivenNameEdit != null) {
                inviterGivenNameEdit.setText(profile.getName().getGivenName());
            }
        }

        Intent intent = getIntent();
        // A re-opened queued item restores the recipient and message from the parcelable extra,
        // keeping the inviter names just taken from the profile.
        if (ObjectUtils.equalsNullSafe(intent.getAction(), "jp.oblato.android.service.QueuedUploaderService.action.handleItemNotUploaded")) {
            if (!intent.hasExtra("post")) {
                finish();
                return;
            }
            FriendInvitationPostItem post = intent.getParcelableExtra("post");
            recipientContactId = post.getRecipientContactId();
            recipientIconId = post.getRecipientIconId();
            iconLoader.loadPhoto(iconView, recipientIconId);
            recipientNameView.setText(post.getRecipientName());
            recipientAddressView.setText(post.getRecipientAddress());
            messageEdit.setText(post.getMessage());
        } else {
            IntentType intentType;
            if ("com.android.contacts.action.INVITE_CONTACT".equals(intent.getAction())) {
                intentType = IntentType.INVITE_CONTACT;
            } else if (intent.hasExtra("contactId")) {
                intentType = IntentType.CONTACT_DATA;
            } else if (intent.hasExtra("post")) {
                intentType = IntentType.INVITE_POST;
            } else {
                // This exception is not caught here, so an unrecognized intent fails the
                // activity's creation.
                throw new IllegalArgumentException("wrong intent");
            }

            switch (intentType) {
                case INVITE_CONTACT: // ACTION_INVITE_CONTACT起動
                    Uri uri = intent.getData();
                    AsyncQueryHandler queryHandler = new ContactLookupHandler(this, getContentResolver());
                    // Resolves the lookup URI given in the intent to a contact URI. A null result,
                    // when nothing matches, ends the screen with a toast.
                    Uri contactUri = Contacts.lookupContact(getContentResolver(), uri);
                    boolean queryStarted;
                    if (contactUri != null) {
                        queryHandler.startQuery(0, null, contactUri, null,
                                null, null, null);
                        queryStarted = true;
                    } else {
                        queryStarted = false;
                    }
                    if (!queryStarted) {
                        Toast.makeText(this, R.string.invite_message_no_contacts, Toast.LENGTH_LONG).show();
                        finish();
                    }
                    break;
                case CONTACT_DATA:
                    // 0 is the default for a missing extra, so an id of 0 is treated the same as
                    // no contact.
                    long contactId = intent.getLongExtra("contactId", 0);
                    if (contactId == 0) {
                        Toast.makeText(this, R.string.invite_message_no_contacts, Toast.LENGTH_LONG).show();
                        finish();
                        break;
                    }
                    queryContact(contactId);
                    break;
                // INVITE_POST also lands here, so an intent that carries only a post extra is
                // rejected as a wrong intent.
                default:
                    Toast.makeText(this, R.string.invite_message_wrong_intent, Toast.LENGTH_LONG).show();
                    finish();
                    break;
            }
        }
        // Set synchronously, while the contact queries may still be running. Those queries only
        // fill TextViews, which are not watched.
        messageReady = true;
    }

    /**
     * Starts three independent async queries on one handler, told apart by token: display name and
     * photo from the contact row, and email addresses filtered by CONTACT_ID. Each one fills its
     * own view when it completes.
     */
    private void queryContact(final long contactId) {
        Uri contactUri = Contacts.CONTENT_URI.buildUpon().appendPath(Long.toString(contactId)).build();
        AsyncQueryHandler queryHandler = new ContactQueryHandler(getContentResolver());
        queryHandler.startQuery(QUERY_TOKEN_CONTACT_NAME, null, contactUri, null, null, null, null);

        queryHandler.startQuery(QUERY_TOKEN_EMAILS, null, CommonDataKinds.Email.CONTENT_URI, null,
                CommonDataKinds.Email.CONTACT_ID + "= ?", new String[] { String.valueOf(contactId) }, null);

        queryHandler.startQuery(QUERY_TOKEN_PHOTO, null, contactUri, null, null, null, null);
    }

    /**
     * The token values must stay distinct, because ContactQueryHandler dispatches on them alone.
     */
    private static final int QUERY_TOKEN_EMAILS = 0;
    private static final int QUERY_TOKEN_CONTACT_NAME = 1;
    private static final int QUERY_TOKEN_PHOTO = 2;

    /**
     * The dialog ids are used as keys by showDialog, removeDialog and onCreateDialog, so they must
     * not collide.
     */
    static final int DIALOG_RESET_DRAFT = 1;
    static final int DIALOG_RECOVERY_DRAFT = 2;
    private static final int DIALOG_PROGRESS_INDETERMINATE = 3;

    private final class ContactQueryHandler
            extends AsyncQueryHandler {
        public ContactQueryHandler(final ContentResolver resolver) {
            super(resolver);
        }

        /**
         * A null cursor is ignored. Otherwise the cursor is closed in finally, even if a handler
         * method throws.
         */
        @Override
        protected final void onQueryComplete(final int token, final Object cookie, final Cursor cursor) {
            if (cursor == null) {
                return;
            }
            try {
                if (token == QUERY_TOKEN_EMAILS) {
                    onEmailsQueried(InviteMessageComposeActivity.this, cursor);
                } else if (token == QUERY_TOKEN_CONTACT_NAME) {
                    onContactNameQueried(InviteMessageComposeActivity.this, cursor);
                } else if (token == QUERY_TOKEN_PHOTO) {
                    onPhotoQueried(InviteMessageComposeActivity.this, cursor);
                }
            } finally {
                CursorUtils.closeQuietly(cursor);
            }
        }
    }

    /**
     * Shows "length of limit" for each field, using the same limits as onPrepareOptionsMenu. A
     * counter turns red only when the limit is exceeded. For example, a message of 10000
     * characters stays normal, and one of 10001 turns red.
     */
    private void updateCharacterCounts() {
        int messageLength = messageEdit.length();
        messageCountView.setText(getString(R.string.character_count, Integer.valueOf(messageLength), Integer.valueOf(10000)));
        messageCountView.setTextColor(10000 < messageLength ? Color.RED : getResources().getColor(R.color.secondaryTextColor));
        int inviterFamilyNameLength = inviterFamilyNameEdit.length();
        inviterFamilyNameCountView.setText(getString(R.string.invite_compose_sender_name_count, Integer.valueOf(inviterFamilyNameLength), Integer.valueOf(10)));
        inviterFamilyNameCountView.setTextColor(10 < inviterFamilyNameLength ? Color.RED : getResources().getColor(R.color.secondaryTextColor));
        int inviterGivenNameLength = inviterGivenNameEdit.length();
        inviterGivenNameCountView.setText(getString(R.string.invite_compose_sender_name_count, Integer.valueOf(inviterGivenNameLength), Integer.valueOf(10)));
        inviterGivenNameCountView.setTextColor(10 < inviterGivenNameLength ? Color.RED : getResources().getColor(R.color.secondaryTextColor));
    }

    /**
     * The static helpers that follow let code outside the activity read its private state and
     * update it.
     */
    static long getRecipientContactId(final InviteMessageComposeActivity activity) {
        return activity.recipientContactId;
    }

    /**
     * The id is updated only when the cursor has exactly one row. For zero or several matches, the
     * old value is kept.
     */
    static void onContactIdQueried(final InviteMessageComposeActivity activity, final Cursor cursor) {
        if (cursor.getCount() == 1 && cursor.moveToFirst()) {
            activity.recipientContactId = cursor.getLong(cursor.getColumnIndex(Contacts._ID));
        }
    }

    static void startContactQuery(final InviteMessageComposeActivity activity, final long contactId) {
        activity.queryContact(contactId);
    }

    /**
     * With two or more addresses, the user picks one from a cancelable list. With exactly one, it
     * is used directly. With none, the address stays empty, and posting stays disabled.
     */
    static void onEmailsQueried(final InviteMessageComposeActivity activity, final Cursor cursor) {
        int count = cursor.getCount();
        if (count > 1) {
            final String[] addressList = new String[count];
            // This is the same cursor, not a copy. It is read from its starting position, so
            // moveToNext visits each row once and fills addressList from index 0 up to count - 1.
            Cursor duplicatedCursor = cursor;
            int index = DEFAULT_INDEX;
            while (duplicatedCursor.moveToNext()) {
                addressList[index++] = duplicatedCursor.getString(duplicatedCursor.getColumnIndex(CommonDataKinds.Email.DATA1));
            }
            AlertDialog.Builder ad = new AlertDialog.Builder(activity);
            ad.setTitle(R.string.invite_message_several_address_dialog_title);
            ad.setItems(addressList, new InviteMessageSelectListener(activity, addressList));
            ad.setCancelable(true);
            ad.setOnCancelListener(new InviteMessageCancelListener(activity));
            ad.show();
        } else if (cursor.moveToFirst()) {
            activity.recipientAddressView.setText(cursor.getString(cursor.getColumnIndex(CommonDataKinds.Email.DATA1)));
        }
    }

    /**
     * The name is set only when exactly one contact row comes back.
     */
    static void onContactNameQueried(final InviteMessageComposeActivity activity, final Cursor cursor) {
        if (cursor.getCount() == 1 && cursor.moveToFirst()) {
            String displayName = cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));
            activity.recipientNameView.setText(displayName);
        }
    }

    /**
     * The photo id is remembered as recipientIconId, so drafts and the post item can reload the
     * same icon.
     */
    static void onPhotoQueried(final InviteMessageComposeActivity activity, final Cursor cursor) {
        if (cursor.getCount() == 1 && cursor.moveToFirst()) {
            long photoId = cursor.getLong(cursor.getColumnIndex(Contacts.PHOTO_ID));
            activity.recipientIconId = photoId;
            activity.iconLoader.loadPhoto(activity.iconView, photoId);
        }
    }

    @Override
    public final void onLinkClick(final Uri uri) {
        LinkOpener.openUrlOrLoadToken(this, uri, 0, MixiAnalyticFrom.MESSAGE_COMPOSE, null, null);
    }

    /**
     * This and afterTextChanged are empty because TextWatcher requires them; all the handling is
     * in onTextChanged.
     */
    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public final void afterTextChanged(final Editable s) {
    }

    /**
     * The draft payload, stored with Java serialization. Changing its fields or serialVersionUID
     * can make older stored drafts fail to deserialize, which LoadDraftTask reports as null.
     */
    private static class PersistentFields implements Serializable {

        /** serialVersionUID. */
        private static final long serialVersionUID = 7158531692256388301L;
        private String message;
        private String recipientAddress;
        private String recipientName;
        private String inviterFamilyName;
        private String inviterGivenName;
        private long recipientIconId;

        static long getRecipientIconId(final PersistentFields fields) {
            return fields.recipientIconId;
        }

        static void setRecipientIconId(final PersistentFields fields, final long recipientIconId) {
            fields.recipientIconId = recipientIconId;
        }

        static void setMessage(final PersistentFields fields, final String message) {
            fields.message = message;
        }

        static String getInviterGivenName(final PersistentFields fields) {
            return fields.inviterGivenName;
        }

        static void setInviterGivenName(final PersistentFields fields, final String inviterGivenName) {
            fields.inviterGivenName = inviterGivenName;
        }

        static String getInviterFamilyName(final PersistentFields fields) {
            return fields.inviterFamilyName;
        }

        static void setInviterFamilyName(final PersistentFields fields, final String inviterFamilyName) {
            fields.inviterFamilyName = inviterFamilyName;
        }

        static String getRecipientName(final PersistentFields fields) {
            return fields.recipientName;
        }

        static void setRecipientName(final PersistentFields fields, final String recipientName) {
            fields.recipientName = recipientName;
        }

        static String getRecipientAddress(final PersistentFields fields) {
            return fields.recipientAddress;
        }

        static void setRecipientAddress(final PersistentFields fields, final String recipientAddress) {
            fields.recipientAddress = recipientAddress;
        }

        static String getMessage(final PersistentFields fields) {
            return fields.message;
        }

        private PersistentFields() {
        }
    }

    /**
     * One task serves both to save and to delete. A PersistentFields argument is serialized and
     * stored; no argument removes the key. It returns true only when a draft was written.
     */
    private static final class SaveDraftTask extends AsyncTaskV2<PersistentFields, Void, Boolean> {
        private final Context context;

        public SaveDraftTask(final Context context) {
            this.context = context;
        }

        @Override
        protected final Boolean doInBackground(final PersistentFields... params) {
            byte[] serializedObject = null;
            // With null or no params, serializedObject stays null, which selects the removal
            // branch below.
            if (params != null && params.length >= 1) {
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                ObjectOutputStream oos = null;
                try {
                    oos = new ObjectOutputStream(bao);
                    // Only the first argument is written; any extra arguments are ignored.
                    oos.writeObject(params[DEFAULT_INDEX]);
                    oos.flush();
                    serializedObject = bao.toByteArray();
                } catch (IOException e) {
                    Log.e(TAG, "serialize failed", e);
                    return false;
                } finally {
                    IoUtils.closeQuietly(oos);
                    IoUtils.closeQuietly(bao);
                }
            }
            SharedPreferences preferences = MixiPreferenceFiles.getDefaultPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            if (serializedObject != null) {
                try {
                    // The stored string must be something Base64Decoder.decode in LoadDraftTask
                    // can turn back into the same bytes, so the two codecs have to stay paired.
                    editor.putString("inviteMessageDraft",
                            ByteEncoder.encode(serializedObject.length, serializedObject));
                } catch (IOException e) {
                    Log.e(TAG, "encode failed", e);
                    return false;
                }
            } else {
                editor.remove("inviteMessageDraft");
            }
            // apply commits the preference change asynchronously. A removal therefore returns
            // false, with no toast.
            editor.apply();
            return serializedObject != null;
        }

        /**
         * Uses the application context held by the task, so the toast can still be shown after the
         * activity has finished.
         */
        @Override
        protected final void onPostExecute(final Boolean result) {
            if (result.booleanValue()) {
                Toast.makeText(context, R.string.invite_compose_draft_saved, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads and deserializes the stored draft off the UI thread. It returns null if the key is
     * missing, the bytes cannot be read, or the class no longer matches; draftLoadCallback turns
     * null into a toast.
     */
    private static final class LoadDraftTask extends CallbackAsyncTask<Void, Void, PersistentFields> {
        private final Context context;

        public LoadDraftTask(final Context context, final CallbackAsyncTask.Callback<PersistentFields> callback) {
            super(null, callback);
            this.context = context;
        }

        @Override
        public final PersistentFields doInBackground(final Void... params) {
            PersistentFields result = null;
            ObjectInputStream ois = null;
            ByteArrayInputStream bais = null;
            try {
                String serialized = MixiPreferenceFiles.getDefaultPreferences(context)
                        .getString("inviteMessageDraft", null);
                if (serialized != null) {
                    try {
                        bais = new ByteArrayInputStream(Base64Decoder.decode(serialized));
                        ois = new ObjectInputStream(bais);
                        result = (PersistentFields) ois.readObject();
                    } catch (IOException e) {
                        Log.e(TAG, "cannot read stream", e);
                    } catch (ClassNotFoundException e) {
                        Log.e(TAG, "recovery failed", e);
                    }
                }
            } finally {
                IoUtils.closeQuietly(ois);
                IoUtils.closeQuietly(bais);
            }
            return result;
        }
    }

    /**
     * which must be a valid index into addressList.
     */
    public static void selectRecipientAddress(InviteMessageComposeActivity that, final String[] addressList, final int which)
    {
        that.recipientAddressView.setText(addressList[which]);
    }

    public static void finishAfterClearingDraft(final InviteMessageComposeActivity that) {
        that.clearDraft();
        that.finish();
    }

    /**
     * The progress dialog is shown only when a new load actually starts. draftLoadCallback removes
     * it in every case, including on failure.
     */
    public static void startDraftLoad(InviteMessageComposeActivity that)
    {
        if (!TaskUtils.isRunning(that.loadDraftTask)) {
            that.loadDraftTask = new LoadDraftTask(that.getApplicationContext(), that.draftLoadCallback);
            that.loadDraftTask.execute();
            that.showDialog(DIALOG_PROGRESS_INDETERMINATE);
        }
    }

    /**
     * The draft is cleared first, so nothing remains to be offered if the form is later abandoned
     * without edits.
     */
    public static void resetDraftAndFillSender(final InviteMessageComposeActivity that) {
        that.clearDraft();
        that.fillFromIntentOrProfile();
    }

}
