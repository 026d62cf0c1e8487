package events;

import android.content.Context;
import android.content.Intent;

/**
 * クラスメンバのイベント処理を何もしない {@link EventHandler} 実装クラス。
 */
public class NoOpHandler implements EventHandler {
    /** これハンドラ用の標準の実装はなにも処理を行わない。 */
    @Override
    public final void handle(Context context, Intent intent) {
        // No Op
    }
}
