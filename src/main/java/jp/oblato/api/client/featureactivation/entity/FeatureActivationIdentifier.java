/*
 * Lists identifiers, each holding the string key given to its constructor. DUMMY is the only
 * entry.
 */
package jp.oblato.api.client.featureactivation.entity;

/**
 * ミクシィ公式アプリ側の機能の有効無効状態を受け取るための識別子群.
 */
public enum FeatureActivationIdentifier {
    DUMMY("dummy"),
    ;

    private final String mKey;

    FeatureActivationIdentifier(String identifier) {
        this.mKey = identifier;
    }
}
