package jp.oblato.android.register.ui;

import jp.oblato.api.entity.core.AttachTwitterAccountCore;

/**
 * Puts off handling the attached Twitter account until this runnable runs, using the fragment and
 * account captured here.
 */
class RegisterMethodSelectionFragment$5 implements Runnable {
    final RegisterMethodSelectionFragment fragment;
    final AttachTwitterAccountCore account;

    RegisterMethodSelectionFragment$5(RegisterMethodSelectionFragment fragment, AttachTwitterAccountCore mixiAttachTwitterAccount) {
        this.fragment = fragment;
        this.account = mixiAttachTwitterAccount;
    }

    @Override
    public void run() {
        RegisterMethodSelectionFragment.handleAttachTwitterAccount(this.fragment, this.account);
    }
}
