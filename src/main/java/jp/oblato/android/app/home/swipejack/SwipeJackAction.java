/*
 * Names the swipe-jack events to log; trackEvent sends the constant's string, such as
 * balloon_tapped, to the Tracer singleton together with android.ad.swipejack.
 */
package jp.oblato.android.app.home.swipejack;

import jp.oblato.android.analysis.tracer.Tracer;

/**
 * フリックジャックのアクションログ
 */
public enum SwipeJackAction {

    BALLOON_VIEWED("balloon_viewed"),
    BALLOON_TAPPED("balloon_tapped"),
    CONTENT_VIEWED("content_viewed");

    private final String mTackEventString;

    SwipeJackAction(String tackEventString) {
        mTackEventString = tackEventString;
    }

    public void trackEvent() {
        Tracer.getInstance().trace("android.ad.swipejack", mTackEventString);
    }
}
