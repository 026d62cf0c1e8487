/*
 * Maps a system event name from a push message to the EventHandler that acts on it, using prefix
 * matching so that names with extra suffixes still resolve.
 */
package jp.oblato.android.push.entity;

import events.BackgroundSyncHandler;
import events.EventHandler;
import events.FriendRequestHandler;
import events.NoOpHandler;
import events.ProfileUpdateHandler;

/**
 * システムイベント一覧のENUM.
 */
public enum SystemEvent {

  /**
   * Link
   */
  MEMBER_LINK("member.link", new FriendRequestHandler()),

  /**
   * Profile
   */
  MEMBER_PROFILE("member.profile", new ProfileUpdateHandler()),
  /**
   * ProfileImage
   */
  MEMBER_PROFILE_IMAGE("profile_image.entry", new BackgroundSyncHandler()),

  /**
   * 未定義のイベント
   */
  UNKNOWN("", new NoOpHandler()),

  ;

  private final String mEventName;

  private final EventHandler mEventHandler;

  SystemEvent(String name, EventHandler handler) {
    this.mEventName = name;
    this.mEventHandler = handler;
  }

  /**
   * 受信したプッシュ通知のイベント判別を行う.
   * 何も合致しない場合、UNKNOWNを返却する.
   *
   * @param name イベント名
   * @return SystemEvent
   */
  public static SystemEvent fromEventName(String name) {
    if (name == null) {
      return UNKNOWN;
    }
    // Prefix match in declaration order, so "member.profile.x" returns MEMBER_PROFILE. UNKNOWN's
    // empty name is a prefix of every string, so it must stay last or it would hide every constant
    // after it.
    for (SystemEvent event : SystemEvent.values()) {
      if (name.startsWith(event.mEventName)) {
        return event;
      }
    }
    return UNKNOWN;
  }

  /**
   * イベントに対するプッシュ受信時のハンドラ.
   *
   * @return ハンドラ
   */
  public final EventHandler getEventHandler() {
    return mEventHandler;
  }

  @Override
  public final String toString() {
    // Returns the matching prefix, not the full event name that was received.
    return mEventName;
  }
}
