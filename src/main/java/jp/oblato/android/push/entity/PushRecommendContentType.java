/*
 * Maps the content type named in a recommendation push to the PushHandler that shows it, falling
 * back to UNKNOWN; each constant keeps one handler instance.
 */
package jp.oblato.android.push.entity;

import app.push.handler.PushHandler;
import handler.UnknownHandler;
import handler.UnreadVoiceHandler;
import handler.VoiceHandler;

/**
 * おすすめ対象コンテンツタイプのenum.
 */
public enum PushRecommendContentType {

  /**
   * ボイス.
   */
  VOICE("hot_voice", new VoiceHandler()),

  /**
   * カムバックボイス.
   */
  COMEBACK_VOICE("comeback_voice", new VoiceHandler()),

  /**
   * 未読ボイス.
   */
  UNREAD_VOICE("unread_voice", new UnreadVoiceHandler()),

  /**
   * 未定義の通知タイプ.
   * どのタイプ名にも一致しない場合に使われる
   */
  UNKNOWN("", new UnknownHandler()),

  ;

  private final String mEventName;

  private final PushHandler mEventHandler;

  PushRecommendContentType(String name, PushHandler handler) {
    this.mEventName = name;
    this.mEventHandler = handler;
  }

  /**
   * 受信したプッシュ通知のイベント判別を行う.
   *
   * @param name おすすめタイプ名
   * @return PushRecommendContentType
   */
  public static PushRecommendContentType fromEventName(String name) {
    // Exact match in declaration order; "hot_voice" and "comeback_voice" both lead to a
    // VoiceHandler, though each constant has its own instance, while null or unknown names return
    // UNKNOWN.
    for (PushRecommendContentType resourceType : PushRecommendContentType.values()) {
      if (resourceType.mEventName.equals(name)) {
        return resourceType;
      }
    }
    return UNKNOWN;
  }

  /**
   * イベントに対するプッシュ受信時のハンドラ.
   *
   * @return ハンドラ
   */
  public final PushHandler getEventHandler() {
    return mEventHandler;
  }

  @Override
  public final String toString() {
    // Returns the type name as received, not the constant name.
    return mEventName;
  }
}
