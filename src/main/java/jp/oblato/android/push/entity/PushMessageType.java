/*
 * Maps the type field of an incoming push message to the PushMessageHandler that processes it,
 * with UNKNOWN for anything unrecognised; each constant owns one shared handler instance.
 */
package jp.oblato.android.push.entity;

import message.CreateResourceHandler;
import message.PushMessageHandler;
import message.SystemEventHandler;
import message.UnknownMessageHandler;

/**
 * Push Message種別のenum.
 */
public enum PushMessageType {

  /**
   * リソース作成.
   */
  CREATE_RESOURCE("create_resource", new CreateResourceHandler()),

  /**
   * システムイベント.
   */
  SYSTEM_EVENT("system_event", new SystemEventHandler()),

  /**
   * 未定義のメッセージタイプ.
   * どの種別にも一致しない場合に使われる
   */
  UNKNOWN("", new UnknownMessageHandler()),

  ;

  private final String mType;

  private final PushMessageHandler mHandler;

  PushMessageType(String type, PushMessageHandler handler) {
    this.mType = type;
    this.mHandler = handler;
  }

  /**
   * 受信したプッシュ通知のイベント判別を行う.
   *
   * @param type Push message type
   * @return PushMessageType
   */
  public static PushMessageType fromType(String type) {
    // Exact match with equals; null, empty or unlisted types such as "create-resource" return
    // UNKNOWN.
    for (PushMessageType messageType : PushMessageType.values()) {
      if (messageType.mType.equals(type)) {
        return messageType;
      }
    }
    return UNKNOWN;
  }

  public final PushMessageHandler getHandler() {
    return mHandler;
  }

  @Override
  public final String toString() {
    // Gives the raw type string, for example "system_event" for SYSTEM_EVENT.
    return mType;
  }
}
