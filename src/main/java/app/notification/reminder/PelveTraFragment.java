/*
 * Shows the home tab's stream feed in a RecyclerView and keeps it current as the user acts on it.
 * The injected feed manager owns the entity list, loading and paging, and the adapter built here
 * reads that same list. Local broadcast receivers apply comment, favorite and delete events
 * straight to the held entities and then refresh the matching rows. Load results return through
 * handleFeedResult, showLoadError and onLoadingFinished, which choose between a full status view,
 * a snackbar or a toast. A handler refreshes silently every five minutes while resumed, and the
 * view model carries feed state across recreation.
 */
package app.notification.reminder;

import userevent.ContentCreateEvent;
import userevent.EntityDeleteEvent;
import userevent.EntityFavoriteChangeEvent;
import userevent.PelveTraCommentCreateEvent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.loader.LoaderResult;
import app.api.result.ApiErrorWrapper;
import app.compare.ObjectUtils;
import app.event.BundleEventHandler;
import app.hometab.BaseHomeTabFragment;
import app.intent.proxy.ProxyHelper;
import app.myself.MyselfProvider;
import app.sharing.ScrollVisibilityListener;
import app.pelvetra.FeedEntityUtils;
import app.pelvetra.PelveTraAdapter;
import app.sync.SyncManager;
import app.userevent.LocalBroadcasts;
import feed.renderer.PelveTraFeedRenderer;
import feedback.FeedbackController;
import mute.CheckMuteProgressDialogFragment;
import pelvetra.PelveTraFeedFragment;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.analysis.tracer.Tracer;
import jp.oblato.android.app.home.pelvetra.entity.PelveTraFeedEntityCollection;
import jp.oblato.android.app.home.pelvetra.entity.PelveTraFilter;
import jp.oblato.android.app.home.ui.tab.HomeViewPagerIdentifier;
import jp.oblato.android.app.notification.entity.ReminderSetting;
import jp.oblato.android.authenticator.AccountAuthHelper;
import jp.oblato.android.common.helper.CommonStatusViewHelper;
import jp.oblato.android.common.tracker.AnalyticsTracker;
import jp.oblato.android.util.BannerViewUtils;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.android.util.RecyclerPositionHelper;
import jp.oblato.api.FeedResourceId;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.entity.person.MixiPersonProfile;
import jp.oblato.api.entity.pelvetra.PelveTraFeedEntity;
import jp.oblato.api.entity.pelvetra.component.MixiFeedbackCollection;
import jp.oblato.api.entity.pelvetra.object.ResourceFeedObject;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;

public class PelveTraFragment extends BaseHomeTabFragment implements CheckMuteProgressDialogFragment.MuteCheckListener {
    public static final int DEFAULT_INDEX = 0;
    /**
     * 1000 × 60 × 5 = 300000 ms, which is five minutes between silent refreshes while the fragment
     * is resumed.
     */
    private static final long AUTO_REFRESH_INTERVAL = 1000L * 60L * 5L;
    /**
     * Created on the thread that builds the fragment, normally the main thread, so the runnable
     * runs there and can touch views.
     */
    private final Handler handler = new Handler();
    /**
     * Reschedules itself after each run, so one post in onResume starts a chain that continues
     * until onPause removes the pending callback.
     */
    private final Runnable autoRefreshRunnable = new Runnable() {
        // 自動更新
        @Override
        public void run() {
        // フラグメントが切り替えられた場合は自動更新しない
            if (isDetached()) {
                return;
            }
            // Asks the manager to fetch with mode 3 and true; unlike reloadContent it neither
            // scrolls to the top nor shows the refresh spinner.
            reloadSilently(PelveTraFragment.this);
            // 前回の runnable を破棄。これするとタイマーがリセットされる。
            handler.removeCallbacks(autoRefreshRunnable);
            // 次の runnable をセット
            handler.postDelayed(autoRefreshRunnable, AUTO_REFRESH_INTERVAL);
        }
    };
    @Inject private BlueReminderFragment mBlueNotificationRenderer;
    @Inject private FeedbackController mFeedbackHelper;
    @Inject private ProxyHelper mPagerHelper;
    @Inject private CommonStatusViewHelper mStatusViewHelper;
    @Inject private PelveTraFeedFragment mPelveTraManager;
    @Inject private MyselfProvider mMyselfHelper;
    @Inject private AnalyticsTracker mAnalysisHelper;

    private RecyclerView recyclerView;
    private ImageView scrollTopButton;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView loadingView;
    private CoordinatorLayout coordinatorLayout;
    private PelveTraViewModel viewModel;
    private PelveTraAdapter feedAdapter;
    private SyncManager streamHelper;

    /**
     * Adds the user's own new comment to the matching entity in the shared list; the whole adapter
     * is redrawn only when addComment reports a change.
     */
    private final PelveTraCommentCreateEvent.PelveTraCommentCreateReceiver resourceActionListener = new PelveTraCommentCreateEvent.PelveTraCommentCreateReceiver() {
        @Override
        public void onEvent(FeedResourceId resourceId, String commentId) {
            MixiPersonProfile myself = mMyselfHelper.getProfile();
            if (myself == null) {
                // With no profile there is no author to attach, so the comment is not added and a
                // long toast is shown instead.
                Toast.makeText(getActivity(), R.string.message_iphoenix_deleted, Toast.LENGTH_LONG).show();
                return;
            }
            if (mPelveTraManager.addComment(resourceId.getResourceKey(), myself, commentId)) {
                feedAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Updates the favorite state in place before any server reload: count, whether the button is
     * enabled, and the user's own item in the list.
     */
    private final EntityFavoriteChangeEvent.EntityFavoriteChangeReceiver feedbackListener = new EntityFavoriteChangeEvent.EntityFavoriteChangeReceiver() {
        @Override
        public void onEvent(String entityId, boolean isFavorite) {
            // Both branches below need the profile, so a missing profile ends the handler before
            // any entity lookup.
            if (mMyselfHelper.getProfile() == null) {
                return;
            }
            // いいねリストを更新 （編集後の画面に反映）
            if (isFavorite) {
                MixiPersonProfile myself = mMyselfHelper.getProfile();
                if (entityId == null || myself == null) {
                    return;
                }
                PelveTraFeedEntity entity = mPelveTraManager.findFeedEntity(entityId);
                if (entity == null) {
                    return;
                }
                ResourceFeedObject resourceObject = FeedEntityUtils.getResourceObject(entity);
                MixiFeedbackCollection feedback = resourceObject != null ? resourceObject.getFeedback() : null;
                if (feedback == null) {
                    return;
                }
                // Disables the button and bumps the count by one; an entity liked from 3 shows 4,
                // with the user's item at index 0.
                feedback.setCanFeedback(false);
                feedback.setCount(feedback.getCount() + 1);
                // 自分のいいねを先頭に追加
                feedback.getList().add(0, new MixiFeedbackCollection.Item(myself, null, System.currentTimeMillis()));
            } else {
                // Profiles are used here only through the person type, because removal compares
                // ids alone.
                MixiPersonCompat myself = mMyselfHelper.getProfile();
                if (entityId == null || myself == null) {
                    return;
                }
                PelveTraFeedEntity entity = mPelveTraManager.findFeedEntity(entityId);
                if (entity == null) {
                    return;
                }
                ResourceFeedObject resourceObject = FeedEntityUtils.getResourceObject(entity);
                MixiFeedbackCollection feedback = resourceObject != null ? resourceObject.getFeedback() : null;
                if (feedback == null) {
                    return;
                }
                feedback.setCanFeedback(true);
                // Decrements even if the user's item is not found in the loop below, so the count
                // and the list can diverge when the list is partial.
                feedback.setCount(feedback.getCount() - 1);
                // 自分のいいねをリストから除く
                for (int i = 0; i < feedback.getList().size(); i++) {
                    MixiFeedbackCollection.Item item = feedback.getList().get(i);
                    if (item.getUser() != null && ObjectUtils.equalsNullSafe(item.getUser().getId(), myself.getId())) {
                        feedback.getList().remove(i);
                        break;
                    }
                }
            }
            // 該当の列をリロード
            refreshFeedItem(entityId);
        }
    };
    /**
     * Removes a deleted or blocked entity from the shared list and redraws all rows, because
     * positions after it shift.
     */
    private final EntityDeleteEvent.EntityDeleteReceiver blockListener = new EntityDeleteEvent.EntityDeleteReceiver() {
        @Override
        public void onEvent(Context context, String entityId) {
            if (mPelveTraManager.removeFeedEntity(entityId)) {
                feedAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Registered in onStart and unregistered in onStop, so posting content reloads the feed only
     * while the fragment is started.
     */
    private final BundleEventHandler refreshListener = new BundleEventHandler() {
        // コンテンツ投稿成功
        @Override
        public void handleEvent(Context context, String event) {
            reloadContent();
        }
    };
    /**
     * The status view's retry action runs the same full reload as pull-to-refresh from the toolbar
     * path.
     */
    private final CommonStatusViewHelper.ActionListener retryListener = action -> reloadContent();
    /**
     * Both callbacks map the entity index to an adapter position by adding headerCount, because
     * header rows sit before the feed rows.
     */
    private final FeedbackController.FeedbackListener feedbackHelperListener = new FeedbackController.FeedbackListener() {
        @Override
        public void onFeedbackChanged(String itemKey) {
            // アカウントブロックによるエラー
            // 確認ダイアログ表示
            final FragmentManager fragmentManager = getParentFragmentManager();
            // The fixed tag lets a second error find the dialog that is already showing and skip
            // creating a duplicate.
            final String dialogTagName = "dialogAccessBlockInPelveTraFragment";
            Fragment fragment = fragmentManager.findFragmentByTag(dialogTagName);
            if (fragment instanceof PelveTraFragment.ConfirmDialogFragment) {
                return;
            }
            final PelveTraFragment.ConfirmDialogFragment dialog = new PelveTraFragment.ConfirmDialogFragment();
            // Request code 1 comes back unchanged through ConfirmDialogFragment's OK button as
            // getTargetRequestCode.
            dialog.setTargetFragment(PelveTraFragment.this, 1);
            dialog.show(fragmentManager, dialogTagName);
            // Redraws the row so the feedback button leaves any in-progress state; a negative
            // index means the entity is no longer held.
            int index = mPelveTraManager.indexOfFeedEntity(itemKey);
            if (index >= 0) {
                feedAdapter.notifyItemChanged(feedAdapter.headerCount() + index);
            }
        }

        @Override
        public void onFeedbackError(String itemKey) {
            int index = mPelveTraManager.indexOfFeedEntity(itemKey);
            if (index >= 0) {
                feedAdapter.notifyItemChanged(feedAdapter.headerCount() + index);
            }
        }
    };

    /**
     * Logs the tap before opening the page, so the event is recorded even if the page fails to
     * open.
     */
    public static void openAccountCheck(PelveTraFragment fragment) {
        fragment.mAnalysisHelper.logTapEvent("mute_check", "cancel_from_snack_bar");
        LinkOpener.openUrl(fragment.requireActivity(), Uri.parse("https://social.example/edit_account_check.pl"));
    }

    /**
     * Called by the adapter near the end of the list; passes mode 2 with false, so existing rows
     * are kept while more are fetched.
     */
    public static void loadMoreFeed(PelveTraFragment fragment) {
        fragment.mPelveTraManager.requestFeed(2, false);
    }

    /**
     * Returns early when the fragment is hidden or its list view or layout manager is missing,
     * which happens before onActivityCreated runs.
     */
    public static void scrollToTop(PelveTraFragment fragment) {
        if (!fragment.isVisible()) {
            return;
        }
        RecyclerView rv = fragment.recyclerView;
        if (rv == null) {
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv.getLayoutManager();
        if (linearLayoutManager == null) {
            return;
        }
        int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        // Smooth scrolling over many rows is slow, so a first visible position of 27 or more jumps
        // straight to 0, while 26 or less animates.
        if (firstVisibleItemPosition > 26) {
            // 一定のスクロール以上の場合は即座にスクロール
            linearLayoutManager.scrollToPosition(0);
        } else {
            // スムーズにスクロール
            RecyclerPositionHelper.scrollToPosition(
                    fragment.getContext(),
                    linearLayoutManager,
                    0
            );
        }
    }

    /**
     * Forwarded by the adapter as rows are bound, so the manager can track how far the user has
     * read.
     */
    public static void updateStreamPosition(PelveTraFragment fragment, int position) {
        fragment.mPelveTraManager.onPositionReached(position);
    }

    /**
     * リフレッシュ的な何か。
     *
     */
    public static void resetStream(PelveTraFragment fragment) {
        // Pull-to-refresh fetches with mode 1 and true, then forces the listed background syncs so
        // badges refresh alongside the feed.
        fragment.mPelveTraManager.requestFeed(1, true);
        fragment.streamHelper.requestFeedbackNotificationForcedSync();
        fragment.streamHelper.requestReminderForcedSync();
        fragment.streamHelper.requestApplicationUserRequestForcedSync();
        fragment.streamHelper.requestMessageSync();
    }

    /**
     * いいねなどの更新時に個々のアイテムを更新する
     * @param resourceKey リソースID
     */
    final void refreshFeedItem(String resourceKey) {
        // An index from the manager's list is turned into an adapter position by adding
        // headerCount, the same offset used elsewhere.
        int index = mPelveTraManager.indexOfFeedEntity(resourceKey);
        if (index >= 0) {
            // Returns null when the row is not laid out, for example when it is scrolled off
            // screen; that case falls to the else branch.
            PelveTraFeedRenderer.FeedViewHolder fragmentViewHolder = (PelveTraFeedRenderer.FeedViewHolder)recyclerView.findViewHolderForAdapterPosition(feedAdapter.headerCount() + index);
            if (fragmentViewHolder != null) {
                PelveTraFeedEntity item = mPelveTraManager.getFeedEntities().get(index);
                // a row without the feedback buttons (an easy-share row) has no icon: it is rebound
                Drawable background = fragmentViewHolder.feedbackIcon == null ? null : fragmentViewHolder.feedbackIcon.getDrawable();
                // Unless the favorite icon is running an animation, the row is simply rebound;
                // with no icon or a static drawable, notifyItemChanged runs.
                if (!(background instanceof Animatable) || !((Animatable) background).isRunning()) {
                    feedAdapter.notifyItemChanged(feedAdapter.headerCount() + index);
                    return;
                }
                // While the animation runs, only the feedback summary views are rebound, so the
                // running icon is not reset by a full rebind.
                PelveTraFeedRenderer.bindFeedbackSummary(getContext(), item, fragmentViewHolder);
            } else {
                feedAdapter.notifyItemChanged(feedAdapter.headerCount() + index);
            }
        }
    }

    public static void onUpdateNotificationClicked(PelveTraFragment fragment) {
        fragment.mAnalysisHelper.logTapEvent("PelveTraFragment", "update_notification_scroll_button");
        fragment.reloadContent();
    }

    /**
     * Used by the auto-refresh timer; leaves the scroll position and the spinner untouched.
     */
    static void reloadSilently(PelveTraFragment fragment) {
        fragment.mPelveTraManager.requestFeed(3, true);
    }

    public PelveTraFilter getFilter() {
        return mPelveTraManager.getFilter();
    }
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * ロード完了時に呼び出される。
     */
    public void onLoadingFinished() {
        // フィードがすでに取得できている場合はローディングIndicatorを消す
        if (!mPelveTraManager.isFeedEmpty()) {
            // The banner and status view were added by reloadContent or the initial load when the
            // list was empty; they stay while the feed is still empty.
            mStatusViewHelper.removeStatusView();
            BannerViewUtils.removeBannerView((ViewGroup) getView());
        }
        // フィードが空の正常ケースも含む
        mAnalysisHelper.logTimeToInteract();
    }

    /**
     * エラー発生時のステータス表示
     * @param loaderResult 読み込み結果
     */
    public void showLoadError(LoaderResult<PelveTraFeedEntityCollection> loaderResult) {
        // Without an exception nothing is shown; unlike handleFeedResult this does not clear the
        // spinner or the status view first.
        if (loaderResult.getException() != null) {
            if (loaderResult.getException() instanceof MixiApiInvalidRefreshTokenException) {
                Toast.makeText(getContext(), R.string.message_refresh_token, Toast.LENGTH_SHORT).show();
                // アクセストークンなどが失効している。クリデンシャル再取得をおこなう
                AccountAuthHelper.authenticateWithTarget(getActivity(), true, null, null);
            } else {
                // An empty list gets the full-screen error status, while a list that already has
                // rows keeps them and shows a snackbar.
                if (mPelveTraManager.getFeedEntities().isEmpty()) {
                    mStatusViewHelper.showExceptionStatus(loaderResult.getException());
                } else {
                    // RecyclerView にすでにデータがある場合はスナックバーでお知らせ
                    CommonStatusViewHelper.showErrorSnackbar(
                            requireContext(),
                            coordinatorLayout,
                            loaderResult.getException(),
                            null
                    );
                }
            }
        }
    }

    @Override
    public HomeViewPagerIdentifier getTabIdentifier() {
        return HomeViewPagerIdentifier.STREAM_ALL;
    }

    /**
     * Stream全体取得完了時に呼び出される
     * @param loaderResult 取得結果
     */
    public void handleFeedResult(LoaderResult<PelveTraFeedEntityCollection> loaderResult) {
        // Spinner, banner and status view are cleared on every result, so each branch below starts
        // from a bare list.
        mStatusViewHelper.removeStatusView();
        BannerViewUtils.removeBannerView((ViewGroup) getView());
        swipeRefreshLayout.setRefreshing(false);
        loadingView.setVisibility(View.INVISIBLE);
        // エラー状態
        if (loaderResult.getException() != null) {
            // エラー時指定エラー以外はスナックバー表示
            if (loaderResult.getException() instanceof MixiApiInvalidRefreshTokenException) {
                Toast.makeText(getContext(), R.string.message_refresh_token, Toast.LENGTH_SHORT).show();
                // アクセストークンなどが失効している。クリデンシャル再取得をおこなう
                AccountAuthHelper.authenticateWithTarget(getActivity(), true, null, null);
                return;
            } else {
                // 何かエラーインジケータを出す
                if (mPelveTraManager.getFeedEntities().isEmpty() || CommonStatusViewHelper.isMaintenanceError(loaderResult.getException())) {
                    mStatusViewHelper.showExceptionStatus(loaderResult.getException());
                } else {
                    CommonStatusViewHelper.showErrorSnackbar(
                            requireContext(),
                            coordinatorLayout,
                            loaderResult.getException(),
                            null
                    );
                }
            }
            return;
        }


        // 正常に接続できたが、データが 0 の場合
        if (mPelveTraManager.isFeedEmpty()) {
            // Stream が空の場合
            View v = mStatusViewHelper.showStatus(R.drawable.ill_stream_zero, getString(R.string.message_stream_zero), getString(R.string.message_stream_zero_2), getString(R.string.analytics_action_of_auto_followings), false, 100);
            // Only reached after a successful load with no entities: the zero-state view may list
            // reminders, or hide its reminder section when there are none.
            View emptyView = v.findViewById(R.id.stream_empty_view);
            // The reminder items were loaded early through startLoading in onActivityCreated, so
            // they may already be filled when the feed comes back empty.
            List<ReminderSetting> reminderItems = mBlueNotificationRenderer.getReminderItems();
            if (reminderItems.isEmpty()) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                RecyclerView reminderView = v.findViewById(R.id.reminder_recycler_view);
                reminderView.setLayoutManager(new LinearLayoutManager(getContext()));
                reminderView.setAdapter(mBlueNotificationRenderer.getAdapter());
            }
        }
    }

    public void showLoading() {
        scrollTopButton.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * The filter is set on the manager first so that the reload right after fetches with the new
     * filter.
     */
    public void setFilter(@NonNull PelveTraFilter filter) {
        mPelveTraManager.setFilter(filter);

        // リロード
        reloadContent();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onMuteChecked(LoaderResult<MixiPersonCompat> loaderResult) {
        // Non-null data means the mute succeeded; the feed reloads so the muted person's entries
        // drop out.
        MixiPersonCompat mixiPerson = loaderResult.getData();
        if (mixiPerson != null) {
            // 変更完了
            mPelveTraManager.requestFeed(1, true);
            // The snackbar's cancel action opens the account-check page rather than undoing the
            // mute here.
            Snackbar.make(
                    coordinatorLayout,
                    getString(R.string.message_temporary_muted, mixiPerson.getDisplayName()),
                    Snackbar.LENGTH_LONG
            ).setAction(R.string.label_cancel, v -> openAccountCheck(this)).show();
        } else if (ApiErrorWrapper.of(loaderResult.getException()).getErrorCode() == 403) {
            // 既に存在していたためエラー
            Snackbar.make(coordinatorLayout, R.string.message_mute_already, Snackbar.LENGTH_LONG)
                    .show();
        } else {
            CommonStatusViewHelper.showErrorSnackbar(
                    requireContext(),
                    coordinatorLayout,
                    loaderResult.getException(),
                    null
            );
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ビューの生成
        recyclerView = requireView().findViewById(R.id.recycler_view);
        coordinatorLayout = requireActivity().findViewById(R.id.coordinator_layout);
        swipeRefreshLayout = requireView().findViewById(R.id.swipe_refresh_layout);
        // ソーシャルストリームフィードローダーの取得および設定
        mPelveTraManager.restoreState(viewModel, LoaderManager.getInstance(this), this);
        // フィードバックの処理を開始する
        mFeedbackHelper.attach(
                savedInstanceState,
                coordinatorLayout,
                LoaderManager.getInstance(this),
                feedbackHelperListener
        );

        // ステータスビューの初期化
        mStatusViewHelper.useAlternateLayout();
        // Attached with savedInstanceState so a status view that was showing is restored;
        // retryListener runs reloadContent.
        mStatusViewHelper.attachToGroup(savedInstanceState, (ViewGroup) getView(), retryListener);
        // おしらせの先読み込み開始
        mBlueNotificationRenderer.startLoading();
        // Adapterの初期化
        feedAdapter = new PelveTraAdapter(
                requireContext(),
                mBlueNotificationRenderer.getReminderItems(),
                mPelveTraManager.getFeedEntities(),
                recyclerView,
                () -> loadMoreFeed(this),
                position -> updateStreamPosition(this, position)
        );

        // OrientationChangeの場合やステートを変更された際に値をバインドする
        Boolean value = viewModel.getRefreshing().getValue();
        // The refreshing flag is written in onSaveInstanceState, so after recreation the adapter
        // footer matches its state before rotation.
        if (value != null) {
            feedAdapter.setFooterVisible(value, false, true);
        }
        // restoreState ran before the adapter was built, so getFeedEntities already holds the
        // restored list the adapter shares.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(feedAdapter);
        // The manager needs the adapter to post row changes for its own loads.
        mPelveTraManager.setAdapter(feedAdapter);
        // The adapter also listens for reminder changes, because it was built over the same
        // reminder list.
        mBlueNotificationRenderer.setListener(feedAdapter);
        // ScrollTopボタンのセットアップ
        scrollTopButton = requireView().findViewById(R.id.scroll_top);
        scrollTopButton.setOnClickListener(v -> scrollToTop(this));
        ScrollVisibilityListener scrollListener = new ScrollVisibilityListener(layoutManager, scrollTopButton);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.addOnChildAttachStateChangeListener(scrollListener);
        // ローディングビューのセットアップ
        loadingView = requireView().findViewById(R.id.loading);
        loadingView.setOnClickListener(v -> onUpdateNotificationClicked(this));
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_amethyst, R.color.refresh_amethyst, R.color.refresh_saffron, R.color.refresh_saffron);
        swipeRefreshLayout.setOnRefreshListener(() -> resetStream(this));
        // リソースアクションのイベントのセットアップ
        PelveTraCommentCreateEvent.register(getActivity(), resourceActionListener);
        // いいねの更新イベントのセットアップ
        EntityFavoriteChangeEvent.register(getContext(), feedbackListener);
        // ブロックイベントの登録
        EntityDeleteEvent.register(getContext(), blockListener);

        // 初期ロード。未ロードか保留中のリクエストがある場合に発行する
        if (!mPelveTraManager.getLoadedOnce() || mPelveTraManager.hasPendingRequest()) {
            // The spinner shows when nothing has loaded yet, or when a request is pending and it
            // is not a load-more; a pending load-more only uses the footer.
            if (!mPelveTraManager.getLoadedOnce() || !mPelveTraManager.isLoadingMore()) {
                // データが存在しない場合はローディング表示
                if (mPelveTraManager.getFeedEntities().isEmpty()) {
                    BannerViewUtils.addBannerView((ViewGroup) getView());
                }
                swipeRefreshLayout.setRefreshing(true);
            }
            // Mode 0 with false is sent in every case that passes the outer check, including a
            // pending load-more.
            mPelveTraManager.requestFeed(0, false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so the same view model instance survives a configuration change
        // and holds the saved feed state.
        viewModel = new ViewModelProvider(this).get(PelveTraViewModel.class);
        // The application context is cast to the app's session class, so it must be that class or
        // the cast throws.
        this.streamHelper = new SyncManager(((MixiSession) requireContext().getApplicationContext()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_social_stream, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ブロックの通知受信の解除
        LocalBroadcasts.unregister(getContext(), blockListener);
        // いいね更新イベントの登録解除
        LocalBroadcasts.unregister(getContext(), feedbackListener);
        // リソースアクションのリスナの登録解除
        resourceActionListener.unregister(getActivity());
        // リマインダーのイベントロード停止
        mBlueNotificationRenderer.stopLoading();
        // ローダーを停止
        mPelveTraManager.unbind();
        // フィードバック系の処理を終了する
        mFeedbackHelper.detach();
    }

    /**
     * 画面遷移した場合の動作
     */
    @Override
    public void onPause() {
        // Removing the callback stops the auto-refresh chain; onResume starts a new one with a
        // full five-minute delay.
        handler.removeCallbacks(autoRefreshRunnable);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume schedules the first refresh five minutes out; there is no refresh at the
        // moment of resuming.
        handler.postDelayed(autoRefreshRunnable, AUTO_REFRESH_INTERVAL);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The view model update below feeds both restoreState and the footer flag read back in
        // onActivityCreated.
        super.onSaveInstanceState(outState);
        // 一旦シリアライズ
        mPelveTraManager.saveState(viewModel);
        // フッタ 表示の更新
        viewModel.setRefreshing(feedAdapter.isFooterVisible());
        // Feedback and status helpers keep their state in the Bundle rather than the view model,
        // matching their attach calls.
        mFeedbackHelper.saveState(outState);
        mStatusViewHelper.saveState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // コンテンツ投稿イベントの登録
        ContentCreateEvent.register(getActivity(), refreshListener);
        PelveTraFilter filter = mPelveTraManager.getFilter();
        // The current filter's trace event tags the screen view, so each timeline type is recorded
        // separately.
        Tracer.getInstance().traceScreen("android.home.stream", filter.getTracerEvent());
        // 前回のリクエストから24時間以上経過していればリロードする
        if (System.currentTimeMillis() / 1000L - mPelveTraManager.getLastRequestTime() > 24 * 3600) {
            // The last request time is compared in seconds, because the current time is divided by
            // 1000 first, so the limit is 24 × 3600 = 86400 seconds.
            reloadContent();
        }
    }

    @Override
    public void onStop() {
        // Unregistered before super.onStop, pairing with the registration in onStart.
        refreshListener.unregister(getActivity());
        super.onStop();
    }

    /**
     * 最新のフィードを取得しにいく
     */
    @Override
    public void reloadContent() {
        // まず先頭に移動
        recyclerView.scrollToPosition(0);
        // The banner shows only when there is nothing to display; a non-empty list stays visible
        // under the spinner.
        if (mPelveTraManager.isFeedEmpty()) {
            BannerViewUtils.addBannerView((ViewGroup) getView());
        }
        // The spinner is switched off again in handleFeedResult when the result arrives.
        swipeRefreshLayout.setRefreshing(true);
        // データ読み込み
        mPelveTraManager.requestFeed(1, true);
    }

    /**
     * アクセスブロック時に表示する確認ダイアログ
     */
    public static class ConfirmDialogFragment extends DialogFragment {
        /**
         * Holds no state of its own: the result goes to the target fragment and request code set
         * when it was shown.
         */
        @Override
        @NonNull
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            // ダイアログ生成
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            builder.setMessage(R.string.message_access_block_in_social_stream);
            builder.setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                private final Intent intent = new Intent();

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The target fragment can be gone after the dialog is recreated, in which case
                    // requireNonNull throws instead of passing null on.
                    Fragment targetFragment = ConfirmDialogFragment.this.getTargetFragment();
                    Objects.requireNonNull(targetFragment);
                    // Sends RESULT_OK with an empty Intent.
                    targetFragment.onActivityResult(ConfirmDialogFragment.this.getTargetRequestCode(), Activity.RESULT_OK, intent);
                    dialog.dismiss();
                }
            });
            return builder.create();
        }
    }
}
