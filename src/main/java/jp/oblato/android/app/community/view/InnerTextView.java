/*
 * A TextView whose default movement method is the shared span-click one. Its touches go straight
 * to the movement method, so clickable spans inside the text react to taps.
 */
package jp.oblato.android.app.community.view;

import android.content.Context;
import android.text.Spannable;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import jp.oblato.android.app.community.util.SpanClickMovementMethod;

public class InnerTextView extends TextView
{

    public InnerTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public InnerTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public InnerTextView(Context context)
    {
        super(context);
    }

    @Override
    protected MovementMethod getDefaultMovementMethod()
    {
        return SpanClickMovementMethod.getSharedInstance();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {

        // With no movement method, the normal TextView handling runs. Otherwise the movement
        // method's result is returned and the base TextView touch handling is skipped. The text
        // must then be Spannable, or the cast fails.
        return getMovementMethod() == null ? super.onTouchEvent(event) : getMovementMethod().onTouchEvent(
            this,
            (Spannable) getText(),
            event);

    }

}
