/*
 * Per-feature visibility settings, each carrying the preference key returned by getPrefKey: a
 * dotted string ending in "visibility".
 */
package jp.oblato.android.visibility;

public enum VisibilityPreference {

    Voice("voice.visibility"),
    Diary("diary.visibility"),
    NewsQuote("news.quote.visibility"),
    NewsCheck("news.check.visibility"),
    Check("check.visibility"),
    CheckIn("checkin.visibility");

    private final String mPrefKey;

    private VisibilityPreference(String prefKey) {
        this.mPrefKey = prefKey;
    }

    public final String getPrefKey() {
        return mPrefKey;
    }
}
