package jp.oblato.android.sdk.payment;

/**
 * PageLoadTask で取得するページの指定です。
 */
public class PageRequest {
    public String pageName;
    public String productId;
    /** null の場合は送りません */
    public Integer currentPoint;
    /** null の場合は送りません */
    public String warningText;
}
