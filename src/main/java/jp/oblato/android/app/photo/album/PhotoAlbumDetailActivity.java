/*
 * Shows one photo album as a three-column grid followed by its comment list, lets the album's
 * owner delete or edit the album, and handles posting and deleting comments. onCreate works out
 * the album's owner, id and resource key from the launching intent, hands them to the injected
 * PhotoAlbumDetailModel and starts loading. The model reports back through onDataLoaded and
 * onItemsLoaded, which turn old and new positions into RecyclerView adapter notifications.
 * Pull-to-refresh, the comment-create event, a successful edit-page result and the error retry all
 * lead to mManager.loadLatestComments(true). Comment posts are queued to QueuedUploaderService,
 * while deletions report back through onEntityDeleted and onCommentDeleted.
 */
package jp.oblato.android.app.photo.album;

import userevent.PelveTraCommentCreateEvent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import animator.CommentItemAnimator;
import app.userevent.LocalBroadcasts;
import app.compare.ObjectUtils;
import app.dialog.CommentActionMenuFragment;
import app.dialog.CommentDeleteDialogFragment;
import app.dialog.CommentDeleteProgressDialogFragment;
import app.dialog.EntityDeleteDialogFragment;
import app.dialog.EntityDeleteProgressDialogFragment;
import app.event.BundleEventHandler;
import app.feed.view.AdItem;
import app.footprint.FootprintRequests;
import mainthread.queue.QueuedMainHandler;
import app.myself.MyselfProvider;
import account.AccountUtils;
import app.photoalbum.feed.PhotoAlbumDetailAdapter;
import app.photoalbum.feed.PhotoAlbumDetailModel;
import app.photoalbum.feed.PhotoAlbumModel;

import com.google.android.material.snackbar.Snackbar;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.common.ApiProvider;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.CommonStatusViewHelper;
import jp.oblato.android.common.helper.OptionsMenuHelper;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.common.ui.FeedEntityCommentComposeFragment;
import jp.oblato.android.common.webview.customtabs.CustomTabsHelper;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.PhotoAlbumCommentPostItem;
import jp.oblato.android.uploader.entity.PelveTraEntityCommentPostItem;
import jp.oblato.android.util.BannerViewUtils;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.android.util.MediaGridHelper;
import jp.oblato.android.util.MixiTextUtils;
import jp.oblato.android.util.SwipeRefreshUtils;
import jp.oblato.api.FeedResourceId;
import jp.oblato.api.InvalidResourceTypeException;
import jp.oblato.api.ResourceKey;
import jp.oblato.api.ResourceType;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.entity.pelvetra.MixiPhotoAlbumEntity;
import jp.oblato.api.entity.pelvetra.component.MixiCommentEntity;

public class PhotoAlbumDetailActivity extends BaseActivity implements
        FeedEntityCommentComposeFragment.ComposeActionListener,
        EntityDeleteProgressDialogFragment.EntityDeleteCallback,
        CommentActionMenuFragment.CommentMenuCallback,
        CommentDeleteProgressDialogFragment.CommentDeleteCallback,
        ApiProvider
{
    public static final int DEFAULT_INDEX = 0;

    /**
     * Tag for the compose fragment. onCreate looks it up by this tag after recreation, so it
     * reuses the existing instance instead of adding a second one.
     */
    private static final String NAME_COMPOSE_FRAGMENT = "FeedEntityCommentComposeFragment";

    /**
     * Request code shared by both album edit pages that the post-edit menu item opens.
     * onActivityResult reloads when either page returns RESULT_OK.
     */
    private static final int REQUEST_UPDATE_DEFAULT_ALBUM = 1;

    /**
     * Album identity, set once in onCreate from whichever intent extra is present. ownerId also
     * decides whether the delete and edit menu items are enabled.
     */
    private FeedResourceId resourceId;
    private String ownerId;
    private String albumId;
    @Inject
    private CustomTabsHelper mCustomTabsHelper;
    @Inject
    private AdItem mFooterRenderer;
    @Inject
    private PhotoAlbumDetailModel mManager;
    @Inject
    private OptionsMenuHelper mMenuHelper;
    @Inject
    private CommonStatusViewHelper mStatusViewHelper;
    @Inject
    private ToolbarHelper mToolBarHelper;
    @Inject
    private QueuedMainHandler mTransactionHandler;
    @Inject
    private MyselfProvider mMyselfHelper;
    /**
     * Found by tag or created in onCreate, so it is non-null from then on. onDataLoaded and
     * onComposeAction depend on that.
     */
    private FeedEntityCommentComposeFragment commentComposeFragment;

    private GridLayoutManager layoutManager;
    private PhotoAlbumDetailAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Menu callbacks for the album itself: the post item deletes the album and the post-edit item
     * opens its edit page. Both do nothing until the model has an entity. Each returns true even
     * then, so the selection still counts as handled.
     */
    private final OptionsMenuHelper.NoOpOptionsMenuCallbacks menuItemCallback = new OptionsMenuHelper
            .NoOpOptionsMenuCallbacks() {
        @Override
        public boolean onMenuPost() {
            final MixiPhotoAlbumEntity entity = mManager.getFeedEntity();
            if (entity == null) {
                return true;
            }
            if (entity.getObject().getAttachedObjects().isDefault()) {
                // 仮アルバムは削除できない
                return true;
            }

            // This activity implements the entity delete callback, so the outcome of the delete
            // started from this dialog is reported to onEntityDeleted.
            EntityDeleteDialogFragment.newInstance(
                    resourceId, getString(R.string.delete_photo_album),
                    getString(R.string.delete_photo_album_confirm1),
                    getString(R.string.delete_photo_album_confirm2))
                    .show(getSupportFragmentManager(),
                            "jp.oblato.android.common.dialog.EntityDeleteConfirmDialogFragment");
            return true;
        }

        @Override
        public boolean onMenuPostEdit() {
            final MixiPhotoAlbumEntity entity = mManager.getFeedEntity();
            if (entity == null) {
                return true;
            }

            // 仮アルバムの場合は view_default_album.pl、通常アルバムの場合は edit_album.pl を開く
            if (entity.getObject().getAttachedObjects().isDefault()) {
                // The default-album page gets no album id, only the flag asking it to close once
                // edited. Both branches pass the same request code, so onActivityResult reloads
                // after either page.
                final Uri uri = Uri.parse("https://photo.example/view_default_album.pl")
                        .buildUpon()
                        .appendQueryParameter("is_need_close_on_edited", "1")
                        .build();
                LinkOpener.openUrlOrLoadToken(PhotoAlbumDetailActivity.this, uri, 0, null, null,
                        REQUEST_UPDATE_DEFAULT_ALBUM);
            } else {
                final Uri uri = Uri.parse("https://photo.example/edit_album.pl")
                        .buildUpon()
                        .appendQueryParameter("album_id", albumId)
                        .appendQueryParameter("is_need_close_on_edited", "1")
                        .build();
                LinkOpener.openUrlOrLoadToken(PhotoAlbumDetailActivity.this, uri, 0, null, null,
                        REQUEST_UPDATE_DEFAULT_ALBUM);
            }

            return true;
        }
    };

    /**
     * Runs on the comment-create event registered in onStart. It turns the refresh spinner on
     * first so the reload is visible, then reloads the latest comments.
     */
    private final BundleEventHandler entityUpdateListener = new BundleEventHandler() {
        @Override
        public void handleEvent(final Context context, final String event) {
            SwipeRefreshUtils.setRefreshing(swipeRefreshLayout, true);
            mManager.loadLatestComments(true);
        }
    };

    /**
     * The open-panel extra is only written when true. onDataLoaded reads it with a default of
     * false, so passing false and leaving it out behave the same.
     */
    public static Intent createIntent(final Context context,
                                      final FeedResourceId resourceId,
                                      final boolean openCommentPanel) {
        Intent intent = new Intent(context, PhotoAlbumDetailActivity.class);
        intent.putExtra("jp.oblato.android.app.photo.album.PhotoAlbumDetailActivity.EXTRA_RESOURCE_ID", resourceId);
        if (openCommentPanel) {
            intent.putExtra("jp.oblato.android.app.photo.album.PhotoAlbumDetailActivity.EXTRA_OPEN_COMMENT_PANEL", true);
        }
        return intent;
    }

    public final FeedEntityCommentComposeFragment getCommentComposeFragment() {
        return commentComposeFragment;
    }

    public final GridLayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * Called by the model after a load. With needNotifyDataSetChanged the whole list is redrawn.
     * Otherwise the entity block and the comment block are diffed separately from the old
     * positions against the new comment end. Afterwards it hides the progress banner, spinner and
     * status view, and then either queues another reload, shows the error or reveals the comment
     * form.
     */
    public final void onDataLoaded(final Exception result, final boolean needRefreshEntity,
                                   final boolean needNotifyDataSetChanged,
                                   final int oldEntityPosition, final int oldCommentStartPosition,
                                   final int oldCommentEndPosition,
                                   final int currentCommentEndPosition) {
        if (needNotifyDataSetChanged) {
            adapter.notifyDataSetChanged();
        } else {
            // Entity部分の差分
            final int removedEntityCount = oldEntityPosition - oldCommentStartPosition;
            if (removedEntityCount > 0) {
                adapter.notifyItemRangeRemoved(1, removedEntityCount);
            } else if (oldCommentStartPosition - oldEntityPosition > 0) {
                adapter.notifyItemRangeInserted(1, oldCommentStartPosition - oldEntityPosition);
            }
            final int commentHeaderPosition = oldCommentStartPosition + 1;
            adapter.notifyItemRangeChanged(0, commentHeaderPosition);

            // コメント部分の差分
            final int removedCommentCount = oldCommentEndPosition - currentCommentEndPosition;
            if (removedCommentCount > 0) {
                // 自分が削除、他人が削除等でシフト
                adapter.notifyItemRangeRemoved(oldCommentStartPosition + 2, removedCommentCount);
                adapter.notifyItemRangeChanged(commentHeaderPosition, currentCommentEndPosition + 1);
            } else {
                final int addedCommentCount = currentCommentEndPosition - oldCommentEndPosition;
                if (addedCommentCount > 0) {
                    // ページング
                    adapter.notifyItemRangeChanged(commentHeaderPosition, oldCommentEndPosition + 1);
                    adapter.notifyItemRangeInserted(oldCommentStartPosition + 2 + oldCommentEndPosition, addedCommentCount);
                } else {
                    adapter.notifyItemRangeChanged(commentHeaderPosition, currentCommentEndPosition + 1);
                }
            }
        }

        BannerViewUtils.removeBannerView((ViewGroup) this.findViewById(R.id
                .progress_indicator_layout));
        SwipeRefreshUtils.setRefreshing(this.swipeRefreshLayout, false);
        mStatusViewHelper.hide();

        if (needRefreshEntity) {
            // The reload goes through mTransactionHandler rather than running directly. It is
            // therefore subject to the pause and resume calls in onPause and onResumeFragments,
            // and to clearPending in onDestroy.
            mTransactionHandler.enqueue(new Runnable() {
                @Override
                public void run() {
                    mManager.loadLatestComments(true);
                }
            }, true);
        } else if (result != null) {
            // With no entity loaded there is nothing on screen to keep, so the full exception
            // status replaces it. With an entity, an error with a retry action that calls
            // hideLoadingAndRefresh is shown instead.
            if (mManager.getFeedEntity() == null) {
                mStatusViewHelper.showExceptionStatus(result);
            } else {
                mStatusViewHelper.showError(result, v -> hideLoadingAndRefresh(this));
            }
        } else {
            // Visibility is read before showCommentForm. So the editor is focused and the keyboard
            // raised only when the panel was requested and the form was not already visible, not
            // again on every later load.
            boolean needShow = commentComposeFragment.isFormVisible();
            commentComposeFragment.showCommentForm();
            if (getIntent().getBooleanExtra(
                    "jp.oblato.android.app.photo.album.PhotoAlbumDetailActivity.EXTRA_OPEN_COMMENT_PANEL",
                    false)) {
                // コメント入力欄を表示する
                if (!needShow) {
                    commentComposeFragment.focusCommentEditor();
                    commentComposeFragment.showKeyboard(null);
                }
            }
        }
    }

    /**
     * Retry from the error message: the progress banner comes back and the album reloads.
     */
    public static void hideLoadingAndRefresh(final PhotoAlbumDetailActivity activity) {
        BannerViewUtils.addBannerView((ViewGroup) activity.findViewById(R.id
                .progress_indicator_layout));
        activity.mManager.loadLatestComments(true);
    }

    /**
     * Callback given to mStatusViewHelper in onCreate. Only load type 1 acts: it re-adds the
     * progress banner and reloads. Any other value is ignored.
     */
    private void onLoadStateChanged(int loadType) {
        if (loadType == 1) {
            BannerViewUtils.addBannerView((ViewGroup) findViewById(R
                    .id.progress_indicator_layout));
            mManager.loadLatestComments(true);
        }
    }

    /**
     * Handles the result of a comment page load. The photo count is the entity row, the header
     * comes next and comments follow. Example: with 6 photos and 20 loaded comments, row 7 is
     * redrawn and 20 rows are inserted from 8. The scroll runnable is built before these
     * notifications and run after them. On error only the header is redrawn and the error is shown
     * without a retry action.
     */
    public final void onItemsLoaded(final Exception error, final boolean isFirstComment,
                                    final int loadedCount) {
        final int entityPosition = mManager.getPhotoCount();
        final int commentHeaderPosition = entityPosition + 1;
        if (error != null) {
            adapter.notifyItemRangeChanged(commentHeaderPosition, 1);
            mStatusViewHelper.showError(error, null);
            return;
        }
        final int firstCommentPosition = entityPosition + 2;
        final Runnable scrollRunnable = MediaGridHelper.createScrollRunnable(this.layoutManager,
                firstCommentPosition, loadedCount);
        adapter.notifyItemRangeChanged(commentHeaderPosition, 1);
        adapter.notifyItemRangeInserted(firstCommentPosition, loadedCount);

        scrollRunnable.run();
    }

    @Override
    public final void onEntityDeleted(FeedResourceId resourceId, boolean succeeded) {
        // The toast uses the application context because the activity finishes right after it.
        if (succeeded) {
            // 削除に成功したらメッセージを表示し画面を閉じる
            Toast.makeText(getApplicationContext(), R.string.deleted_photo_album,
                    Toast.LENGTH_SHORT).show();
            finish();
        } else {
            final int deleteFailedMessageId = R.string.dialog_fail_to_delete_photo_album;
            final int duration = Snackbar.LENGTH_LONG;
            final View anchorView = findViewById(R.id.container);
            final Snackbar snackbar = Snackbar.make(anchorView,
                    deleteFailedMessageId, duration);
            snackbar.show();
        }
    }

    @Override
    public final void onCommentDeleted(boolean connectionSuccess, MixiCommentEntity comment) {
        // Example: with 6 photos the header is at 7 and comments start at 8, so the comment at
        // index 3 is removed at position 11. The comment is matched by posted time and owner id.
        // With no match (a negative index) the list stays as it is, but the count below still
        // drops by one.
        if (connectionSuccess) {
            int entryPosition = mManager.getPhotoCount();
            int commentListHeaderPosition = entryPosition + 1;
            int postEntityPosition = entryPosition + 2;

            String commentOwnerId = comment.getUser().getId();
            int itemIndex = mManager.indexOfComment(comment.getPostedTime(), commentOwnerId);
            if (itemIndex >= 0) {
                mManager.getComments().remove(itemIndex);
                adapter.notifyItemRemoved(postEntityPosition + itemIndex);
            }
            // The comment count is adjusted only when the entity carries a comments object.
            // mManager.getFeedEntity() is assumed non-null here.
            if (mManager.getFeedEntity().getObject().getComments() != null) {
                mManager.getFeedEntity().getObject().getComments().setCount(mManager.getFeedEntity().getObject().getComments().getCount() - 1);
                adapter.notifyItemRangeChanged(commentListHeaderPosition, 1);
            }
            Snackbar.make(findViewById(R.id.container),
                    R.string.information_quiet_deleted,
                    Snackbar.LENGTH_SHORT).show();
        } else {
            Snackbar.make(findViewById(R.id.container),
                    R.string.voice_comment_delete_fail_to_delete,
                    Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public final ResourceKey getApi() {
        return resourceId;
    }

    @Override
    public final void onCommentAction(FeedResourceId entityId, MixiCommentEntity comment) {
        CommentDeleteDialogFragment.newInstance(entityId, comment)
                .show(getSupportFragmentManager(),
                        "jp.oblato.android.app.voice.VoiceCommentDeleteConfirmDialogFragment.TAG");
    }

    @Override
    public final void onComposeAction(final int action) {
        if (action == 1) {
            final Editable inputText = commentComposeFragment.getCommentEditText().getText();
            final String comment =
                    inputText != null
                    ? MixiTextUtils.trimTrailingSpaces(inputText.toString(), false)
                    : "";
            if (comment.length() == 0) {
                Snackbar.make(this.findViewById(R.id.container),
                        R.string.text_is_empty, Snackbar.LENGTH_SHORT).show();
            } else {
                final MixiPersonCompat recipient = commentComposeFragment.getRecipient();
                final PhotoAlbumCommentPostItem postItem;
                // A resource id that the post item rejects is rethrown as an IllegalStateException
                // naming that id.
                try {
                    postItem = new PhotoAlbumCommentPostItem(resourceId, comment, mMyselfHelper.getPerson().getId(), recipient);
                } catch (InvalidResourceTypeException e) {
                    throw new IllegalStateException("invalid resource id:" + resourceId.toString());
                }
                Intent intent = QueuedUploaderService.createIntent(getApplicationContext(), postItem, getClass());
                // From Android O a service started while the app may be in the background must be
                // started as a foreground service, so ContextCompat.startForegroundService is used
                // there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ContextCompat.startForegroundService(this, intent);
                } else {
                    startService(intent);
                }
                // The composer is cleared and the success toast shown as soon as the post is
                // handed to the service, not when the upload finishes.
                commentComposeFragment.resetComposer();
                commentComposeFragment.hideKeyboard();
                Toast.makeText(getApplicationContext(), R.string
                        .document_post_success, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected final void onActivityResult(
            final int requestCode, final int resultCode, final Intent data) {
        // Any other request code goes to the superclass.
        switch (requestCode) {
            case REQUEST_UPDATE_DEFAULT_ALBUM:
                if (resultCode == Activity.RESULT_OK) {
                    SwipeRefreshUtils.setRefreshing(swipeRefreshLayout, true);
                    mManager.loadLatestComments(true);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_album_detail);
        // The header model comes from ViewModelProvider, so it survives recreation. That is why
        // the passed entity is set only when savedInstanceState is null.
        final PhotoAlbumModel headerViewModel =
                new ViewModelProvider(this).get(PhotoAlbumModel.class);

        // Identity sources, in priority order: a failed-upload intent from the uploader service
        // carrying the post item, then a full album entity, then a resource id, then separate
        // owner and entry id strings.
        if (ObjectUtils.equalsNullSafe(getIntent().getAction(),
                "jp.oblato.android.service.QueuedUploaderService.action.handleItemNotUploaded")) {
            final PelveTraEntityCommentPostItem postItem
                    = getIntent().getParcelableExtra("post");
            resourceId = postItem.getResourceId();
            ownerId = resourceId.getOwnerId();
            albumId = resourceId.getEntryId();
        } else if (getIntent().hasExtra(
                "jp.oblato.android.app.photo.album.PhotoAlbumDetailActivity.EXTRA_PHOTO_ALBUM_ENTITY")) {
            final MixiPhotoAlbumEntity photoAlbumEntity
                    = getIntent().getParcelableExtra(
                            "jp.oblato.android.app.photo.album.PhotoAlbumDetailActivity.EXTRA_PHOTO_ALBUM_ENTITY");
            if (savedInstanceState == null) {
                headerViewModel.setAlbum(photoAlbumEntity);
            }
            ownerId = photoAlbumEntity.getOwner().getId();
            albumId = photoAlbumEntity.getObject().getId();
            resourceId = new FeedResourceId(ResourceType.ALBUM, ownerId, albumId);
        } else if (getIntent().hasExtra(
                "jp.oblato.android.app.photo.album.PhotoAlbumDetailActivity.EXTRA_RESOURCE_ID")) {
            resourceId = getIntent().getParcelableExtra(
                    "jp.oblato.android.app.photo.album.PhotoAlbumDetailActivity.EXTRA_RESOURCE_ID");
            ownerId = resourceId.getOwnerId();
            albumId = resourceId.getEntryId();
        } else {
            ownerId = getIntent().getStringExtra(
                    "jp.oblato.android.app.photo.album.PhotoAlbumDetailActivity.EXTRA_OWNER_ID");
            albumId = getIntent().getStringExtra(
                    "jp.oblato.android.app.photo.album.PhotoAlbumDetailActivity.EXTRA_ENTRY_ID");
            resourceId = new FeedResourceId(ResourceType.ALBUM, ownerId, albumId);
        }

        // The footprint request is built from the launching intent and the owner id and passed
        // along with the identity.
        mManager.initialize(headerViewModel, this, LoaderManager.getInstance(this),
                ownerId, albumId, FootprintRequests.buildPostRequest(getIntent(), ownerId));
        mStatusViewHelper.attachToGroup(savedInstanceState,
                (ViewGroup) findViewById(R.id.progress_indicator_layout),
                this::onLoadStateChanged);

        final Toolbar toolbar =
                (Toolbar) findViewById(R.id.photo_album_detail_toolbar);

        mToolBarHelper.setupToolbar(toolbar, true, false);

        mMenuHelper.setMenuCallbacks(menuItemCallback);
        mMenuHelper.disableHelp();
        mMenuHelper.disableRefresh();

        // Both album actions need a signed-in person whose account matches the album owner; anyone
        // else sees them disabled.
        mMenuHelper.setPostEnabled(mMyselfHelper.getPerson() != null
                && AccountUtils.matchesAccountId(mMyselfHelper, ownerId));
        mMenuHelper.setPostEditEnabled(mMyselfHelper.getPerson() != null
                && AccountUtils.matchesAccountId(mMyselfHelper, ownerId));

        adapter = new PhotoAlbumDetailAdapter(this);

        // Three columns. The adapter's span lookup decides which rows take more than one column.
        layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(adapter.getSpanSizeLookup());

        final RecyclerView recyclerView =
                (RecyclerView) findViewById(R.id.photo_album_recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new CommentItemAnimator());

        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.photo_album_swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.orange,
                                                   R.color.blue, R.color.blue);
        // Pull-to-refresh reloads the latest comments. onDataLoaded turns the spinner off when the
        // model reports back.
        swipeRefreshLayout.setOnRefreshListener(() -> mManager.loadLatestComments(true));
        commentComposeFragment = (FeedEntityCommentComposeFragment)
                getSupportFragmentManager().findFragmentByTag(NAME_COMPOSE_FRAGMENT);
        // A new fragment is created only when none is found under the tag. It receives the post
        // item from a failed-upload intent, or null when there is none.
        if (commentComposeFragment == null) {
            commentComposeFragment = FeedEntityCommentComposeFragment.newInstance(
                    2000,
                    false, getIntent().<PelveTraEntityCommentPostItem>getParcelableExtra("post"),
                    null);
            FragmentTransaction trans =
                    getSupportFragmentManager().beginTransaction();
            trans.add(R.id.container_compose, commentComposeFragment,
                    NAME_COMPOSE_FRAGMENT);
            trans.commit();
        }

        // The progress banner appears only while there is no entity yet. onDataLoaded removes it.
        if (mManager.getFeedEntity() == null) {
            BannerViewUtils.addBannerView((ViewGroup) this.findViewById(R.id
                    .progress_indicator_layout));
        }

        // If nothing is loaded yet, loading starts. If a latest-comments loader still exists, it
        // is reloaded with the spinner showing. Otherwise a pending older-comments load is
        // resumed.
        if (!mManager.isLoaded()) {
            mManager.loadLatestComments(false);
        } else if (mManager.hasLatestCommentsLoader()) {
            mManager.loadLatestComments(false);

            SwipeRefreshUtils.setRefreshing(swipeRefreshLayout, true);
        } else if (mManager.hasOlderCommentsLoader()) {
            mManager.loadOlderComments(false);
        }

    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        mMenuHelper.createOptionsMenu(menu);
        return true;
    }

    @Override
    protected final void onDestroy() {
        // Queued work, such as the reload from onDataLoaded, is dropped before the activity goes
        // away, and then the ads are destroyed.
        mTransactionHandler.clearPending();
        mFooterRenderer.destroyAds();
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        return mMenuHelper.selectMenuItem(item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected final void onPause() {
        // Pairs with resume in onResumeFragments; mTransactionHandler is paused for the time
        // between them.
        mTransactionHandler.pause();
        mFooterRenderer.pauseAds();
        super.onPause();
    }

    @Override
    public final boolean onPrepareOptionsMenu(final Menu menu) {
        mMenuHelper.prepareOptionsMenu(menu);
        return true;
    }

    @Override
    protected final void onResume() {
        super.onResume();
        mFooterRenderer.resumeAds();
    }

    @Override
    protected final void onResumeFragments() {
        super.onResumeFragments();
        mTransactionHandler.resume();
    }

    @Override
    protected final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the model state and the status view state, which attachToGroup receives again in
        // onCreate.
        mManager.saveState();
        mStatusViewHelper.saveState(outState);
    }

    @Override
    protected final void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so comment-create events reload the list
        // only while the activity is started. The custom tabs service follows the same pairing.
        PelveTraCommentCreateEvent.registerWithListener(this, entityUpdateListener);
        mCustomTabsHelper.bindService();
    }

    @Override
    protected final void onStop()
    {
        mCustomTabsHelper.unbindService();
        LocalBroadcasts.unregister(this, entityUpdateListener);
        super.onStop();
    }

}
