/*
 * Opened from a GrowthPush notification: records an open event, then forwards to the Intent passed
 * in the launch extra, or to SplashActivity when that extra is missing or unusable, and finishes
 * itself at once.
 */
package jp.oblato.android.push.model.message.growthpush;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.growthpush.GrowthPush;

import jp.oblato.android.app.home.ui.SplashActivity;

public class GrowthPushRedirectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GrowthPush.getInstance().trackEvent("AndroidOpenPush");

        // The forwarded Intent is kept only when it resolves to an activity in this app's own
        // package; otherwise it is discarded and the splash fallback is used.
        Intent intent = getIntent().getParcelableExtra(
                "jp.oblato.android.push.model.message.growthpush.GrowthPushRedirectActivity.EXTRA_LAUNCH_ACTIVITY_INTENT");
        if (intent != null && !isOwnActivityIntent(intent)) {
            intent = null;
        }
        if (intent == null) {
            intent = new Intent(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            // Clears the four URI permission grant flags so the forwarded Intent carries no URI
            // permission grants, while leaving its other flags as they were.
            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        }
        startActivity(intent);
        // Finishing right after startActivity keeps this redirect off the back stack.
        finish();
    }

    private boolean isOwnActivityIntent(Intent intent) {
        ComponentName component = intent.resolveActivity(getPackageManager());
        return component != null && getPackageName().equals(component.getPackageName());
    }

}
