package jp.oblato.android.sdk.api.payment;

import jp.oblato.android.sdk.payment.PaymentRegistration;
import jp.oblato.api.core.StringBodyHandler;
import jp.oblato.api.exception.MixiApiResponseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支払い情報登録のレスポンス {"payment_id"} を読みます。
 */
public class PaymentRegistrationParser extends StringBodyHandler<PaymentRegistration> {
    final PaymentApi api;

    public PaymentRegistrationParser(PaymentApi api) {
        this.api = api;
    }

    @Override
    public PaymentRegistration parseBody(String body) throws MixiApiResponseException, JSONException {
        return new PaymentRegistration(new JSONObject(body).getString("payment_id"));
    }
}
