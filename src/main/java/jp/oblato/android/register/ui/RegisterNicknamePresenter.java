/*
 * Checks the nickname page's text on the server through CheckEmailVerificationLoader, passing 2 as
 * its first argument along with the register key and the nickname. onCreateLoader records the text
 * in checkedNickname. On success, that value becomes mManager.nickname and the pager moves to the
 * phone number page. A refusal queues an error dialog with the server's message. A failure queues
 * a retry dialog whose listener calls checkNickname again.
 */
package jp.oblato.android.register.ui;

import android.os.Bundle;

import androidx.loader.content.Loader;

import app.api.loader.LoaderResult;
import jp.oblato.android.register.RegisterViewPagerIdentifier;
import jp.oblato.android.register.helper.RegisterHelper;
import registration.CheckEmailVerificationLoader;

/**
 * Checks the nickname of the nickname page on the server. The nickname is read when the loader is
 * created, so the server checks the text as it was at the tap.
 */
class RegisterNicknamePresenter extends RegisterStepCallbacks<Boolean> {
    final RegisterNicknameFragment fragment;
    /**
     * Set each time a loader is created and read in onSucceeded; it is null only before the first
     * loader.
     */
    private String checkedNickname;

    RegisterNicknamePresenter(RegisterNicknameFragment fragment) {
        super(fragment, fragment.mHelper);
        this.fragment = fragment;
    }

    @Override
    public Loader<LoaderResult<Boolean>> onCreateLoader(int id, Bundle args) {
        checkedNickname = fragment.nicknameField.getText().toString();
        return new CheckEmailVerificationLoader(2, fragment.requireContext(),
                fragment.mManager.getRegisterKey(fragment.requireContext()), checkedNickname);
    }

    @Override
    void onFinished() {
        // Turns Next back on, undoing the disable in checkNickname.
        fragment.nextButton.setEnabled(true);
    }

    @Override
    void onSucceeded(Boolean data) {
        // For example, tapping Next on "Ken" and editing the field to "Kenji" before the reply
        // still stores "Ken"; the field is read only if no loader has set checkedNickname.
        fragment.mManager.nickname = checkedNickname != null ? checkedNickname : fragment.nicknameField.getText().toString();
        fragment.mHelper.setCurrentPage(RegisterViewPagerIdentifier.REGISTER_PHONE_NUMBER.ordinal(), true, null);
    }

    @Override
    void onRefused(String message) {
        fragment.taskQueue.enqueue(new ShowErrorDialogTask(this, message), true);
    }

    @Override
    void onFailed() {
        fragment.taskQueue.enqueue(new ShowRetryDialogTask(this), true);
    }

    static class ShowRetryDialogTask implements Runnable {
        final RegisterNicknamePresenter presenter;

        ShowRetryDialogTask(RegisterNicknamePresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void run() {
            // Retry goes through checkNickname, so the retried check sends the field's current
            // text.
            RegisterHelper.showRetryDialog(this.presenter.fragment.getFragmentManager(), new RegisterNicknameRetryListener(this));
        }
    }

    static class ShowErrorDialogTask implements Runnable {
        final RegisterNicknamePresenter presenter;
        final String message;

        ShowErrorDialogTask(RegisterNicknamePresenter presenter, String str) {
            this.presenter = presenter;
            this.message = str;
        }

        @Override
        public void run() {
            this.presenter.fragment.mHelper.showErrorDialog(this.presenter.fragment.getFragmentManager(), this.message);
        }
    }
}
