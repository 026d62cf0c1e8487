/*
 * Enum of user preference entries, each paired with a private string key.
 */
package jp.oblato.service.userpreference;

public enum MixiUserPreference {
    /**
     * ミクシィボイスの投稿をTwitterに転送するかどうか設定するパラメータです。<br>
     */
    Voice_TwitterSync("voice.twitter.sync");

    private final String mKey;

    private MixiUserPreference(final String key) {
        mKey = key;
    }
}
