package jp.oblato.android.sdk.payment;

import org.json.JSONArray;

/**
 * 現在のポイント情報です。
 */
public class PointInfo {
    public final int currentPoint;
    /** 購入できるポイント商品の一覧（null 可） */
    public final JSONArray productList;
    /** 購入が制限されている場合の理由（null 可） */
    public final String limitReason;

    public PointInfo(int currentPoint, JSONArray productList, String limitReason) {
        this.currentPoint = currentPoint;
        this.productList = productList;
        this.limitReason = limitReason;
    }
}
