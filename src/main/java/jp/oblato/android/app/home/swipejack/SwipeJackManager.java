/*
 * Decides whether the balloon may be shown and records when it was, reading and writing all state
 * through SwipeJackPreferences. shouldShowBalloon requires both a balloon inside its delivery
 * period and the minimum interval since the last showing.
 */
package jp.oblato.android.app.home.swipejack;

import java.util.Date;

import javax.inject.Inject;

import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.api.entity.Balloon;

/**
 * フリックジャックの制御、設定のインターフェース
 */
public class SwipeJackManager extends ContextHelper {

    @Inject
    private SwipeJackPreferences mPreferenceManager;

    /**
     * 表示フラグに関わらず保存されているコンテンツを取得します。
     * 表示する場合は {@code getActiveContent} で前回表示可能かどうかを確認してください。
     *
     * @return 機能紹介で取得されたコンテンツ
     */
    public Balloon getFeatureContent() {
        return mPreferenceManager.loadFeatureContent();
    }

    /**
     * 配信中の唯一のバルーンを返す。
     * 配信中のバルーンがない場合はnullを返す。
     *
     * @return 配信中の唯一のバルーン、配信中のバルーンがない場合はnullを返す。
     */
    public Balloon getActiveContent() {
        Balloon balloonData = mPreferenceManager.loadFeatureContent();

        // A stored balloon counts only when it has a duration that contains the current time; no
        // balloon or no duration gives null.
        boolean isDownload = balloonData != null && balloonData.getDuration() != null && balloonData.getDuration().isInDuration(new Date());

        if(!isDownload) {
            return null;
        }

        return balloonData;
    }

    /**
     * バルーン表示を完了した際に呼び出される。
     * 次回の表示まで最低 {@code SwipeJackPreferences#MIN_INTERVAL_TO_SHOW_BALLOON} 秒は表示されません。
     */
    public void markBalloonShown() {
        mPreferenceManager.saveShownState();
    }

    /**
     * 現在バルーンを表示できる状態かどうかを返す。
     * 配信期間内であり、前回の表示から一定時間が経過している場合は true を、そうでない場合は false を返す。
     *
     * @return バルーンを表示すべきかどうかの情報。
     */
    public boolean shouldShowBalloon() {
        Balloon activeBalloonData = getActiveContent();

        // Stored content outside its period makes this false without reading the last-shown time.
        return activeBalloonData != null && mPreferenceManager.isBalloonDue();
    }
}
