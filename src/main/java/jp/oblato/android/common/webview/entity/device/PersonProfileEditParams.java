/*
 * Holds a single flag telling whether the profile edit changed anything.
 */
package jp.oblato.android.common.webview.entity.device;

/**
 * "jp.oblato.profile.editprofile.status" のパラメータ。プロフィールが更新されたかどうか。
 */
public class PersonProfileEditParams {

    private boolean isUpdated;

    public boolean getIsUpdated() {
        return isUpdated;
    }
}
