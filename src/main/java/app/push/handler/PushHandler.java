package app.push.handler;

import app.push.BroadcastHandler;

/**
 * プッシュ通知処理のためのインターフェース。
 */
public interface PushHandler extends BroadcastHandler {
}
