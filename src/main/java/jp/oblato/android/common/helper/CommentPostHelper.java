/*
 * Starts reply loaders that create or update a comment and keeps the IDs of loaders still in
 * flight. Those IDs survive Activity recreation: saveWorkingLoaderIds writes them to the state
 * bundle, and initialize reads them back and reconnects to the loaders that still exist. When a
 * loader finishes, its ID is dropped and the loader destroyed. A Snackbar then reports the
 * outcome, offering an undo on success, and the activity is told. Each loader ID is derived from
 * the request's arguments, so an identical request made while one is running joins the running
 * loader.
 */
package jp.oblato.android.common.helper;

import android.os.Bundle;
import android.view.View;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import jp.oblato.android.R;
import app.api.loader.LoaderResult;
import app.api.loader.ReplyVoiceLoader;
import jp.oblato.android.app.voice.VoiceEntryDetailActivity;
import jp.oblato.api.FeedResourceId;
import jp.oblato.api.entity.MixiStatus;

import roboguice.inject.ContextSingleton;

/**
 * コメントの新規登録・更新の非同期ロードを司るヘルパクラス。
 * 機能の紐付くUI状態の更新と、非同期ロードのライフサイクル(Activity及びAPPの状態の復元)への対応をします。
 * 
 * 原則このヘルパを呼び出すUIクラス(Activity, Fragment等)で使用するのと同じLoaderManagerを引数で渡して下さい。
 */
@ContextSingleton
public class CommentPostHelper extends ContextHelper implements LoaderManager.LoaderCallbacks<LoaderResult<MixiStatus>> {
    private static final String ARG_COMMENT_MEMBER_ID = "ARG_COMMENT_MEMBER_ID";
    private static final String ARG_COMMENT_POSTED_TIME = "ARG_COMMENT_POSTED_TIME";
    private static final String ARG_VIEWER_ID = "ARG_VIEWER_ID";
    private static final String ARG_TARGET_MEMBER_ID = "ARG_TARGET_MEMBER_ID";
    private static final String ARG_IS_CREATE = "ARG_IS_CREATE";
    /**
     * Key under which the in-flight loader ID list is saved and restored.
     */
    private static final String SAVE_INSTANCE_WORKING_LOADER_IDS = "jp.oblato.android.common.helper.EntityCommentFavoriteHelper.SAVE_INSTANCE_WORKING_LOADER_IDS";

    private LoaderManager loaderManager;
    private View view;
    private FeedResourceId resourceId;
    /**
     * An ID is added in onCreateLoader and removed in onLoadFinished, or in initialize when its
     * loader no longer exists.
     */
    private ArrayList<Integer> workingLoaderIds = new ArrayList<Integer>();

    private VoiceEntryDetailActivity activity;

    /**
     * ヘルパを初期化します。なおこのメソッドで、直前まで実行されていた非同期ロードも復元されます。
     * 
     * @param savedData
     *            保存された処理中の非同期ロードのID情報
     * @param loaderManager
     *            LoaderManagerクラスのインスタンス
     * @param view
     *            Snackbarを表示するビュー
     * @param resourceId
     *            対象フィードのリソースID
     * @param activity
     *            親のActivity
     */
    public final void initialize(Bundle savedData, final LoaderManager loaderManager, View view,
            FeedResourceId resourceId, VoiceEntryDetailActivity activity) {
        this.loaderManager = loaderManager;
        this.view = view;
        this.resourceId = resourceId;
        this.activity = activity;

        // Activity再生成時。処理中のローダのIDを復元
        if (savedData != null) {
            // The saved list replaces the current one, and the loop below prunes it.
            workingLoaderIds = savedData.getIntegerArrayList(SAVE_INSTANCE_WORKING_LOADER_IDS);
        }
        // 処理中だったローダに再接続する
        for (int workingLoaderId : new ArrayList<Integer>(workingLoaderIds)) {
            if (loaderManager.getLoader(workingLoaderId) == null) {
                // Integer.valueOf forces removal by value; remove(int) would remove by index
                // instead.
                workingLoaderIds.remove(Integer.valueOf(workingLoaderId));
                continue;
            }
            // The loader exists, so the null args are never passed to onCreateLoader.
            loaderManager.initLoader(workingLoaderId, null /*args*/, this);
        }
    }

    /**
     * 処理中の非同期ロードのID情報をBundleに保存します。
     * このメソッドを端末回転等の状態保存時に実行しておけば、Activityの状態復元時に生成されたLoaderが処理中のままであれば今
     * の表示状態を維持できます。
     * 
     * @param outState
     *            処理中の非同期ロードのID情報の一時保存先
     */
    public final void saveWorkingLoaderIds(Bundle outState) {
        outState.putIntegerArrayList(SAVE_INSTANCE_WORKING_LOADER_IDS, workingLoaderIds);
    }

    /**
     * コメントを新規登録します。
     * 
     * @param memberId
     *            コメントが含まれるフィードの投稿者ID
     * @param postedTime
     *            フィードの投稿日時
     * @param viewerId
     *            ログイン中の自ユーザの会員ID
     */
    public final void createComment(String memberId, long postedTime, String viewerId) {
        Bundle args = new Bundle();
        args.putString(ARG_COMMENT_MEMBER_ID, memberId);
        args.putLong(ARG_COMMENT_POSTED_TIME, postedTime);
        args.putString(ARG_VIEWER_ID, viewerId);
        args.putString(ARG_TARGET_MEMBER_ID, null);
        args.putBoolean(ARG_IS_CREATE, true);
        // For memberId "abc" and postedTime 123 the key string is "abc123null", which matches an
        // update whose target is null. The hash is negated; Integer.MIN_VALUE stays unchanged
        // under negation.
        int loaderId = (memberId + postedTime + null).hashCode() * -1;
        loaderManager.initLoader(loaderId, args, this);
    }

    /**
     * 既存のコメントを更新します。
     * 
     * @param memberId
     *            コメントが含まれるフィードの投稿者ID
     * @param postedTime
     *            フィードの投稿日時
     * @param viewerId
     *            ログイン中の自ユーザの会員ID
     * @param targetMemberId
     *            コメントの投稿者ID
     */
    public final void updateComment(String memberId, long postedTime, String viewerId, String targetMemberId) {
        Bundle args = new Bundle();
        args.putString(ARG_COMMENT_MEMBER_ID, memberId);
        args.putLong(ARG_COMMENT_POSTED_TIME, postedTime);
        args.putString(ARG_VIEWER_ID, viewerId);
        args.putString(ARG_TARGET_MEMBER_ID, targetMemberId);
        args.putBoolean(ARG_IS_CREATE, false);
        // For "abc", 123 and "xyz" the key string is "abc123xyz", so updates for different target
        // members get different IDs.
        int loaderId = (memberId + postedTime + targetMemberId).hashCode() * -1;
        loaderManager.initLoader(loaderId, args, this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Loader<LoaderResult<MixiStatus>> onCreateLoader(int id, Bundle args) {
        if (args == null) {
            throw new IllegalArgumentException("args must be non-null");
        }
        // Recorded only when a loader is really created; joining an existing loader does not reach
        // this method, so the ID is not added twice.
        workingLoaderIds.add(id);
        String memberId = args.getString(ARG_COMMENT_MEMBER_ID);
        long postedTime = args.getLong(ARG_COMMENT_POSTED_TIME);
        String viewerId = args.getString(ARG_VIEWER_ID);
        String targetMemberId = args.getString(ARG_TARGET_MEMBER_ID);
        boolean isCreate = args.getBoolean(ARG_IS_CREATE);
        return new ReplyVoiceLoader(getContext2(), args, resourceId, memberId, postedTime, viewerId, targetMemberId,
                isCreate);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onLoadFinished(Loader<LoaderResult<MixiStatus>> loader, LoaderResult<MixiStatus> result) {
        // 非同期ロードの終了処理。状態保存のために登録されている、処理中のローダのID情報を削除。
        workingLoaderIds.remove(Integer.valueOf(loader.getId()));
        // Destroying the loader lets a later identical request create a new loader instead of
        // receiving this old result again.
        loaderManager.destroyLoader(loader.getId());

        // コールバックに引き渡した引数を取り出し
        boolean isCreate = result.getExtras().getBoolean(ARG_IS_CREATE);
        String memberId = result.getExtras().getString(ARG_COMMENT_MEMBER_ID);
        long postedTime = result.getExtras().getLong(ARG_COMMENT_POSTED_TIME);
        String viewerId = result.getExtras().getString(ARG_VIEWER_ID);
        String targetMemberId = result.getExtras().getString(ARG_TARGET_MEMBER_ID);

        // リクエスト成功時
        if (result.getException() == null) {
            // A request counts as successful exactly when the result carries no exception. The
            // undo action sends the opposite request with the same arguments.
            int message = isCreate ? R.string.done_welcome_comment : R.string.done_update_comment;
            Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
            snackbar.setAction(R.string.undo, new CommentActionClickListener(this, isCreate, memberId, postedTime, viewerId));
            snackbar.show();

            // The activity is optional; without one, only the Snackbar shows.
            if (activity != null) {
                activity.updateCommentFeedback(memberId, isCreate, postedTime);
            }
            // Returning here keeps the failure Snackbar below from also showing.
            return;
        }
        // リクエスト失敗時
        int message = isCreate ? R.string.error_comment_create : R.string.error_comment_update;
        // Failures use the longer duration and offer no retry action.
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onLoaderReset(Loader<LoaderResult<MixiStatus>> loader) {
        // do nothing
    }
}
