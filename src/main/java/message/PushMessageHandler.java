package message;

import broadcast.BroadcastHandler;

/**
 * プッシュメッセージ種別ごとの処理のためのインターフェース。
 */
public interface PushMessageHandler extends BroadcastHandler {
}
