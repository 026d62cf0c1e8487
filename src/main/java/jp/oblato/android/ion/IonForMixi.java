package jp.oblato.android.ion;

import android.net.Uri;

import java.util.Locale;

/**
 * ion用のURL関係ユーティリティ.
 */
public final class IonForMixi {
    /** enable || disable. */
    public static boolean enabled;
    /** ドメインサフィックス. */
    public static String hostSuffix;

    /**
     * 写真キャッシュ用のURIを組み立てます.
     *
     * @param firstSegment  1番目のパス要素
     * @param secondSegment 2番目のパス要素
     * @param thirdSegment  3番目のパス要素
     * @return 写真キャッシュ用のURI
     */
    static String buildPhotoCacheUri(String firstSegment, String secondSegment, String thirdSegment) {
        return String.format(Locale.US, "social://photo-cache/%s/%s/%s", firstSegment, secondSegment, thirdSegment);
    }

    /**
     * ホストが一致する場合にion用のURLに書き換えます.<br>
     * 無効になっている場合は書き換えません.
     *
     * @param url 書き換え対象のURL
     * @return 引数urlが対象のホストと一致する場合はion用に書き換えたURL、そうでない場合はそのまま元のurlを返す
     */
    public static String rewriteUrl(String url) {
        // When disabled, the URL is returned as given, without being parsed.
        if (enabled) {
            try {
                Uri parsedUrl = Uri.parse(url);
                DecodeKeyTransformerItem foundItem = null;
                for (DecodeKeyTransformerItem item : DecodeKeyTransformerItem.values()) {
                    // Matching is exact, case-sensitive string equality on the whole host, so a
                    // different subdomain or letter case does not match; a URL with no host yields
                    // a null host, which equals no entry.
                    if (item.host.equals(parsedUrl.getHost())) {
                        foundItem = item;
                        break;
                    }
                }
                if (foundItem != null) {
                    // Any exception from parsing or transforming leaves url at its original value,
                    // because the assignment happens only after transform returns normally.
                    url = foundItem.transformer.transform(parsedUrl);
                }
            } catch (Exception e) {
                // 変換に失敗した場合は元のURLをそのまま返す
            }
        }
        return url;
    }

    /**
     * IonForMixiで使う例外.
     */
    public static class IonForMixiException extends Exception {
        /**
         * コンストラクタ.
         *
         * @param message 例外のメッセージ
         */
        public IonForMixiException(String message) {
            super(message);
        }
    }

    /**
     * uriをion用URLに変換するインターフェイス.
     */
    interface UriTransformer {
        /**
         * 引数uriをion用URLに変換します.
         *
         * @param uri ion用URLに書き換えるためのもとになるuri
         * @return ion用URL
         */
        String transform(Uri uri);
    }

    /**
     * ion対象ホストアイテム.
     */
    private enum DecodeKeyTransformerItem {
        /** ic.photo ホストのアイテム. */
        IC_PHOTO_MIXI_JP("ic.photo." + hostSuffix, new IcPhotoUriTransformer()),
        /** photoservice-imagecluster.img ホストのアイテム. */
        PHOTOSERVICE_IMAGECLUSTER_IMG_MIXI_JP("photoservice-imagecluster.img." + hostSuffix, new PhotoServiceUriTransformer());

        /** ホスト. */
        private final String host;
        /** 変換. */
        private final UriTransformer transformer;

        /**
         * Enum用コンストラクタ.
         *
         * @param host        ホスト
         * @param transformer uri -> ion用URLにするための変換
         */
        private DecodeKeyTransformerItem(String host, UriTransformer transformer) {
            this.host = host;
            this.transformer = transformer;
        }
    }
}
