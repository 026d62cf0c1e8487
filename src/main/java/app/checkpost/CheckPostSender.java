package app.checkpost;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import compat.NotificationJobCompat;
import jp.oblato.android.app.check.CheckComposeActivity;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.CheckPostItem;

/**
 * チェックの投稿をアップロードキューに渡し、投稿画面を閉じるヘルパ。
 * アップロードできなかった場合は、通知から {@link CheckComposeActivity} を開き直す。
 */
public class CheckPostSender extends ContextHelper {

    /**
     * 投稿をキューに追加し、投稿画面を RESULT_OK で閉じる。
     *
     * @param callback 投稿画面のコールバック
     * @param item     投稿アイテム
     */
    public final void sendPostAndFinish(final Runnable callback, final CheckPostItem item) {
        final Intent serviceIntent = QueuedUploaderService.createIntent(getContext2().getApplicationContext(),
                item, CheckComposeActivity.class);
        // From Android O, background apps cannot start plain services, so a foreground start is
        // used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationJobCompat.startForegroundServiceCompat(getContext2(), serviceIntent);
        } else {
            getContext2().startService(serviceIntent);
        }
        final Activity activity = getActivity();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
