/*
 * Forces a LinearLayout into a 4:3 box. onMeasure takes the width offered by the parent and hands
 * exact width and height specs to the normal LinearLayout measurement, so children are laid out
 * inside that fixed box.
 */
package jp.oblato.android.app.community.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 掲示板のコメントの画像コンテナとして使用するLinearLayout。高さは幅の3/4になる。
 */
public class BbsCommentImageContainerLayout extends LinearLayout
{
    /**
     * Uses the four-argument LinearLayout constructor, which the platform offers only from
     * Lollipop on.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BbsCommentImageContainerLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public BbsCommentImageContainerLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public BbsCommentImageContainerLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BbsCommentImageContainerLayout(Context context)
    {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Both specs are EXACTLY, so any height the parent asks for is ignored, and the width is
        // taken as the spec's size whatever its mode. Example: 400 px wide gives 300 px tall, and
        // 401 gives 300.75, which is truncated to 300.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec((int) (width * 3d / 4d), MeasureSpec.EXACTLY));
    }
}
