/*
 * Switches a feed's favorite state through one AccessBlockCheckLoader per feed and reports the
 * outcome. startFeedbackLoader packs the author, feed, viewer and target state into the loader
 * arguments. FeedbackLoaderCallbacks records the loader id in workingLoaderIds while the loader
 * runs. When it finishes, the callbacks show a failure or undo Snackbar, hand an access block to
 * the QueuedMainHandler, or tell the FeedbackListener about a success. initialize must run first
 * because it sets the profile, loader manager and listener, and it reattaches callbacks to loaders
 * that survived a restart using the ids that saveInstanceState stored.
 */
package jp.oblato.android.common.helper;

import android.os.Bundle;
import android.view.View;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.material.snackbar.Snackbar;
import com.google.inject.Inject;

import java.util.ArrayList;

import mainthread.queue.QueuedMainHandler;
import jp.oblato.android.R;
import jp.oblato.android.app.accessblock.exception.AccessBlockedException;
import jp.oblato.api.FeedResourceId;
import jp.oblato.api.entity.MixiAccessBlockStatus;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.entity.person.MixiPersonProfile;
import jp.oblato.api.exception.MixiApiResponseException;
import app.api.loader.AccessBlockCheckLoader;
import app.api.loader.LoaderResult;
import app.myself.MyselfProvider;

/**
 * Feed に対するお気に入りなどを司るヘルパ
 */
public class FeedFeedbackHelper extends ContextHelper {

    /**
     * フィードバックに成功した「お気に入り」状態の変化に対するイベントを受け取るリスナ
     */
    public interface FeedbackListener {
        /**
         * フィードバックに成功したときの処理
         *
         * @param id フィードを一意に特定する ID
         * @param isFavorite お気に入り状態の変化後の値 true -> 登録 / false -> 解除
         */
        void onFeedbackUpdated(FeedResourceId id, boolean isFavorite);
    }

    /**
     * Package-private accessor for the listener passed to initialize; it returns null before
     * initialize has run.
     */
    final FeedbackListener getFeedbackListener() {
        return feedbackListener;
    }

    /** 実行中のローダーを保存する Bundle キー */
    private static final String PARCEL_WORKING_FEEDBACK_LOADERS =
            "jp.oblato.android.common.helper.FeedFeedbackHelper.save_instance_working_feedback_loaders";

    /** 実行中ローダーID保存用リスト */
    private ArrayList<Integer> workingLoaderIds = new ArrayList<Integer>();

    private View anchorView;
    private FeedbackListener feedbackListener;
    /**
     * Queue that receives the access-block task built in onLoadFinished.
     */
    private QueuedMainHandler accessBlockHelper;
    private LoaderManager loaderManager;
    /**
     * The signed-in user's profile, read once in initialize; its id is sent as the viewer id.
     */
    private MixiPersonProfile profile;
    @Inject
    private MyselfProvider mMyselfHelper;

    /**
     * ヘルパの初期化
     *
     * @param savedInstanceState Activity#onCreate() の args
     * @param anchorView         Snackbar のアンカービュー
     * @param loaderManager      Loader を制御するのに使用される LoaderManager
     * @param feedbackListener   フィードバックに成功したときのイベントを受け取るリスナ
     * @param hHelper            アクセスブロック発生時の処理に使用するヘルパ
     */
    public final void initialize(Bundle savedInstanceState, View anchorView, LoaderManager loaderManager,
                           FeedbackListener feedbackListener, QueuedMainHandler hHelper) {
        profile = mMyselfHelper.getProfile();
        this.anchorView = anchorView;
        this.loaderManager = loaderManager;
        this.accessBlockHelper = hHelper;
        this.feedbackListener = feedbackListener;

        // 復元処理
        if (savedInstanceState != null) {
            // A saved list replaces the empty default list. If the bundle has no such key, the
            // default list is kept.
            ArrayList<Integer> savedIds = savedInstanceState.getIntegerArrayList(
                    PARCEL_WORKING_FEEDBACK_LOADERS);
            if (savedIds != null) {
                workingLoaderIds = savedIds;
            }
        }
        // 実行中だったローダーの復活
        ArrayList<Integer> copy = new ArrayList<Integer>(workingLoaderIds);
        // Iterates over a copy because reattaching callbacks to a loader that already has its
        // result may deliver onLoadFinished. That call removes ids from workingLoaderIds and would
        // break an iterator over the original list.
        for (Integer id : copy) {
            Loader<LoaderResult<Boolean>> result = loaderManager.getLoader(id);
            // Only ids that still have a loader are reattached. initLoader on an existing id keeps
            // that loader and its original arguments, so passing null args here is fine.
            if (result != null) {
                loaderManager.initLoader(id, null, new FeedbackLoaderCallbacks());
            }
        }
    }

    /**
     * Activity の状態の保存
     *
     * @param outState Activity#onSaveInstanceState() の args
     */
    public final void saveInstanceState(Bundle outState) {
        outState.putIntegerArrayList(PARCEL_WORKING_FEEDBACK_LOADERS, workingLoaderIds);
    }

    /**
     * 非同期 Loader でフィードバックを行う
     *
     * @param authorPerson フィードの著者
     * @param feedId       フィードの ID
     * @param isFavorite   お気に入り状態の変化後の値 true -> 登録 / false -> 解除
     * @param accessBlock  アクセスブロック状態
     */
    public final void startFeedbackLoader(MixiPersonCompat authorPerson, FeedResourceId feedId,
                                    boolean isFavorite, MixiAccessBlockStatus accessBlock) {
        // 弾き
        if (!authorPerson.getId().equals(feedId.getOwnerId())) {
            // The feed must belong to the given author, because the author's id becomes the
            // loader's owner_id.
            throw new IllegalArgumentException("Owner's id and ResourceId's owner id is mismatched.");
        }
        // データの配送
        Bundle loaderArgs = new Bundle();
        loaderArgs.putString("owner_id", authorPerson.getId());
        loaderArgs.putString("owner_display_name", authorPerson.getDisplayName());
        loaderArgs.putParcelable("resource_id", feedId);
        // Requires that initialize has run, because profile is only set there.
        loaderArgs.putString("viewer_id", profile.getId());
        loaderArgs.putBoolean("is_create_favorite", isFavorite);
        loaderArgs.putParcelable("access_block_status", accessBlock);
        // 開始
        loaderManager.initLoader(feedId.hashCode(),
                loaderArgs,
                new FeedbackLoaderCallbacks());
    }

    /**
     * フィードバック Loader のコールバック
     */
    final class FeedbackLoaderCallbacks implements LoaderManager.LoaderCallbacks<LoaderResult<Boolean>> {

        /** The helper these callbacks belong to, for the tasks they post. */
        final FeedFeedbackHelper feedbackHelper = FeedFeedbackHelper.this;

        /**
         * フィードバックの取り消し
         *
         * @param ownerDisplayName 表示名
         * @param feedId           フィードのID
         * @param isFavorite       取り消す操作のお気に入り可否 true->お気に入り / false->お気に入り解除
         */
        void restartFeedbackLoader(String ownerDisplayName, FeedResourceId feedId,
                                           boolean isFavorite) {
            // Builds arguments for the opposite operation under the same feed-hash loader id: with
            // isFavorite true, the new loader runs with is_create_favorite false. No viewer_id or
            // access_block_status is put, so onCreateLoader reads both as null.
            Bundle loaderArgs = new Bundle();
            loaderArgs.putString("owner_display_name", ownerDisplayName);
            loaderArgs.putString("owner_id", feedId.getOwnerId());
            loaderArgs.putParcelable("resource_id", feedId);
            loaderArgs.putBoolean("is_create_favorite", !isFavorite);

            // フィードバックの再実行
            loaderManager.initLoader(feedId.hashCode(),
                    loaderArgs,
                    new FeedbackLoaderCallbacks());
        }

        @Override
        public Loader<LoaderResult<Boolean>> onCreateLoader(int id, Bundle args) {
            // Every loader parameter comes from args, so a null bundle is refused.
            if (args == null) {
                throw new IllegalArgumentException("args must be non-null");
            }

            // 実行中のローダーの記録
            workingLoaderIds.add(id);

            // パラメータの解析
            MixiAccessBlockStatus accessBlockStatus =
                    args.getParcelable("access_block_status");
            String ownerId = args.getString("owner_id");
            String viewerId = args.getString("viewer_id");
            String feedId = args.getParcelable("resource_id").toString();
            boolean isCreateFavorite = args.getBoolean("is_create_favorite", false);

            // The whole bundle is passed on as well, so keys that are not parsed here, such as
            // owner_display_name, stay available to the loader.
            return new AccessBlockCheckLoader(getContext(), args,
                    accessBlockStatus, ownerId, viewerId, feedId, isCreateFavorite);
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<Boolean>> loader,
                                   LoaderResult<Boolean> result) {
            // 実行中のローダーから除外
            workingLoaderIds.remove(Integer.valueOf(loader.getId()));
            // The loader id is the feed id's hash. Destroying the finished loader makes the next
            // initLoader for the same feed build a new loader with new arguments, instead of
            // reusing the old loader and redelivering its result.
            loaderManager.destroyLoader(loader.getId());

            // These values are read from the result's extras because one callbacks object has no
            // per-request fields.
            String ownerDisplayName = result.getExtras().getString("owner_display_name");
            FeedResourceId feedId = result.getExtras().getParcelable("resource_id");
            boolean isCreateFavorite = result.getExtras().getBoolean("is_create_favorite");
            boolean doCheckAccessBlock = result.getExtras().getBoolean("do_check_access_block");

            // This test comes first because the later success test unboxes getData(), which would
            // throw on null. The access-block test also comes before the success test, so a
            // blocked result goes to the handler even when its data is true.
            if (result.getData() == null) {
                // 失敗
                if (anchorView != null) {
                    // 「お気に入りに失敗」
                    Snackbar.make(anchorView,
                            isCreateFavorite ? R.string.message_delivery_error
                                    : R.string.favorite_delete_fail_message, Snackbar.LENGTH_LONG).show();
                }
            } else if (doCheckAccessBlock && result.getException() != null
                    && result.getException() instanceof AccessBlockedException) {
                // アクセスブロック発動時の処理
                accessBlockHelper.enqueue(new PostRunnable(this), true);
            } else if (result.getData()
                    || (result.getException() != null && result.getException() instanceof MixiApiResponseException)) {
                // 成功または API エラー応答 => Undo Snackbar を表示
                if (anchorView != null) {
                    // The undo message has the owner's display name filled in. The Snackbar's
                    // cancel action gets a FavoriteClickListener that holds this callbacks object,
                    // the name, the feed id and the direction just applied.
                    String message = getContext().getString(
                            isCreateFavorite ? R.string.snackbar_undo_favorite_create_message_plain
                                    : R.string.snackbar_undo_favorite_delete_message_plain,
                            ownerDisplayName);
                    Snackbar snackbar = Snackbar.make(anchorView, message, Snackbar.LENGTH_LONG);
                    snackbar.setAction(R.string.cancel, new FavoriteClickListener(this,
                            ownerDisplayName, feedId, isCreateFavorite));
                    snackbar.show();
                }
                // This runs for both a true result and a MixiApiResponseException, whether or not
                // a Snackbar was shown, so feedbackListener must be set.
                feedbackListener.onFeedbackUpdated(feedId, isCreateFavorite);
            } else {
                // 失敗
                if (anchorView != null) {
                    // 「お気に入りに失敗」
                    Snackbar.make(anchorView,
                            isCreateFavorite ? R.string.message_delivery_error
                                    : R.string.favorite_delete_fail_message, Snackbar.LENGTH_LONG).show();
                }
            }
        }

        /**
         * Nothing is released on reset; ids are removed only in onLoadFinished.
         */
        @Override
        public void onLoaderReset(Loader<LoaderResult<Boolean>> loader) {
        }

    }
}
