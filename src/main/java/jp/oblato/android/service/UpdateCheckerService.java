/*
 * Checks in a JobIntentService job for a newer app version and shows an update notice when one
 * exists. updateDAU enqueues the job, onHandleWork runs checkUpdate without forcing it, and an
 * optional ResultReceiver gets 1 if a notice was shown and 0 otherwise.
 */
package jp.oblato.android.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import androidx.core.app.JobIntentService;

import javax.inject.Inject;

import jp.oblato.android.app.notification.model.UpdateChecker;
import jp.oblato.api.entity.Notice;
import fensator.injector.service.FensatorJobIntentService;

/**
 * バージョンアップをチェックするService。
 *
 * @see FensatorJobIntentService
 */
public final class UpdateCheckerService extends FensatorJobIntentService {

    @Inject
    private UpdateChecker mNotification;

    /**
     * バージョンアップを確認して、必要あれば通知する。
     *
     * @param force 強制的にチェックするかどうか
     * @return trueの場合はバージョンアップの通知を行った。
     */
    private boolean checkUpdate(final boolean force) {
        if (!mNotification.shouldCheckUpdate(force)) {
            return false;
        }
        // The check time is saved before the request, so this attempt is recorded even if the
        // request then returns null or throws.
        mNotification.saveUpdateCheckTime();

        final UpdateChecker.DeviceInfo dau = mNotification.buildDeviceInfo();

        // 最新バージョンの情報を取得し、現在より新しい場合のみ通知する。
        final Notice notice = mNotification.requestUpdateInfo(dau);
        // Equal is not newer: a notice count of 120 with appVersionCode 120 returns false.
        if (notice == null || notice.getCount() <= dau.appVersionCode) {
            return false;
        }
        mNotification.showUpdateNotification(notice);
        return true;
    }

    /**
     * バージョン・アップの確認処理をキューに積む。
     *
     * @param context アプリのコンテクスト
     */
    public static void updateDAU(final Context context) {
        // Job id 1001 must stay the same for every enqueue of this class, as JobIntentService
        // requires; this intent carries no resultReceiver, so these runs report to no one.
        JobIntentService.enqueueWork(context, UpdateCheckerService.class, 1001, new Intent(context, UpdateCheckerService.class));
    }

    @Override
    protected void onHandleWork(Intent intent) {
        int result = checkUpdate(Boolean.FALSE) ? 1 : 0;
        ResultReceiver receiver;
        if (intent == null || !intent.hasExtra("resultReceiver")) {
            receiver = null;
        } else {
            receiver = intent.getParcelableExtra("resultReceiver");
        }
        if (receiver != null) {
            try {
                receiver.send(result, null);
            } catch (Exception e) {
                // 結果の送信に失敗しても無視する
            }
        }
    }
}
