package jp.oblato.android.register.ui;

import jp.oblato.android.register.helper.RegisterHelper;

/**
 * Runnable that opens the retry dialog through the fragment's helper, handing itself to the retry
 * callback.
 */
class RegisterPhoneNumberFragment$2$1 implements Runnable {
  final PhoneNumberSubmitListener listener;

  RegisterPhoneNumberFragment$2$1(PhoneNumberSubmitListener phonenumbersubmitlistener) {
    listener = phonenumbersubmitlistener;
  }

  public void run() {
    RegisterHelper registerhelper = listener.fragment.mHelper;
    registerhelper
            .showRetryDialog(listener.fragment.getFragmentManager(), new PhoneNumberRetryCallback(this));
  }
}
