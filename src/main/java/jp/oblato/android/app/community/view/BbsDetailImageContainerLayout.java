/*
 * Forces a LinearLayout into a 2:1 box. onMeasure keeps the offered width and passes exact width
 * and half-width height specs to the normal LinearLayout measurement.
 */
package jp.oblato.android.app.community.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 掲示板の画像コンテナとして使用するLinearLayout。高さは幅の1/2になる。
 */
public class BbsDetailImageContainerLayout extends LinearLayout
{
    /**
     * Uses the four-argument LinearLayout constructor, which the platform offers only from
     * Lollipop on.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BbsDetailImageContainerLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public BbsDetailImageContainerLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public BbsDetailImageContainerLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BbsDetailImageContainerLayout(Context context)
    {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Both specs are EXACTLY, so the parent's height request is ignored. Example: 400 px wide
        // gives 200 px tall, and 401 gives 200.5, which is truncated to 200.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec((int) (width / 2d), MeasureSpec.EXACTLY));
    }
}
