package app.crypto;

/**
 * コンシューマの鍵の組を提供する。
 */
public interface KeyProvider {

    /**
     * @return コンシューマシークレット
     */
    String getFirstKey();

    /**
     * @return コンシューマキー
     */
    String getSecondKey();
}
