/*
 * Reports whether the device declares at least one camera of any facing, by asking the injected
 * PackageManager for the any-camera system feature.
 */
package device;

import android.content.pm.PackageManager;

import javax.inject.Inject;

/** カメラ機能の有無を確認します. */
public class CameraFeatureChecker {
    private final PackageManager packageManager;

    @Inject
    public CameraFeatureChecker(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    /**
     * 端末にカメラ機能があるかどうか.
     * @return カメラ機能があれば true
     */
    public final boolean hasCameraFeature() {
        return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }
}
