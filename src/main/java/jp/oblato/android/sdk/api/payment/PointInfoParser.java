package jp.oblato.android.sdk.api.payment;

import jp.oblato.android.sdk.payment.PointInfo;
import jp.oblato.api.core.StringBodyHandler;
import jp.oblato.api.exception.MixiApiResponseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ポイント情報 {"current_point", "product_list", "limit_reason"} を読みます。
 */
public class PointInfoParser extends StringBodyHandler<PointInfo> {
    final PaymentApi api;

    public PointInfoParser(PaymentApi api) {
        this.api = api;
    }

    @Override
    public PointInfo parseBody(String body) throws MixiApiResponseException, JSONException {
        JSONObject json = new JSONObject(body);
        return new PointInfo(json.getInt("current_point"), json.optJSONArray("product_list"),
                json.isNull("limit_reason") ? null : json.optString("limit_reason", null));
    }
}
