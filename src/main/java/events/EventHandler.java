package events;

import broadcast.BroadcastHandler;

/**
 * このアプリに関するイベントをハンドリングするためのインターフェース。
 */
public interface EventHandler extends BroadcastHandler {
}
