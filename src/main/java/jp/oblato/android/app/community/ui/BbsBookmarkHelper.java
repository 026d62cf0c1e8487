/*
 * Keeps a topic's bookmark menu items and guide view in step with a nullable favourite flag. The
 * flag is first set from ViewBbsInfoManager results through onBbsInfoLoaded, then changed by
 * successful bookmark requests sent by setBookmark through BbsBookmarkLoader. The owner must
 * assign the loader manager and ids before setBookmark; menu items and guide view may be set
 * later, and updateMenuItems skips whichever is null.
 */
package jp.oblato.android.app.community.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import javax.inject.Inject;

import jp.oblato.R;
import jp.oblato.android.app.community.bbs.ViewBbsInfoManager;
import jp.oblato.android.app.community.loader.BbsBookmarkLoader;
import jp.oblato.android.common.loader.ApiResult;
import jp.oblato.api.client.community.bbs.ApiErrorType;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.CommunityInfo;
import roboguice.inject.ContextSingleton;

/**
 * 掲示板トピックのブックマーク（メニューの ON/OFF）. mFavorited is null until the topic is known;
 * both items stay hidden then. The guide shows while the topic is not bookmarked.
 */
@ContextSingleton
public class BbsBookmarkHelper implements LoaderManager.LoaderCallbacks<ApiResult<Boolean>>,
        ViewBbsInfoManager.BbsInfoCallback {

    @Inject
    public Context mContext;

    @Inject
    public ViewBbsInfoManager mInfoManager;

    public LoaderManager mLoaderManager;

    public String mCommunityId;

    public String mBbsId;

    public View mGuideView;

    public Boolean mFavorited;

    public MenuItem mBookmarkOnItem;

    public MenuItem mBookmarkOffItem;

    /**
     * メニューとガイドの表示を mFavorited に合わせる
     */
    public final void updateMenuItems() {
        if (mBookmarkOnItem != null) {
            // The on item shows while not bookmarked, the off item while bookmarked; a null flag
            // hides both.
            mBookmarkOnItem.setVisible(mFavorited != null && !mFavorited);
        }
        if (mBookmarkOffItem != null) {
            mBookmarkOffItem.setVisible(mFavorited != null && mFavorited);
        }
        if (mGuideView != null) {
            mGuideView.setVisibility(mFavorited != null && !mFavorited ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * ブックマークを登録（isCreate）または解除する
     */
    final void setBookmark(boolean isCreate) {
        Bundle args = new Bundle();
        // The flag comes back in the result's extras, so onLoadFinished knows which action
        // finished.
        args.putBoolean("is_create", isCreate);
        // restartLoader makes a repeated tap drop any running request and send the new one.
        mLoaderManager.restartLoader(R.id.loader_id_async_bbs_bookmark, args, this);
    }

    @Override
    public final void onBbsInfoLoaded(ApiResult<ApiErrorType> result, BbsInfo bbsInfo, CommunityInfo communityInfo,
            boolean isLastLoader) {
        // A failed info load passes null and leaves the current flag and menus as they are.
        if (bbsInfo != null) {
            mFavorited = bbsInfo.isFavorite();
            updateMenuItems();
        }
    }

    @Override
    public final Loader<ApiResult<Boolean>> onCreateLoader(int id, Bundle args) {
        // Without arguments the loader removes the bookmark.
        return new BbsBookmarkLoader(mContext, args, mCommunityId, mBbsId,
                args != null && args.getBoolean("is_create"));
    }

    @Override
    public final void onLoadFinished(Loader<ApiResult<Boolean>> loader, ApiResult<Boolean> result) {
        mLoaderManager.destroyLoader(loader.getId());
        boolean isCreate = result.extras.getBoolean("is_create");
        // Only a returned true counts as success; false, or null after an exception, shows the
        // retry message and keeps the flag unchanged.
        if (result.data != null && result.data) {
            mFavorited = isCreate;
            updateMenuItems();
            Toast.makeText(mContext, isCreate ? R.string.message_bbs_bookmarked : R.string.message_bbs_bookmark_removed,
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, R.string.network_error_retry_message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onLoaderReset(Loader<ApiResult<Boolean>> loader) {
    }
}
