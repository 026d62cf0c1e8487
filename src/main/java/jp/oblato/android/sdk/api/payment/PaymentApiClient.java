package jp.oblato.android.sdk.api.payment;

import com.squareup.okhttp.FormEncodingBuilder;

import java.io.UnsupportedEncodingException;

import jp.oblato.android.sdk.exception.PaymentException;
import jp.oblato.android.sdk.payment.PaymentConsts;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.StringBodyHandler;
import jp.oblato.api.exception.MixiApiException;
import jp.oblato.api.exception.MixiApiResponseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * マーケット課金の検証用 API（nonce の発行、購入情報の検証、統計イベント）
 */
public class PaymentApiClient {
    /** nonce の発行 */
    public static final String NONCE_URI = PaymentConsts.POINT_API_URL + "/nonce";
    /** 署名付き購入情報の検証 */
    public static final String VERIFY_URI = PaymentConsts.POINT_API_URL + "/verify";
    /** 決済完了の統計イベント */
    public static final String EVENT_URI = PaymentConsts.POINT_API_URL + "/events";

    public final PaymentRequester requester;

    public PaymentApiClient(MixiApiClient client) {
        this.requester = new PaymentRequester(client);
    }

    /**
     * マーケットから届いた署名付きデータをサーバーで検証し、ポイントを付与させます。
     *
     * @return 付与後の "product_id" と "current_point"。検証されなかった場合は null
     */
    public final JSONObject verifyPurchase(String signedData, String signature) throws PaymentException {
        FormEncodingBuilder form = new FormEncodingBuilder();
        form.add("signed_data", signedData == null ? "" : signedData);
        form.add("signature", signature == null ? "" : signature);
        try {
            return requester.post(VERIFY_URI, form.build(), new StringBodyHandler<JSONObject>() {
                @Override
                public JSONObject parseBody(String body) throws MixiApiResponseException, JSONException {
                    JSONObject json = new JSONObject(body);
                    return json.optBoolean("verified") ? json : null;
                }
            }, true);
        } catch (MixiApiException e) {
            throw new PaymentException(2, "mixiServerException", e);
        } catch (UnsupportedEncodingException e) {
            throw new PaymentException(2, "mixiServerException", e);
        }
    }

    /**
     * 決済の完了イベントを送ります。
     */
    public final void sendCompleteEvent(String event, String productId, String currentPoint, String orderId)
            throws UnsupportedEncodingException {
        FormEncodingBuilder form = new FormEncodingBuilder();
        form.add("event", event);
        if (productId != null) {
            form.add("product_id", productId);
        }
        if (currentPoint != null) {
            form.add("current_point", currentPoint);
        }
        if (orderId != null) {
            form.add("order_id", orderId);
        }
        requester.post(EVENT_URI, form.build(), new StringBodyHandler<String>() {
            @Override
            public String parseBody(String body) {
                return body;
            }
        }, true);
    }

    public final void close() {
        requester.close();
    }
}
