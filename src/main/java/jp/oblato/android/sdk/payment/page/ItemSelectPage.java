package jp.oblato.android.sdk.payment.page;

/**
 * マーケットで購入するポイント商品の選択ページです。
 */
public class ItemSelectPage extends HtmlPage {
    public ItemSelectPage(String html) {
        super(html);
    }
}
