package jp.oblato.android.register.ui;

import jp.oblato.android.register.helper.RegisterHelper;

/**
 * Runnable that opens the retry dialog through the fragment's helper, handing itself to the resend
 * callback.
 */
class RegisterPhoneNumberFragment$3$1 implements Runnable {
  final PhoneNumberResendListener listener;

  RegisterPhoneNumberFragment$3$1(PhoneNumberResendListener phonenumberresendlistener) {
    listener = phonenumberresendlistener;
  }

  public void run() {
    RegisterHelper registerhelper = listener.fragment.mHelper;
    registerhelper
            .showRetryDialog(listener.fragment.getFragmentManager(), new PhoneNumberResendCallback(this));
  }
}
