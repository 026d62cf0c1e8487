package jp.oblato.android.register.ui;

/**
 * Runnable that shows the given error message in a dialog through the fragment's helper.
 */
class RegisterPhoneNumberFragment$3$2 implements Runnable {
  final PhoneNumberResendListener listener;
  final String message;

  RegisterPhoneNumberFragment$3$2(PhoneNumberResendListener phonenumberresendlistener, String s) {
    listener = phonenumberresendlistener;
    message = s;
  }

  public void run() {
    listener.fragment.mHelper.showErrorDialog(listener.fragment.getFragmentManager(), message);
  }
}
