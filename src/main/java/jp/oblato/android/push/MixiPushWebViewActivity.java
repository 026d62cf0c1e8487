package jp.oblato.android.push;

import android.os.Bundle;

import androidx.annotation.Nullable;

import javax.inject.Inject;

import app.log.LogHelper;
import jp.oblato.android.common.webview.ui.MixiWebViewActivity;

/**
 * The web screen opened from a push notification (WebIntentUtils with isPush). It is the same
 * screen as MixiWebViewActivity, under its own name so the notification's page has a component of
 * its own; it records that the notification was opened.
 */
public class MixiPushWebViewActivity extends MixiWebViewActivity {

    @Inject
    private LogHelper mLogHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 通知から開かれたときだけ記録される (作り直しでは記録しない)
        if (savedInstanceState == null) {
            mLogHelper.handleIntent(getIntent());
        }
    }
}
