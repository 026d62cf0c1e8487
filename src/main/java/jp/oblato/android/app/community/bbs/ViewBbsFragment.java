/*
 * Shows one bulletin-board topic as a scrolling list of comments with a topic header and a status
 * footer, and decides where the list lands once data arrives. onCreate reads the arguments and the
 * stored last-read comment number. onActivityCreated hands ids, the loader manager and any saved
 * state to the injected managers, builds the header and footer, and starts loaders for topic info
 * and comments. The managers report back through onBbsInfoLoaded and onCommentsLoaded, which share
 * initialScrollType, newCommentPosition and lastReadCommentNumber to pick the selected row, the
 * new-comment divider, ad slots and the saved read status. onSaveInstanceState writes the keys
 * that onActivityCreated reads back, and the cached ad views follow resume, pause and destroy.
 */
package jp.oblato.android.app.community.bbs;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.ArrayList;

import javax.inject.Inject;

import jp.oblato.R;
import jp.oblato.android.app.community.BbsActivity;
import jp.oblato.android.app.community.BbsCommentActivity;
import jp.oblato.android.app.community.entity.ActionFlags;
import jp.oblato.android.app.community.entity.CommunityAdInfo;
import jp.oblato.android.app.community.model.BbsCommentModel;
import jp.oblato.android.app.community.model.CommentReadStatusModel;
import jp.oblato.android.app.community.model.CommunityAdInfoFactory;
import jp.oblato.android.app.community.util.CommunityAdHelper;
import jp.oblato.android.common.analysis.AnalysisHelper;
import jp.oblato.android.common.loader.ApiResult;
import jp.oblato.api.client.community.bbs.ApiErrorType;
import jp.oblato.api.entity.community.BbsComment;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.CommunityInfo;

public final class ViewBbsFragment extends jp.oblato.android.common.LoggingFragment implements AdapterView.OnItemClickListener,
        ViewBbsCommentManager.CommentListCallback, ViewBbsInfoManager.BbsInfoCallback {

    /**
     * Bundle key for initialScrollType, so a recreated fragment keeps the positioning mode that
     * the first comment load chose.
     */
    private static final String SAVE_INSTANCE_INITIAL_SCROLL_TYPE =
            ViewBbsFragment.class.getName() + ".SAVE_INSTANCE_INITIAL_SCROLL_TYPE";

    /**
     * Positioning modes for the first comment load. NONE loads the latest page without a targeted
     * jump, BY_UNREAD_NUM targets the last-read comment, and BY_BBS_NUM targets the comment number
     * given in the arguments.
     */
    private static final int INITIAL_SCROLL_TYPE_NONE = 0;

    private static final int INITIAL_SCROLL_TYPE_BY_UNREAD_NUM = 1;

    private static final int INITIAL_SCROLL_TYPE_BY_BBS_NUM = 2;

    private LocalBroadcastManager localBroadcastManager;

    String bbsId;

    String communityId;

    private int initialScrollType;

    /**
     * Read back from CommentReadStatusModel. A negative value means no read record, which turns
     * off unread targeting and enables the feedback load for topics with at least five comments.
     */
    private int lastReadCommentNumber;

    /**
     * A value above zero requests a jump to that comment number; zero or less means no explicit
     * target.
     */
    private int focusCommentNumber;

    private ViewBbsListAdapter listAdapter;

    private ObservableListView listView;

    private boolean stopped;

    /**
     * Index into mCommentManager.comments of the row to select, or -1 for none. The matching
     * ListView position is one higher, because the header view sits at position 0.
     */
    private int newCommentPosition = -1;

    private BbsCommentModel commentModel;

    @Inject
    public ViewBbsCommentManager mCommentManager;

    @Inject
    private ViewBbsInfoManager mInfoManager;

    @Inject
    private ViewBbsHeaderHelper mHeaderHelper;

    @Inject
    private AccessBlockStatusHolder mFooterHelper;

    @Inject
    private ScrollAnimationHelper mScrollAnimationHelper;

    @Inject
    private CommunityAdHelper mAdHelper;

    @Inject
    private AnalysisHelper mAnalysisHelper;

    /**
     * Registered in onCreate for the post-task-complete broadcast and unregistered in onDestroy,
     * so it gets exactly the fragment's created lifetime.
     */
    private final BroadcastReceiver postTaskReceiver = new PostTaskReceiver(this);

    /**
     * The argument keys written here are the ones onCreate and onActivityCreated read. Renaming
     * one side alone silently yields null, false or 0.
     */
    public static ViewBbsFragment newInstance(String communityId, String bbsId, boolean focusUnreadComment,
            int focusCommentNumber) {
        Bundle args = new Bundle();
        args.putString("communityId", communityId);
        args.putString("bbsId", bbsId);
        args.putBoolean("focusUnreadComment", focusUnreadComment);
        args.putInt("focusCommentNumber", focusCommentNumber);
        ViewBbsFragment instance = new ViewBbsFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with removeCallback in onDestroy, so onBbsInfoLoaded reaches this fragment only
        // while it exists.
        mInfoManager.addCallback(this);

        bbsId = getArguments().getString("bbsId");
        communityId = getArguments().getString("communityId");
        CommentReadStatusModel readStatusModel = new CommentReadStatusModel(getContext().getApplicationContext());
        // Read once here and refreshed in onCommentsLoaded only for loadType 4, or loadType 3 with
        // no further pages.
        lastReadCommentNumber = readStatusModel.getLastReadCommentNumber(bbsId);
        focusCommentNumber = getArguments().getInt("focusCommentNumber");

        // Without saved state the field keeps its default of 0, which is INITIAL_SCROLL_TYPE_NONE,
        // until onActivityCreated picks a mode.
        if (savedInstanceState != null) {
            initialScrollType = savedInstanceState.getInt(SAVE_INSTANCE_INITIAL_SCROLL_TYPE);
        }

        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        localBroadcastManager.registerReceiver(postTaskReceiver,
                new IntentFilter("jp.oblato.broadcast.postTaskComplete"));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.community_view_bbs_fragment, container, false);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        boolean focusUnreadComment = getArguments().getBoolean("focusUnreadComment");

        // The comment manager's ids, callback and loader manager must be set before any loadAround
        // or initLoader call below, because those loads run through this manager.
        mCommentManager.communityId = communityId;
        mCommentManager.bbsId = bbsId;
        mCommentManager.callback = this;
        mCommentManager.loaderManager = getLoaderManager();
        if (savedInstanceState != null) {
            ArrayList<BbsComment> savedComments = savedInstanceState.getParcelableArrayList(
                    "jp.oblato.android.app.community.bbs.ViewBbsCommentManager.SAVE_INSTANCE_COMMENT_LIST");
            if (savedComments != null) {
                mCommentManager.comments.addAll(savedComments);
            }
            mCommentManager.totalRows = savedInstanceState.getInt(
                    "jp.oblato.android.app.community.bbs.ViewBbsCommentManager.SAVE_INSTANCE_TOTAL_ROWS");
            // Both row positions default to -1 rather than 0 when missing, so an absent value is
            // not mistaken for the first row.
            mCommentManager.rowPosFirstItem = savedInstanceState.getInt(
                    "jp.oblato.android.app.community.bbs.ViewBbsCommentManager.SAVE_INSTANCE_ROW_POS_FIRST_ITEM", -1);
            mCommentManager.rowPosNextItem = savedInstanceState.getInt(
                    "jp.oblato.android.app.community.bbs.ViewBbsCommentManager.SAVE_INSTANCE_ROW_POS_NEXT_ITEM", -1);
            mCommentManager.hasPrev = savedInstanceState.getBoolean(
                    "jp.oblato.android.app.community.bbs.ViewBbsCommentManager.SAVE_INSTANCE_HAS_PREV");
            mCommentManager.hasNext = savedInstanceState.getBoolean(
                    "jp.oblato.android.app.community.bbs.ViewBbsCommentManager.SAVE_INSTANCE_HAS_NEXT");
            mCommentManager.hasErrorLoading = savedInstanceState.getBoolean(
                    "jp.oblato.android.app.community.bbs.ViewBbsCommentManager.SAVE_INSTANCE_HAS_ERROR_LOADING");
        }

        mInfoManager.loaderManager = getLoaderManager();
        if (savedInstanceState != null) {
            mInfoManager.bbsInfo = savedInstanceState.getParcelable(
                    "jp.oblato.android.app.community.bbs.ViewBbsInfoManager.SAVE_INSTANCE_BBS_INFO");
            mInfoManager.communityInfo = savedInstanceState.getParcelable(
                    "jp.oblato.android.app.community.bbs.ViewBbsInfoManager.SAVE_INSTANCE_COMMUNITY_INFO");
            mInfoManager.hasErrorLoading = savedInstanceState.getBoolean(
                    "jp.oblato.android.app.community.bbs.ViewBbsInfoManager.SAVE_INSTANCE_HAS_ERROR_LOADING");
        }

        commentModel = new BbsCommentModel(getContext().getApplicationContext(), bbsId, communityId);
        // The adapter gets the manager's own comments list, not a copy. That is why
        // onActivityResult can edit mCommentManager.comments and only needs notifyDataSetChanged.
        listAdapter = new ViewBbsListAdapter(getActivity(), getLoaderManager(), commentModel, mCommentManager.comments,
                communityId, bbsId, savedInstanceState);

        listView = (ObservableListView) getView().findViewById(R.id.list_view);
        int toolbarHeight = getResources().getDimensionPixelSize(R.dimen.toolbar_default_height);
        int bbsCommunityMenuMbarHeight = getResources()
                .getDimensionPixelSize(R.dimen.community_bbs_community_menu_height);
        // The top padding equals the toolbar plus community menu heights, so the first row starts
        // below that band. The scroll correction in onCommentsLoaded subtracts this padding again.
        listView.setPadding(0, toolbarHeight + bbsCommunityMenuMbarHeight, 0, 0);

        // ヘッダーの初期化
        mHeaderHelper.loaderManager = getLoaderManager();
        mHeaderHelper.communityId = communityId;
        mHeaderHelper.bbsId = bbsId;
        mHeaderHelper.myself = mHeaderHelper.mMyselfHelper.getMyself();
        mHeaderHelper.headerView = LayoutInflater.from(mHeaderHelper.mContext)
                .inflate(R.layout.community_view_bbs_header, listView, false);
        // The header detail stays hidden until comments arrive, when ViewBbsHeaderHelper.ShowDetailTask
        // reveals it.
        mHeaderHelper.headerView.findViewById(R.id.container_bbs_detail).setVisibility(View.GONE);
        // The header is added with null data and as non-selectable. It takes list position 0, so
        // every comment index maps to ListView position index + 1, and getItemAtPosition returns
        // null for it.
        listView.addHeaderView(mHeaderHelper.headerView, null, false);
        // Reconnects only when a feedback loader already exists in the loader manager, so
        // callbacks resume without starting a new request.
        if (mHeaderHelper.loaderManager.getLoader(R.id.loader_id_async_bbs_feedback) != null) {
            mHeaderHelper.loaderManager.initLoader(R.id.loader_id_async_bbs_feedback, null,
                    mHeaderHelper.feedbackLoaderCallbacks);
        }

        // フッターの初期化
        mFooterHelper.footerView = LayoutInflater.from(mFooterHelper.mContext)
                .inflate(R.layout.community_view_bbs_footer, listView, false);
        listView.addFooterView(mFooterHelper.footerView, null, false);
        // The footer starts in the loading look: the empty message is hidden and the bottom
        // indicator is shown until setEmptyState decides.
        mFooterHelper.footerView.findViewById(R.id.EmptyComment).setVisibility(View.GONE);
        mFooterHelper.footerView.findViewById(R.id.CommentBottomLoadingIndicator).setVisibility(View.VISIBLE);

        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);

        View communityHeader = getActivity().findViewById(R.id.community_header);
        View loadLatestCommentContainer = getView().findViewById(R.id.container_load_latest_comment);
        // Needs the list, the activity's community header and the latest-comment container; the
        // container lookup expects the fragment's view to exist already.
        mScrollAnimationHelper.setup(listView, communityHeader, loadLatestCommentContainer);

        // When both topic and community info came back from saved state, the header and footer are
        // rebuilt from them without requesting topic info again.
        if (mInfoManager.bbsInfo != null && mInfoManager.communityInfo != null) {
            // 既にBbsInfoが保持されている場合の処理
            mAdHelper.communityInfo = mInfoManager.communityInfo;
            mHeaderHelper.restoreBbsInfo(mInfoManager.bbsInfo);
            mFooterHelper.setBbs(mInfoManager.bbsInfo.getCommunityId(), mInfoManager.bbsInfo.getBbsId());

            // Same rule as in onBbsInfoLoaded: feedback loads only when no read record exists and
            // the topic has at least five comments.
            if (lastReadCommentNumber < 0 && mInfoManager.bbsInfo.getCommentCount() >= 5) {
                mHeaderHelper.loadFeedback(mInfoManager.bbsInfo.getCommunityId(), mInfoManager.bbsInfo.getBbsId());
            }
        } else {
            // 掲示板トピックの情報を取得する
            Bundle args = new Bundle();
            args.putString("communityId", communityId);
            args.putString("bbsId", bbsId);
            mInfoManager.loaderManager.initLoader(R.id.loader_id_async_bbs, args, mInfoManager);
        }

        // Comment loading is skipped when shouldLoadComments says the restored data is enough.
        // Then only the footer's empty state is set, from the adapter count.
        if (mCommentManager.shouldLoadComments()) {
            if (focusUnreadComment && lastReadCommentNumber >= 0) {
            // 未読のコメントが存在するので、最後に読んだコメント付近を取得する
                mCommentManager.loadAround(lastReadCommentNumber);
                initialScrollType = INITIAL_SCROLL_TYPE_BY_UNREAD_NUM;
                mScrollAnimationHelper.setScrollPending(true);
            } else if (focusCommentNumber > 0) {
            // 引数で指定されたコメント番号を取得する
                mCommentManager.loadAround(focusCommentNumber - 1);
                initialScrollType = INITIAL_SCROLL_TYPE_BY_BBS_NUM;
                mScrollAnimationHelper.setScrollPending(true);
            } else {
            // 最後に投稿されたコメントを取得する
                if (!mCommentManager.comments.isEmpty()) {
                    // The latest-page path assumes an empty list. Reaching it with restored
                    // comments fails loudly instead of appending a second page.
                    throw new IllegalStateException("comments already loaded");
                }
                Bundle args = new Bundle();
                args.putString("communityId", mCommentManager.communityId);
                args.putString("bbsId", mCommentManager.bbsId);
                args.putInt("offset", 0);
                // The first page is offset 0, limit 100, loadType 1. onCommentsLoaded treats
                // loadType 1 as the first-view load for analytics, read status and ad placement.
                args.putInt("limit", 100);
                args.putInt("loadType", 1);
                mCommentManager.loaderManager.initLoader(R.id.loader_id_async_comment_list, args, mCommentManager);
                initialScrollType = INITIAL_SCROLL_TYPE_NONE;
            }
        } else if (listAdapter.getCount() > 0) {
            mFooterHelper.setEmptyState(false);
        } else {
            mFooterHelper.setEmptyState(true);
        }

        // 実行中のローダーがあれば再接続する
        if (mCommentManager.loaderManager.getLoader(R.id.loader_id_async_comment_list) != null) {
            mCommentManager.loaderManager.initLoader(R.id.loader_id_async_comment_list, null, mCommentManager);
        }
        if (mInfoManager.loaderManager.getLoader(R.id.loader_id_async_bbs) != null) {
            mInfoManager.loaderManager.initLoader(R.id.loader_id_async_bbs, null, mInfoManager);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Every cached view is cast as holding a PublisherAdView, so any view put in viewCache
        // must contain that id.
        for (int i = 0; i < listAdapter.viewCache.size(); i++) {
            ((PublisherAdView) listAdapter.viewCache.valueAt(i).findViewById(R.id.PublisherAdView)).resume();
        }
    }

    @Override
    public final void onPause() {
        // The ads pause before super.onPause, mirroring onResume, where they resume after
        // super.onResume.
        for (int i = 0; i < listAdapter.viewCache.size(); i++) {
            ((PublisherAdView) listAdapter.viewCache.valueAt(i).findViewById(R.id.PublisherAdView)).pause();
        }
        super.onPause();
    }

    @Override
    public final void onStop() {
        // From here on, trackLoadTime sends no analytics events for this instance.
        stopped = true;
        super.onStop();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each key and default here must match the reads in onActivityCreated. The adapter entries
        // are read back through the savedInstanceState passed to the ViewBbsListAdapter
        // constructor.
        outState.putParcelable("jp.oblato.android.app.community.bbs.ViewBbsInfoManager.SAVE_INSTANCE_BBS_INFO",
                mInfoManager.bbsInfo);
        outState.putParcelable("jp.oblato.android.app.community.bbs.ViewBbsInfoManager.SAVE_INSTANCE_COMMUNITY_INFO",
                mInfoManager.communityInfo);
        outState.putBoolean("jp.oblato.android.app.community.bbs.ViewBbsInfoManager.SAVE_INSTANCE_HAS_ERROR_LOADING",
                mInfoManager.hasErrorLoading);
        outState.putParcelableArrayList(
                "jp.oblato.android.app.community.bbs.ViewBbsCommentManager.SAVE_INSTANCE_COMMENT_LIST",
                mCommentManager.comments);
        outState.putInt("jp.oblato.android.app.community.bbs.ViewBbsCommentManager.SAVE_INSTANCE_TOTAL_ROWS",
                mCommentManager.totalRows);
        outState.putInt("jp.oblato.android.app.community.bbs.ViewBbsCommentManager.SAVE_INSTANCE_ROW_POS_FIRST_ITEM",
                mCommentManager.rowPosFirstItem);
        outState.putInt("jp.oblato.android.app.community.bbs.ViewBbsCommentManager.SAVE_INSTANCE_ROW_POS_NEXT_ITEM",
                mCommentManager.rowPosNextItem);
        outState.putBoolean("jp.oblato.android.app.community.bbs.ViewBbsCommentManager.SAVE_INSTANCE_HAS_PREV",
                mCommentManager.hasPrev);
        outState.putBoolean("jp.oblato.android.app.community.bbs.ViewBbsCommentManager.SAVE_INSTANCE_HAS_NEXT",
                mCommentManager.hasNext);
        outState.putBoolean(
                "jp.oblato.android.app.community.bbs.ViewBbsCommentManager.SAVE_INSTANCE_HAS_ERROR_LOADING",
                mCommentManager.hasErrorLoading);
        outState.putSparseParcelableArray(
                "jp.oblato.android.app.community.bbs.ViewBbsListAdapter.SAVE_INSTANCE_AD_INFO",
                listAdapter.adInfos);
        outState.putParcelable(
                "jp.oblato.android.app.community.bbs.ViewBbsListAdapter.SAVE_INSTANCE_NEW_COMMENT_LINE_INFO",
                listAdapter.newCommentLine);
        outState.putIntegerArrayList(
                "jp.oblato.android.app.community.bbs.ViewBbsListAdapter.SAVE_INSTANCE_WORKING_FEEDBACK_LOADERS",
                listAdapter.feedbackLoaderIds);
        outState.putIntegerArrayList(
                "jp.oblato.android.app.community.bbs.ViewBbsListAdapter.SAVE_INSTANCE_WORKING_DELETE_LOADERS",
                listAdapter.deleteLoaderIds);
        outState.putInt(SAVE_INSTANCE_INITIAL_SCROLL_TYPE, initialScrollType);
    }

    @Override
    public final void onDestroy() {
        // The receiver is unregistered before the field is cleared, matching the registration in
        // onCreate.
        localBroadcastManager.unregisterReceiver(postTaskReceiver);
        localBroadcastManager = null;
        for (int i = 0; i < listAdapter.viewCache.size(); i++) {
            ((PublisherAdView) listAdapter.viewCache.valueAt(i).findViewById(R.id.PublisherAdView)).destroy();
        }
        // An open adapter dialog is dismissed here so it does not outlive the fragment.
        if (listAdapter.dialog != null) {
            listAdapter.dialog.dismiss();
        }
        mInfoManager.removeCallback(this);
        mInfoManager.callbacks.clear();
        super.onDestroy();
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header and footer rows were added with null data, so a tap on them gives null and is
        // ignored.
        BbsComment comment = (BbsComment) listView.getItemAtPosition(position);
        if (comment == null) {
            return;
        }
        Intent i = BbsCommentActivity.createIntent(getContext(), communityId, bbsId, comment.getCommentNumber(),
                comment, mInfoManager.communityInfo, mInfoManager.bbsInfo, false);
        // Request code 1 is the code onActivityResult checks for to apply what the comment screen
        // reports back.
        startActivityForResult(i, 1);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && data != null) {
            ActionFlags actionLog = data.getParcelableExtra(
                    "jp.oblato.android.app.community.BbsCommentActivity.EXTRA_ACTION_LOG");
            BbsComment bbsComment = data.getParcelableExtra(
                    "jp.oblato.android.app.community.BbsCommentActivity.EXTRA_BBS_COMMENT");
            // Without an action log nothing changed on the comment screen, so the list is left as
            // is. The three flags below are checked independently, so one result can trigger more
            // than one update.
            if (actionLog == null) {
                return;
            }
            if (actionLog.isCreated()) {
                // A new comment triggers a refresh of the manager's list instead of a local
                // insert.
                mCommentManager.refresh(false);
            }
            if (actionLog.isDeleted() && bbsComment != null) {
                // The comment is looked up by its number, not by list index. If the comment is not
                // in the loaded window (-1), nothing is removed.
                int index = mCommentManager.indexOf(bbsComment.getCommentNumber());
                if (index >= 0) {
                    mCommentManager.comments.remove(index);
                    listAdapter.notifyDataSetChanged();
                }
            }
            if (actionLog.isUpdated() && bbsComment != null) {
                // The model's cached last-read number is reloaded from storage before the updated
                // comment is rebound, since the comment screen may have changed the read status.
                commentModel.lastReadCommentNumber = commentModel.readStatusModel
                        .getLastReadCommentNumber(commentModel.bbsId);
                int index = mCommentManager.indexOf(bbsComment.getCommentNumber());
                if (index >= 0) {
                    mCommentManager.comments.set(index, bbsComment);
                    listAdapter.notifyDataSetChanged();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onBbsInfoLoaded(ApiResult<ApiErrorType> result, BbsInfo bbsInfo, CommunityInfo communityInfo,
            boolean isLastLoader) {
        // The analytics events fire only on the last loader's callback. time_load_complete is sent
        // here only if comments need no loading, and otherwise from onCommentsLoaded once topic
        // info is present.
        if (isLastLoader) {
            trackLoadTime("time_bbs_load");

            if (!mCommentManager.shouldLoadComments()) {
                trackLoadTime("time_load_complete");
            }
        }

        if (bbsInfo != null && communityInfo != null) {
            // For a comment-number target whose row is already visible with the list at the top,
            // the selection is posted again. Posting defers it until after the header rebinding
            // below has been handled.
            if (initialScrollType == INITIAL_SCROLL_TYPE_BY_BBS_NUM && newCommentPosition != -1
                    && listView.getFirstVisiblePosition() <= 0
                    && listView.getLastVisiblePosition() >= newCommentPosition + 1 && listAdapter.getCount() > 0) {
                listView.post(new SetSelectionTask(newCommentPosition + 1));
            }

            mAdHelper.communityInfo = communityInfo;
            // While a targeted load is still waiting for comments, the header binds with false.
            // onCommentsLoaded later posts ShowDetailTask when the header helper reports
            // detailPending.
            if ((initialScrollType == INITIAL_SCROLL_TYPE_BY_UNREAD_NUM
                    || initialScrollType == INITIAL_SCROLL_TYPE_BY_BBS_NUM) && mCommentManager.shouldLoadComments()) {
                mHeaderHelper.bindBbsInfo(bbsInfo, false);
            } else {
                mHeaderHelper.bindBbsInfo(bbsInfo, true);
            }
            mScrollAnimationHelper.resetScroll();

            if (isLastLoader) {
                mFooterHelper.setBbs(bbsInfo.getCommunityId(), bbsInfo.getBbsId());

                if (lastReadCommentNumber < 0 && bbsInfo.getCommentCount() >= 5) {
                    mHeaderHelper.loadFeedback(bbsInfo.getCommunityId(), bbsInfo.getBbsId());
                }
            }
        } else if (isLastLoader) {
            if (mCommentManager.hasErrorLoading) {
                ((BbsActivity) getActivity()).showError(result.getException());
            } else {
                Toast.makeText(getContext(), R.string.network_error_retry_message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onCommentsLoaded(ApiResult<BbsComment.BbsCommentCollection> result,
            BbsComment.BbsCommentCollection collection, int loadType, int newLoadedCount) {
        if (loadType == 1) {
            trackLoadTime("time_first_view_comment_load");

            // The complete event comes from whichever of the two callbacks finishes last: here
            // when topic info is already held, or in onBbsInfoLoaded when comments needed no
            // loading.
            if (mInfoManager.bbsInfo != null && mInfoManager.communityInfo != null) {
                trackLoadTime("time_load_complete");
            }
        }

        // The header detail is revealed whether this load succeeded or failed, so the header does
        // not stay in its pending state after an error.
        if ((initialScrollType == INITIAL_SCROLL_TYPE_BY_UNREAD_NUM
                || initialScrollType == INITIAL_SCROLL_TYPE_BY_BBS_NUM) && mHeaderHelper.detailPending) {
            // ヘッダーの詳細を表示し、プログレスバーを外す
            mHeaderHelper.headerView.post(new ViewBbsHeaderHelper.ShowDetailTask(mHeaderHelper));
        }

        if (collection == null) {
            // 読み込みエラー
            if (loadType == 1 && mInfoManager.hasErrorLoading) {
                // 初回ロード時にbbsInfoがロードエラーになっている場合
                ((BbsActivity) getActivity()).showError(result.getException());
            } else {
                // その他の場合は通信エラーとしてトーストを表示
                Toast.makeText(getContext(), R.string.network_error_retry_message, Toast.LENGTH_SHORT).show();
                // After a failed loadType 2 request the adapter is still notified, so the list
                // redraws its rows.
                if (loadType == 2) {
                    listAdapter.notifyDataSetChanged();
                }
            }
            return;
        }

        // The read status is saved for loadType 1 and 4 always, but for loadType 3 only when
        // hasNext is false, meaning the newest page has been reached.
        if (loadType == 1 || loadType == 4
                || loadType == 3 && !mCommentManager.hasNext /* 新着の読み込みが最後の場合は既読になる */) {
            CommentReadStatusModel readStatusModel = new CommentReadStatusModel(getContext()
                    .getApplicationContext());
            if (loadType == 4 || loadType == 3 && !mCommentManager.hasNext) {
                // 周辺のコメント、新着のコメントを取得している場合
                lastReadCommentNumber = readStatusModel.getLastReadCommentNumber(bbsId);
            }
            readStatusModel.saveReadStatus(bbsId, communityId, collection.getTotalRows());
        }

        // Reset on each successful load, so onBbsInfoLoaded never acts on a target from an earlier
        // load.
        newCommentPosition = -1;
        int lastReadPosition = -1;
        if (lastReadCommentNumber >= 0) {
            // indexOfNearest maps the last-read number onto a loaded index even when that exact
            // comment is missing. -1 means no match, and then no divider is drawn.
            lastReadPosition = mCommentManager.indexOfNearest(lastReadCommentNumber);
        }

        if (loadType == 1 || loadType == 4) {
        // 読み込みが開始された時の位置によって決められたコメントの位置や、
        // 既読、未読を保持する変数をセットする
            if (!mCommentManager.comments.isEmpty()) {
            // コメントが一つでもある場合に限って行う
                SparseArray<CommunityAdInfo> adInfos = null;
                if (initialScrollType == INITIAL_SCROLL_TYPE_BY_UNREAD_NUM || loadType == 4) {
                // 未読コメントが存在する場合
                    newCommentPosition = lastReadPosition != -1 ? lastReadPosition : mCommentManager.lastPosition();
                    adInfos = CommunityAdInfoFactory.create(mCommentManager.comments.get(
                            newCommentPosition).getCommentNumber(), mCommentManager.totalRows);
                } else if (initialScrollType == INITIAL_SCROLL_TYPE_BY_BBS_NUM) {
                // 指定のコメント存在する場合
                    newCommentPosition = mCommentManager.indexOf(focusCommentNumber);
                    if (newCommentPosition == -1) {
                        newCommentPosition = mCommentManager.indexOfNearest(focusCommentNumber);
                    }
                    if (newCommentPosition == -1) {
                        newCommentPosition = mCommentManager.lastPosition();
                    }
                    adInfos = CommunityAdInfoFactory.create(mCommentManager.comments.get(
                            newCommentPosition).getCommentNumber(), mCommentManager.totalRows);
                } else if (initialScrollType == INITIAL_SCROLL_TYPE_NONE) {
                // 上記のどの条件にも当てはまらない＝最後のコメントまで表示する場合
                    newCommentPosition = -1;
                    // With no target, the ad layout is built from 0 instead of a target comment
                    // number, together with totalRows.
                    adInfos = CommunityAdInfoFactory.create(0, mCommentManager.totalRows);
                }
                listAdapter.adInfos = adInfos;
            }
        }
        // The divider records both the last-read number and its list index, so the adapter can
        // draw it at that row.
        if (lastReadPosition != -1) {
            listAdapter.newCommentLine = new ViewBbsListAdapter.NewCommentLineInfo(lastReadCommentNumber,
                    lastReadPosition);
        } else {
            listAdapter.newCommentLine = null;
        }

        // The first visible position, child count and first child's top and bottom are captured
        // before notifyDataSetChanged. The loadType 2 correction needs the layout from before new
        // rows were inserted.
        int firstVisiblePos = listView.getFirstVisiblePosition();
        int numChildren = listView.getChildCount();
        int top = listView.getChildCount() > 0 ? listView.getChildAt(0).getTop() : 0;
        int bottom = listView.getChildCount() > 0 ? listView.getChildAt(0).getBottom() : 0;

        listAdapter.notifyDataSetChanged();

        if (listAdapter.getCount() > 0) {
            mFooterHelper.setEmptyState(false);
        } else {
            mFooterHelper.setEmptyState(true);
        }

        if (newCommentPosition != -1) {
            // Adds one for the header row. Target index 12 selects ListView position 13.
            listView.setSelection(newCommentPosition + 1); // listView は header+footer
            mScrollAnimationHelper.resetScroll();
        }

        // For loadType 2, newLoadedCount rows were inserted above the old ones. Each branch shifts
        // the first visible position by that count and subtracts the top padding, so the
        // previously visible content stays in place.
        if (loadType == 2) {
            // Correct scroll so that it visually contains
            // the same thing as before loading.
            if (firstVisiblePos == 0 && numChildren > 1) {
            // 過去ログロード中のプログレスバーまで戻っていた場合
                int height = getResources().getDimensionPixelSize(R.dimen.community_bbs_load_progress_height);
                listView
                        .setSelectionFromTop(firstVisiblePos + newLoadedCount + 1, bottom + height
                                - listView.getPaddingTop());
            } else if (firstVisiblePos == 1) {
            // 1つ目のコメントを見ている途中の場合
                int height = getResources().getDimensionPixelSize(R.dimen.community_bbs_load_progress_height);
                // The first comment was partly visible. It keeps its old top, pushed down by the
                // loading row's height.
                listView
                        .setSelectionFromTop(firstVisiblePos + newLoadedCount, top + height
                                - listView.getPaddingTop());
            } else if (firstVisiblePos > 1) {
                // For example, with firstVisiblePos 4 and newLoadedCount 20, position 24 is placed
                // at the same top the old first row had.
                listView.setSelectionFromTop(firstVisiblePos + newLoadedCount, top - listView.getPaddingTop());
            } else {
                // Otherwise the list shows position newLoadedCount at the edge of the padding.
                listView.setSelectionFromTop(newLoadedCount + 1 - 1, -listView.getPaddingTop());
            }
        }

        // This clears the pending flag set when a targeted load started in onActivityCreated, on
        // every successful load.
        mScrollAnimationHelper.setScrollPending(false);
    }

    /**
     * 時間配信を行う
     * @param eventName イベント名
     */
    private void trackLoadTime(String eventName) {
        // No events are sent after onStop.
        if (!stopped) {
            mAnalysisHelper.sendEvent("BbsActivity", mAnalysisHelper.getSessionId(), eventName, null);
        }
    }

    /**
     * Selects a fixed ListView position when run. onBbsInfoLoaded posts it so the selection waits
     * until the current message is done.
     */
    private class SetSelectionTask implements Runnable {

        private int position;

        public SetSelectionTask(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            listView.setSelection(this.position);
        }

    }

}
