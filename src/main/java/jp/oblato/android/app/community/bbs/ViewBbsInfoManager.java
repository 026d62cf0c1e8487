/*
 * Loads one topic and its community through BbsInfoLoader and keeps the last successful pair in
 * public fields. onCreateLoader takes the ids from the loader arguments; onLoadFinished destroys
 * the loader, reads both objects from the result's extras and fans the result out to every
 * registered callback. On failure the earlier infos stay and only hasErrorLoading changes.
 */
package jp.oblato.android.app.community.bbs;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;

import javax.inject.Inject;

import jp.oblato.android.app.community.loader.BbsInfoLoader;
import jp.oblato.android.common.loader.ApiResult;
import jp.oblato.api.client.community.bbs.ApiErrorType;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.CommunityInfo;
import roboguice.inject.ContextSingleton;

/**
 * 掲示板トピックとそのコミュニティの情報を取得・保持する. One per screen, so the activity and its
 * fragment share the loaded infos; every registered callback hears each result.
 */
@ContextSingleton
public class ViewBbsInfoManager implements LoaderManager.LoaderCallbacks<ApiResult<ApiErrorType>> {

    public interface BbsInfoCallback {
        void onBbsInfoLoaded(ApiResult<ApiErrorType> result, BbsInfo bbsInfo, CommunityInfo communityInfo,
                boolean isLastLoader);
    }

    @Inject
    Context mContext;

    LoaderManager loaderManager;

    public BbsInfo bbsInfo;

    public CommunityInfo communityInfo;

    boolean hasErrorLoading;

    final ArrayList<BbsInfoCallback> callbacks = new ArrayList<>();

    public final void addCallback(BbsInfoCallback callback) {
        // Duplicate registration is ignored, so each callback hears every result only once.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public final void removeCallback(BbsInfoCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public final Loader<ApiResult<ApiErrorType>> onCreateLoader(int id, Bundle args) {
        return new BbsInfoLoader(mContext, args, args.getString("communityId"), args.getString("bbsId"));
    }

    @Override
    public final void onLoadFinished(Loader<ApiResult<ApiErrorType>> loader, ApiResult<ApiErrorType> result) {
        // 結果を受け取ったら Loader を破棄する（再接続の判定は Loader の有無で行う）
        loaderManager.destroyLoader(loader.getId());
        BbsInfo loadedBbs = result.extras.getParcelable("bbsInfo");
        CommunityInfo loadedCommunity = result.extras.getParcelable("communityInfo");
        // Missing either object counts as an error, and then neither field is replaced.
        hasErrorLoading = loadedBbs == null || loadedCommunity == null;
        if (!hasErrorLoading) {
            bbsInfo = loadedBbs;
            communityInfo = loadedCommunity;
        }
        // Iterating over a copy lets a callback add or remove callbacks during notification
        // without a ConcurrentModificationException.
        for (BbsInfoCallback callback : new ArrayList<>(callbacks)) {
            // Callbacks get the loaded values even when null, so each must handle a failed load
            // itself; isLastLoader is always true here.
            callback.onBbsInfoLoaded(result, loadedBbs, loadedCommunity, true);
        }
    }

    @Override
    public final void onLoaderReset(Loader<ApiResult<ApiErrorType>> loader) {
    }
}
