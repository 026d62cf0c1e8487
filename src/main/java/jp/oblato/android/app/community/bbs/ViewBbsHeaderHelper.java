/*
 * Fills the topic header views from a BbsInfo and fetches the topic's like count on its own
 * through BbsFeedbackListLoader. The owner must set headerView before binding and loaderManager
 * before loadFeedback; bindBbsInfo does nothing while headerView is null. A bind may leave the
 * detail hidden behind the progress view and mark detailPending, and ShowDetailTask later applies
 * the same visibility switch. The like count from either path goes through bindFeedbackCount, so
 * the last result to arrive wins.
 */
package jp.oblato.android.app.community.bbs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.Date;

import javax.inject.Inject;

import jp.oblato.R;
import jp.oblato.android.app.community.loader.BbsFeedbackListLoader;
import jp.oblato.android.common.loader.ApiResult;
import jp.oblato.android.myself.MyselfHelper;
import jp.oblato.android.util.DateStringHelper;
import jp.oblato.android.util.StringUtils;
import jp.oblato.api.entity.MixiFeedbackListEntity;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.entity.MixiPerson;
import roboguice.inject.ContextSingleton;

/**
 * 掲示板トピックのヘッダー（タイトル・本文・投稿者・いいね数）を表示する. The fragment inflates
 * headerView and hands over the ids and the loader manager.
 */
@ContextSingleton
public class ViewBbsHeaderHelper {

    @Inject
    Context mContext;

    @Inject
    MyselfHelper mMyselfHelper;

    @Inject
    private DateStringHelper mDateStringHelper;

    LoaderManager loaderManager;

    String communityId;

    String bbsId;

    MixiPerson myself;

    View headerView;

    /**
     * The detail is bound but kept hidden until comments arrive (ShowDetailTask reveals it).
     */
    boolean detailPending;

    /**
     * onCreateLoader reads the communityId and bbsId fields, so they must hold the topic before
     * the loader is created.
     */
    final LoaderManager.LoaderCallbacks<ApiResult<MixiFeedbackListEntity>> feedbackLoaderCallbacks =
            new LoaderManager.LoaderCallbacks<ApiResult<MixiFeedbackListEntity>>() {

                @Override
                public Loader<ApiResult<MixiFeedbackListEntity>> onCreateLoader(int id, Bundle args) {
                    // Only the five newest likers are requested; the header uses just the total
                    // count that comes with them.
                    return new BbsFeedbackListLoader(mContext, communityId, bbsId, 5);
                }

                @Override
                public void onLoadFinished(Loader<ApiResult<MixiFeedbackListEntity>> loader,
                        ApiResult<MixiFeedbackListEntity> result) {
                    // Destroying the finished loader lets the next loadFeedback run a new request
                    // instead of redelivering this result.
                    loaderManager.destroyLoader(loader.getId());
                    // A failed load, or a header already detached, leaves the shown count as it
                    // is.
                    if (result.data != null && headerView != null) {
                        bindFeedbackCount(result.data.getCount());
                    }
                }

                @Override
                public void onLoaderReset(Loader<ApiResult<MixiFeedbackListEntity>> loader) {
                }
            };

    /**
     * 保持していたトピック情報でヘッダーを表示する
     */
    final void restoreBbsInfo(BbsInfo bbsInfo) {
        bindBbsInfo(bbsInfo, true);
    }

    /**
     * 詳細画面で更新されたトピック情報でヘッダーを表示し直す
     */
    public final void updateHeader(BbsInfo bbsInfo, boolean showDetail) {
        bindBbsInfo(bbsInfo, showDetail);
    }

    final void bindBbsInfo(BbsInfo bbsInfo, boolean showDetail) {
        if (headerView == null) {
            return;
        }
        ((TextView) headerView.findViewById(R.id.bbs_info_title)).setText(StringUtils.toDisplayString(bbsInfo.getBbsTitle()));
        ((TextView) headerView.findViewById(R.id.bbs_body_text)).setText(StringUtils.toDisplayString(bbsInfo.getBbsBody()));
        MixiPerson owner = bbsInfo.getOwner();
        ((TextView) headerView.findViewById(R.id.owner_name))
                .setText(owner == null ? "" : StringUtils.toDisplayString(owner.getDisplayName()));
        ((TextView) headerView.findViewById(R.id.timestamp))
                .setText(mDateStringHelper.format(new Date(bbsInfo.getCreateTimestamp() * 1000L)));
        bindFeedbackCount(bbsInfo.getFeedback() == null ? 0 : bbsInfo.getFeedback().getCount());
        // When the detail is not shown now, detailPending records that it still has to be
        // revealed.
        detailPending = !showDetail;
        if (showDetail) {
            headerView.findViewById(R.id.container_bbs_detail).setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.container_progress).setVisibility(View.GONE);
        }
    }

    /**
     * headerView must not be null; both callers check it first. A count of zero or less hides the
     * label instead of showing "0".
     */
    private void bindFeedbackCount(int count) {
        TextView feedbackCount = (TextView) headerView.findViewById(R.id.feedback_count);
        if (count > 0) {
            feedbackCount.setText(mContext.getString(R.string.community_feedback_count_format, count));
            feedbackCount.setVisibility(View.VISIBLE);
        } else {
            feedbackCount.setVisibility(View.GONE);
        }
    }

    /**
     * トピックへの「いいね」を取得する
     */
    final void loadFeedback(String communityId, String bbsId) {
        // Stored before initLoader because the feedback callbacks build the loader from these
        // fields.
        this.communityId = communityId;
        this.bbsId = bbsId;
        // While a feedback load is running, initLoader keeps that loader and this call starts
        // nothing new.
        loaderManager.initLoader(R.id.loader_id_async_bbs_feedback, null, feedbackLoaderCallbacks);
    }

    static class ShowDetailTask implements Runnable {

        final ViewBbsHeaderHelper helper;

        ShowDetailTask(ViewBbsHeaderHelper helper) {
            this.helper = helper;
        }

        @Override
        public void run() {
            // The same two visibility changes bindBbsInfo makes when showDetail is true;
            // headerView must be set by the time this runs.
            this.helper.headerView.findViewById(R.id.container_bbs_detail).setVisibility(View.VISIBLE);
            this.helper.headerView.findViewById(R.id.container_progress).setVisibility(View.GONE);
        }
    }
}
