/*
 * Holds payment endpoint and host constants, plus two enums that map raw values to constants.
 * ResponseCode turns an integer index into a code by declaration order. ServiceAction turns an
 * intent action string into its constant. Both fall back to an error constant instead of throwing.
 * Actions are either this package's name plus a suffix or fixed billing action strings.
 */
package jp.oblato.android.sdk.payment;

public class PaymentConsts {
  public static final String BASE_URL = "https://secure.api-gateway.example/2";
  public static final String MIXI_URL = "http://social-site.example/";
  public static final String PAYMENT_HOST = "payment.social-site.example";
  public static final String MIXI_HOST = "social-site.example";
  public static final String POINT_API_URL = BASE_URL + "/points/android";

  /**
   * Read from the class at run time, so the package-based action names follow the package.
   */
  private static final String PACKAGE_NAME = PaymentConsts.class.getPackage().getName();

  private PaymentConsts() {
  }

  public enum ResponseCode {
    RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE,
    RESULT_ITEM_UNAVAILABLE, RESULT_DEVELOPER_ERROR, RESULT_ERROR;

    /**
     * The index is the ordinal, so 0 gives RESULT_OK and 2 gives RESULT_SERVICE_UNAVAILABLE.
     * Negative values, or 7 and up, give RESULT_ERROR, and reordering the constants changes the
     * mapping.
     */
    public static ResponseCode fromIndex(int index) {
      ResponseCode[] codes = ResponseCode.values();
      if (index < 0 || index >= codes.length) {
        return RESULT_ERROR;
      }
      return codes[index];
    }
  }

  public enum ServiceAction {
    CONFIRM_NOTIFICATION(PACKAGE_NAME + ".CONFIRM_NOTIFICATION"),
    GET_PURCHASE_INFORMATION(PACKAGE_NAME + ".GET_PURCHASE_INFORMATION"),
    RESTORE_TRANSACTIONS(PACKAGE_NAME + ".RESTORE_TRANSACTIONS"),
    PURCHASE_STATE_CHANGED("com.android.vending.billing.PURCHASE_STATE_CHANGED"),
    RESPONSE_CODE("com.android.vending.billing.RESPONSE_CODE"),
    NOTIFY("com.android.vending.billing.IN_APP_NOTIFY"),
    REMOTE_INTENT("android.intent.action.REMOTE_INTENT"),
    RESTORE_ERROR("");

    public String mName;

    private ServiceAction(String name) {
      mName = name;
    }

    /**
     * Linear search by exact string match, with the receiver's name on the left, so a null or
     * unknown name returns RESTORE_ERROR.
     */
    public static ServiceAction fromName(String name) {
      ServiceAction[] actions = ServiceAction.values();
      for (ServiceAction action : actions) {
        if (action.mName.equals(name)) {
          return action;
        }
      }
      return RESTORE_ERROR;
    }
  }
}
