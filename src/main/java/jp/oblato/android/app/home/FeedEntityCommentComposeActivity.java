/*
 * Lets the user write a comment on one feed entry whose object is a resource, and queues that
 * comment for upload. onCreate reads the entry from the launching intent and finishes if the entry
 * is not a resource. It attaches the compose fragment once, then either starts a loader for the
 * entry actor's access-block status or uses a status restored from saved state. When access is not
 * blocked, bindContent shows the form and previews the entry in a one-item list. onComposeAction
 * checks the text and photo, hands a post item to QueuedUploaderService and closes the screen.
 */
package jp.oblato.android.app.home;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;
import java.util.function.IntConsumer;

import app.oblato.access.AccessBlockStatusLoader;
import app.footer.FooterAdapter;
import compat.ChannelBuilderCompat;
import app.feed.view.AdapterItem;
import app.myself.MyselfProvider;
import mainthread.queue.QueuedMainHandler;
import app.pelvetra.PelveTraAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.app.notification.entity.ReminderSetting;
import jp.oblato.android.app.photo.PhotoPermissionHelper;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.common.ui.FeedEntityCommentComposeFragment;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.PelveTraEntityCommentPostItem;
import jp.oblato.api.entity.MixiAccessBlockStatus;
import jp.oblato.api.entity.pelvetra.PelveTraFeedEntity;
import jp.oblato.api.entity.pelvetra.object.DiaryFeedObject;
import jp.oblato.api.entity.pelvetra.object.FeedObjectType;
import jp.oblato.api.entity.pelvetra.object.ResourceFeedObject;

/**
 * リソースフィードへのコメントを入力するアクティビティ。
 */
public class FeedEntityCommentComposeActivity extends BaseActivity
        implements LoaderManager.LoaderCallbacks<MixiAccessBlockStatus>,
        FeedEntityCommentComposeFragment.ComposeActionListener {

    public static final int NO_VALUE = 0;
    /**
     * Entry taken from the intent in onCreate; the loader, onComposeAction and bindContent all
     * read it afterwards.
     */
    private PelveTraFeedEntity feedEntity;
    /**
     * The same object as feedEntity.getObject(), cast to ResourceFeedObject; onCreate returns
     * right after finish() when it is null, so the later steps rely on it being set.
     */
    private ResourceFeedObject resourceFeedObject;
    /**
     * Restored from saved state and written back in onSaveInstanceState; when it is non-null,
     * onCreate decides from it without starting the loader.
     */
    private MixiAccessBlockStatus accessBlockStatus;

    @Inject
    private ToolbarHelper mApplicationToolBarHelper;
    @Inject
    private PhotoPermissionHelper mImageEditorHelper;

    @Inject
    private MyselfProvider mMyselfHelper;

    /**
     * Found by tag before any is created, so the fragment that the fragment manager restores after
     * recreation is reused instead of being added a second time.
     */
    private FeedEntityCommentComposeFragment composeFragment;

    /**
     * Paused in onPause and resumed in onResumeFragments; onLoadFinished queues the finish for a
     * blocked result here instead of calling it directly, and onDestroy clears whatever is still
     * pending.
     */
    private final QueuedMainHandler pauseResumeHelper = new QueuedMainHandler();

    @Override
    public final void onComposeAction(int actionCode) {
        // Only action code 1 is handled; any other code is ignored.
        if (actionCode == 1) {
            if (composeFragment.getCommentEditText().getText() == null) {
                Toast.makeText(this, R.string.collectioncomment_no_input_error, Toast.LENGTH_SHORT)
                        .show();
                finish();
            }
            String message;
            // For voice entries, trailing whitespace is removed first and each LF or CRLF then
            // becomes a space, e.g. "hi\r\nthere \n" → "hi\r\nthere" → "hi there".
            if (feedEntity.getObject().getObjectTypeEnum() == FeedObjectType.VOICE) {
                message = composeFragment.getCommentEditText().getText().toString()
                        .replaceAll("\\s+$", "")
                        .replaceAll("\r?\n", " ");
            } else {
                message = composeFragment.getCommentEditText().getText().toString();
            }
            // A post needs text or an attached photo; when both are missing only a toast is shown
            // and the screen stays open for editing.
            if (message.length() == 0 && composeFragment.getAttachedPhoto() == null) {
                Toast.makeText(this, R.string.communitytopic_check_empty, Toast.LENGTH_SHORT)
                        .show();
            } else {
                // The comment targets the resource id and is authored by the signed-in profile's
                // id.
                String authorId = mMyselfHelper.getProfile().getId();
                PelveTraEntityCommentPostItem.LegacyPelveTraEntityCommentPostItem item = new PelveTraEntityCommentPostItem.LegacyPelveTraEntityCommentPostItem(
                        resourceFeedObject.getResourceId(), message, authorId, null, composeFragment.getAttachedPhoto());
                final Intent intent = QueuedUploaderService.createIntent(
                        getApplicationContext(), item, null);
                // From Android O, background service starts are restricted, so the service is
                // started through the foreground helper; older versions use startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ChannelBuilderCompat.startForegroundForComment(this, intent);
                } else {
                    this.startService(intent);
                }
                // The success toast and RESULT_OK only mean the upload was queued; the service
                // does the actual posting after this activity finishes.
                Toast.makeText(this, R.string.guestbook_publish_success_toast, Toast.LENGTH_SHORT)
                        .show();
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedentity_comment_compose);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        mApplicationToolBarHelper.setupToolbar(toolbar, true, false);
        Intent intent = getIntent();
        intent.toString();
        // The entry must be passed under this full string key; callers have to use exactly the
        // same key.
        feedEntity = intent.getParcelableExtra("jp.oblato.android.app.home.FeedEntityCommentComposeActivity.feedEntity");
        if (feedEntity == null) {
            finish();
        }
        // The instanceof test also excludes null, so the cast runs only for a real
        // ResourceFeedObject.
        resourceFeedObject = (feedEntity != null && feedEntity.getObject() != null
                && feedEntity.getObject() instanceof ResourceFeedObject) ?
                (ResourceFeedObject) feedEntity.getObject() : null;
        if (resourceFeedObject == null) {
            finish();
            return;
        }
        if (savedInstanceState != null) {
            accessBlockStatus = savedInstanceState.getParcelable("jp.oblato.android.app.home.FeedEntityCommentComposeActivity.SAVE_INSTANCE_ACCESS_BLOCK_STATUS");
        }
        composeFragment = (FeedEntityCommentComposeFragment) getSupportFragmentManager()
                .findFragmentByTag("FeedEntityCommentComposeFragment");
        // Only a freshly created activity builds the fragment; the max length comes from an intent
        // extra and defaults to 1000, and voice entries set the isVoice flag.
        if (composeFragment == null) {
            final boolean isVoice = (feedEntity.getObject().getObjectTypeEnum()
                    == FeedObjectType.VOICE);
            composeFragment = FeedEntityCommentComposeFragment.newInstance(
                    getIntent().getIntExtra("jp.oblato.android.app.home.FeedEntityCommentComposeActivity.commentMaxLength", 1000), isVoice, null, null);
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.compose_container, composeFragment,
                    "FeedEntityCommentComposeFragment");
            transaction.commit();
        }

        // With no saved status the loader decides in onLoadFinished; a restored blocked status
        // closes the screen at once; any other restored status binds the content right away.
        if (accessBlockStatus == null) {
            LoaderManager.getInstance(this).initLoader(R.id.loader_accessBlockStatus, null, this);
            return;
        } else if (AccessBlockStatusLoader.isBlocked(accessBlockStatus)) {
            finish();
            return;
        }
        bindContent();
    }

    /** {@inheritDoc} */
    @NonNull
    @Override
    public final Loader<MixiAccessBlockStatus> onCreateLoader(
            int id, final Bundle bundle) {
        // The status is loaded for the entry's actor; the loader is only started after onCreate
        // has validated feedEntity.
        final String userId = feedEntity.getActor().getId();
        return new AccessBlockStatusLoader(this, userId);
    }

    /** {@inheritDoc} */
    @Override
    protected final void onDestroy() {
        pauseResumeHelper.clearPending();
        super.onDestroy();
    }

    /** {@inheritDoc} */
    @Override
    public final void onLoadFinished(
            Loader<MixiAccessBlockStatus> loader,
            MixiAccessBlockStatus data) {
        // The loader is destroyed after its first result so the same result is not delivered
        // again.
        LoaderManager.getInstance(this).destroyLoader(loader.getId());
        // A null result counts as a load failure: an error toast is shown and the screen closes.
        if (data == null) {
            Toast.makeText(getApplicationContext(),
                    R.string.common_loading_error,
                    Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (AccessBlockStatusLoader.isBlocked(data)) {
            pauseResumeHelper.enqueue(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, true);
        } else {
            bindContent();
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void onLoaderReset(
            Loader<MixiAccessBlockStatus> loader) {
        // NOP
    }

    /** {@inheritDoc} */
    @Override
    protected final void onPause() {
        pauseResumeHelper.pause();
        super.onPause();
    }

    /** {@inheritDoc} */
    @Override
    protected final void onResumeFragments() {
        super.onResumeFragments();
        pauseResumeHelper.resume();
    }

    /** {@inheritDoc} */
    @Override
    protected final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("jp.oblato.android.app.home.FeedEntityCommentComposeActivity.SAVE_INSTANCE_ACCESS_BLOCK_STATUS", accessBlockStatus);
    }

    /**
     * コンテンツを画面に設定します。
     */
    public final void bindContent() {
        // Runs only after the access check has passed, either from onCreate or from
        // onLoadFinished.
        composeFragment.showCommentForm();
        // Diary entries that are visible from the internet get an extra label text in
        // tv_at_tsugen.
        if (resourceFeedObject.getObjectTypeEnum() == FeedObjectType.DIARY) {
            // This cast depends on the DIARY object type meaning that the entry's object is a
            // DiaryFeedObject.
            if (((DiaryFeedObject) feedEntity.getObject()).getAttatchedObjects().isVisibleFromInternet()) {
                TextView atTsugen = findViewById(R.id.tv_at_tsugen);
                atTsugen.setText(R.string.feedcomment_at_tsugen);
            }
        }
        RecyclerView recyclerView = findViewById(R.id.rv_social_feed);
        List<PelveTraFeedEntity> feedEntities = Collections.singletonList(feedEntity);
        // The adapter gets the single entry, an empty reminder list and null for the RecyclerView,
        // footer listener and int callback.
        CommentItemAdapter commentItemAdapter = new CommentItemAdapter(this, new ArrayList<ReminderSetting>(), feedEntities, null, null, null);
        recyclerView.setAdapter(commentItemAdapter);
        // Focus goes to the editor last, after the form and the preview are in place.
        composeFragment.focusCommentEditor();
    }

    /**
     * Renders the entry with PelveTraAdapter's normal item binding, then hides the divider, bottom
     * action container and separator so the preview has no action row; each view is null-checked
     * because a layout may not contain it.
     */
    private static final class CommentItemAdapter extends PelveTraAdapter {
        @Override
        public final void bindItem(AdapterItem.ItemViewHolder holder, int position) {
            super.bindItem(holder, position);
            View itemView = holder.itemView;
            View keepButtonDivider = itemView.findViewById(R.id.keepButtonDivider);
            if (keepButtonDivider != null) {
                keepButtonDivider.setVisibility(View.GONE);
            }
            View bottomActionContainer = itemView.findViewById(R.id.bottomActionContainer);
            if (bottomActionContainer != null) {
                bottomActionContainer.setVisibility(View.GONE);
            }
            View separator = itemView.findViewById(R.id.separator);
            if (separator != null) {
                separator.setVisibility(View.GONE);
            }
        }

        public CommentItemAdapter(Context context, List<ReminderSetting> notificationInfos, List<PelveTraFeedEntity> feedEntities, RecyclerView recyclerView, FooterAdapter.FooterClickListener callbackAdapter, IntConsumer compositeCallback) {
            super(context, notificationInfos, feedEntities, recyclerView, callbackAdapter, compositeCallback);
        }
    }
}
