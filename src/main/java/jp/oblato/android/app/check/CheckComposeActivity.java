/*
 * Composes and posts a check for an item taken from the launching intent. A fresh item comes from
 * the "barcode_check" or "check" extra; a retry intent carries a queued CheckPostItem whose
 * message and visibility are restored. CheckPostHelper binds the item together with the visibility
 * selector, and each text edit re-counts characters and re-validates length through the menu
 * helper. Two screens report back through onActivityResult: request 1 is the full-screen editor
 * and request 2 is friend-group creation. The logout listener is added in onCreate and removed in
 * onDestroy, and pressing back asks for confirmation before closing.
 */
package jp.oblato.android.app.check;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;


import app.visibility.ui.VisibilitySelectorController;

import checkin.CheckPostHelper;

import dialog2.ConfirmDialog;

import app.compare.ObjectUtils;

import javax.inject.Inject;

import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.CheckComposeMenuHelper;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.uploader.entity.CheckPostItem;
import jp.oblato.android.visibility.Visibility;
import jp.oblato.android.visibility.VisibilityPreference;
import jp.oblato.android.widget.emoji.EmojiEditText;
import jp.oblato.api.entity.MixiCheckItem;
import jp.oblato.android.app.friendlist.ManageFriendGroupActivity;

public class CheckComposeActivity extends BaseActivity implements TextWatcher, MixiSession.LogoutListener {

    /**
     * Injected helpers are used from onCreate onward, so injection must have filled them before
     * then.
     */
    @Inject
    private CheckPostHelper             mActivityHelper;
    @Inject
    private CheckComposeMenuHelper      mMenuHelper;
    @Inject
    private ToolbarHelper mApplicationToolBarHelper;
    /**
     * Set in onCreate from the intent or from the retried post, and passed to postCheck.
     */
    private MixiCheckItem               checkItem;
    private EmojiEditText               messageEditor;
    private VisibilitySelectorController visibilityHelper;
    /**
     * Opens the full-screen editor with request code 1; onActivityResult hands that result back to
     * the editor.
     */
    private final View.OnClickListener  attachClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            CheckComposeActivity.this.messageEditor.startFullscreenEditor(
                    CheckComposeActivity.this, 1);
        }
    };

    /**
     * Starts group management for result with request code 2; the id of the created group is then
     * selected in onActivityResult.
     */
    private final VisibilitySelectorController.OnDefaultSelectedListener visibilityCallback =
            () -> startActivityForResult(new Intent(this, ManageFriendGroupActivity.class), 2);

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 全画面エディタ
            case 1:
                messageEditor.restoreFromFullscreen(resultCode, data);
                break;
            // 公開範囲のグループ作成
            case 2:
                // The returned data is read only on RESULT_OK, so a cancelled group creation
                // leaves the current selection unchanged.
                if (resultCode == RESULT_OK) {
                    final String createdGroupId = data
                            .getStringExtra("jp.oblato.android.app.friendlist.ManageFriendGroupActivity.EXTRA_CREATED_GROUP_ID");
                    this.visibilityHelper.selectOrDefer(createdGroupId);
                }
                break;
            // Any other request code is only logged.
            default:
                Log.e("CheckComposeActivity", "unexpected request code.");
                break;
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compose_check);

        // ツールバー
        Toolbar toolbar = findViewById(R.id.toolbar);
        mApplicationToolBarHelper.setupToolbar(toolbar, true, false);

        final MixiSession session = (MixiSession) getApplication();
        // Paired with removeLogoutListener in onDestroy; onLogout finishes the screen.
        session.addLogoutListener(this);

        // 戻るボタン
        final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                final ConfirmDialog discard = new ConfirmDialog();
                discard.setListener(new CheckDiscardListener(CheckComposeActivity.this));
                discard.show(getSupportFragmentManager(), "a");
            }
        };
        final OnBackPressedDispatcher onBackPressedDispatcher = getOnBackPressedDispatcher();
        onBackPressedDispatcher.addCallback(onBackPressedCallback);


        final ImageButton attachButton = findViewById(R.id.button_photo);
        // The layout may lack these buttons, so each lookup is null-checked before use.
        if (attachButton != null) {
            attachButton.setOnClickListener(attachClickListener);
        }
        final ImageButton button = findViewById(R.id.button_emotion);
        if (button != null) {
            button.setVisibility(View.GONE);
        }

        // 可視性（公開範囲）
        final Spinner visibilityView = findViewById(R.id.visibility_list);
        final VisibilitySelectorController.VisibilityOptions visibilityOptions =
                new VisibilitySelectorController.VisibilityOptions();
        visibilityOptions.setSelfOption(true);
        visibilityOptions.enableEveryoneOption();
        visibilityOptions.enableDefaultOption();

        // The selector starts at EVERYONE under the Check preference and loads its list through
        // the LoaderManager. It must be assigned to visibilityHelper before the binding below
        // reads the selected ids.
        final VisibilitySelectorController controller = new VisibilitySelectorController(this,
                                                                                    VisibilityPreference.Check,
                                                                                    Visibility.EVERYONE,
                                                                                    visibilityOptions,
                                                                                    visibilityCallback);
        controller.setup(visibilityView, LoaderManager.getInstance(this));
        visibilityHelper = controller;

        // エディタ
        messageEditor = findViewById(R.id.check_body);
        // Only onTextChanged does work as a watcher; the other two callbacks are empty.
        messageEditor.addTextChangedListener(this);
        messageEditor.requestFocus();

        // intent からチェック項目（及び元 post）を取得
        final Intent intent = getIntent();
        MixiCheckItem checkItem;
        // && binds tighter than ||, so the item stays null when there is no intent or it has
        // neither extra. When both extras are present, "barcode_check" wins.
        if (intent == null || !intent.hasExtra("barcode_check") && !intent.hasExtra("check")) {
            checkItem = null;
        } else {
            checkItem = intent.getParcelableExtra("barcode_check");
            if (checkItem == null) {
                checkItem = intent.getParcelableExtra("check");
            }
        }
        this.checkItem = checkItem;
        if (checkItem != null) {
            // A fresh item starts with an empty message and takes its visibility from whatever the
            // selector currently has selected.
            mActivityHelper.setCheckKey(checkItem.getKey());
            mActivityHelper.bindCheckItem(this.visibilityHelper,
                    checkItem.getTitle(),
                    checkItem.getUrl(),
                    "",
                    this.visibilityHelper.getSelectedVisibilityId(),
                    this.visibilityHelper.getSelectedId());
        } else if (ObjectUtils.equalsNullSafe(intent.getAction(),
                "jp.oblato.android.service.QueuedUploaderService.action.handleItemNotUploaded")) {
            // リトライ
            CheckPostItem item = null;
            final Intent postIntent = getIntent();
            if (postIntent != null && postIntent.hasExtra("post")) {
                item = postIntent.getParcelableExtra("post");
            }
            if (item != null) {
                // On retry, the message, visibility id and group id come from the queued post
                // instead of the selector.
                this.checkItem = item.getCheckItem();
                final MixiCheckItem postedCheckItem = item.getCheckItem();
                mActivityHelper.setCheckKey(postedCheckItem.getKey());
                mActivityHelper.bindCheckItem(
                        this.visibilityHelper,
                        postedCheckItem.getTitle(),
                        postedCheckItem.getUrl(),
                        item.getMessage(),
                        item.getVisibilityId(),
                        item.getVisibilityGroupId());
            } else {
                // 元 post が無い場合は投稿出来ないので終了
                finish();
                return;
            }
        } else {
            // 不明
            finish();
            return;
        }

        // メニューヘルパーを初期化
        mMenuHelper.setActivity(this);
        mMenuHelper.enableShowAsAction();
        mMenuHelper.showSendItem();

        // Runs the same count and validation as onTextChanged, so the send item matches the
        // starting text: empty for a fresh item, the restored message on retry.
        mActivityHelper.updateCharCount();

        mActivityHelper.validateLength(mMenuHelper);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        // Returning true makes the menu built by the helper visible.
        mMenuHelper.createOptionsMenu(menu);
        return true;
    }

    @Override
    public final void onLogout() {
        finish();
    }

    @Override
    protected final void onDestroy() {
        final MixiSession session = (MixiSession) getApplication();
        session.removeLogoutListener(this);
        super.onDestroy();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        // The helper gets the first chance; unhandled items fall back to the default handling.
        return mMenuHelper.handleMenuItemSelected(item) ? true : super.onOptionsItemSelected(item);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
     */
    @Override
    public final boolean onPrepareOptionsMenu(final Menu menu) {
        // メニューを準備
        mMenuHelper.prepareOptionsMenu(menu);
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // Every edit re-counts characters and re-applies the length rule to the menu's send item.
        mActivityHelper.updateCharCount();
        mActivityHelper.validateLength(mMenuHelper);
    }

    /*
     * (non-Javadoc)
     * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
     */
    @Override
    public final void afterTextChanged(final Editable s) {
    }

    /*
     * (non-Javadoc)
     * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
     */
    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    public final void postCheck() {
        // The toast is shown before posting; the helper receives null as its first argument, along
        // with the bound item and the selector.
        Toast.makeText(this, getText(R.string.message_post_check), Toast.LENGTH_SHORT).show();
        mActivityHelper.postCheck(null, checkItem, visibilityHelper);
    }

    public static final int NO_OP_CODE = 0;
}
