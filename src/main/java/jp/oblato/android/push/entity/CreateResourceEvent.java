/*
 * Maps the event name of a create-resource push to a constant holding the PushHandler for it;
 * fromEventName does the lookup and getEventHandler returns the handler. Each constant keeps one
 * handler instance, created when the enum is initialised and shared by every push of that event.
 */
package jp.oblato.android.push.entity;

import app.push.handler.ApplicationRequestHandler;
import app.push.handler.CommentHandler;
import app.push.handler.CommunityHandler;
import app.push.handler.FavoriteHandler;
import app.push.handler.ImagePromotionHandler;
import app.push.handler.MessageHandler;
import app.push.handler.PromotionHandler;
import app.push.handler.PushHandler;
import app.push.handler.RecommendHandler;
import handler.ReminderHandler;
import handler.UnknownHandler;

/**
 * イベントにより処理を振り分けるためのenum.
 */
public enum CreateResourceEvent {

  /**
   * メッセージ.
   */
  MESSAGE("message", new MessageHandler()),
  /**
   * コメント.
   */
  COMMENT("comment", new CommentHandler()),
  /**
   * フィードバック.
   */
  FEEDBACK("feedback", new FavoriteHandler()),
  /**
   * アプリケーションリクエスト.
   */
  APPLICATION_REQUEST("application_request", new ApplicationRequestHandler()),
  /**
   * リマインダ.
   */
  REMINDER("attention", new ReminderHandler()),
  /**
   * 告知.
   */
  PROMOTION("promotion", new PromotionHandler()),
  /**
   * おすすめ通知.
   */
  RECOMMEND("recommend", new RecommendHandler()),
  /**
   * コミュニティ通知.
   */
  COMMUNITY("community-notification", new CommunityHandler()),
  /**
   * GAPプロモーション.
   */
  GAP_PROMOTION("gap_promotion", new ImagePromotionHandler()),

  /**
   * 未定義の通知タイプ.
   * どのイベント名にも一致しない場合に使われる
   */
  UNKNOWN("", new UnknownHandler()),
  ;

  private final String mEventName;

  private final PushHandler mEventHandler;

  CreateResourceEvent(String name, PushHandler handler) {
    this.mEventName = name;
    this.mEventHandler = handler;
  }

  /**
   * 受信したプッシュ通知のイベント判別を行う.
   *
   * @param name イベントタイプ名
   * @return CreateResourceEvent
   */
  public static CreateResourceEvent fromEventName(String name) {
    // Exact, case-sensitive match in declaration order; a null or unmatched name gives UNKNOWN,
    // and so does an empty string, because UNKNOWN's own name is empty. For example "attention"
    // returns REMINDER, and "feedback" returns FEEDBACK with its FavoriteHandler.
    for (CreateResourceEvent resourceType : CreateResourceEvent.values()) {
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
    // Returns the event name, so toString gives the name used in the push rather than the constant
    // name.
    return mEventName;
  }
}
