/*
 * Wraps the HTTP request worker so each comment post shows a start toast and an ongoing upload
 * notification. It hands the inner HttpRequestJob to that worker, and on completion it removes the
 * notification and shows a finished toast. Toasts are posted through the caller's handler, while
 * showing and cancelling the notification go straight through MixiNotification.POST. The
 * mOnProgress flag is kept across process() calls on the same instance.
 */
package jp.oblato.android.common.webview;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.ResultReceiver;
import android.widget.Toast;

import jp.oblato.android.R;
import jp.oblato.android.notification.MixiNotification;

import toast.ToastRunnable;

import fensator.commons.workerservice.NetworkWorker;
import fensator.commons.workerservice.NetworkWorkerDecorator;
import fensator.webview.job.HttpRequestJob;

public class CommunityBbsCommentCreateJobWorkerDecorator implements NetworkWorkerDecorator<CommunityBbsCommentCreateJob> {

    private static final String TAG = "CommunityCreateBbsJobWorkerDecorator";

    // 本体のワーカー
    private final NetworkWorker<HttpRequestJob> mWorker;
    private boolean mOnProgress = false;


    public CommunityBbsCommentCreateJobWorkerDecorator(NetworkWorker<HttpRequestJob> webViewWorker) {
        mWorker = webViewWorker;
    }

    @Override
    public boolean process(CommunityBbsCommentCreateJob job, int flags, int commandId, ResultReceiver callback, Context context, Handler handler) {
        // この try-catchがないと例外時にnotificationが解除されないです
        try {
            // トーストを表示して通知を出す。
            String uploadingMessage = context.getString(R.string.community_writing_bbs_comment);
            handler.post(new ToastRunnable(context, uploadingMessage, Toast.LENGTH_SHORT));
            showNotification(context);

            // The decorator's result is the inner worker's result. False leaves the notification
            // up and skips the finished toast.
            boolean isFinished = mWorker.process(job.getRequestJob(), flags, commandId, callback, context, handler);

            if (isFinished) {
                hideNotification(context);
                String finishedMessage = context.getString(R.string.community_finished_writing_bbs_comment);
                handler.post(new ToastRunnable(context, finishedMessage, Toast.LENGTH_SHORT));
            }
            return isFinished;
        } catch (Exception e) {
            hideNotification(context);
            throw e;
        }
    }

    @Override
    public void onNetworkStatusChanged(boolean isReachable) {
        mWorker.onNetworkStatusChanged(isReachable);
    }

    /**
     * 通知を出す。
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    private void showNotification(Context context) {
        // Only this method writes mOnProgress, and it only ever sets it to true, so each decorator
        // instance posts this notification at most once.
        if (mOnProgress) {
            return;
        }
        mOnProgress = true;

        MixiNotification.NotificationParams params = new MixiNotification.NotificationParams();
        params.smallIcon = android.R.drawable.stat_sys_upload;
        params.title = context.getText(R.string.community_writing_bbs_comment_notification_title);
        params.text = null;
        params.subText = context.getText(R.string.community_writing_bbs_comment_notification_title);
        params.timestamp = System.currentTimeMillis();
        params.ongoing = true;
        // Tapping the notification sends a broadcast with the worker service's cancel-task action.
        // FLAG_IMMUTABLE stops the sender of the PendingIntent from filling in that intent.
        params.contentIntent = PendingIntent.getBroadcast(
                context, 0, new Intent("fensator.commons.workerservice.WorkerService.cancelTask"), PendingIntent.FLAG_IMMUTABLE);
        MixiNotification.POST.show(context, params, null);
    }

    /**
     * 通知を解除する。
     */
    private void hideNotification(Context context) {
        MixiNotification.POST.cancel(context);
    }
}
