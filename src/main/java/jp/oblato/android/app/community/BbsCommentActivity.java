/*
 * Shows one bulletin-board comment with its surrounding comments, and lets the user post, delete
 * or change feedback on it. Ids and optional pre-fetched community, topic and comment objects
 * arrive through the intent. Those objects are kept in a CommunityViewModel so a recreated
 * activity can reuse them instead of starting over. A comments loader fills the RecyclerView
 * adapter and updates the view model, then a queued task swaps the footer between a post-comment
 * form for members and a join footer for non-members. Separate loaders handle the edit and
 * feedback requests, and local broadcasts and events either reload the comments or patch the
 * in-memory comment.
 */
package jp.oblato.android.app.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.loader.LoaderResult;
import app.userevent.LocalBroadcasts;
import app.compare.ObjectUtils;
import app.inject.RoboInjectors;
import app.community.BbsCommentPostLoader;
import app.community.CommunityCommentsLoader;
import app.community.CommunityEditLoader;
import loaderutil.LoaderResultUtils;
import broadcast.BroadcastHelper;
import mainthread.queue.QueuedMainHandler;
import app.myself.MyselfProvider;
import userevent.BbsCommentFeedbackEvent;
import userevent.CommunityJoinEvent;
import community.ui.CommunityViewModel;

import com.google.android.material.snackbar.Snackbar;

import javax.inject.Inject;

import jp.oblato.R;
import jp.oblato.android.app.community.comment.BbsCommentAdapter;
import jp.oblato.android.app.community.comment.BbsCommentAdapter2;
import jp.oblato.android.app.community.comment.BbsCommentParams;
import jp.oblato.android.app.community.comment.BbsCommentRenderer;
import jp.oblato.android.app.community.comment.CommunityCommentAdAdapter;
import jp.oblato.android.app.community.fragments.PostBbsCommentFragment2;
import jp.oblato.android.app.community.util.CommunityAdController;
import jp.oblato.android.app.community.util.CommunityErrorHandler;
import jp.oblato.android.app.community.view.ViewCommunityActivity;
import jp.oblato.android.common.ApiProvider;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.CommonStatusViewHelper;
import jp.oblato.android.common.helper.ContextHelper2;
import jp.oblato.android.common.helper.OptionsMenuHelper;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.uploader.entity.BasePostItem;
import jp.oblato.android.uploader.entity.BbsCommentPostItem;
import jp.oblato.android.util.BannerViewUtils;
import jp.oblato.android.util.DateStringHelper;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.api.BbsResourceKey;
import jp.oblato.api.ResourceKey;
import jp.oblato.api.ResourceType;
import jp.oblato.api.client.community.CommentApiClient;
import jp.oblato.api.entity.MixiFeedbackEntity;
import jp.oblato.api.entity.MixiSortOrder;
import jp.oblato.api.entity.community.BbsComment;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.CommunityInfo;

/**
 * 単一のコメントに対して返信などを行うActivity。
 */
public class BbsCommentActivity
        extends BaseActivity
        implements LoaderCallbacks<LoaderResult<CommentApiClient.CommentLookupResult>>,
                   AdapterView.OnItemClickListener,
                   JoinCommunityFooterFragment.JoinCommunityFooterListener,
                   ApiProvider
{

    // ====================
    // extras
    // ====================

    /**
     * コミュニティID。
     */
    private static final String EXTRA_COMMUNITY_ID =
            BbsCommentActivity.class.getName() + ".EXTRA_COMMUNITY_ID";
    /**
     * トピックID。
     */
    private static final String EXTRA_BBS_ID =
            BbsCommentActivity.class.getName() + ".EXTRA_BBS_ID";
    /**
     * コメント番号。
     */
    private static final String EXTRA_COMMENT_NUMBER =
            BbsCommentActivity.class.getName() + ".EXTRA_COMMENT_NUMBER";
    /**
     * 表示用のコミュニティ情報。オプション。
     */
    private static final String EXTRA_COMMUNITY_INFO =
            BbsCommentActivity.class.getName() + ".EXTRA_COMMUNITY_INFO";
    /**
     * 表示用のトピック情報。オプション。
     */
    private static final String EXTRA_BBS_INFO =
            BbsCommentActivity.class.getName() + ".EXTRA_BBS_INFO";
    /**
     * 表示用のコメント情報。オプション。
     */
    private static final String EXTRA_BBS_COMMENT =
            BbsCommentActivity.class.getName() + ".EXTRA_BBS_COMMENT";

    /**
     * コメント入力欄にフォーカスを当てるためのフラグのキー。
     */
    private static final String EXTRA_REQUEST_FOCUS_TEXT_BOX =
            BbsCommentActivity.class.getName() + ".EXTRA_REQUEST_FOCUS_TEXT_BOX";

    // Fragment tags
    private static final String FRAGMENT_TAG_POST_COMMENT = "fragmentTagPostComment";
    /**
     * Tags let updateFragmentsByJoinStatus find fragments the FragmentManager restored after
     * recreation, so none are added twice.
     */
    private static final String FRAGMENT_TAG_JOIN_COMMUNITY = "fragmentTagJoinCommunity";

    // Loader IDs
    private static final int LOADER_ID_COMMENTS = R.id.loader_id_async_comment;
    /**
     * Loader ids are R.id resources, so they cannot clash with the comments loader id; onCreate
     * uses each one to reconnect a loader that outlived a configuration change.
     */
    private static final int LOADER_ID_COMMENT_EDIT = R.id.loader_id_async_bbs_comment_delete;
    private static final int LOADER_ID_COMMENT_FEEDBACK = R.id.loader_id_async_bbs_feedback;

    /**
     * Set in onCreate, where postItemReceiver is registered, and nulled in onDestroy after that
     * receiver is unregistered.
     */
    private BroadcastHelper localBroadcastManager;

    /**
     * Null entity arguments are simply not written, so onCreate's getParcelableExtra returns null
     * for them and the screen loads everything from the comments loader.
     */
    public static Intent createIntent(Context context,
            String communityId,
            String bbsId,
            int commentNumber,
            BbsComment bbsComment,
            CommunityInfo communityInfo,
            BbsInfo bbsInfo,
            boolean requestFocusTextBox)
    {
        Intent intent = new Intent(context, BbsCommentActivity.class);
        intent.putExtra(EXTRA_COMMUNITY_ID, communityId);
        intent.putExtra(EXTRA_BBS_ID, bbsId);
        intent.putExtra(EXTRA_COMMENT_NUMBER, commentNumber);
        if (bbsComment != null) {
            intent.putExtra(EXTRA_BBS_COMMENT, bbsComment);
        }
        if (communityInfo != null) {
            intent.putExtra(EXTRA_COMMUNITY_INFO, communityInfo);
        }
        if (bbsInfo != null) {
            intent.putExtra(EXTRA_BBS_INFO, bbsInfo);
        }
        intent.putExtra(EXTRA_REQUEST_FOCUS_TEXT_BOX, requestFocusTextBox);
        return intent;
    }

    @Inject
    private CommunityAdController mAdHelper;

    @Inject
    private ToolbarHelper mApplicationToolBarHelper;

    /**
     * Given the comment number, community and topic ids in onCreate before the list is built.
     */
    @Inject
    private BbsCommentRenderer mBbsCommentRenderer;

    @Inject
    private DateStringHelper mDateStringHelper;

    @Inject
    private ContextHelper2 mEmojiAdapter;

    @Inject
    private CommunityCommentAdAdapter mFooterAdRenderer;

    @Inject
    private ImageViewLoader mImageLoader2;

    @Inject
    private OptionsMenuHelper mMenuHelper;

    @Inject
    private MyselfProvider mMyselfHelper;

    @Inject
    private CommonStatusViewHelper mStatusViewHelper;

    /**
     * Receives only the community and topic ids in onCreate; the comment number is not passed
     * here.
     */
    @Inject
    private BbsCommentAdapter2 mSubCommentRenderer;

    // INTENT PARAMS
    private String communityId;

    private String bbsId;

    /**
     * Read with a default of 0 when the extra is missing; it feeds the comments loader, the
     * renderers and getApi.
     */
    private int commentNumber;

    /**
     * After updateFragmentsByJoinStatus runs with all three entities present, exactly one of this
     * and joinCommunityFragment is non-null.
     */
    private PostBbsCommentFragment2 postCommentFragment;

    private JoinCommunityFooterFragment joinCommunityFragment;

    private BbsCommentAdapter commentAdapter;

    /**
     * Kept as a field so onLoadFinished can scroll past the parent comment on the first successful
     * load.
     */
    private LinearLayoutManager layoutManager;

    // 以下3つのパラメータを初期状態で受け取った場合、ライフサイクルによって内容が書き換わる
    private BbsComment comment;

    private CommunityInfo communityInfo;

    /**
     * May be null until the first load finishes, so code that reads it, such as getApi, depends on
     * that load having completed.
     */
    private BbsInfo bbsInfo;

    /**
     * Its pause and resume are tied to onPause and onResumeFragments, and pending work is dropped
     * in onDestroy; onLoadFinished queues the footer update through it.
     */
    private QueuedMainHandler impressionTracker;

    private CommunityViewModel viewModel;

    /**
     * Becomes true only when a comments load returns data; it is passed to BbsCommentParams, and
     * its first change to true triggers the scroll in onLoadFinished.
     */
    private boolean loaded;

    /**
     * コメント入力欄にフォーカスを当てるためのパラメータ。
     */
    private boolean requestFocusTextBox;

    /**
     * Reloads the comments when a post task finishes for this same community and topic.
     */
    private final BroadcastReceiver postItemReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context,
                Intent intent)
        {
            BasePostItem postItem = intent.getParcelableExtra("postItem");
            // A null extra also fails the instanceof test, so missing or other kinds of post items
            // are ignored.
            if (!(postItem instanceof BbsCommentPostItem)) {
                return;
            }
            BbsCommentPostItem postEntity = (BbsCommentPostItem) postItem;

            // For example, a finished post for another topic in the same community fails the bbsId
            // check and causes no reload.
            if (ObjectUtils.equalsNullSafe(communityId, postEntity.getCommunityId())
                    && ObjectUtils.equalsNullSafe(bbsId, postEntity.getBbsId())) {
                // restartLoader is used instead of initLoader so a fresh request runs even if a
                // comments loader already exists.
                LoaderManager.getInstance(BbsCommentActivity.this)
                        .restartLoader(LOADER_ID_COMMENTS, null, BbsCommentActivity.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbs_comment);

        // The view model outlives configuration changes, which is how entities survive recreation
        // below.
        viewModel = new ViewModelProvider(this).get(CommunityViewModel.class);

        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar_bbs_comment);
        mApplicationToolBarHelper.setupToolbar(toolbar, true, false);
        // Home and the menu items start enabled in OptionsMenuHelper.

        impressionTracker = new QueuedMainHandler();

        // Broadcast （投稿の完了通知）
        localBroadcastManager = BroadcastHelper.getInstance(this);
        // Registered before any loading starts so a post finishing during this screen's life is
        // not missed; unregistered in onDestroy.
        localBroadcastManager.registerReceiver(postItemReceiver,
                new IntentFilter("jp.oblato.broadcast.postTaskComplete"));

        // インテントのパラメータを読み込み
        Intent intent = getIntent();
        communityId = intent.getStringExtra(EXTRA_COMMUNITY_ID);
        bbsId = intent.getStringExtra(EXTRA_BBS_ID);
        commentNumber = intent.getIntExtra(EXTRA_COMMENT_NUMBER, 0);
        requestFocusTextBox = intent.getBooleanExtra(EXTRA_REQUEST_FOCUS_TEXT_BOX, false);

        // A null loading value means onSaveInstanceState has never written the view model, so this
        // is a first creation; otherwise, a recreated activity takes the entities and the loaded
        // flag from the view model.
        Boolean load = viewModel.getLoading().getValue();
        if (load == null) {
            // not available, read from intent params
            communityInfo = intent.getParcelableExtra(EXTRA_COMMUNITY_INFO);
            bbsInfo = intent.getParcelableExtra(EXTRA_BBS_INFO);
            comment = intent.getParcelableExtra(EXTRA_BBS_COMMENT);
            loaded = false;

        } else {
            // from view model
            communityInfo = viewModel.getCommunityInfo().getValue();
            bbsInfo = viewModel.getBbsInfo().getValue();
            comment = viewModel.getBbsComment().getValue();
            loaded = load.booleanValue();
        }

        // Must run after the entities are assigned; with any of them still null it only re-reads
        // the existing fragments by tag.
        updateFragmentsByJoinStatus();

        mBbsCommentRenderer.setIds(commentNumber, communityId, bbsId);

        mSubCommentRenderer.setCommunityAndBbsIds(communityId, bbsId);

        mFooterAdRenderer.setBbsCommentTarget(commentNumber, communityId, bbsId);

        // Init status view helper
        mStatusViewHelper.attachToLayout(savedInstanceState,
                (RelativeLayout) findViewById(R.id.relative_bbs_comment_container),
                action -> handleResultCode(this, action));

        // Init adapter & list view

        commentAdapter = new BbsCommentAdapter();
        // The adapter is created with new, so its injected members have to be filled in by hand
        // before it is used.
        RoboInjectors.getScopedInjector(this).injectMembersWithoutViews(commentAdapter);

        // Params are set only when a comment is already known, letting the list show the
        // pre-fetched comment before the load completes.
        if (comment != null) {
            BbsCommentParams params = new BbsCommentParams(communityInfo,
                    bbsInfo,
                    comment,
                    this.loaded);

            commentAdapter.setParams(params);
        }

        RecyclerView listView = findViewById(R.id.list_bbs_comment);

        layoutManager = new LinearLayoutManager(this);

        listView.setLayoutManager(layoutManager);
        listView.setAdapter(commentAdapter);

        LoaderManager loaderManager = LoaderManager.getInstance(BbsCommentActivity.this);

        // Loads when nothing was loaded yet, or reconnects to a comments loader that is still
        // pending; onLoadFinished destroys the loader, so an existing one means a request started
        // before recreation has not yet delivered.
        if (!loaded || loaderManager.getLoader(LOADER_ID_COMMENTS) != null) {

            // A banner view is added only while there is no comment to display; onLoadFinished
            // removes it.
            if (comment == null) {
                BannerViewUtils.addBannerView((ViewGroup) findViewById(R.id.relative_bbs_comment_container));
            }

            loaderManager.initLoader(LOADER_ID_COMMENTS, null, this);
        }

        final Loader<LoaderResult<Boolean>> loader = loaderManager.getLoader(LOADER_ID_COMMENT_EDIT);
        // initLoader on an existing id reuses that loader and reattaches callbacks without calling
        // onCreateLoader, so the null args here never reach the edit loader's args check.
        if (loader != null) {
            loaderManager.initLoader(LOADER_ID_COMMENT_EDIT,
                    null,
                    commentLoaderCallbacks);
        }
        final Loader<LoaderResult<Boolean>> feedbackLoader =
                loaderManager.getLoader(LOADER_ID_COMMENT_FEEDBACK);
        // Same reconnection for a feedback request that was still running when the activity was
        // recreated.
        if (feedbackLoader != null) {
            loaderManager.initLoader(LOADER_ID_COMMENT_FEEDBACK,
                    null,
                    feedbackLoaderCallbacks);
        }

        // コミュニティ参加とフィードバック変更の通知
        CommunityJoinEvent.register(this, refreshListener);
        // Both listeners are unregistered in onDestroy through LocalBroadcasts.
        BbsCommentFeedbackEvent.register(this, feedbackChangeListener);
    }

    /**
     * Adds or removes the two footer fragments in one transaction based on the community join
     * status, and keeps the two fields pointing at the fragments that remain.
     */
    private void updateFragmentsByJoinStatus()
    {

        // Looked up before the null check so that even the early return leaves the fields matching
        // what the FragmentManager holds.
        postCommentFragment = (PostBbsCommentFragment2) getSupportFragmentManager()
                .findFragmentByTag(FRAGMENT_TAG_POST_COMMENT);
        joinCommunityFragment = (JoinCommunityFooterFragment) getSupportFragmentManager()
                .findFragmentByTag(FRAGMENT_TAG_JOIN_COMMUNITY);
        if (communityInfo == null || bbsInfo == null || comment == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A joined member gets the post form and loses the join footer; any other status gets the
        // reverse.
        if (communityInfo.getRequesterContext().getJoinStatus()
                == CommunityInfo.RequesterContext.JoinStatus.JOINED) {
            // Remove join community footer
            if (joinCommunityFragment != null) {
                transaction.remove(joinCommunityFragment);
                joinCommunityFragment = null;
            }
            // Add post comment fragment
            if (postCommentFragment == null) {
                // The flag in the sixth argument is passed as true, and the last argument carries
                // the intent's request to focus the text box.
                postCommentFragment = PostBbsCommentFragment2.newInstance(communityId,
                        bbsId,
                        communityInfo,
                        bbsInfo,
                        comment,
                        true,
                        requestFocusTextBox);
                transaction.add(R.id.frame_bbs_comment_body,
                        postCommentFragment,
                        FRAGMENT_TAG_POST_COMMENT);
            }
            else {
                // An existing form is not replaced, only given the latest topic and community
                // info.
                postCommentFragment.bindBbsInfo(bbsInfo, communityInfo);
            }
        }
        else {
            // Remove post comment fragment
            if (postCommentFragment != null) {
                transaction.remove(postCommentFragment);
                postCommentFragment = null;
            }
            if (joinCommunityFragment == null) {
                Bundle args = new Bundle();
                // The join footer reads the community info from its arguments under this key.
                args.putParcelable("COMMUNITY_INFO", communityInfo);
                joinCommunityFragment = new JoinCommunityFooterFragment();
                joinCommunityFragment.setArguments(args);
                transaction.add(R.id.frame_bbs_comment_body,
                        joinCommunityFragment,
                        FRAGMENT_TAG_JOIN_COMMUNITY);
            }
        }
        // Committed even when neither branch changed anything, which then commits an empty
        // transaction.
        transaction.commit();
    }

    /**
     * Callbacks for the edit request started by loadCommentDetail; on success the activity closes,
     * otherwise a deletion-failure snackbar appears.
     */
    private final LoaderCallbacks<LoaderResult<Boolean>> commentLoaderCallbacks =
            new LoaderCallbacks<LoaderResult<Boolean>>()
            {

                @Override
                public Loader<LoaderResult<Boolean>> onCreateLoader(
                        int id,
                        Bundle args)
                {
                    // A new edit loader needs the comment id from args; loadCommentDetail always
                    // supplies it.
                    if (args == null) {
                        throw new IllegalArgumentException("args must be non-null");
                    }
                    final String bbsCommentId = args.getString("bbs_comment_id");
                    return new CommunityEditLoader(
                            BbsCommentActivity.this,
                            communityId,
                            bbsId,
                            bbsCommentId,
                            args);
                }

                @Override
                public void onLoadFinished(
                        Loader<LoaderResult<Boolean>> loader,
                        LoaderResult<Boolean> loaderResult)
                {
                    // Finishes only when the helper returns a non-null result and the loader's
                    // data is true; every other outcome shows the failure snackbar.
                    if (LoaderResultUtils.restartAndGetResult(loader,
                            LoaderManager.getInstance(BbsCommentActivity.this),
                            loaderResult) != null
                            && loaderResult.getData()) {
                        finish();
                    } else {
                        Snackbar.make(
                                findViewById(R.id.relative_bbs_comment_container),
                                R.string.snackbar_return_bbscomment_delete_fail,
                                Snackbar.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onLoaderReset(Loader<LoaderResult<Boolean>> loader)
                {

                }
            };

    /**
     * Shared by changeFeedback, the reconnection in onCreate and getLoaderCallbacks, so every
     * feedback request reports through the same instance.
     */
    private final CommentLoaderCallbacks feedbackLoaderCallbacks = new CommentLoaderCallbacks();

    static CommentLoaderCallbacks getLoaderCallbacks(BbsCommentActivity activity)
    {
        return activity.feedbackLoaderCallbacks;
    }

    /**
     * Callbacks for adding or removing the user's feedback on the comment, with an undo action on
     * success.
     */
    final class CommentLoaderCallbacks implements LoaderCallbacks<LoaderResult<Boolean>>
            {
                BbsCommentActivity getActivity()
                {
                    return BbsCommentActivity.this;
                }

                @Override
                public Loader<LoaderResult<Boolean>> onCreateLoader(
                        int id,
                        Bundle args)
                {
                    // With null args the request counts as a removal, since isCreate falls back to
                    // false.
                    boolean isCreate = args != null && args.getBoolean("is_create");
                    // Passes the current comment, so it must reflect the state the request acts
                    // on.
                    return new BbsCommentPostLoader(BbsCommentActivity.this, args, communityId, bbsId, comment, isCreate);
                }

                @Override
                public void onLoadFinished(
                        Loader<LoaderResult<Boolean>> loader,
                        LoaderResult<Boolean> loaderResult)
                {
                    final BbsCommentActivity activity = BbsCommentActivity.this;
                    // Destroying the loader lets the next changeFeedback call create a new loader
                    // with its own args; otherwise initLoader would reuse this finished loader and
                    // ignore the new is_create value.
                    LoaderManager.getInstance(activity).destroyLoader(loader.getId());
                    // The direction is read back from the result extras rather than from the
                    // loader args.
                    final boolean isCreate = loaderResult.getExtras().getBoolean("is_create");
                    // A null or false result counts as failure; isCreate picks between the post
                    // and delete failure messages.
                    if (loaderResult.getData() == null || !loaderResult.getData().booleanValue()) {
                        Snackbar.make(
                            activity.findViewById(R.id.relative_bbs_comment_container),
                            isCreate ? R.string.snackbar_post_bbscomment_feedback_failure
                                : R.string.snackbar_delete_bbscomment_feedback_failure,
                            Snackbar.LENGTH_LONG)
                            .show();
                        return;
                    }
                    Snackbar snackbar = Snackbar
                        .make(
                            activity.findViewById(R.id.relative_bbs_comment_container),
                            isCreate ? R.string.snackbar_post_bbscomment_feedback_success
                                : R.string.snackbar_delete_bbscomment_feedback_success,
                            Snackbar.LENGTH_LONG);
                    // The undo action gets this callbacks object and the direction of the request
                    // just completed.
                    snackbar.setAction(R.string.undo_text, new BbsCommentClickListener(this, isCreate));
                    snackbar.show();
                }

                @Override
                public void onLoaderReset(Loader<LoaderResult<Boolean>> loader)
                {

                }
            }

    /**
     * Requires comment to be non-null. Because initLoader is used, calling this while an edit
     * loader already exists reuses that loader and ignores the new args.
     */
    public void loadCommentDetail() {
        Bundle args = new Bundle();
        args.putString("bbs_comment_id",
            comment.getCommentId());
        LoaderManager.getInstance(BbsCommentActivity.this)
            .initLoader(LOADER_ID_COMMENT_EDIT,
                args, commentLoaderCallbacks);
    }

    /**
     * isCreate true picks the post-feedback messages in the callbacks and false the delete ones;
     * each finished request destroys its loader so the next call starts a new one.
     */
    public void changeFeedback(boolean isCreate) {
        Bundle args = new Bundle();
        args.putBoolean("is_create", isCreate);
        LoaderManager.getInstance(this)
            .initLoader(LOADER_ID_COMMENT_FEEDBACK,
                args, feedbackLoaderCallbacks);
    }

    /**
     * コミュニティ参加の通知でコメントを読み込む
     */
    private final CommunityJoinEvent.CommunityJoinReceiver refreshListener =
            new CommunityJoinEvent.CommunityJoinReceiver()
    {

        @Override
        public void onEvent(Context context,
                String communityId)
        {
            // Join events for other communities are ignored.
            if (!ObjectUtils.equalsNullSafe(BbsCommentActivity.this.communityId, communityId)) return;

            // initLoader reuses a comments loader that is already running instead of starting a
            // second request.
            LoaderManager.getInstance(BbsCommentActivity.this).initLoader(LOADER_ID_COMMENTS,
                    null,
                    BbsCommentActivity.this);
        }
    };

    private final BbsCommentFeedbackEvent.BbsCommentFeedbackReceiver feedbackChangeListener =
            new BbsCommentFeedbackEvent.BbsCommentFeedbackReceiver()
    {

        @Override
        public void onEvent(String communityId,
                String bbsId,
                String commentId,
                boolean isPost)
        {
            // Only events naming this exact community, topic and comment id are applied, and only
            // once a comment object exists to change.
            if (BbsCommentActivity.this.communityId == null
                    || BbsCommentActivity.this.bbsId == null
                    || comment == null
                    || !BbsCommentActivity.this.communityId.equals(communityId)
                    || !BbsCommentActivity.this.bbsId.equals(bbsId)
                    || !comment.getCommentId().equals(commentId)) {
                return;
            }
            // A post adds a feedback entry for the current user and blocks further feedback; a
            // removal deletes that user's entry and allows feedback again.
            if (isPost) {
                MixiFeedbackEntity.Builder feed = new MixiFeedbackEntity.Builder();
                feed.setUser(mMyselfHelper.getPerson());
                MixiFeedbackEntity feedbackEntity = feed.build();
                comment.getFeedback().addFeedback(feedbackEntity);
                comment.getFeedback().setCanFeedback(false);
            }
            else {
                comment.getFeedback().removeFeedbackWithPerson(mMyselfHelper.getPerson());
                comment.getFeedback().setCanFeedback(true);
            }
            // The comment is changed in place, which is shared with the adapter's params, so a
            // full refresh is enough and no reload is made.
            commentAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public Loader<LoaderResult<CommentApiClient.CommentLookupResult>> onCreateLoader(int id,
            Bundle args)
    {
        // Comments are requested in ascending order around commentNumber; args pass through
        // unchanged and are null in every shown call.
        return new CommunityCommentsLoader(this, args, communityId, bbsId, commentNumber,
                MixiSortOrder.ASC);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.actions_bbscomment, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy()
    {
        // Unregisters the listeners that onCreate registered, so events after destruction do not
        // reach this activity.
        LocalBroadcasts.unregister(this, feedbackChangeListener);
        LocalBroadcasts.unregister(this, refreshListener);

        mFooterAdRenderer.destroyAds();

        localBroadcastManager.unregisterReceiver(postItemReceiver);
        this.localBroadcastManager = null;
        // Pending queued work, such as a footer update, is dropped so it does not run against a
        // destroyed activity.
        impressionTracker.clearPending();
        super.onDestroy();
    }

    @Override
    public void onItemClick(
            AdapterView<?> parent,
            View view,
            int position,
            long id)
    {
        // A null item is ignored; any other item opens a new screen for that comment number with
        // no pre-fetched entities and no focus request.
        BbsComment clicked = (BbsComment) parent.getItemAtPosition(position);
        if (clicked == null) {
            return;
        }
        int commentNumber = clicked.getCommentNumber();
        startActivity(createIntent(this,
            communityId,
            bbsId,
            commentNumber,
            null,
            null,
            null,
            false));
    }

    @Override
    public void onLoadFinished(
            Loader<LoaderResult<CommentApiClient.CommentLookupResult>> loader,
            LoaderResult<CommentApiClient.CommentLookupResult> loaderResult)
    {
        // The loader is destroyed after each delivery so later initLoader calls (retry, join,
        // approval) start a fresh request, and onCreate's getLoader check sees only requests still
        // in flight.
        LoaderManager.getInstance(BbsCommentActivity.this).destroyLoader(loader.getId());

        BannerViewUtils.removeBannerView((ViewGroup) findViewById(R.id.relative_bbs_comment_container));

        // The status view is hidden before either branch, and the error branch shows it again if
        // needed.
        mStatusViewHelper.hide();
        if (loaderResult.getData() != null) {
            // The earlier value is kept so the scroll below happens only on the first successful
            // load, not on reloads after a post or a join.
            boolean oldLoaded = this.loaded;

            communityInfo = loaderResult.getData().getCommunity();
            bbsInfo = loaderResult.getData().getBbs();
            comment = loaderResult.getData().getComment();
            loaded = true;

            // Mirrors the new state into the view model so a recreated activity can skip the
            // network request.
            viewModel.setCommunityInfo(communityInfo);
            viewModel.setBbsInfo(bbsInfo);
            viewModel.setBbsComment(comment);
            viewModel.setLoading(loaded);

            BbsCommentParams params = new BbsCommentParams(communityInfo, bbsInfo, comment, loaded);
            commentAdapter.setParams(params);
            commentAdapter.notifyDataSetChanged();

            if (!oldLoaded) {
                if (commentAdapter.hasParentComment()) {
                    // Position 1 skips the parent comment at the top. For example, a first load
                    // with a parent places the target comment at the top of the list, while a
                    // later reload keeps the user's position.
                    layoutManager.scrollToPositionWithOffset(1, 0);
                }
            }

            // The footer swap is queued rather than run directly, so updateFragmentsByJoinStatus
            // sees the new join status once the queue runs.
            impressionTracker.enqueue(() -> updateFragments(this), true);

        } else {
            // With nothing displayed, CommunityErrorHandler handles the failure using the "cannot
            // open" message; if content is already shown, only an error status is shown and the
            // list stays.
            if (commentAdapter.getItemCount() == 0) {
                CommunityErrorHandler.handleError(this, mStatusViewHelper, loaderResult.getException(),
                        getString(R.string.cannot_open));
            }
            else {
                mStatusViewHelper.showError(loaderResult.getException(), null);
            }
        }

    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<CommentApiClient.CommentLookupResult>> loader)
    {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        if (item.getItemId() == R.id.action_show_as_url) {
            // Show as URL
            if (comment == null) {
                // Before the first load there is no comment to share, so the item is consumed and
                // nothing happens.
                return true;
            }
            // The share link takes its comment number from the loaded comment, not from the
            // intent's commentNumber.
            Uri uri = Uri.parse("https://sns.example/view_bbs_comment.pl")
                    .buildUpon()
                    .appendQueryParameter("comment_number", String.valueOf(comment
                            .getCommentNumber()))
                    .appendQueryParameter("community_id", communityId)
                    .appendQueryParameter("bbs_id", bbsId)
                    .appendQueryParameter("from", "share")
                    .build();

            Intent intentTxt = new Intent(Intent.ACTION_SEND);
            intentTxt.setType("text/plain");
            String urlText = uri.toString();
            // Bodies longer than 35 characters are cut. For example, a 50-character body becomes
            // its first 35 characters plus "...", while a 35-character body is used as is.
            intentTxt.putExtra(Intent.EXTRA_TEXT, getString(
                    R.string.message_share_bbs,
                    comment.getCommentBody().length()
                            > 35
                                    ? comment.getCommentBody().substring(0,
                                            35) + "..."
                                    : comment.getCommentBody(), urlText));

            startActivity(Intent.createChooser(intentTxt,
                    getString(R.string.action_share_with)));

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        mFooterAdRenderer.pauseAds();
        // Paired with impressionTracker.resume in onResumeFragments, after fragments have resumed.
        impressionTracker.pause();
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mFooterAdRenderer.resumeAds();
    }

    @Override
    protected void onResumeFragments()
    {
        super.onResumeFragments();
        impressionTracker.resume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Writing the view model here, even when loaded is false, makes its loading value
        // non-null, so the next onCreate reads the entities from it instead of from the intent.
        super.onSaveInstanceState(outState);

        viewModel.setCommunityInfo(communityInfo);
        viewModel.setBbsInfo(bbsInfo);
        viewModel.setBbsComment(comment);
        viewModel.setLoading(loaded);

        // Saves the status view state, which attachToLayout in onCreate reads back from
        // savedInstanceState.
        mStatusViewHelper.saveState(outState);
    }

    @Override
    public void onApprovalResult() {
        // Reloads the comments so the new join status reaches the footer; initLoader reuses any
        // comments load still in progress.
        LoaderManager.getInstance(this)
            .initLoader(LOADER_ID_COMMENTS, null, this);

        Snackbar.make(
            findViewById(R.id.relative_bbs_comment_container),
            R.string.snackbar_approval_result_success,
            Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onMembershipJoined() {
        Snackbar.make(
            findViewById(R.id.relative_bbs_comment_container),
            R.string.snackbar_community_join_success,
            Snackbar.LENGTH_LONG).show();
    }

    public JoinCommunityFooterFragment getJoinCommunityFragment()
    {
        return joinCommunityFragment;
    }

    public PostBbsCommentFragment2 getPostCommentFragment()
    {
        return postCommentFragment;
    }

    /**
     * Static entry point used by the queued task in onLoadFinished.
     */
    public static void updateFragments(BbsCommentActivity activity)
    {
        activity.updateFragmentsByJoinStatus();
    }

    /**
     * ステータス表示からの操作を処理する。
     */
    public static void handleResultCode(BbsCommentActivity activity, int result)
    {
        // Codes from the status view: 1 retries, 1001 closes and 1002 opens the community screen;
        // any other code does nothing.
        final int STATUS_RETRY = 1;
        final int STATUS_CLOSE = 1001;
        final int STATUS_OPEN_COMMUNITY = 1002;
        switch (result)
        {
            case STATUS_RETRY:
                // A retry shows the banner again and starts a comments load; because
                // onLoadFinished destroyed the old loader, initLoader creates a new request.
                BannerViewUtils.addBannerView((ViewGroup) activity.findViewById(R.id.relative_bbs_comment_container));
                LoaderManager.getInstance(activity).initLoader(LOADER_ID_COMMENTS, null, activity);
                break;
            case STATUS_CLOSE:
                activity.finish();
                break;
            case STATUS_OPEN_COMMUNITY:
                // The activity closes after opening the community screen, so back navigation skips
                // this comment.
                activity.startActivity(ViewCommunityActivity.createIntent(activity,
                    activity.communityId, activity.toString()));
                activity.finish();
                break;
        }

    }

    @Override
    public ResourceKey getApi() {
        // bbsInfo and comment are dereferenced, so this works only after they are set from the
        // intent, the view model or a finished load; the comment number is sent as a decimal
        // string.
        return new BbsResourceKey(ResourceType.COMMUNITY_BBS_COMMENT,
            communityId,
            bbsId,
            String.valueOf(commentNumber),
            bbsInfo.getBbsType(),
            comment.getCommentId());
    }
}
