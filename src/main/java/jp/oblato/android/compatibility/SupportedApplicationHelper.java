/*
 * Checks installed apps through its superclass, and also exposes the injected PackageManager for
 * direct queries.
 */
package jp.oblato.android.compatibility;

import android.content.pm.PackageManager;

import javax.inject.Inject;

import device.BroadcastReceiverChecker;

/**
 * 端末にあるアプリケーションを調べる。Intent を受けられるアプリは packageManager で問い合わせる。
 */
public class SupportedApplicationHelper extends BroadcastReceiverChecker {

    /**
     * The same instance that was passed to the superclass constructor.
     */
    public final PackageManager packageManager;

    @Inject
    public SupportedApplicationHelper(PackageManager packageManager) {
        super(packageManager);
        this.packageManager = packageManager;
    }
}
