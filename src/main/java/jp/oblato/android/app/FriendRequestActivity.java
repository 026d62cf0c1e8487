/*
 * Lets the user write a friend request to either a known user or a contact address, queues it for
 * upload, and keeps unsent text as a draft. onCreate starts from one of three places: state
 * carried across a configuration change, a post whose upload failed (passed back in the intent),
 * or the launching intent, which asks the user to choose if a saved draft already exists. The
 * recipient fields and the touched flag are shared state. setRecipientUser and
 * setRecipientFromContact keep a user recipient and an address recipient mutually exclusive, and
 * touched decides whether finishing saves a draft. DraftSaveTask serializes drafts and stores them
 * as Base64 under one preference key, and DraftLoadTask reads them back; ContactLoadTask loads a
 * contact's name and photo off the main thread.
 */
package jp.oblato.android.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Base64;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

import javax.inject.Inject;

import jp.oblato.R;
import jp.oblato.android.AsyncCallbacks;
import jp.oblato.android.MixiSession;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.common.entity.MixiPreferenceFiles;
import jp.oblato.android.myself.MyselfHelper;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.FriendRequestPostItem;
import jp.oblato.android.util.ImageLoader;
import jp.oblato.android.util.imagecache.NetworkImageManager;
import jp.oblato.android.widget.emoji.EmojiEditText;
import codec.Base64Decoder;
import async.AsyncTaskHelper;
import app.compare.ObjectUtils;
import jp.oblato.entity.MixiPerson;

/**
 * 友人リクエストの編集画面
 */
public class FriendRequestActivity extends BaseActivity implements
    TextWatcher,MixiSession.SessionListener {
    /**
     * Tag for the serialization failure logged by DraftSaveTask.
     */
    private static final String TAG = FriendRequestActivity.class
        .getSimpleName();
    private MyselfHelper myselfProvider;
    private Toolbar toolbar;
    @Inject
    private ToolbarHelper mApplicationToolBarHelper;
    /**
     * Created lazily in setRecipientUser and given to the ImageLoader; Handler() binds to the
     * looper of the thread that creates it, which is the main thread for the callers shown.
     */
    private Handler handler;

    @Inject
    void setMyselfHelper(MyselfHelper myselfHelper) {
        myselfProvider = myselfHelper;
    }

    /**
     * Kind of extra an intent carries, as worked out by getAttachmentType; recipient extras are
     * checked before "post", so an intent with both counts as RECIPIENT.
     */
    private enum IntentAttachmentType {
        POST_ITEM, RECIPIENT, NONE,
    }

    // 送信先
    String recipientAddress;
    /**
     * -1 means no contacts row: setRecipientFromContact starts a contact lookup only for values
     * above -1, and setRecipientUser resets the id to -1.
     */
    private long recipientContactId = -1;
    /**
     * The two setters keep this and recipientAddress mutually exclusive, and hasRecipient accepts
     * either one.
     */
    private MixiPerson recipientUser;

    // 本文
    EmojiEditText bodyEditText;

    // 送信先のユーザアイコン読み込み用
    private ImageLoader iconLoader;

    // 状態
    boolean hasLoadedState = false;

    /**
     * True once the body holds something worth keeping; it gates both the save on finish in
     * onPause and the discard confirmation in onCancelClick, and clearDraft resets it.
     */
    boolean touched = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below, and before updateBodyLength
        // and updateSendButton, which read views from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_request);
        toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        mApplicationToolBarHelper.setupToolbar(toolbar, true, false);
        (MixiSession.class.cast(getApplication())).addSessionListener(this);
        bodyEditText = (EmojiEditText) findViewById(R.id.FriendRequestBodyEditText);

        // Sets the label and send button for the still empty body before any restore; onResume
        // refreshes them again.
        updateBodyLength();
        updateSendButton();

        // 復旧
        @SuppressWarnings("unchecked")
        HashMap<String, Object> retained = (HashMap<String, Object>) getLastCustomNonConfigurationInstance();
        // Non-null only when the activity is recreated after a configuration change; it holds the
        // map built by onRetainCustomNonConfigurationInstance.
        if (retained != null) {
            if (retained.containsKey("bundle")) {
                Bundle bundle = (Bundle) retained.get("bundle");
                // A null recipientUser in the bundle means the recipient came from a contact, so
                // the address and contact id path runs, which starts a fresh contact lookup.
                if (bundle.getParcelable("recipientUser") == null) {
                    setRecipientFromContact(bundle.getString("recipient"),
                            bundle.getLong("recipientContactId"));
                } else {
                    setRecipientUser((MixiPerson) bundle
                            .getParcelable("recipientUser"));
                }
                touched = bundle.getBoolean("touched");
            }
            if (retained.containsKey("draftFetcher")) {
                // Reuses the draft load still running from the old instance and reattaches the
                // callback that was cleared before the handover; draftCallback is initialised at
                // construction, so it is already set here.
                draftLoadTask = (DraftLoadTask) retained.get("draftFetcher");
                draftLoadTask.setCallback(draftCallback);
            }
            hasLoadedState = true;

        } else {
            Intent intent = getIntent();
            // With this action the intent carries a post whose upload failed; its recipient and
            // body are rebuilt so the user can edit and resend it.
            if (ObjectUtils
                .equalsNullSafe((Object) intent.getAction(),
                    (Object) "jp.oblato.android.service.QueuedUploaderService.action.handleItemNotUploaded")) {
                if (!intent.hasExtra("post")) {
                    finish();
                }

                // アップロードに失敗した投稿を復元する
                FriendRequestPostItem e = intent.getParcelableExtra("post");
                if (e.recipientUser == null) {
                    setRecipientFromContact(e.recipient, e.recipientContactId);
                } else {
                    setRecipientUser(e.recipientUser);
                }
                bodyEditText.setText(e.body);

                FriendRequestPostItem.HideDiarySetting tmp_hide_diary = e.hideDiarySetting;
                int tmp_hide_day = e.hideDay;
                int tmp_hide_month = e.hideMonth;

                // Marks the restored text as worth keeping; the text watcher is only attached in
                // onResume, so setText above does not set touched.
                touched = true;

                updateBodyLength();
                updateSendButton();
            } else {
                // On a normal launch, an intent without extras silently restores a saved draft,
                // while recipient extras that meet a saved draft make the user choose which to
                // keep.
                IntentAttachmentType atype = getAttachmentType(intent);
                if (atype.equals(IntentAttachmentType.NONE)) {
                    // 下書きの復旧
                    if (hasDraft()) {
                        restoreDraft();
                        // Returns early, leaving hasLoadedState false while the draft loads in the
                        // background.
                        return;
                    }
                } else {
                    boolean drafted = false;

                    // draft check
                    if (hasDraft()) {
                        // draft conflict! need to user choice
                        drafted = true;
                        // In the dialog, recovering loads the draft, discarding clears it and
                        // applies this intent, and backing out finishes the activity.
                        showDialog(DIALOG_RECOVER_PENDING_MESSAGES);
                    }

                    if (drafted) {
                        return;
                    }

                    // Reached only when no draft exists, so the intent's recipient is applied
                    // directly.
                    handleIntent(intent);
                }
            }
            hasLoadedState = true;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the listener added in onCreate so the application stops calling a destroyed
        // activity.
        MixiSession.class.cast(getApplication()).removeSessionListener(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with addTextChangedListener in onResume, so the watcher is attached only while
        // the screen is in the foreground.
        bodyEditText.removeTextChangedListener(this);
        // A draft is saved only when the activity is really finishing and touched is set;
        // saveDraftListener and onSessionFinished keep the text this way, since both just call
        // finish. The visibility and visible-after fields are written as null and zero.
        if (isFinishing() && touched) {
            // 下書き保存
            PersistentFields d = new PersistentFields();
            d.body = bodyEditText.getText().toString();
            d.visibility = null;
            d.visibleAfterYear = 0;
            d.visibleAfterMonth = 0;
            d.recipient = recipientAddress;
            d.recipientContactId = recipientContactId;
            d.recipientUser = recipientUser;
            // Uses the application context, so the save and its toast can complete after this
            // activity is gone.
            new DraftSaveTask(getApplicationContext())
                .execute(new PersistentFields[]{d});
        }
        if (isFinishing()) {
            // キーボードを隠す
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getWindow().getDecorView()
                    .getWindowToken(), 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes because the recipient or the text may have changed while paused, for example
        // through a dialog choice.
        updateBodyLength();
        updateSendButton();

        bodyEditText.addTextChangedListener(this);
    }

    /**
     * 送信ボタン押下時のコールバック
     */
    public void onSendClick(View v) {
        // Disabled while the post is built so a second tap cannot queue it twice; if no signed-in
        // user is found, nothing is queued and the button is enabled again below.
        v.setEnabled(false);
        MixiPerson user = myselfProvider.getMyself();
        if (user != null) {
            String ownerId = user.getId();

            // Strips trailing whitespace, including newlines, but keeps leading whitespace; for
            // example "hello \n" is sent as "hello".
            String body = bodyEditText.getText().toString().replaceAll("\\s+$",
                "");

            FriendRequestPostItem post = null;
            // A user recipient is used if set; otherwise the address and contact id are sent. Both
            // forms pass a null visibility and zero for both date numbers, as the saved draft
            // does.
            if (recipientUser != null) {
                post = new FriendRequestPostItem(ownerId, recipientUser, body,
                        null, 0, 0);
            } else {
                post = new FriendRequestPostItem(ownerId, recipientAddress,
                        recipientContactId, body, null, 0, 0);
            }

            // キューにadd
            Context context = getApplicationContext();
            // The post is queued through QueuedUploaderService instead of being sent here, so the
            // activity can finish at once.
            startService(QueuedUploaderService.createIntent(context, post,
                getClass()));

            Toast.makeText(this, R.string.friend_request_post_status_sending,
                Toast.LENGTH_LONG).show();

            setResult(RESULT_OK);

            // clearDraft resets touched, so the onPause that follows finish below does not save
            // the sent text back as a draft.
            clearDraft();

            finish();
        }
        // Runs on both paths; after a successful queue the activity is already finishing.
        v.setEnabled(true);
    }

    /**
     * 新規投稿のキャンセルボタンの処理
     */
    public void onCancelClick(View v) {
        // A screen that was never touched closes without asking; otherwise DIALOG_CANCEL_POST
        // offers to discard, keep as a draft, or stay.
        if (touched) {
            showDialog(DIALOG_CANCEL_POST);
        } else {
            finish();
        }
    }

    /**
     * 下書きを保存して投稿を中止するダイアログで「キャンセル」ボタンを押下した場合の処理
     */
    protected final DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only closes the dialog; the text and the touched flag stay as they are.
            dialog.dismiss();
        }
    };

    /**
     * 下書きを保存して投稿を中止するダイアログで「閉じる」ボタンを押下した場合の処理
     */
    protected final DialogInterface.OnClickListener saveDraftListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // No save is needed here: finish leads to onPause, which writes the draft because
            // touched is still true.
            finish();
        }
    };

    /**
     * 下書きを破棄して投稿を中止するダイアログで「破棄する」ボタンを押下した場合の処理
     */
    protected final DialogInterface.OnClickListener discardListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // clearDraft resets touched first, so the finish that follows removes the stored draft
            // and does not write the current text.
            clearDraft();
            finish();
        }
    };

    // ----------------------
    // ---- ダイアログ ----
    // ----------------------

    public void onCancel(View v) {
        // Finishes directly; if touched is set, onPause still keeps the text as a draft.
        finish();
    }

    /**
     * 下書き保存して終了するかのダイアログ
     */
    static final int DIALOG_CANCEL_POST = 1;

    /**
     * 下書きを復旧するかどうかを尋ねるダイアログ
     */
    static final int DIALOG_RECOVER_PENDING_MESSAGES = 2;

    /**
     * 下書きを復旧中のダイアログ
     */
    static final int DIALOG_RECOVER_PENDING_MESSAGES_PROGRESS = 3;

    @Override
    protected Dialog onCreateDialog(int id) {
        // The Activity's managed-dialog mechanism calls this when showDialog first uses an id;
        // unknown ids fall through to the base class.
        Dialog d = null;
        if (id == DIALOG_CANCEL_POST) {
            d = new AlertDialog.Builder(this)
                .setTitle(R.string.friend_request_discard_confirm_title)
                .setMessage(R.string.friend_request_discard_confirm_message)
                .setPositiveButton(
                    R.string.friend_request_discard_confirm_discard,
                    discardListener)
                .setNeutralButton(R.string.friend_request_discard_confirm_save,
                    saveDraftListener)
                .setNegativeButton(R.string.friend_request_discard_confirm_cancel,
                    cancelListener).setCancelable(true).create();
        } else if (id == DIALOG_RECOVER_PENDING_MESSAGES) {
            d = new AlertDialog.Builder(this)
                .setTitle(R.string.message_recovery_confirm_title)
                .setMessage(R.string.message_recovery_confirm_message)
                .setPositiveButton(
                    R.string.message_recovery_confirm_recover,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // restoreDraft starts the background load and shows the progress
                            // dialog.
                            restoreDraft();
                        }
                    })
                .setNegativeButton(
                    R.string.message_recovery_confirm_discard,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 下書きを破棄してIntentの内容で編集を始める
                            clearDraft();
                            // The intent's recipient replaces the discarded draft; hasLoadedState
                            // is set here because onCreate returned before setting it.
                            handleIntent(getIntent());
                            hasLoadedState = true;
                        }
                    }).setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Backing out of the choice closes the screen and leaves the stored draft
                        // in place.
                        finish();
                    }
                })
                .create();
        } else if (id == DIALOG_RECOVER_PENDING_MESSAGES_PROGRESS) {
            ProgressDialog pdialog = new ProgressDialog(this);
            pdialog.setTitle(getString(R.string.friend_request_recovery_progress_title));
            pdialog.setMessage(getString(R.string.friend_request_recovery_progress_message));
            pdialog.setIndeterminate(true);
            // The user cannot cancel this dialog while the draft loads in the background.
            pdialog.setCancelable(false);
            d = pdialog;
        } else {
            d = super.onCreateDialog(id);
        }
        return d;
    }

    // -----------------------------
    // ---- 下書き保存と読み込み ----
    // -----------------------------

    private DraftLoadTask draftLoadTask = null;

    /**
     * Given to each DraftLoadTask, including one carried over from a previous instance, to receive
     * the loaded PersistentFields.
     */
    AsyncCallbacks.Callback<PersistentFields> draftCallback = new DraftCallback(
        this);

    /**
     * 下書きを削除する。
     * 
     * 投稿に成功した場合や下書きを復元しない場合に呼び出すこと。
     */
    final protected void clearDraft() {
        // An empty array makes saveDraft remove the stored key and return false, so no "draft
        // saved" toast appears.
        new DraftSaveTask(getApplicationContext())
            .execute(new PersistentFields[]{});
        touched = false;
    }

    protected static void resetDraftState() {
    }

    protected static void resetRecipientState() {
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // The keys "bundle" and "draftFetcher" must match what onCreate reads back.
        HashMap<String, Object> map = new HashMap<String, Object>();

        // 送信先
        Bundle bundle = new Bundle();
        bundle.putString("recipient", recipientAddress);
        bundle.putLong("recipientContactId", recipientContactId);
        bundle.putParcelable("recipientUser", recipientUser);
        bundle.putBoolean("touched", touched);
        map.put("bundle", bundle);

        // 下書き読み込み中のタスクを引き継ぐ
        if (AsyncTaskHelper.isRunning(draftLoadTask)) {
            // Drops the callback tied to this instance before the handover, so the result is not
            // delivered to the activity being destroyed; onCreate attaches the new one.
            draftLoadTask.callback = null;
            map.put("draftFetcher", draftLoadTask);
        }

        return map;
    }

    /**
     * 下書きを保存していた場合はtrue
     */
    private boolean hasDraft() {
        // Checks only that the key exists; a stored value that later fails to deserialize still
        // counts as a draft here.
        return MixiPreferenceFiles.getDefaultPreferences(getApplicationContext())
            .contains("friendRequestDraft");
    }

    /**
     * 下書きを復旧する。
     * 
     * 読み込みはバックグラウンドで行う。
     */
    final void restoreDraft() {
        // Prevents a second load from starting, for example when the recovery dialog is answered
        // while a carried-over load is still running.
        if (!AsyncTaskHelper.isRunning(draftLoadTask)) {
            draftLoadTask = new DraftLoadTask(getApplicationContext(),
                draftCallback);
            draftLoadTask.execute();
            showDialog(DIALOG_RECOVER_PENDING_MESSAGES_PROGRESS);
        }
    }

    // --------------------------------
    // ---- ユーザ、Intentからの変更 ----
    // --------------------------------

    private static IntentAttachmentType getAttachmentType(Intent intent) {
        // An intent with neither recipient nor post extras gives NONE, which onCreate treats as a
        // plain launch.
        IntentAttachmentType atype = IntentAttachmentType.NONE;
        if (intent.hasExtra("recipient") || intent.hasExtra("recipientUser")) {
            atype = IntentAttachmentType.RECIPIENT;
        } else if (intent.hasExtra("post")) {
            atype = IntentAttachmentType.POST_ITEM;
        }
        return atype;
    }

    /**
     * Applies only recipient extras and returns true for them; POST_ITEM and NONE reach the
     * default branch, change nothing and return false.
     */
    final boolean handleIntent(Intent intent) {
        boolean result = false;
        IntentAttachmentType attachmentType = getAttachmentType(intent);
        switch (attachmentType) {
            case RECIPIENT:
                // The presence of "recipientUser" decides the branch; a missing
                // "recipientContactId" defaults to -1, which skips the contact lookup.
                if (!intent.hasExtra("recipientUser")) {
                    setRecipientFromContact(intent.getStringExtra("recipient"),
                            intent.getLongExtra("recipientContactId", -1));
                } else {
                    setRecipientUser((MixiPerson) intent
                            .getParcelableExtra("recipientUser"));
                }
                result = true;
                break;
            case NONE:
            default:
                break;
        }
        return result;
    }

    /**
     * 連絡先から写真を読み込む
     */
    private Bitmap loadContactPhoto(Uri contactUri, BitmapFactory.Options opts) {
        String[] projection = {ContactsContract.CommonDataKinds.Photo.PHOTO,};

        // 指定されたデータベース行が連絡先とは限らないため、いったんContact IDを解決
        Uri contactContactUri = null;
        // A URI whose MIME type is a contact item is resolved with lookupContact; any other row,
        // such as a phone data row, is queried for its CONTACT_ID, which is turned into a contact
        // URI.
        String type = getContentResolver().getType(contactUri);
        if (ContactsContract.Contacts.CONTENT_ITEM_TYPE.equals(type)) {
            contactContactUri = ContactsContract.Contacts.lookupContact(
                getContentResolver(), contactUri);
        } else {
            Cursor cursor = getContentResolver().query(contactUri,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID},
                null, null, null);

            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        long id = cursor.getLong(0);
                        contactContactUri = ContentUris.withAppendedId(
                            ContactsContract.Contacts.CONTENT_URI, id);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }

        // No contact could be resolved (null or empty cursor, or a failed lookup), so there is no
        // photo.
        if (contactContactUri == null) {
            return null;
        }

        // Contact IDから画像を読み込む
        Uri photoUri = Uri.withAppendedPath(contactContactUri,
            ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
        // Queries the contact's photo subdirectory; its PHOTO column holds the image blob, which
        // is decoded with the given options (ContactLoadTask passes null).
        Cursor cursor = getContentResolver().query(photoUri, projection, null,
            null, null);
        Bitmap photo = null;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                if (cursor != null) {
                    byte[] data = cursor.getBlob(0);
                    photo = BitmapFactory.decodeByteArray(data, 0,
                        data.length, opts);
                }
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return photo;
    }

    /**
     * 送信先をセットする。 アイコン・表示名・アドレスの読み込みは非同期で行う。
     */
    private void setRecipientFromContact(String address, long contactId) {
        // Switching to a contact recipient clears any user recipient, so hasRecipient and
        // onSendClick see only one.
        recipientAddress = address;
        recipientContactId = contactId;
        recipientUser = null;
        // Name, address and photo appear only after ContactLoadTask finishes; with id -1 none of
        // these views is updated.
        if (contactId > -1) {
            ContactLoadTask task = new ContactLoadTask();
            task.execute(Long.valueOf(contactId));
        }
    }

    private void setRecipientUser(MixiPerson user) {
        // Clears the address and contact id so onSendClick builds the user form of the post.
        recipientUser = user;
        recipientAddress = null;
        recipientContactId = -1;

        // アイコン読み込み
        if (iconLoader == null) {
            MixiSession application = (MixiSession) getApplicationContext();
            if (handler == null) {
                handler = new Handler();
            }
            NetworkImageManager networkImageManager = application
                .getNetworkImageManager();
            iconLoader = new ImageLoader(handler, networkImageManager);
        }
        iconLoader.loadImage((ImageView) findViewById(R.id.FriendRequestRecipientIcon),
            user.getThumbnailUrl());

        // 表示名
        ((TextView) findViewById(R.id.FriendRequestRecipientName))
            .setText(user.getDisplayName());

        // アドレス欄は非表示
        (findViewById(R.id.FriendRequestRecipientAddress))
            .setVisibility(View.GONE);
    }

    // ---------------
    // ---- View ----
    // ---------------

    /**
     * 最大文字数
     */
    private static final int BODY_LIMIT = 200;

    /**
     * 本文の文字数を更新するメソッド
     */
    final void updateBodyLength() {
        // Shows the count as "n / 200"; at 201 characters the label reads "201 / 200" in red, and
        // at 200 it keeps the normal colour.
        TextView lengthLabel = (TextView) findViewById(R.id.FriendRequestBodyLengthLabel);
        int count = bodyEditText.length();
        String lengthText = String.format("%d / %d", Integer.valueOf(count),
            Integer.valueOf(BODY_LIMIT));
        lengthLabel.setText(lengthText);
        lengthLabel
            .setTextColor(BODY_LIMIT < count ? Color.RED : getResources()
                .getColor(R.color.cl_A04));
    }

    /**
     * 送信先と本文に応じて送信ボタンのenableを設定するメソッド
     */
    final void updateSendButton() {
        Button button = (Button) findViewById(R.id.FriendRequestSendButton);
        // 本文の文字数に応じてボタンのEnableを変更
        int textLength = bodyEditText.length();
        // The button is disabled when there is no recipient or the body is over the limit, and
        // enabled otherwise; with a recipient set, 201 characters disables it and 200 enables it.
        // It is only changed when its current state differs.
        if ((!hasRecipient() || BODY_LIMIT < textLength) && button.isEnabled()) {
            button.setEnabled(false);
        } else if ((hasRecipient() && textLength <= BODY_LIMIT)
                && !button.isEnabled()) {
            button.setEnabled(true);
        }
    }

    private boolean hasRecipient() {
        return recipientAddress != null || recipientUser != null;
    }

    // -----------------------------
    // ---- コールバックなど ----
    // -----------------------------

    /**
     * 下書き読み込み用タスク
     * 
     * @see DraftSaveTask
     */
    static final class DraftLoadTask extends AsyncCallbacks {
        /**
         * The application context is passed in, so the task holds no reference to an activity and
         * can outlive a configuration change.
         */
        private Context context;

        @Override
        protected final Object doInBackground(Object... unused) {
            // Runs on a worker thread; AsyncCallbacks passes the result to the callback given to
            // the constructor.
            return loadDraft();
        }

        public DraftLoadTask(Context context,
            AsyncCallbacks.Callback<PersistentFields> callback) {
            super(callback);
            this.context = context;
        }

        private PersistentFields loadDraft() {
            PersistentFields d = null;
            SharedPreferences prefs = MixiPreferenceFiles.getDefaultPreferences(context);
            // The stored value is the Base64 text of a Java-serialized PersistentFields written by
            // DraftSaveTask.
            String serialized = prefs.getString(
                "friendRequestDraft", null);
            if (serialized != null) {
                try {
                    ByteArrayInputStream buffer = new ByteArrayInputStream(
                        Base64Decoder.decode(serialized));
                    ObjectInputStream istream = new ObjectInputStream(buffer);
                    d = (PersistentFields) istream.readObject();
                } catch (IOException e) {
                    // 読み込めない下書きは無視する
                } catch (ClassNotFoundException e) {
                    // 読み込めない下書きは無視する
                }
            }
            // Returns null when there is no draft or it cannot be decoded or deserialized, for
            // example after an incompatible change to PersistentFields.
            return d;
        }
    }

    /**
     * 下書き保存用タスク
     * 
     * @see DraftLoadTask
     */
    static final class DraftSaveTask extends
        AsyncTask<PersistentFields, Void, Boolean> {

        private Context context;

        @Override
        protected final Boolean doInBackground(PersistentFields... postDraft) {
            // An empty argument list means the stored draft is deleted.
            return saveDraft(postDraft);
        }

        @Override
        protected final void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Shows a toast only when a draft was written; the delete from clearDraft returns
            // false and shows nothing.
            if (result) {
                Toast.makeText(context, R.string.message_draft_saved,
                    Toast.LENGTH_SHORT).show();
            }
        }

        public DraftSaveTask(Context context) {
            // The application context lets the toast appear after the activity has finished.
            this.context = context;
        }

        private Boolean saveDraft(PersistentFields... params) {
            byte[] serialized = null;
            // With no parameters, serialized stays null, which selects removal below.
            if (params != null && params.length > 0) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                try {
                    ObjectOutputStream oout = new ObjectOutputStream(buffer);
                    oout.writeObject(params[0]);
                    oout.close();
                    // Closing flushes the object stream before the bytes are read from the buffer.
                    serialized = buffer.toByteArray();
                } catch (IOException e) {
                    Log.e(TAG, "serialize failed", e);
                    // A failed serialization returns before the editor is opened, so any
                    // previously stored draft is left unchanged.
                    return false;
                }
            }
            SharedPreferences.Editor edit = MixiPreferenceFiles.getDefaultPreferences(
                context).edit();
            if (serialized != null) {
                edit.putString("friendRequestDraft",
                    Base64.encodeToString(serialized, Base64.NO_WRAP));
            } else {
                edit.remove("friendRequestDraft");
            }
            // commit writes synchronously, which is acceptable because this runs on the worker
            // thread.
            edit.commit();
            return serialized != null;
        }
    }

    /**
     * 下書きを保存するフィールドセット
     */
    static class PersistentFields implements Serializable {
        /**
         * A fixed version id lets stored drafts deserialize after compatible changes to this
         * class; after an incompatible change, loadDraft returns null.
         */
        private static final long serialVersionUID = -2393249733008881172L;
        public String body;
        /**
         * onPause and onSendClick fill these three fields with null and zeros.
         */
        public String visibility;
        public int visibleAfterYear;
        public int visibleAfterMonth;
        public String recipient;
        public long recipientContactId;
        /**
         * Serialized together with the draft, so writeObject fails with an IOException unless
         * MixiPerson is serializable; saveDraft then logs the error and returns false.
         */
        public MixiPerson recipientUser;
    }

    /**
     * 連絡先DB読み込み
     */
    final class ContactLoadTask extends
        AsyncTask<Long, Void, FriendRequestActivity.ContactInfo> {
        /**
         * An inner class, so onPostExecute can reach the activity's views and content resolver.
         */
        @Override
        protected final FriendRequestActivity.ContactInfo doInBackground(
            Long... values) {
            // The contact queries run here on a worker thread; onPostExecute applies the result on
            // the main thread.
            return loadContactInfo(values);
        }

        @Override
        protected final void onPostExecute(
            FriendRequestActivity.ContactInfo result) {
            super.onPostExecute(result);
            if (result == null) {
                return;
            }

            FriendRequestActivity me = FriendRequestActivity.this;
            // A contact without a photo keeps the icon already shown.
            if (result.photo != null) {
                ImageView icon = (ImageView) me
                    .findViewById(R.id.FriendRequestRecipientIcon);
                icon.setImageBitmap(result.photo);
            }

            TextView nameText = (TextView) me
                .findViewById(R.id.FriendRequestRecipientName);
            // displayName stays null if the contact row was not found, which leaves the name
            // empty.
            nameText.setText(result.displayName);

            // The address is shown only here, after the contact has loaded.
            if (me.recipientAddress != null) {
                TextView addressText = (TextView) me
                    .findViewById(R.id.FriendRequestRecipientAddress);
                addressText.setText(me.recipientAddress);
            }
        }

        private FriendRequestActivity.ContactInfo loadContactInfo(
            Long... params) {
            // Only the first id passed to execute is used.
            FriendRequestActivity.ContactInfo result = new FriendRequestActivity.ContactInfo();
            String[] nameProjection = new String[]{
                ContactsContract.Contacts.DISPLAY_NAME,};
            Uri contactUri = ContentUris.withAppendedId(
                ContactsContract.Contacts.CONTENT_URI, params[0].longValue());
            Cursor nameCursor = getContentResolver().query(contactUri,
                nameProjection, null, null, null);
            try {
                if (nameCursor != null && nameCursor.moveToFirst()) {
                    result.displayName = nameCursor.getString(0);
                }
            } finally {
                if (nameCursor != null) {
                    nameCursor.close();
                }
            }
            // The photo is loaded in the same background call, by way of loadContactPhoto.
            result.photo = loadContactPhoto(contactUri, null);
            return result;
        }
    }

    /**
     * 連絡先DBの読み込み結果を格納するホルダー
     */
    private static final class ContactInfo {
        /**
         * Both fields are filled by loadContactInfo, and either one may be null.
         */
        public String displayName;
        public Bitmap photo;
    }

    @Override
    public final void onSessionFinished() {
        // If touched is set, the onPause that follows saves the text as a draft.
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
        int after) {
        // no implementation
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit while the watcher is attached, so the counter and the send button
        // track the text.
        updateBodyLength();
        updateSendButton();
        // Only non-empty text after state has loaded sets touched; clearing the text does not
        // reset it.
        if (0 < s.length() && hasLoadedState) {
            touched = true;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // no implementation
    }

    public void onAddEmojiClick(View v) {
        // Request code 1 must match the case handled in onActivityResult.
        bodyEditText.startFullscreenEditor(this,
            1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Passes the full-screen editor's result back to the edit text, which applies it.
                bodyEditText.restoreFromFullscreen(resultCode, data);
                break;
        }
    }
}
