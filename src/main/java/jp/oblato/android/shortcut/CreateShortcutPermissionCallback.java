/*
 * Routes the result of an account authentication check for the shortcut screen. Success opens the
 * activity's managed dialog with id 2, and failure finishes the activity.
 */
package jp.oblato.android.shortcut;

import jp.oblato.android.authenticator.AccountAuthHelper;

final class CreateShortcutPermissionCallback implements AccountAuthHelper.AuthCallback {

    final CreateShortcutActivity activity;

    CreateShortcutPermissionCallback(CreateShortcutActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onSuccess() {
        activity.showDialog(2);
    }

    @Override
    public final void onFailure() {
        activity.finish();
    }
}
