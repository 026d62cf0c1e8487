/*
 * Image view whose height can follow its width. With a positive heightRatio, onMeasure sets the
 * height to width times the ratio; with zero or a negative ratio, normal ImageView measuring
 * applies.
 */
package jp.oblato.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AdjustableHeightImageView extends ImageView {

    private double heightRatio;

    public AdjustableHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (heightRatio > 0.0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Width 300 with ratio 0.75 gives height 225, and the cast drops any fraction. The
            // spec's size is used whatever its mode.
            int height = (int) (width * heightRatio);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setHeightRatio(double ratio) {
        // Only a changed ratio asks for a new layout, so setting the same value again costs
        // nothing.
        if (ratio != heightRatio) {
            heightRatio = ratio;
            requestLayout();
        }
    }
}
