/*
 * Passes touches that land outside the dialog's content area on to the dialog itself. onTouch
 * rebuilds the content bounds, shifted by the padding captured at construction, and ignores
 * touches inside them. Any other touch is copied, adjusted and handed to Dialog.onTouchEvent.
 */
package dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * ダイアログ外側へのタッチをダイアログへ渡すリスナー.
 */
public final class OutsideTouchListener implements View.OnTouchListener {

    private final Dialog dialog;

    private final int left;

    private final int top;

    private final int touchSlop;

    public OutsideTouchListener(Dialog dialog, Rect paddingRect) {
        this.dialog = dialog;
        this.left = paddingRect.left;
        this.top = paddingRect.top;
        this.touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        View contentView = v.findViewById(android.R.id.content);
        int l = left + contentView.getLeft();
        int r = l + contentView.getWidth();
        int t = top + contentView.getTop();
        int b = t + contentView.getHeight();
        RectF rectF = new RectF(l, t, r, b);
        // Returning false lets touches inside the content reach its views as usual.
        if (rectF.contains(e.getX(), e.getY())) {
            return false;
        }

        MotionEvent copy = MotionEvent.obtain(e);
        if (e.getAction() == MotionEvent.ACTION_UP) {
            copy.setAction(MotionEvent.ACTION_OUTSIDE);
        }
        // Below API 28 the copy becomes a DOWN at (-touchSlop-1, -touchSlop-1), which replaces any
        // OUTSIDE set above; with a slop of 16 that is (-17, -17), left of and above the view by
        // more than the slop.
        if (Build.VERSION.SDK_INT < 28) {
            copy.setAction(MotionEvent.ACTION_DOWN);
            copy.setLocation(-touchSlop - 1, -touchSlop - 1);
        }
        v.performClick();
        return dialog.onTouchEvent(copy);
    }
}
