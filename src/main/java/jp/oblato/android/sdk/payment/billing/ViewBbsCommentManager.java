package jp.oblato.android.sdk.payment.billing;

import android.util.Log;

import java.io.UnsupportedEncodingException;

import jp.oblato.android.sdk.api.payment.PaymentApiClient;
import jp.oblato.android.sdk.payment.PaymentActivity;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiException;

/**
 * 登録中の observer と、 その支払い画面で購入中の商品とポイントを課金サービスに渡します。
 */
final class ViewBbsCommentManager {
    private static final String TAG = "BillingService";

    /** 登録中の observer（未登録なら null） */
    static volatile GoogleBillingPurchaseObserver purchaseObserver;

    private ViewBbsCommentManager() {
    }

    /**
     * 支払い画面で選ばれた商品の id です。
     */
    static String getProductId() {
        GoogleBillingPurchaseObserver observer = purchaseObserver;
        return observer == null ? null : observer.activity.itemId;
    }

    /**
     * 支払い画面が取得した現在のポイント数です。
     */
    static String getCurrentPoint() {
        GoogleBillingPurchaseObserver observer = purchaseObserver;
        if (observer == null || observer.activity.pointInfo == null) {
            return null;
        }
        return String.valueOf(observer.activity.pointInfo.currentPoint);
    }

    /**
     * 決済の完了イベントをサーバーに送ります。 observer がなければ送りません。
     */
    static void sendCompleteEvent(final String event, final String productId, final String currentPoint,
            final String orderId) {
        GoogleBillingPurchaseObserver observer = purchaseObserver;
        if (observer == null) {
            return;
        }
        final PaymentActivity activity = observer.activity;
        new Thread(() -> {
            PaymentApiClient client = null;
            try {
                client = new PaymentApiClient(MixiApiClientFactory.createDefault(activity));
                client.sendCompleteEvent(event, productId, currentPoint, orderId);
            } catch (MixiApiException e) {
                Log.e(TAG, "exception sendCompleteEvent", e);
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "exception sendCompleteEvent", e);
            } finally {
                if (client != null) {
                    client.close();
                }
            }
        }).start();
    }
}
