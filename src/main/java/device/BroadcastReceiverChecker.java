/*
 * Asks the injected PackageManager whether any broadcast receiver on the device matches a given
 * Intent, and reduces the query result to a yes-or-no answer.
 */
package device;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

import javax.inject.Inject;

public class BroadcastReceiverChecker {
    private final PackageManager packageManager;

    @Inject
    public BroadcastReceiverChecker(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    /**
     * Intent にマッチするものがあるかをチェックする
     * @param intent Intent
     * @return マッチするものがあれば true
     */
    public final boolean hasBroadcastReceivers(Intent intent) {
        // Passing 0 adds no query options; an empty result list gives false.
        final List<ResolveInfo> infos = packageManager.queryBroadcastReceivers(intent, 0);
        return !infos.isEmpty();
    }
}
