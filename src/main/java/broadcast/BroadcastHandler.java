package broadcast;

import android.content.Context;
import android.content.Intent;

/**
 * 受け取ったインテントを処理するハンドラのインターフェース。
 */
public interface BroadcastHandler {

    /**
     * インテントを処理する。
     *
     * @param context コンテキスト
     * @param intent 受け取ったインテント
     */
    void handle(Context context, Intent intent);
}
