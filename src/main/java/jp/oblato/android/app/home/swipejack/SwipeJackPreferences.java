/*
 * Persists the balloon content and its last display time in the SWIPE_JACK preference file as JSON
 * strings. Content goes through apiGson under KEY_FEATURE_CONTENT, and the display time goes
 * through plain gson as a BalloonState under KEY_STATE; each key is read with the same Gson that
 * writes it, so the formats match. isBalloonDue compares the stored time with now against a
 * one-hour minimum.
 */
package jp.oblato.android.app.home.swipejack;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import hirondelle.date4j.DateTime;

import java.util.TimeZone;

import javax.inject.Inject;

import jp.oblato.android.common.entity.MixiPreferenceFiles;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.api.entity.Balloon;
import jp.oblato.api.parse.MixiGsonFactory;

/**
 * フリックジャックの設定クラス
 */
public class SwipeJackPreferences extends ContextHelper {

    private static final Gson gson = new Gson();
    /**
     * Camel-case Gson used only for Balloon content, so field naming is the same on save and load.
     */
    private static final Gson apiGson = MixiGsonFactory
            .createCamelCase()
            .create();

    @Inject
    private Context mContext;

    /**
     * Feature機能紹介コンテンツを取得します
     *
     * @return 保存されているコンテンツ、保存されていない場合は null
     */
    public Balloon loadFeatureContent() {
        SharedPreferences preferences =
                MixiPreferenceFiles.SWIPE_JACK.getPreferences(getContext());
        String json = preferences.getString(KEY_FEATURE_CONTENT, null);
        // A missing key and an empty string both mean nothing is stored.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return apiGson.fromJson(json, Balloon.class);
    }

    /**
     * Feature機能紹介コンテンツを保存します。null は保存されているコンテンツを消します。
     */
    public void saveFeatureContent(Balloon content) {
        SharedPreferences preferences =
                MixiPreferenceFiles.SWIPE_JACK.getPreferences(getContext());
        preferences.edit().putString(KEY_FEATURE_CONTENT, content == null ? null : apiGson.toJson(content)).apply();
    }

    /**
     * バルーン表示をおえた際に、現在時刻を保存します。
     */
    public void saveShownState() {
        BalloonState balloonState = new BalloonState();
        balloonState.setBalloonLastShown(DateTime.now(TimeZone.getDefault()));
        SharedPreferences preferences =
                MixiPreferenceFiles.SWIPE_JACK.getPreferences(getContext());
        String json = gson.toJson(balloonState);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // isBalloonDue sees the new time right away.
        preferences.edit().putString(KEY_STATE, json).apply();
    }

    /**
     * 保存された最終表示時刻から MIN_INTERVAL_TO_SHOW_BALLOON 秒が経過しているか判断する。
     *
     * @return 判断結果
     */
    public boolean isBalloonDue() {
        SharedPreferences preferences =
                MixiPreferenceFiles.SWIPE_JACK.getPreferences(getContext());
        BalloonState balloonState = null;
        String json = preferences.getString(KEY_STATE, null);
        // With no saved state the balloon counts as due.
        if (json != null) {
            balloonState = gson.fromJson(json, BalloonState.class);
        }
        // numSecondsFrom counts seconds from the last showing to now: shown at 10:00:00, a check
        // at 10:59:59 gives 3599 and returns false, one at 11:00:00 gives 3600 and returns true. A
        // clock set back before the last showing gives a negative count and false.
        return (balloonState == null || balloonState.getBalloonLastShown()
                .numSecondsFrom(DateTime.now(TimeZone.getDefault()))
                >= MIN_INTERVAL_TO_SHOW_BALLOON);
    }

    /**
     * preference key for feature content
     */
    private static final String KEY_FEATURE_CONTENT = "feature_content";

    /**
     * preference key for view state
     */
    private static final String KEY_STATE = "swipe_jack_state";

    /**
     * 最短の表示間隔(sec)
     */
    private static final long MIN_INTERVAL_TO_SHOW_BALLOON = 60 * 60;
}
