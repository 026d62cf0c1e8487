/*
 * Checked exception for payment failures that holds a numeric code and a name in public fields,
 * along with either an underlying cause or a message.
 */
package jp.oblato.android.sdk.exception;

public class PaymentException extends Exception {
  private static final long serialVersionUID = -8679580960823857718L;

  public int mErrorCode;
  public String mErrorName;

  public PaymentException(int errorCode, String errorName, Exception cause) {
    super(cause);
    mErrorCode = errorCode;
    mErrorName = errorName;
  }

  public PaymentException(int errorCode, String errorName, String message) {
    super(message);
    mErrorCode = errorCode;
    mErrorName = errorName;
  }
}
