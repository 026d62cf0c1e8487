package jp.oblato.android.common.analysis;

import android.content.Context;

import javax.inject.Inject;

import jp.oblato.android.MixiSession;
import jp.oblato.android.common.tracker.AnalyticsTracker;

/**
 * 画面の操作をイベントとして送る。送信は {@link AnalyticsTracker} が行う。
 */
public class AnalysisHelper {

    @Inject
    private Context mContext;

    /** Context-scoped, so every helper of one screen shares the screen's tracker. */
    @Inject
    private AnalyticsTracker mTracker;

    /**
     * @param category イベント名
     * @param action 操作名
     * @param loggedIn ログイン中の操作か
     */
    public final void trackEvent(final String category, final String action, final boolean loggedIn) {
        mTracker.logItemEvent(category, null, action, loggedIn);
    }

    /**
     * タップ操作として送る。
     *
     * @param category イベント名
     * @param label 対象のラベル
     */
    public final void trackEvent(final String category, final String label) {
        mTracker.logTapEvent(category, label);
    }

    /**
     * @param category イベント名
     * @param label 対象のラベル
     * @param action 操作名
     * @param loggedIn ログイン中の操作か。null はログインなしとして送る
     */
    public final void sendEvent(final String category, final String label, final String action, final Boolean loggedIn) {
        mTracker.logItemEvent(category, label, action, Boolean.TRUE.equals(loggedIn));
    }

    /**
     * ラベルなしで送る。
     */
    public final void sendEvent(final String category, final String action, final boolean loggedIn) {
        mTracker.logItemEvent(category, null, action, loggedIn);
    }

    /**
     * 現在のログインセッションのキー。未ログインなら null。
     */
    public final String getSessionId() {
        return ((MixiSession) mContext.getApplicationContext()).getSessionKey();
    }
}
