/*
 * Maps event names sent with GrowthPush notifications to enum constants, each paired with one
 * handler instance created when the enum is initialised. Callers resolve a name with fromEventName
 * and then run the constant's public mEventHandler, so any name that is not listed falls through
 * to UNKNOWN and its handler.
 */
package jp.oblato.android.push.entity;

import jp.oblato.android.push.model.message.growthpush.GrowthPushEventHandler;
import jp.oblato.android.push.model.message.growthpush.LaunchEventHandler;
import jp.oblato.android.push.model.message.growthpush.OpenLoginEventHandler;
import jp.oblato.android.push.model.message.growthpush.UnknownEventHandler;

/**
 * GrowthPush から呼び出される遷移イベントの一覧.
 */
public enum GrowthPushEvent {
    LAUNCH("launch", new LaunchEventHandler()),
    OPEN_LOGIN("open_login", new OpenLoginEventHandler()),
    /**
     * UNKNOWN is the fallback that fromEventName returns, not only a listed event.
     */
    UNKNOWN("", new UnknownEventHandler());

    /**
     * イベント名.
     */
    private final String mEventName;
    /**
     * イベントのハンドラ.
     */
    public final GrowthPushEventHandler mEventHandler;

    /**
     * @param eventName イベント名
     * @param eventHandler イベントのハンドラ
     */
    private GrowthPushEvent(final String eventName, final GrowthPushEventHandler eventHandler) {
        mEventName = eventName;
        mEventHandler = eventHandler;
    }

    /**
     * @return 文字列表現
     */
    @Override
    public final String toString() {
        // Returns the event name rather than the constant name, and fromEventName compares against
        // this value.
        return mEventName;
    }

    /**
     * イベント名からイベントを取得します.
     *
     * @param eventName イベント名
     * @return イベント
     */
    public static final GrowthPushEvent fromEventName(final String eventName) {
        // Linear scan in declaration order with a case-sensitive equals, so "launch" gives LAUNCH
        // while "LAUNCH" or a null name matches nothing and gives UNKNOWN.
        for (GrowthPushEvent event : GrowthPushEvent.values()) {
            if (event.toString().equals(eventName)) {
                return event;
            }
        }
        return UNKNOWN;
    }
}
