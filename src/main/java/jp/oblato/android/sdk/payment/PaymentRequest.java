package jp.oblato.android.sdk.payment;

import android.os.Bundle;

import jp.oblato.android.sdk.api.payment.PaymentApi;
import jp.oblato.android.sdk.exception.PaymentException;

/**
 * 呼び出し元アプリから Intent の extras で渡された支払いのリクエストです。
 */
public class PaymentRequest {
    public final Bundle extras;

    private PaymentRequest(Bundle extras) {
        this.extras = extras;
    }

    /**
     * extras からリクエストを作ります。 支払い情報のキーとアイテムの id、名前、価格が必須です。
     */
    public static PaymentRequest fromBundle(Bundle extras) throws PaymentException {
        if (extras == null) {
            throw new PaymentException(99, "mixiInvalidRequestException",
                    "missing required intent extra parameter(s).");
        }
        for (String key : PaymentApi.PAYMENT_PARAM_KEYS) {
            if (extras.getString(key) == null) {
                throw new PaymentException(99, "mixiInvalidRequestException",
                        "missing required intent extra parameter: " + key);
            }
        }
        if (extras.getString("item_id") == null || extras.getString("item_name") == null
                || !extras.containsKey("item_price")) {
            throw new PaymentException(99, "mixiInvalidRequestException",
                    "missing required intent extra parameter(s).");
        }
        return new PaymentRequest(extras);
    }

    public String getString(String key) {
        return extras.getString(key);
    }

    public int getInt(String key) {
        return extras.getInt(key);
    }
}
