package jp.oblato.android.register.ui;

import jp.oblato.android.register.helper.RegisterHelper;

/**
 * Runnable that opens the retry dialog through the fragment's helper, passing itself to the resend
 * callback.
 */
class RegisterSmsPinCodeFragment$3$1 implements Runnable {
  final SmsPinCodeResendListener listener;

  RegisterSmsPinCodeFragment$3$1(SmsPinCodeResendListener smspincoderesendlistener) {
    listener = smspincoderesendlistener;
  }

  public void run() {
    RegisterHelper registerhelper = listener.fragment.mHelper;
    registerhelper.showRetryDialog(listener.fragment.getFragmentManager(), new SmsPinCodeResendCallback(this));
  }
}
