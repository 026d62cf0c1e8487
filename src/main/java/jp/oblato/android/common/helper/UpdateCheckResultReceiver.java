/*
 * Receives the result of an update check and, only for result code 0, shows a long toast saying
 * the latest version is in use. Other codes show nothing.
 */
package jp.oblato.android.common.helper;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.widget.Toast;

import jp.oblato.R;

/**
 * アップデート確認用.
 */
class UpdateCheckResultReceiver extends ResultReceiver {
    final MixiCommonMenuHelper helper;
    final Context context;

    /**
     * onReceiveResult runs on the given handler's thread.
     */
    UpdateCheckResultReceiver(MixiCommonMenuHelper helper, Handler handler, Context context) {
        super(handler);
        this.helper = helper;
        this.context = context;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        if (resultCode == 0) {
            Toast.makeText(context, context.getText(R.string.client_update_using_latest_version), Toast.LENGTH_LONG).show();
        }
    }
}
