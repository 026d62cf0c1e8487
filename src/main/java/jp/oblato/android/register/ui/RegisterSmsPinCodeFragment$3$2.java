package jp.oblato.android.register.ui;

/**
 * Runnable that shows the given error message in a dialog through the fragment's helper.
 */
class RegisterSmsPinCodeFragment$3$2 implements Runnable {
  final SmsPinCodeResendListener listener;
  final String message;

  RegisterSmsPinCodeFragment$3$2(SmsPinCodeResendListener smspincoderesendlistener, String s) {
    listener = smspincoderesendlistener;
    message = s;
  }

  public void run() {
    listener.fragment.mHelper.showErrorDialog(listener.fragment.getFragmentManager(), message);
  }
}
