/*
 * Wraps the point payment endpoints through a PaymentRequester built from the ApiClient's HTTP
 * client. A page request is a form post with a page name and a JSON item string, and the html
 * field of the JSON answer is returned. Payment details are fetched by id with a GET and read from
 * the payment_id and url fields. fetchItemSelectPage builds its item from the point info and any
 * extra bundle values, then uses the same page path.
 */
package jp.oblato.android.sdk.api.payment;

import android.os.Bundle;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.UnsupportedEncodingException;

import jp.oblato.android.sdk.payment.PaymentConsts;
import jp.oblato.android.sdk.payment.PointInfo;
import jp.oblato.api.client.ApiClient;
import jp.oblato.api.core.StringBodyHandler;
import jp.oblato.api.exception.MixiApiResponseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ポイント決済 API（支払い情報の登録、ポイント情報、決済フローのページ）
 */
public class PaymentApi {
    /** ポイント情報 */
    public static final String POINT_URL = PaymentConsts.POINT_API_URL;
    /** 支払い情報の登録 */
    public static final String PAYMENT_URL = PaymentConsts.POINT_API_URL + "/payments";
    /** 決済フローのページ */
    public static final String PAGE_URL = PaymentConsts.POINT_API_URL + "/pages";

    /**
     * 呼び出し元アプリの Intent からそのまま支払い情報として送るキー
     */
    public static final String[] PAYMENT_PARAM_KEYS = {"client_id"};

    public final PaymentRequester requester;

    public PaymentApi(ApiClient client) {
        // Only the ApiClient's underlying HTTP client is kept, inside the requester.
        this.requester = new PaymentRequester(client.client);
    }

    /**
     * 購入確認に使う支払い情報です。
     */
    public static final class PurchaseDetail {
        public final String paymentId;
        /** 購入確認ページの URL（決済用ホスト） */
        public final String url;

        public PurchaseDetail(String paymentId, String url) {
            this.paymentId = paymentId;
            this.url = url;
        }
    }

    /**
     * ページ名と、ページに埋め込む値からページ取得のリクエストを作ります。
     */
    public static RequestBody buildPageRequest(String pageName, JSONObject item) {
        // The item is sent as a single form field holding its JSON text. For example, page
        // select_item with item {"current_point":100} gives the fields page=select_item and
        // item={"current_point":100} before form encoding.
        return new FormEncodingBuilder().add("page", pageName).add("item", item.toString()).build();
    }

    /**
     * ページの HTML を取得します。
     */
    public final String fetchPage(RequestBody pageRequest) throws UnsupportedEncodingException {
        return requester.post(PAGE_URL, pageRequest, new StringBodyHandler<String>() {
            @Override
            public String parseBody(String body) throws MixiApiResponseException, JSONException {
                // A body without an html string makes getString throw JSONException inside the
                // handler.
                return new JSONObject(body).getString("html");
            }
        }, true);
    }

    /**
     * 登録済みの支払い情報を取得します。
     */
    public final PurchaseDetail fetchPurchaseDetail(String paymentId) {
        // The id is appended as the last path segment, so id abc requests PAYMENT_URL/abc.
        return requester.get(PAYMENT_URL + "/" + paymentId, new StringBodyHandler<PurchaseDetail>() {
            @Override
            public PurchaseDetail parseBody(String body) throws MixiApiResponseException, JSONException {
                JSONObject json = new JSONObject(body);
                return new PurchaseDetail(json.getString("payment_id"), json.getString("url"));
            }
        }, true);
    }

    /**
     * 現在のポイント情報をもとにアイテム選択ページを取得します。
     *
     * @param info 現在のポイント情報
     * @param params 追加のパラメータ（null 可。"has_warning_not_selected" など）
     */
    public final String fetchItemSelectPage(PointInfo info, Bundle params)
            throws JSONException, UnsupportedEncodingException {
        JSONObject item = new JSONObject();
        // A null info leaves out both current_point and product_list, and product_list is also
        // left out when that list is null.
        if (info != null) {
            item.put("current_point", info.currentPoint);
            if (info.productList != null) {
                item.put("product_list", info.productList);
            }
        }
        if (params != null) {
            // Bundle values are put after the point fields, so a key such as current_point in
            // params replaces the value taken from info.
            for (String key : params.keySet()) {
                item.put(key, params.get(key));
            }
        }
        return fetchPage(buildPageRequest("select_item", item));
    }
}
