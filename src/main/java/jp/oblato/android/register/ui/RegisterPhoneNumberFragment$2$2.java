package jp.oblato.android.register.ui;

/**
 * Runnable that shows the given error message in a dialog through the fragment's helper.
 */
class RegisterPhoneNumberFragment$2$2 implements Runnable {
  final PhoneNumberSubmitListener listener;
  final String message;

  RegisterPhoneNumberFragment$2$2(PhoneNumberSubmitListener phonenumbersubmitlistener, String s) {
    listener = phonenumbersubmitlistener;
    message = s;
  }

  public void run() {
    listener.fragment.mHelper.showErrorDialog(listener.fragment.getFragmentManager(), message);
  }
}
