package app.push.handler;

import broadcast.BroadcastHandler;

/**
 * プッシュ通知処理のためのインターフェース。
 */
public interface PushHandler extends BroadcastHandler {
}
