/*
 * Checked exception that MixiLoginWorker.login throws when the push registration service does not
 * start.
 */
package jp.oblato.android.authenticator.worker;

/**
 * ログイン時のプッシュ通知の登録に失敗したことを表す例外。
 */
public class GcmRegistrationException extends Exception {

    public GcmRegistrationException(final String message) {
        super(message);
    }
}
