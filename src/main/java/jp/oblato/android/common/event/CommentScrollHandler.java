/*
 * Delays a scroll of a comment list until a result arrives. When a result with code 0 or 2
 * arrives, it waits 200 ms and then scrolls the layout manager so that the stored position sits at
 * the top with no offset.
 */
package jp.oblato.android.common.event;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.lang.ref.WeakReference;

/**
 * コメント一覧を指定した位置にスクロールする為に使用します。
 */
public class CommentScrollHandler extends ResultReceiver {

    /**
     * Held weakly, so a pending receiver does not keep the list alive; if the manager is collected
     * first, the scroll is skipped.
     */
    private final WeakReference<LinearLayoutManager> managerRef;
    private final int position;

    public CommentScrollHandler(Handler handler, LinearLayoutManager layoutManager, int position) {
        super(handler);
        this.managerRef = new WeakReference<LinearLayoutManager>(layoutManager);
        this.position = position;
    }

    public static void scrollToPosition(CommentScrollHandler handler) {
        LinearLayoutManager lm = handler.managerRef.get();
        if(lm != null){
            lm.scrollToPositionWithOffset(handler.position, 0);
        }
    }

    @Override
    protected final void onReceiveResult(int resultCode, Bundle resultData) {
        // Any other result code is ignored. The no-argument Handler binds to the looper of the
        // thread running this method, so that thread must have a looper.
        if (resultCode == 2 || resultCode == 0) {
            // 200ms 遅らせてからスクロールする
            new Handler().postDelayed(() -> scrollToPosition(this), 200L);
        }
    }
}
