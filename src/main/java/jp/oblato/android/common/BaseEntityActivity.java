/*
 * Base for screens that show one posted entry together with its comments and favorites. onCreate
 * sets the shared layout, limits the comment field's length and restores the owner, the reply
 * target and the initial-load flag. Subclasses fetch the entry and call updateEntryView once its
 * owner is known. That call refreshes the list and, the first time only, queues InitialLoadTask at
 * the front of the main looper so that onDeferredRun loads comments and then favorites. The
 * default of each public hook forwards to a check-in-style method further down. Those methods do
 * nothing or return false, 0 or null, so a subclass may override either name.
 */
package jp.oblato.android.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import javax.inject.Inject;

import java.util.List;

import app.emoji.HtmlEmojiParser;
import jp.oblato.android.R;
import jp.oblato.android.event.ViewEventListener;
import jp.oblato.android.myself.MyselfHelper;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.api.entity.MixiCheckin;
import jp.oblato.api.entity.MixiFeedEntityComment;
import jp.oblato.entity.MixiPerson;

/**
 * 投稿 (エントリー) の詳細画面の基底クラス。
 * エントリー本体・コメント一覧・お気に入りの読み込みと削除はサブクラスが行い、
 * ここではコメント入力欄 (返信先を含む)、削除メニューと確認・進捗ダイアログ、画面の状態を受け持つ。
 */
public abstract class BaseEntityActivity extends BaseActivity {

    /** エントリーのリソースIDを渡す extra */
    public static final String EXTRA_RESOURCE_ID = "jp.oblato.android.common.BaseEntityActivity.EXTRA_RESOURCE_ID";
    /** エントリー本体を渡す extra */
    public static final String EXTRA_ENTRY = "jp.oblato.android.common.BaseEntityActivity.EXTRA_ENTRY";

    /** 読み込み中ダイアログ */
    protected static final int DIALOG_LOADING = 5111;
    /** エントリー削除中ダイアログ */
    protected static final int DIALOG_DELETING = 5112;
    /** エントリー削除確認ダイアログ */
    protected static final int DIALOG_DELETE_CONFIRM = 5113;
    /** コメント削除中ダイアログ */
    protected static final int DIALOG_COMMENT_DELETING = 5114;

    /**
     * Bundle keys for the state kept across recreation: the entry owner, the reply target and
     * whether the first load was already queued.
     */
    private static final String KEY_REPLY_TARGET = "jp.oblato.android.common.BaseEntityActivity.replyTarget";
    private static final String KEY_ENTRY_OWNER = "jp.oblato.android.common.BaseEntityActivity.entryOwner";
    private static final String KEY_INITIAL_LOAD_POSTED = "jp.oblato.android.common.BaseEntityActivity.initialLoadPosted";

    /**
     * 画面の状態。visible は画面が表示中か、ownEntry は閲覧者自身のエントリーか (削除メニューを出すか)。
     */
    public static final class ViewState {
        /**
         * Set true in onCreate and onResume, and false in onPause.
         */
        public boolean visible;
        /**
         * Never set in this class. onCreateOptionsMenu adds Delete when either this or isOwner is
         * true.
         */
        public boolean ownEntry;
    }

    /**
     * Not saved in the instance state. visible is set again by onCreate and onResume, and ownEntry
     * starts false after recreation.
     */
    protected final ViewState viewState = new ViewState();

    /** 閲覧者がお気に入り済みか */
    protected boolean isFavorited;
    /** 閲覧者がエントリーの投稿者か */
    protected boolean isOwner;
    /** お気に入りが一件以上あるか */
    protected boolean hasFavorites;
    /** 閲覧者がお気に入り済みか (チェックイン詳細画面) */
    public boolean favorited;
    /** 閲覧者がエントリーの投稿者か (チェックイン詳細画面) */
    protected boolean isMyself;

    @Inject
    protected ImageViewLoader mImageLoader;

    /** 閲覧者 (ログインユーザ) */
    @Inject
    protected MyselfHelper viewerManager;

    /** 閲覧者 (チェックイン詳細画面) */
    @Inject
    protected MyselfHelper myselfHelper;

    /** 本文・コメントの絵文字を表示用に変換する */
    protected HtmlEmojiParser textConverter;

    /** エントリーの投稿者 */
    private MixiPerson entryOwner;
    /** コメントの返信先. null のときはエントリーへのコメント */
    private MixiPerson replyTarget;

    /**
     * Null when the layout has no comment_text view. Every accessor below checks for this, so the
     * screen also works without an input field.
     */
    private EditText commentEditText;

    /** コメントとお気に入りの最初の取得を予約したか */
    private boolean initialLoadPosted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the findViewById calls below.
        setContentView(R.layout.entity_detail_activity);
        textConverter = new HtmlEmojiParser(this);
        viewState.visible = true;

        commentEditText = (EditText) findViewById(R.id.comment_text);
        if (commentEditText != null) {
            // The limit is read once, here. By default getMaxCommentLength returns
            // getCommentMaxLength's 0, and a zero-length filter rejects every character, so a
            // screen with an input field has to override one of the two.
            commentEditText.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(getMaxCommentLength())
            });
        }
        View postButton = findViewById(R.id.post_button);
        if (postButton != null) {
            postButton.setOnClickListener(v -> postComment());
        }
        // setReplyTarget is used instead of the field so that the hint and focus come back as
        // well. The owner is assigned directly, so the action-bar title is not set again here.
        if (savedInstanceState != null) {
            entryOwner = savedInstanceState.getParcelable(KEY_ENTRY_OWNER);
            setReplyTarget(savedInstanceState.getParcelable(KEY_REPLY_TARGET));
            // Restoring this flag keeps updateEntryView from queuing the comment and favorite load
            // a second time after recreation.
            initialLoadPosted = savedInstanceState.getBoolean(KEY_INITIAL_LOAD_POSTED);
        }
    }

    /**
     * 最初の読み込み. エントリーが表示されたあとに、コメントとお気に入りを取得する。
     */
    void onDeferredRun() {
        // The queued task can run after the screen has started finishing, or before the subclass
        // knows which entry it shows. In both cases nothing is loaded, and because
        // initialLoadPosted is already true, updateEntryView does not queue it again.
        if (isFinishing() || getResourceId() == null) {
            return;
        }
        reloadComments();
        loadFavorites();
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewState.visible = true;
    }

    @Override
    protected void onPause() {
        viewState.visible = false;
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null owners or reply targets are stored as null and restore as null.
        outState.putParcelable(KEY_ENTRY_OWNER, entryOwner);
        outState.putParcelable(KEY_REPLY_TARGET, replyTarget);
        outState.putBoolean(KEY_INITIAL_LOAD_POSTED, initialLoadPosted);
    }

    @Override
    public boolean isDrawerEnabled() {
        return false;
    }

    @Override
    public boolean isFloatingActionButtonEnabled() {
        return false;
    }

    // ---- 閲覧者・投稿者 ----

    /**
     * @return 閲覧者のID. 閲覧者がまだ取得できていなければ null
     */
    protected final String getViewerId() {
        final MixiPerson viewer = viewerManager.getMyself();
        return (viewer == null) ? null : viewer.getId();
    }

    protected final void setEntryOwner(MixiPerson owner) {
        this.entryOwner = owner;
        // The title changes only when there is an action bar and a non-null owner. Passing null
        // clears the stored owner but leaves the old title.
        if (getSupportActionBar() != null && owner != null) {
            getSupportActionBar().setTitle(owner.getDisplayName());
        }
    }

    protected final MixiPerson getEntryOwner() {
        return entryOwner;
    }

    /**
     * エントリーの表示を更新する。投稿者が決まったあとに呼ばれる。
     * 初めて呼ばれたときに、コメントとお気に入りの取得を予約する (コメントはエントリーのあとに読む)。
     * 予約はキューの先頭に置く: 先に届いたエントリーの応答や最初の描画より前に取得を始め、一覧がお気に入りの行を描くときには取得中にする。
     */
    protected void updateEntryView() {
        // The list is refreshed on every call; only the comment and favorite loading is one-shot.
        refreshList();
        if (!initialLoadPosted) {
            initialLoadPosted = true;
            // The task holds this activity and can run after finish(), which is why onDeferredRun
            // checks isFinishing.
            new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new InitialLoadTask(this));
        }
    }

    // ---- コメント入力欄 ----

    protected final String getCommentText() {
        // Gives an empty string, never null, when there is no input field.
        return (commentEditText == null) ? "" : commentEditText.getText().toString();
    }

    protected final void setCommentText(String text) {
        if (commentEditText != null) {
            commentEditText.setText(text);
        }
    }

    protected final MixiPerson getReplyTarget() {
        return replyTarget;
    }

    /**
     * 返信先を設定する。null を渡すとエントリーへのコメントに戻る。
     * 返信先は入力欄のヒントに表示名で示す。
     */
    protected final void setReplyTarget(MixiPerson target) {
        this.replyTarget = target;
        if (commentEditText != null) {
            // A null hint removes the previous target's name. Focus is requested only when a
            // target is set, so clearing the target does not pull up the field.
            commentEditText.setHint((target == null) ? null : target.getDisplayName());
            if (target != null) {
                commentEditText.requestFocus();
            }
        }
    }

    /**
     * コメント中のリンクがタップされたとき、最初のリンクを開く。
     */
    protected void onCommentClick(URLSpan[] urls, MixiFeedEntityComment comment) {
        // A null or empty array opens nothing. With several links only urls[0] is opened, and the
        // comment argument is not used.
        if (urls == null || urls.length == 0) {
            return;
        }
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urls[0].getURL())));
    }

    /**
     * 広告枠. 広告は表示しないので枠を隠す。
     */
    protected final void getAd(View adViewGroup) {
        adViewGroup.setVisibility(View.GONE);
    }

    // ---- メニュー ----

    protected final void updateOptionsMenu() {
        // Invalidating makes the menu rebuild through onCreateOptionsMenu, so a change in ownEntry
        // or isOwner adds or removes Delete.
        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The super chain builds its own items first. This method returns true even when Delete is
        // not added.
        super.onCreateOptionsMenu(menu);
        if (viewState.ownEntry || isOwner) {
            menu.add(Menu.NONE, R.id.delete, Menu.NONE, R.string.delete);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // onDeleteSelected's result is returned as it is. With the default chain this is
        // onDeleteRequested's false, and the item is not passed on to super.
        if (item.getItemId() == R.id.delete) {
            return onDeleteSelected();
        }
        // Up finishes the screen directly here instead of going through BaseActivity's Back
        // handling, so a screen's own onBackPressed logic does not run for Up.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // ---- ダイアログ ----

    protected final void showLoadingDialog() {
        showDialog(DIALOG_LOADING);
    }

    protected final void showDeletingDialog() {
        showDialog(DIALOG_DELETING);
    }

    protected final void showDeleteConfirmDialog() {
        showDialog(DIALOG_DELETE_CONFIRM);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_LOADING: {
                final ProgressDialog dialog = new ProgressDialog(this);
                dialog.setMessage(getString(R.string.progress_loading));
                // Not cancelable, so it stays on screen until the subclass dismisses or removes
                // it.
                dialog.setCancelable(false);
                return dialog;
            }
            case DIALOG_DELETING: {
                final ProgressDialog dialog = new ProgressDialog(this);
                dialog.setTitle(getDeleteProgressTitle());
                // The message id comes from getDeleteProgressMessage, whose default chain returns
                // 0. getString(0) throws, so a subclass that shows this dialog has to supply real
                // resource ids.
                dialog.setMessage(getString(getDeleteProgressMessage()));
                dialog.setCancelable(false);
                return dialog;
            }
            case DIALOG_DELETE_CONFIRM:
                return new AlertDialog.Builder(this)
                        .setTitle(getDeleteDialogTitle())
                        .setMessage(getDeleteConfirmMessage())
                        .setPositiveButton(R.string.delete, (d, which) -> deleteEntry())
                        .setNegativeButton(R.string.cancel, null)
                        .create();
            case DIALOG_COMMENT_DELETING: {
                final ProgressDialog dialog = new ProgressDialog(this);
                dialog.setTitle(R.string.feed_entity_detail_comment_delete_dialog_title);
                dialog.setMessage(getString(R.string.feed_entity_detail_comment_delete_progress_message));
                dialog.setCancelable(false);
                return dialog;
            }
            default:
                // Other ids, including a subclass's own, go to the framework's default, which
                // returns null.
                return super.onCreateDialog(id);
        }
    }

    // ---- サブクラスが実装する ----

    /** エントリーを編集できるか */
    public boolean isEditable() {
        // By default editing follows deletion, and isDeletable returns false here.
        return isDeletable();
    }

    /** 削除メニューが選ばれた */
    public boolean onDeleteSelected() {
        return onDeleteRequested();
    }

    /** 編集メニューが選ばれた */
    public void onEditSelected() {
    }

    /** 入力欄の内容をコメントとして投稿する */
    protected abstract void postComment();

    /** 最新のコメントを取得し直す */
    protected void reloadComments() {
        loadFirstComments();
    }

    /** 指定したオフセットからコメントを取得する */
    protected abstract void loadComments(int offset);

    /** エントリー本体を取得する */
    protected void loadEntry() {
        loadCheckin();
    }

    /** お気に入りしたユーザーを取得する */
    protected void loadFavorites() {
        loadFavoritePersons();
    }

    /** お気に入りにする (true) か解除する (false) */
    protected void requestFavorite(boolean useLike) {
        setFavorite(useLike);
    }

    /** 一覧の表示を更新する */
    protected void refreshList() {
        refreshComments();
    }

    /** エントリーを削除する */
    protected void deleteEntry() {
        requestDeleteCheckin();
    }

    /** コメントを削除する */
    protected abstract void deleteComment(MixiFeedEntityComment targetComment);

    protected int getDeleteDialogTitle() {
        return getDeleteDialogTitleResId();
    }

    protected int getDeleteConfirmMessage() {
        return getDeleteConfirmMessageResId();
    }

    protected int getDeleteProgressTitle() {
        return getDeleteTitleResId();
    }

    protected int getDeleteProgressMessage() {
        return getDeleteProgressMessageResId();
    }

    /** コメントの最大文字数 */
    protected int getMaxCommentLength() {
        // Read once by the LengthFilter in onCreate, so later changes do not affect the existing
        // field.
        return getCommentMaxLength();
    }

    /** エントリーのリソースID. まだ決まっていなければ null */
    protected String getResourceId() {
        // Null by default, which makes onDeferredRun skip loading.
        return getJaldaVanUrl();
    }

    // ---- チェックイン詳細画面の名前 (上の既定の実装がこれらを呼ぶ) ----

    public boolean isDeletable() {
        return false;
    }

    public boolean onDeleteRequested() {
        return false;
    }

    protected void loadFirstComments() {
    }

    protected void loadCheckin() {
    }

    protected void loadFavoritePersons() {
    }

    protected void setFavorite(boolean mode) {
    }

    protected void refreshComments() {
    }

    protected void requestDeleteCheckin() {
    }

    public void onCheckinDeleted() {
    }

    protected int getDeleteDialogTitleResId() {
        return 0;
    }

    protected int getDeleteConfirmMessageResId() {
        return 0;
    }

    protected int getDeleteTitleResId() {
        return 0;
    }

    protected int getDeleteProgressMessageResId() {
        return 0;
    }

    protected int getCommentMaxLength() {
        return 0;
    }

    /** エントリーのリソースID (jaldavan/owner-entry). まだ決まっていなければ null */
    protected String getJaldaVanUrl() {
        return null;
    }

    protected ViewEventListener createEventListener() {
        return null;
    }

    protected final void setAuthor(MixiPerson author) {
        setEntryOwner(author);
    }

    protected final MixiPerson getReplyTo() {
        return getReplyTarget();
    }

    public final void setReplyTo(MixiPerson target) {
        setReplyTarget(target);
    }

    protected final void clearCommentInput() {
        setCommentText("");
    }

    /** コメント投稿の extra: 閲覧者のID */
    protected final String getResourceTypes() {
        // Returns the viewer's id, or null before the viewer is known, for use as the extra when
        // posting a comment.
        return getViewerId();
    }

    /** エントリーが表示されたあと、コメントとお気に入りを取得する */
    protected final void loadDetails() {
        // Goes through updateEntryView, so only the first call queues the comment and favorite
        // load; later calls only refresh the list.
        updateEntryView();
    }

    protected final void updateCheckinViews() {
        // Refreshes the list and rebuilds the menu, so Delete shows once ownership flags are set.
        refreshList();
        updateOptionsMenu();
    }

    protected final void showLoadingProgress() {
        showLoadingDialog();
    }

    protected final void showProgressDialog() {
        showDeletingDialog();
    }

    protected final void showDeleteDialog() {
        showDeleteConfirmDialog();
    }

    protected final void showCustomDialog(int id, Bundle args) {
        showDialog(id, args);
    }

    protected final void showErrorMessage(String message) {
        // A null message falls back to the generic error string.
        Toast.makeText(this, (message == null) ? getString(R.string.error_common) : message, Toast.LENGTH_SHORT).show();
    }

    protected final void showDeleteErrorMessage(String message) {
        Toast.makeText(this, (message == null) ? getString(R.string.error_common) : message, Toast.LENGTH_SHORT).show();
    }

    protected final void showCommentUrls(URLSpan[] urls, MixiFeedEntityComment comment) {
        onCommentClick(urls, comment);
    }

    protected final void showPhotoUrls(List<MixiCheckin.Photo> photos, URLSpan[] urls) {
        // The photos argument is not used; only the first URL is opened, with no comment.
        onCommentClick(urls, null);
    }

    /** コメントの状態が変わった (投稿・削除のあと): 一覧を更新する */
    protected final void setCommentState(int state) {
        // The state value is not used; any change only refreshes the list.
        refreshList();
    }

    protected Dialog createDialog(int id, Bundle args) {
        return onCreateDialog(id);
    }

    /**
     * Every showDialog call reaches this callback, which goes through createDialog to the
     * one-argument onCreateDialog above, dropping args there. A Bundle from showCustomDialog
     * therefore reaches a subclass only if it overrides createDialog.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        return createDialog(id, args);
    }

    /**
     * Static, with an explicit reference to the activity. run delegates entirely to onDeferredRun,
     * which ignores a finishing screen or an unknown entry.
     */
    static class InitialLoadTask
        implements Runnable
    {

        InitialLoadTask(BaseEntityActivity baseentityactivity)
        {
            super();
            activity = baseentityactivity;
        }

        public void run()
        {
            activity.onDeferredRun();
        }

        final BaseEntityActivity activity;
    }
}
