/*
 * Holds only the user ID of the profile to open, which getUserId returns as is.
 */
package jp.oblato.android.common.webview.entity.device;

/**
 * "jp.oblato.user.profile.open" のパラメータ。userIdがなければ自分のプロフィールを開く。
 */
public class PersonProfileParams {

    private String userId;

    public String getUserId() {
        return userId;
    }
}
