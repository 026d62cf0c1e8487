package jp.oblato.android.app.check.entity;

/**
 * チェックの URL と、そのクエリに含まれる値 (チェック対象の URL、サービス ID、経由、チェック種別、署名).
 */
public final class CheckUrl {

    /** チェックの URL */
    public final String url;
    /** チェック対象の URL (url パラメータ) */
    public final String targetUrl;
    /** サービス ID (s_id パラメータ) */
    public final String serviceId;
    /** 経由 (via パラメータ) */
    public final String via;
    /** チェック種別 (check_type パラメータ) */
    public final String checkType;
    /** 署名 (sig パラメータ) */
    public final String signature;

    public CheckUrl(String url, String targetUrl, String serviceId, String via, String checkType,
            String signature) {
        this.url = url;
        this.targetUrl = targetUrl;
        this.serviceId = serviceId;
        this.via = via;
        this.checkType = checkType;
        this.signature = signature;
    }

    /**
     * 値を一つずつ詰めてから {@link CheckUrl} を作るためのビルダー.
     */
    public static final class Builder {
        public String url;
        public String targetUrl;
        public String serviceId;
        public String via;
        public String checkType;
        public String signature;
    }
}
