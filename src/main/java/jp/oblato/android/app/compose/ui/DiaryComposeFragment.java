/*
 * Runs diary composition: it binds the title and body fields, a visibility spinner and three photo
 * slots, and keeps the attached photos in a list whose order matches the visible slots. On first
 * creation, restoreState picks one path: refill from a failed-upload post, ask about draft
 * recovery, load a saved draft asynchronously, or apply an incoming share intent. The ready flag
 * is set only at the end of that path, so earlier text changes never mark the screen as touched.
 * Drafts are stored in shared preferences as a Base64 string of a serialized PersistentFields.
 * post queues a DiaryPostItem with QueuedUploaderService and then deletes the draft.
 */
package jp.oblato.android.app.compose.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectStreamField;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import jp.co.oblato.android.commons.codec.Base64Utils;
import jp.co.oblato.android.commons.concurrent.AsyncTaskUtils;
import fileutil.IoUtils;
import app.compare.ObjectUtils;
import jp.co.oblato.android.commons.reference.ReferenceUtils;
import jp.oblato.R;
import jp.oblato.android.AsyncCallbacks;
import jp.oblato.android.MixiSession;
import jp.oblato.android.app.DiaryComposeActivity;
import jp.oblato.android.app.DiaryComposeDialogFragment;
import jp.oblato.android.app.DiaryComposeDialogFragment.DialogType;
import jp.oblato.android.app.compose.ComposeActionListener;
import jp.oblato.android.app.compose.ComposeActivity;
import jp.oblato.android.app.compose.ComposeViewPagerIdentifier;
import jp.oblato.android.common.analysis.AnalysisHelper;
import jp.oblato.android.app.compose.ui.helper.DiaryComposeHelper;
import jp.oblato.android.app.compose.ui.helper.VisibilitySpinnerHelper;
import jp.oblato.android.app.diary.post.DiaryPostManager;
import jp.oblato.android.app.photo.AviaryHelper;
import jp.oblato.android.common.ProgressDialogFragment;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.android.common.helper.MenuHelper;
import jp.oblato.android.compat.Injector;
import jp.oblato.android.photo.filter.ImageFilter;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.BasePostItem;
import jp.oblato.android.uploader.entity.DiaryPostItem;
import jp.oblato.android.uploader.entity.DiaryUploadPhoto;
import jp.oblato.android.util.FileUriUtils;
import jp.oblato.android.util.StringUtils;
import jp.oblato.android.visibility.VisibilityPreference;
import jp.oblato.android.visibility.VisibilityStore;
import jp.oblato.android.widget.emoji.EmojiEditText;

/**
 * Besides the lifecycle callbacks, the package-private static methods below take the fragment as
 * an argument, so other classes in this package can reach its private methods and fields.
 */
public class DiaryComposeFragment extends BaseComposeFragment implements TextWatcher,
        MixiSession.SessionListener, DiaryComposeDialogFragment.ButtonListenerFactory, ComposeActionListener {

    /**
     * Log tag, used when createClickListener meets an unknown dialog type and when a draft fails
     * to serialize.
     */
    private static final String TAG = DiaryComposeFragment.class.getSimpleName();

    /**
     * このFragmentで保存するインスタンス変数.
     */
    static class PersistentFields implements Serializable {

        /**
         * A fixed serial version lets drafts written by an earlier build of this class deserialize
         * as long as the class stays compatible; a computed UID would change with any edit to the
         * class.
         */
        private static final long serialVersionUID = -2393249733008881172L;

        /**
         * 本文.
         */
        public String body;

        /**
         * タイトル.
         */
        public String title;

        /**
         * 添付されたファイル.
         */
        public ArrayList<String> photoUri;

        /**
         * 適用中のフィルタ.
         */
        @Deprecated
        public ImageFilter.FilterId filterId[];
        /**
         * 可視範囲.
         */
        public String visibility;

        /**
         * グループ ID. visibility=groupのときのみ利用
         */
        public String group;
    }

    /**
     * Provides thumbnail loading, counters, compose state updates and the title and body views
     * that post and hasInput read.
     */
    @Inject
    DiaryComposeHelper mDiaryComposeHelper;

    /**
     * Owns the spinner's adapter; its selected visibility or group id feeds drafts, posting and
     * the stored default.
     */
    @Inject
    VisibilitySpinnerHelper mVisibilitySpinnerHelper;

    /**
     * Initialized in onActivityCreated; also handles the permission results relayed from
     * onRequestPermissionsResult.
     */
    @Inject
    AviaryHelper mAviaryHelper;

    @Inject
    AnalysisHelper mAnalysisHelper;

    /**
     * タイトル編集ビュー.
     */
    EditText titleEditText;

    /**
     * 本文編集ビュー.
     */
    EmojiEditText bodyEditText;

    /**
     * Found in onActivityCreated; fillFields selects entries on it by position.
     */
    private Spinner visibilitySpinner;

    /**
     * 写真のコンテナビューの配列.
     */
    FrameLayout photoContainers[];

    /**
     * 最後に操作対象となった写真のインデックス.
     */
    int lastPhotoRemovalCandidate;

    /**
     * 添付写真のリスト.
     */
    ArrayList<DiaryUploadPhoto> photos = null;

    /**
     * ダイアログ.
     */
    ProgressDialogFragment progressDialog;

    /**
     * 下書き読み込み完了状態.
     */
    boolean ready = false;

    /**
     * 画面の入力状態のフラグ.
     * Trueの場合は入力状態が存在することを指す。
     */
    boolean touched = false;

    /**
     * 可視範囲Spinner.
     */
    private final VisibilitySpinnerHelper.VisibilityChangeListener visibilityChangeListener
            = new VisibilityChangeHandler (this);

    /**
     * 下書き読み込みタスク.
     */
    private DiaryComposeFragment.LoadDraftTask loadDraftTask = null;

    /**
     * VisibilityStore.
     */
    VisibilityStore visibilityPrefs;

    /**
     * 写真追加ボタンを押下した際の処理.
     */
    private View.OnClickListener addPhotoClickListener = new AddPhotoClickHandler(this);

    /**
     * 写真のサムネイルを押下した時の処理.
     */
    private View.OnClickListener photoThumbnailClickListener = new PhotoThumbnailClickHandler(this);

    /**
     * 写真削除ボタンを押下した時の処理.
     */
    private View.OnClickListener photoRemoveClickListener = new PhotoRemoveClickHandler(this);

    /**
     * Emojiボタンを押下した時の処理.
     */
    private View.OnClickListener addEmojiClickListener = new AddEmojiClickHandler(this);

    /**
     * 終了確認ダイアログのコールバック.
     */
    private ComposeCallback finishConfirmCallback = new ComposeFinishCallback(this);

    /**
     * Listener: 下書き読み込み完了時の処理.
     */
    AsyncCallbacks.Callback<PersistentFields> persistenceListener = new PersistenceListenerImpl(this);

    /**
     * Opens a dialog without a ComposeCallback, so no DiaryComposeDialogCallbacks listener is
     * attached.
     */
    static void showDialog(DiaryComposeFragment fragment, DialogType dialogType) {
        fragment.showDialog(dialogType, null);
    }

    /**
     * Returns true only when the intent added at least one photo.
     */
    static boolean handleIncomingIntent(DiaryComposeFragment fragment, Intent intent) {
        return fragment.handleIncomingIntent(intent);
    }

    /**
     * 指定位置の写真を、引数のUriが指すファイルの写真で置き換えます。
     * @return 置き換えに成功すればtrue
     */
    static boolean replacePhoto(DiaryComposeFragment fragment, Uri uri, int index) {
        // A null Uri returns false at once. Otherwise the Uri's path is turned into a File and
        // back into a Uri through FileUriUtils, and that converted Uri is what gets stored.
        if (uri != null) {
            String path = uri.getPath();
            Uri fileUri = FileUriUtils.getUriForFile(fragment.getActivity(), new File(path));
            Bitmap thumbnail = fragment.mDiaryComposeHelper.loadThumbnail(fileUri);
            // If no thumbnail can be loaded, the photo list and views stay unchanged and the
            // method returns false.
            if (thumbnail != null) {
                DiaryUploadPhoto photo = new DiaryUploadPhoto(fileUri);
                // ArrayList.set needs index to be an existing position (0 to size-1); the slot is
                // already visible, so only its bitmap is swapped.
                fragment.photos.set(index, photo);
                ImageView thumbnailView = (ImageView) fragment.photoContainers[index]
                        .findViewById(R.id.PhotoThumbnail);
                if (thumbnailView != null) {
                    thumbnailView.setImageBitmap(thumbnail);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 選択中の可視範囲を保存する.
     */
    static void saveVisibility(DiaryComposeFragment fragment) {
        // A standard choice is stored by its visibility name, and a group choice by its group id,
        // in the same store. On the next start, load passes either kind to getPosition.
        if (fragment.mVisibilitySpinnerHelper.isStandardVisibilitySelected()) {
            fragment.visibilityPrefs.save(fragment.mVisibilitySpinnerHelper.getSelectedVisibility());
        } else {
            fragment.visibilityPrefs.save(fragment.mVisibilitySpinnerHelper.getSelectedGroupId());
        }
    }

    /**
     * Always returns true after setting ready.
     */
    static boolean markReady(DiaryComposeFragment fragment) {
        fragment.ready = true;
        return true;
    }

    /**
     * 現時点での入力状態を下書きとして保存する.
     */
    static void saveDraft(DiaryComposeFragment fragment) {
        // The application context is passed because the task may outlive this fragment's activity.
        SaveDraftTask task = new SaveDraftTask(fragment.getActivity().getApplicationContext());
        PersistentFields[] params = new PersistentFields[1];
        PersistentFields fields = new PersistentFields();
        fields.body = fragment.bodyEditText.getText().toString();
        fields.title = fragment.titleEditText.getText().toString();
        // Photos are stored as Uri strings so the draft holds only serializable values.
        ArrayList<String> photoUris = new ArrayList<>();
        for (DiaryUploadPhoto photo : fragment.photos) {
            photoUris.add(photo.uri.toString());
        }
        fields.photoUri = photoUris;
        // The deprecated filter array is still filled with one NONE per photo, so it stays the
        // same length as photoUri; two photos give [NONE, NONE].
        ImageFilter.FilterId[] filterIds = new ImageFilter.FilterId[fragment.photos.size()];
        for (int i = 0; i < fragment.photos.size(); i++) {
            filterIds[i] = ImageFilter.FilterId.NONE;
        }
        fields.filterId = filterIds;
        // Visibility and group id are both saved whichever is selected; fillFields uses the group
        // id only when visibility is "group".
        fields.visibility = fragment.mVisibilitySpinnerHelper.getSelectedVisibility();
        fields.group = fragment.mVisibilitySpinnerHelper.getSelectedGroupId();
        params[0] = fields;
        // The write happens on a background thread, but touched is cleared right away, before the
        // save finishes.
        task.execute(params);
        fragment.touched = false;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceStatge) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.diary_compose_fragment, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MixiSession application = (MixiSession) getActivity().getApplication();
        // Registered here and unregistered in onDestroyView, so the listener is tied to the view's
        // lifetime.
        application.registerSessionListener(this);

        // 編集用ビューの取得
        titleEditText = (EditText) getView().findViewById(R.id.DiaryTitleEditText);
        // Focus handlers are attached to the title and body fields; onTextChanged updates only the
        // counter of the field that has focus.
        titleEditText.setOnFocusChangeListener(new TitleFocusChangeHandler(this));

        bodyEditText = (EmojiEditText) getView().findViewById(R.id.DiaryBodyEditText);
        bodyEditText.setOnFocusChangeListener(new BodyFocusChangeHandler(this));

        visibilitySpinner = (Spinner) getView().findViewById(R.id.VisibilitySpinner);

        // 公開範囲のトグル.
        mVisibilitySpinnerHelper.setup(visibilitySpinner,
                1,
                visibilityChangeListener,
                getString(R.string.compose_create_new_group));
        // Visibility is stored under the Diary preference, separate from other compose screens.
        visibilityPrefs = new VisibilityStore(getActivity().getApplicationContext(),
                VisibilityPreference.Diary);
        // "friends" is the default selection when nothing has been stored yet.
        visibilitySpinner.setSelection(mVisibilitySpinnerHelper.getPosition(visibilityPrefs.load("friends")));

        // 写真ビューの取得
        final int photoCount = 3;
        // The number of slots caps the number of photos: addPhoto refuses to add once
        // photos.size() reaches photoContainers.length.
        photoContainers = new FrameLayout[photoCount];
        photoContainers[0] = (FrameLayout) getView().findViewById(R.id.PhotoContainer1);
        photoContainers[1] = (FrameLayout) getView().findViewById(R.id.PhotoContainer2);
        photoContainers[2] = (FrameLayout) getView().findViewById(R.id.PhotoContainer3);
        for (FrameLayout container : photoContainers) {
            // A slot missing from the layout stays null and gets no listeners. addPhoto and
            // removePhoto index the array directly, so they assume all three slots exist.
            if (container != null) {
                View thumbnail = container.findViewById(R.id.PhotoThumbnail);
                thumbnail.setOnClickListener(photoThumbnailClickListener);
                View thumbnailRemove = container.findViewById(R.id.PhotoThumbnailRemove);
                thumbnailRemove.setOnClickListener(photoRemoveClickListener);
            }
        }
        // The list must exist before restoreState, because addPhoto appends to it and reads its
        // size.
        photos = new ArrayList<>();

        // EMOJIボタンのリスナー登録
        ImageButton emojiButton = (ImageButton) getView().findViewById(R.id.AddEmojiButton);
        emojiButton.setOnClickListener(addEmojiClickListener);

        // 写真追加ボタンのリスナー登録
        ImageButton addPhotoButton = (ImageButton) getView().findViewById(R.id.AddPhotoButton);
        addPhotoButton.setOnClickListener(addPhotoClickListener);
        // Aviary
        mAviaryHelper.init();

        // State is restored last, after every view and listener above is ready. This also comes
        // before onResume, so text set during restoring does not reach the TextWatcher.
        restoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // touched is written under both "isTouched" and "touched"; restoreState reads both, and
        // the "isTouched" value is applied last.
        outState.putBoolean("isTouched", touched);
        outState.putBoolean("isReady", ready);
        // The photo list is saved as parcelables; restoreState rebuilds the slots from each
        // photo's Uri.
        outState.putParcelableArrayList("photoList", photos);
        outState.putBoolean("touched", touched);
        // Kept so onRequestPermissionsResult can still find the photo after the fragment is
        // recreated.
        outState.putInt("lastPhotoRemovalCandidate", lastPhotoRemovalCandidate);

    }

    @Override
    public void onDestroyView() {
        ((MixiSession) getActivity().getApplication()).unregisterSessionListener(this);
        // 可視範囲スピナ.
        ReferenceUtils.clear(mVisibilitySpinnerHelper.mGroupReference);
        // The group reference is cleared before the helper is released.
        mVisibilitySpinnerHelper.release();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // The watcher is removed on pause and added again on resume, so it is registered exactly
        // once while the fragment is resumed.
        super.onPause();
        // テキストの変更を監視しない
        bodyEditText.removeTextChangedListener(this);
        titleEditText.removeTextChangedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // テキストの変更を監視する
        bodyEditText.addTextChangedListener(this);
        titleEditText.addTextChangedListener(this);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code chooses how the returned data is applied to this screen.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // 削除された写真を取り除き、共有された写真を追加する
                    ArrayList<Uri> removed = data
                            .getParcelableArrayListExtra("removedUris");

                    // Each removed Uri is matched against the attached photos by path alone, so a
                    // Uri with a different scheme but the same path still counts as a match.
                    if (removed != null) {
                        for (Uri uri : removed) {
                            Iterator<DiaryUploadPhoto> photoIterator = photos.iterator();
                            int i = 0;
                            while (photoIterator.hasNext()) {
                                if (photoIterator.next().uri.getPath().equals(uri.getPath())) {
                                    break;
                                }
                                i++;
                            }
                            // 存在しない場合はサイズと同じになる
                            if (i == photos.size()) {
                                // If the loop ends without a match, i equals the size. It becomes
                                // -1, which removePhoto ignores; with photos [a, b] and removed c,
                                // i is 2 and so -1.
                                i = -1;
                            }
                            // Removing shifts later photos down, so the search restarts for each
                            // removed Uri instead of reusing earlier indexes.
                            this.removePhoto(i);
                        }
                    }
                    // New shared photos are added after the removals, so slots freed above can be
                    // reused.
                    addSharedPhotos(data);
                }
                break;

            case 2:
                // The emoji result is handed to the body field, which inserts the chosen emoji.
                bodyEditText.handleEmojiResult(resultCode, data);
                break;

            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    // Groups are reloaded first so the newly returned group id has a position in
                    // the spinner.
                    mVisibilitySpinnerHelper.reloadGroups();
                    final String groupId = data.getStringExtra("groupId");
                    final int position = mVisibilitySpinnerHelper.getPosition(groupId);
                    Spinner spinner = (Spinner) getView().findViewById(R.id.VisibilitySpinner);
                    spinner.setSelection(position);
                }
                break;

            case 100:
                // The result is handled through AviaryHelper, with this fragment wrapped in an
                // AddPhotoResultCallback.
                AviaryHelper.handleActivityResult(resultCode, data,
                        new AddPhotoResultCallback(this));
                break;

            default:
                // 何もしない
                break;
        }
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // 保存された状態の復元
            touched = savedInstanceState.getBoolean("touched");
            // This local list hides the photos field; each Uri is re-added through addPhoto, which
            // reloads its thumbnail and shows its slot again.
            ArrayList<DiaryUploadPhoto> photos
                    = savedInstanceState.getParcelableArrayList("photoList");
            for (DiaryUploadPhoto photo : photos) {
                addPhoto(photo.uri);
            }
            // Restored so a pending permission result still refers to the same photo.
            lastPhotoRemovalCandidate = savedInstanceState.getInt("lastPhotoRemovalCandidate");
            touched = savedInstanceState.getBoolean("isTouched");
            ready = savedInstanceState.getBoolean("isReady");
        } else {
            // A fresh start: what to do is decided from the launching activity's intent.
            Intent intent = getActivity().getIntent();
            if (ObjectUtils.equalsNullSafe(intent.getAction(),
                    "jp.oblato.android.service.QueuedUploaderService.action.handleItemNotUploaded")) {
                // A post that failed to upload is put back into the fields and marked ready at
                // once, and any saved draft is left unread.
                if(intent.hasExtra("post")) {
                    final BasePostItem post = intent.getParcelableExtra("post");
                    if (post instanceof DiaryPostItem) {
                        final DiaryPostItem diary = (DiaryPostItem) post;
                        fillFields(diary.title, diary.body, diary.photos,
                                diary.visibility, diary.group);

                        // State is refreshed after filling because fillFields runs while the
                        // TextWatcher is not attached.
                        mDiaryComposeHelper.updateState();
                        ready = true;
                    }
                }
            } else if (!ObjectUtils.equalsNullSafe(intent.getAction(), Intent.ACTION_SEND)
                    && !ObjectUtils.equalsNullSafe(intent.getAction(), Intent.ACTION_SEND_MULTIPLE)
                    || intent.getIntExtra("targetComposeFragmentPosition", -1) == ComposeViewPagerIdentifier.DIARY.mPosition) {
                // Reached when the action is neither SEND nor SEND_MULTIPLE, or when the intent
                // targets the diary page; && binds before ||. A SEND intent aimed at another page
                // matches neither branch, so ready stays false.
                final boolean hasAttachment = !DiaryComposeHelper.getAttachmentType(
                        intent).equals(DiaryComposeHelper.IntentAttachmentType.NONE);
                boolean skipIntentHandling = false;
                if (hasAttachment) {
                    // 既に下書きがある場合は復旧のダイアログを表示
                    if (hasSavedDraft()) {
                        // The incoming intent is not applied yet and ready stays false; both are
                        // left to the listener of the recovery dialog.
                        showDialog(DialogType.DIALOG_CONFIRM_DRAFT_RECOVERY, null);
                        skipIntentHandling = true;
                    }

                    if (skipIntentHandling) {
                        // 添付のあるIntentの処理はダイアログ終了後とする
                        return;
                    } else {
                        // 下書きがない場合
                        handleIncomingIntent(intent);
                    }
                } else {
                    if (hasSavedDraft()) {
                        // The draft is loaded in the background; ready is set by the load
                        // callback, not here.
                        recoverDraft();
                        // 読み込み完了状態は下書きの読み込み終了後に設定する
                        return;
                    }
                }
                // Reached when an attachment intent was applied without a draft, or when there was
                // neither an attachment nor a draft.
                ready = true;
            }
        }
    }

    final void recoverDraft(){
        // If a load is already running, no second progress dialog or task is started.
        if (!AsyncTaskUtils.isRunning(loadDraftTask)) {
            progressDialog = ProgressDialogFragment.newInstance(
                    getString(R.string.diary_recovery_progress_title),
                    getString(R.string.diary_recovery_progress_message));
            // Not cancelable, so the fields cannot be edited while the draft is being loaded.
            progressDialog.setCancelable(false);
            progressDialog.show(getFragmentManager(), DiaryComposeDialogFragment.LOG_TAG);

            // The result goes to persistenceListener, which fills the fields from the loaded
            // PersistentFields.
            loadDraftTask = new LoadDraftTask(getActivity().getApplicationContext(), persistenceListener);
            loadDraftTask.execute();
        }
    }

    /**
     * 受け取ったIntentの内容を入力欄に反映する.
     * @param intent Intent
     * @return 写真を1枚以上追加できた場合true
     */
    private boolean handleIncomingIntent(Intent intent) {
        // A SEND_PHOTO attachment adds photos only, and its text extras are ignored; any other
        // type copies the standard text and subject extras into body and title.
        boolean intentReserve = false;
        switch (DiaryComposeHelper.getAttachmentType(intent)) {
            case SEND_PHOTO:
                // 単一の場合、複数の場合に対応
                int added = addSharedPhotos(intent);
                // Returns true only when at least one photo was added, so text-only intents return
                // false.
                if (added != 0) {
                    intentReserve = true;
                }
                break;
            default:
                if (intent.hasExtra("android.intent.extra.TEXT")) {
                    bodyEditText.setText(intent.getStringExtra("android.intent.extra.TEXT"));
                }
                if (intent.hasExtra("android.intent.extra.SUBJECT")) {
                    titleEditText.setText(intent.getStringExtra("android.intent.extra.SUBJECT"));
                }
                break;
        }
        return intentReserve;
    }

    /**
     * 保存された下書きを削除する.
     */
    public final void clearDraft() {
        // Running the task with an empty array makes saveDraft remove the key and return false, so
        // no toast is shown.
        SaveDraftTask task = new SaveDraftTask(getActivity().getApplicationContext());
        task.execute(new PersistentFields[0]);
        // Cleared at once, even though the key is removed later on the task's thread.
        touched = false;
    }

    /**
     * 下書きが保存されているかどうか取得.
     */
    private boolean hasSavedDraft() {
        SharedPreferences prefs = Injector.getPreferences(getActivity().getApplicationContext());
        // This checks only that the key exists; a draft that cannot be read still counts, and
        // LoadDraftTask then returns null.
        return prefs.contains("diaryDraft");
    }

    /**
     * 各項目の値を設定する.
     */
    final void fillFields(String title, String body, List<DiaryUploadPhoto> upframes, String visibility, String group) {
        titleEditText.setText(title);
        bodyEditText.setText(body);

        // A null photo list is allowed. Photos beyond the three slots, or without a loadable
        // thumbnail, are dropped by addPhoto.
        if (upframes != null) {
            for (DiaryUploadPhoto photo : upframes) {
                addPhoto(photo.uri);
            }
        }
        // グループ公開の場合はグループIDで選択する
        if (visibility.equals("group")) {
            // visibility must not be null, since equals is called on it. For "group", the spinner
            // position comes from the group id; otherwise it comes from the visibility name.
            visibilitySpinner.setSelection(mVisibilitySpinnerHelper.getPosition(group));
        } else {
            visibilitySpinner.setSelection(mVisibilitySpinnerHelper.getPosition(visibility));
        }

        // Set whatever the field values are, so a filled form counts as changed even if every
        // value is empty.
        touched = true;
    }



    @Override
    public void afterTextChanged(Editable s) {
        // 特にすることなし
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // 特にすることなし
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // フォーカスのある入力欄のカウンタを更新
        if (bodyEditText.hasFocus()) {
            // Only the focused field's counter is updated; text set while neither field has focus
            // leaves both counters as they are.
            mDiaryComposeHelper.updateBodyCounter(getView());
        }
        if (titleEditText.hasFocus()) {
            mDiaryComposeHelper.updateTitleCounter(getView());
        }
        // State is refreshed on every change, including deletions.
        mDiaryComposeHelper.updateState();
        // Deleting all text never sets touched, and changes before ready is set are ignored;
        // touched is only set, never cleared, here.
        if (s.length() > 0 && ready) {
            touched = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The photo at lastPhotoRemovalCandidate must exist, because get is called before the null
        // check on its Uri; that Uri and the request code go to AviaryHelper.
        if (photos.get(lastPhotoRemovalCandidate).uri != null) {
            mAviaryHelper.handlePermissionResult(requestCode, grantResults, photos.get(lastPhotoRemovalCandidate).uri, this);
        }
    }

    /**
     * 共有された写真を追加します。
     * @param data Intent
     * @return 正常に追加された写真の数
     */
    private int addSharedPhotos(Intent data) {
        // Counts only the photos that addPhoto accepts.
        int added = 0;
        ArrayList<Uri> photoArray = data
                .getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // A multi-photo intent carries an EXTRA_STREAM list; when there is none, the single Uri
        // form is tried, and an absent Uri gives an empty list.
        if (photoArray == null) {
            photoArray = new ArrayList<>();
            Uri uri = data.getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri != null) {
                photoArray.add(uri);
            }
        }

        // An empty list returns 0 with no toast.
        if (photoArray.size() != 0) {
            for (Uri uri : photoArray) {
                if (addPhoto(uri)) {
                    added++;
                }
            }
            // 写真が一枚でも失敗した場合は、トースト表示
            if (added != photoArray.size()) {
                Toast.makeText(getActivity(),
                        R.string.photo_upload_error_some_photos_could_not_be_added,
                        Toast.LENGTH_LONG).show();
            }
        }
        return added;
    }

    /**
     * 写真を引数のUriから追加します。
     * @param uri 写真のUri
     * @return 追加に成功すればtrue
     */
    private boolean addPhoto(Uri uri) {
        // Fails without changes when no thumbnail loads or when all slots are full.
        boolean added = false;
        Bitmap thumbnail = mDiaryComposeHelper.loadThumbnail(uri);
        if (thumbnail != null && photos.size() < photoContainers.length) {
            // The size before adding is the index of the free slot: with one photo attached, the
            // new photo goes into slot 1.
            int photoCount = photos.size();
            DiaryUploadPhoto photo = new DiaryUploadPhoto(uri);
            photos.add(photo);
            ImageView thumbnailView = (ImageView) photoContainers[photoCount]
                    .findViewById(R.id.PhotoThumbnail);
            if (thumbnailView != null) {
                thumbnailView.setImageBitmap(thumbnail);
            }
            photoContainers[photoCount].setVisibility(View.VISIBLE);
            // The attached flag is raised only when the first photo goes in; later additions leave
            // it alone.
            if (photoCount == 0) {
                mDiaryComposeHelper.setPhotoAttached(true);
            }
            added = true;
        }
        return added;
    }

    /**
     * 指定されたインデックスの写真を削除します。
     * @param index 写真のインデックス
     */
    public final void removePhoto(int index) {
        // Indexes outside 0 to size-1, including the -1 from onActivityResult, do nothing.
        if (((photos.size() - 1) >= index) && (index >= 0)) {
            // Each later bitmap moves down one slot; removing index 0 of three copies slot 1 to 0
            // and slot 2 to 1. The list removal below shifts the data the same way, so views and
            // data stay aligned.
            for (int i = index; i < photos.size() - 1; i++) {
                ImageView thumbnail = (ImageView) photoContainers[i].findViewById(R.id.PhotoThumbnail);
                ImageView nextThumbnail = (ImageView) photoContainers[i + 1].findViewById(R.id.PhotoThumbnail);
                if (thumbnail != null && nextThumbnail != null) {
                    thumbnail.setImageDrawable(nextThumbnail.getDrawable());
                }

            }
            // The last occupied slot now holds a duplicate, so its bitmap is cleared and it is
            // hidden.
            int lastPhotoIndex = photos.size() - 1;
            ImageView thumbnailView = (ImageView) photoContainers[lastPhotoIndex]
                    .findViewById(R.id.PhotoThumbnail);
            // The slot is hidden only if its thumbnail view exists; the photo is removed from the
            // list either way.
            if (thumbnailView != null) {
                thumbnailView.setImageBitmap(null);
                photoContainers[lastPhotoIndex].setVisibility(View.GONE);
            }

            // 内部のリストからも削除
            photos.remove(index);

            // The attached flag is lowered only when the list becomes empty.
            if (DiaryComposeHelper.hasNoPhotos(photos)) {
                mDiaryComposeHelper.setPhotoAttached(false);
            }
        }
    }

    @Override
    public final void finishCompose() {
        // Ends the whole activity, not just this page.
        getActivity().finish();
    }

    @Override
    public final boolean post() {
        // This toast is shown before the fields are checked.
        Toast.makeText(getActivity(), R.string.diary_post_in_progress, Toast.LENGTH_LONG).show();
        DiaryComposeHelper composeHelper = mDiaryComposeHelper;
        VisibilitySpinnerHelper spinnerHelper = mVisibilitySpinnerHelper;
        ArrayList<DiaryUploadPhoto> postPhotos = photos;
        DiaryPostManager.PostCallback postCallback = new DiaryPostCallback(this);
        TextView titleView = composeHelper.getTitleView();
        TextView bodyView = composeHelper.getBodyView();
        // Both texts are read through the helper's views and trimmed before the empty check.
        String title = StringUtils.trim(titleView.getText().toString(), true);
        String body = StringUtils.trim(bodyView.getText().toString(), true);
        // 空白のみのタイトル・本文は投稿しない
        if (title.length() == 0 || body.length() == 0) {
            Toast.makeText(composeHelper.mContext, R.string.diary_compose_error_space_only_not_allowed,
                    Toast.LENGTH_SHORT).show();
        } else {
            String visibility = spinnerHelper.getSelectedVisibility();
            String group = spinnerHelper.getSelectedGroupId();
            // The item carries the current photos list and the visibility and group id from the
            // spinner.
            DiaryPostItem item = new DiaryPostItem(title, body, visibility, group, postPhotos);
            ContextHelper contextHelper = composeHelper.mContextHelper;
            Intent intent = QueuedUploaderService.createIntent(
                    contextHelper.mContext.getApplicationContext(), item, ComposeActivity.class);
            // The upload runs in QueuedUploaderService; ComposeActivity.class is passed along with
            // the item.
            contextHelper.mContext.startService(intent);
            postCallback.onPosted();
            // The draft is deleted only after the post has been queued; a rejected post keeps it.
            clearDraft();
        }
        // Returns true whether or not the post was queued.
        return true;
    }

    private void showDialog(final DialogType dialogType, final ComposeCallback composeCallback) {
        // コールバックが指定された場合はダイアログに設定する
        DiaryComposeDialogFragment dialog = DiaryComposeDialogFragment.newInstance(dialogType);
        dialog.setTargetFragment(this, 0);
        // Without a callback, no DiaryComposeDialogCallbacks listener is attached to the dialog.
        if (composeCallback != null) {
            dialog.listener = new DiaryComposeDialogCallbacks(this, composeCallback);
        }
        dialog.show(getFragmentManager(), DiaryComposeDialogFragment.LOG_TAG);
    }

    @Override
    public final boolean handleBackPressed() {
        // Returns true only when there is input, which consumes the back press and shows the
        // finish confirmation; otherwise the caller handles it.
        boolean hit = false;
        if (hasInput()) {
            showFinishConfirm(finishConfirmCallback);
            hit = true;
        }
        return hit;
    }

    @Override
    public final DialogInterface.OnClickListener createClickListener(final DialogType dialogType,
            final DiaryComposeDialogFragment.ActionCallbacks callbacks) {
        DialogInterface.OnClickListener listener;
        // Chooses the button listener for each dialog type; an unknown type is logged and gets
        // null.
        switch (dialogType) {
            case DIALOG_CONFIRM_DRAFT_RECOVERY:
                listener = new ConfirmDraftRecoveryListener(this);
                break;
            case DIALOG_DRAFT_RECOVERY_FAILED:
                listener = new DraftRecoveryFailedListener(this);
                break;
            case DIALOG_FINISH_CONFIRM:
                listener = new FinishConfirmListener(this, callbacks);
                break;
            default:
                Log.e(TAG, "Unknown Dialog type");
                listener = null;
                break;
        }
        return listener;
    }

    @Override
    public final void setupMenu(MenuHelper helpers) {
        super.setupMenu(helpers);
        // The visibility toggle in the menu is disabled because this page uses its own spinner;
        // posting is enabled.
        boolean enabled = false;
        helpers.setVisibilityToggleEnabled(enabled);
        enabled = true;
        helpers.setPostEnabled(enabled);
        mDiaryComposeHelper.updateState();
    }


    @Override
    public final boolean hasInput() {
        // 写真・本文・タイトルのいずれかに入力があればtrue
        TextView bodyView = mDiaryComposeHelper.getBodyView();
        TextView titleView = mDiaryComposeHelper.getTitleView();
        // Any character counts, whitespace included, even though post rejects text that is only
        // whitespace.
        boolean bodyFlag = (bodyView != null && !bodyView.getText().toString().isEmpty());
        boolean titleFlag = (titleView != null && !titleView.getText().toString().isEmpty());
        // One attached photo alone is enough to count as input.
        if (photos.size() != 0 || bodyFlag || titleFlag) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void clearInput() {
        if (bodyEditText != null) {
            bodyEditText.setText(null);
        }
        if (titleEditText != null) {
            titleEditText.setText(null);
        }
        // 削除で後ろの写真が詰められるため、末尾から削除する
        for (int i = photos.size() - 1; i >= 0; i--) {
            // Example with three photos: indexes 2, 1, 0 are each the last item when removed, so
            // no thumbnails need shifting.
            removePhoto(i);
        }
    }

    @Override
    public final void showFinishConfirm(ComposeCallback callback) {
        // The dialog is given the callback, so the caller's ComposeCallback decides what happens
        // next.
        showDialog(DialogType.DIALOG_FINISH_CONFIRM, callback);
    }

    /* ASyncTasks,Listener Classes */
    /**
     * 下書きの保存処理.
     * 下書きの保存しかしないため、第一実引数しか受け付けず、第二引数以上が来たら無視します.
     * 引数がない場合は保存済みの下書きを削除します.
     */
    static final class SaveDraftTask extends AsyncTask<PersistentFields, Void, Boolean> {

        /**
         * Used after the work is done to read preferences and show the toast, so an application
         * context is expected.
         */
        private Context context;

        public SaveDraftTask(Context context) {
            super();
            this.context = context;
        }

        @Override
        protected Boolean doInBackground(PersistentFields... params) {
            // Runs the serialization and the preference write on the background thread.
            return saveDraft(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The toast appears only when a draft was written, not when one was removed.
            if (result) {
                Toast.makeText(context, R.string.diary_draft_saved, Toast.LENGTH_SHORT).show();
            }
        }

        private Boolean saveDraft(PersistentFields... params) {
            boolean draftAlive = false;
            byte[] serializedData = null;
            // Null or empty params skip serialization, so serializedData stays null and the key is
            // removed below.
            if (params != null && params.length > 0) {
                ObjectOutputStream stream = null;
                ByteArrayOutputStream dataStream = null;
                try {
                    dataStream = new ByteArrayOutputStream();
                    stream = new ObjectOutputStream(dataStream);
                    stream.writeObject(params[0]);

                    // The bytes are taken after writeObject; ObjectOutputStream buffers its data,
                    // and writeObject flushes that buffer when it returns.
                    serializedData = dataStream.toByteArray();
                } catch (IOException e) {
                    Log.e(TAG, "serialize failed", e);
                    return false;
                } finally {
                    IoUtils.closeQuietly(stream);
                    IoUtils.closeQuietly(dataStream);
                }
            }

            SharedPreferences prefs = Injector.getPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            if (serializedData != null) {
                // SharedPreferences holds strings, so the bytes are Base64-encoded.
                editor.putString("diaryDraft", Base64Utils.encode(serializedData));
                draftAlive = true;
            } else {
                editor.remove("diaryDraft");
            }
            // commit writes synchronously, which is acceptable on this background thread and
            // ensures the save is done before the result is reported.
            editor.commit();
            return draftAlive;
        }
    }

    /**
     * 保存された下書きを読み込みます。
     * 旧形式（DiaryComposeActivity.PersistentFields）の下書きも変換して読み込みます。
     */
    static final class LoadDraftTask extends AsyncCallbacks<Void, Void, PersistentFields> {

        private Context context;

        public LoadDraftTask(Context context, Callback<PersistentFields> listener) {
            super(listener);
            this.context = context;
        }

        @Override
        protected PersistentFields doInBackground(Void... params) {
            return loadDraft();
        }

        /**
         * Returns null when there is no key, when the data cannot be read, or when the object is
         * of neither known type.
         */
        private PersistentFields loadDraft() {
            PersistentFields fields = null;

            SharedPreferences prefs = Injector.getPreferences(context);
            String objectData = prefs.getString("diaryDraft", null);

            if (objectData != null) {
                ObjectInputStream stream = null;
                try {
                    ByteArrayInputStream dataStream
                            = new ByteArrayInputStream(Base64Utils.decode(objectData));
                    // The custom stream maps a renamed filter class while descriptors are read, so
                    // older drafts still resolve.
                    stream = new DraftObjectInputStream(dataStream);
                    Object obj = stream.readObject();
                    // A draft in the current format is used as it is; one from
                    // DiaryComposeActivity.PersistentFields is copied field by field into the
                    // current type.
                    if (obj != null && obj instanceof PersistentFields) {
                        fields = (PersistentFields) obj;
                    }
                    else if (obj != null && obj instanceof DiaryComposeActivity.PersistentFields) {
                        // 旧形式の下書きからの変換
                        DiaryComposeActivity.PersistentFields oldFields = (DiaryComposeActivity.PersistentFields) obj;
                        fields = new PersistentFields();
                        fields.body = oldFields.body;
                        fields.title = oldFields.title;
                        fields.photoUri = oldFields.photoUri;
                        fields.filterId = oldFields.filterId;
                        fields.visibility = oldFields.visibility;
                        fields.group = oldFields.group;

                    }
                } catch (IOException e) {
                    // 読み込めない下書きは無視する
                } catch (ClassNotFoundException e) {
                    // 読み込めない下書きは無視する
                } catch (IllegalArgumentException e) {
                    // 読み込めない下書きは無視する
                } finally {
                    // Only the object stream is closed; closing it also closes the byte stream
                    // underneath.
                    IoUtils.closeQuietly(stream);
                }
            }
            return fields;
        }
    }

    /**
     * クラス名のリネームによってリフレクションが噛み合わなくなったことへの対応.
     * 旧クラス名 jp.oblato.android.app.photo.ImageFilterTask を ImageFilter に読み替えます。
     */
    private static final class DraftObjectInputStream extends ObjectInputStream {

        /**
         * Matches an old class name in three parts. $1 is an optional array prefix such as "[L" or
         * "[[L", $2 is an optional nested-class suffix starting with "$", and $3 is an optional
         * trailing ";". For example, "[Ljp.oblato.android.app.photo.ImageFilterTask$FilterId;" keeps
         * "[L", "$FilterId" and ";" around the new ImageFilter name.
         */
        private static final Pattern IMAGE_FILTER_TASK_PATTERN
                = Pattern.compile("^((?:\\[+?L)?)jp.mixi.android.app.photo.ImageFilterTask((?:\\$.*?)??)((?:;)?)$");

        /**
         * Passes straight to ObjectInputStream's no-argument constructor.
         */
        protected DraftObjectInputStream() throws IOException, SecurityException {
            super();
        }

        /**
         * Reads from the given stream; readClassDescriptor below is used for every class
         * descriptor found in it.
         */
        public DraftObjectInputStream(InputStream in) throws IOException {
            super(in);
        }

        @Override
        protected ObjectStreamClass readClassDescriptor() throws IOException, ClassNotFoundException {
            // The descriptor is read normally first; renaming then changes only the class it
            // resolves to.
            ObjectStreamClass desc = super.readClassDescriptor();
            // クラス自体をリネームしたので、クラスが渡ってきたときは新しいクラスを返すように
            Matcher matcher = IMAGE_FILTER_TASK_PATTERN.matcher(desc.getName());
            // The array prefix and the nested-class suffix are kept around the new class name, so
            // an array of a nested enum maps to the same shape; Class.forName accepts that array
            // syntax.
            if (matcher.matches()) {
                Class<?> newImageFilterTask = Class.forName(matcher.replaceFirst("$1" + ImageFilter.class.getCanonicalName() + "$2$3"));
                desc = ObjectStreamClass.lookup(newImageFilterTask);
            }
            // フィールドにクラスを含む場合も新しいクラスを返すように
            ObjectStreamField[] fields = desc.getFields();
            // Fields whose type is the renamed class are rewritten too, so the fields of a
            // descriptor read from the stream match the local class.
            for (ObjectStreamField f : fields) {
                String typeString = f.getTypeString();
                if (typeString != null) {
                    matcher = IMAGE_FILTER_TASK_PATTERN.matcher(typeString);
                    if (matcher.matches()) {
                        String newTypeString = matcher.replaceFirst("$1" + ImageFilter.class.getCanonicalName() + "$2$3");
                        Field ftf;
                        try {
                            // ObjectStreamField has no public setter, so its private typeString
                            // field is reached by reflection; if that field does not exist, the
                            // field is left unchanged.
                            ftf = f.getClass().getDeclaredField("typeString");
                        } catch (NoSuchFieldException e) {
                            ftf = null;
                        }
                        if (ftf != null) {
                            try {
                                ftf.setAccessible(true);
                                // The stored form uses '/' separators, for example
                                // "Ljp/oblato/.../ImageFilter$FilterId;", so the dotted name from
                                // getCanonicalName is converted back.
                                ftf.set(f, newTypeString.replace('.', '/').intern());
                            } catch (IllegalArgumentException e) {
                                // Reflection failures are rethrown as ClassNotFoundException,
                                // which LoadDraftTask catches and treats as an unreadable draft.
                                throw new ClassNotFoundException("Error while trying to rename a serialized field", e);
                            } catch (IllegalAccessException e) {
                                throw new ClassNotFoundException("Error while trying to rename a serialized field", e);
                            }
                        }
                    }
                }
            }
            // This may be the local class's descriptor from lookup or the one read from the
            // stream, with any field types renamed.
            return desc;
        }
    }
}
