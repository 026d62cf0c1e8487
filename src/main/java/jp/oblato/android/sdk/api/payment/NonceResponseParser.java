/*
 * Parses the JSON body of a nonce request into an ApiResult that holds the nonce as a Long.
 */
package jp.oblato.android.sdk.api.payment;

import jp.oblato.android.sdk.payment.ApiResult;
import jp.oblato.api.core.StringBodyHandler;
import jp.oblato.api.exception.MixiApiResponseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * nonce 発行のレスポンス {"nonce": 数値} を読みます。nonce がなければ失敗の結果です。
 */
public class NonceResponseParser extends StringBodyHandler<ApiResult<Long>> {
    final PaymentApiClient client;

    public NonceResponseParser(PaymentApiClient client) {
        this.client = client;
    }

    @Override
    public ApiResult<Long> parseBody(String body) throws MixiApiResponseException, JSONException {
        JSONObject json = new JSONObject(body);
        // A body without the key gives a failed result with null data instead of an exception. A
        // nonce value that is not a number still makes getLong throw JSONException.
        if (!json.has("nonce")) {
            return new ApiResult<Long>(false, null);
        }
        return new ApiResult<Long>(true, Long.valueOf(json.getLong("nonce")));
    }
}
