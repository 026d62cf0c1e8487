/*
 * Image view that tints its drawable with a configurable colour while pressed and clears the tint
 * when the touch ends, then lets normal touch handling continue.
 */
package jp.oblato.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import jp.oblato.R;

public class FocusableImageView extends AppCompatImageView {
    /**
     * Colour laid over the drawable on press; the styleable attribute overrides this default.
     */
    int focusedFilterColor = 855638016;

    public FocusableImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FocusableImageView);
        this.focusedFilterColor = a.getColor(0, 855638016);
        a.recycle();
    }

    public int getFocusedFilterColor() {
        return this.focusedFilterColor;
    }

    public void setFocusedFilterColor(int focusedFilterColor) {
        this.focusedFilterColor = focusedFilterColor;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        Drawable d = getDrawable();
        if (d != null) {
            switch (event.getAction()) {
                // ACTION_DOWN tints the drawable; SRC_ATOP colours only its non-transparent
                // pixels.
                case 0:
                    d.setColorFilter(this.focusedFilterColor, PorterDuff.Mode.SRC_ATOP);
                    // Redraws so the new filter shows at once.
                    invalidate();
                    break;
                // ACTION_UP and ACTION_CANCEL both clear the tint, so a touch that is cancelled
                // still ends untinted.
                case 1:
                case 3:
                    d.clearColorFilter();
                    invalidate();
                    break;
            }
        }
        return super.onTouchEvent(event);
    }
}
