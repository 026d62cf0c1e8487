/*
 * A tab made of a TextView child and a bottom line whose colour is blended from lineColor toward
 * lineColorSelected by the highlight percentage. onDraw colours the title by selected state, works
 * out the blend and draws the line, and the child is drawn over it after onDraw. Each setter
 * stores its value and redraws.
 */
package jp.oblato.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import jp.oblato.R;

public class ViewPagerIndicatorTab extends FrameLayout implements HighlightedTab {

    private static final String TAG = ViewPagerIndicatorTab.class.getSimpleName();

    private Paint linePaint;

    private int lineHeightSelected;

    private int lineColorSelected;

    private int lineColor;

    private int textColorSelected;

    private int lineHeight;

    private int highlightPercentage;

    private TextView title;

    public TextView getTitle() {
        return title;
    }

    /**
     * Moves from one channel value toward another by progress and rounds: 0 to 255 at 0.5 gives 0
     * + round(127.5) = 128.
     */
    private static int interpolate(int fromComponent, int toComponent, float progress) {
        return fromComponent + Math.round((toComponent - fromComponent) * progress);
    }

    public ViewPagerIndicatorTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint = new Paint();
        title = new TextView(context);
        addView(title);
        // Without this a FrameLayout with no background skips onDraw and the line is never drawn.
        setWillNotDraw(false);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        Paint paint = linePaint;
        // The title colour is reapplied on every draw, so a change of selected state shows at the
        // next draw. An unselected tab uses the hint text colour resource.
        title.setTextColor(isSelected() ? textColorSelected : getResources().getColor(R.color.hint_text_color));
        paint.setColor(isSelected() ? lineColorSelected : lineColor);

        final int[] colors = { lineColor, lineColorSelected };
        // Only two colours are blended, so inside (0, 1) indexLeft is always 0. A percentage of 25
        // moves each ARGB channel a quarter of the way toward the selected colour.
        final float progress = highlightPercentage / 100.0f;
        final int currentColor;
        if (progress <= 0) {
            currentColor = colors[0];
        } else if (progress >= 1) {
            currentColor = colors[1];
        } else {
            final int indexLeft = (int) progress;
            final float localProgress = progress - indexLeft;
            final int left = colors[indexLeft];
            final int right = colors[indexLeft + 1];
            final int a = interpolate(Color.alpha(left), Color.alpha(right), localProgress);
            final int r = interpolate(Color.red(left), Color.red(right), localProgress);
            final int g = interpolate(Color.green(left), Color.green(right), localProgress);
            final int b = interpolate(Color.blue(left), Color.blue(right), localProgress);
            currentColor = Color.argb(a, r, g, b);
        }
        paint.setColor(currentColor);
        // The line's thickness is lineHeightSelected in every state, drawn flush with the bottom
        // edge across the full width.
        canvas.drawRect(0, getHeight() - lineHeightSelected, getWidth(), getHeight(), paint);
        super.onDraw(canvas);
    }

    /**
     * Writes the same field as setLineColorSelected, so the two calls are interchangeable.
     */
    public void setLineColorCenter(int color) {
        lineColorSelected = color;
        invalidate();
    }

    public void setLineColorSelected(int color) {
        lineColorSelected = color;
        invalidate();
    }

    public int getLineColorSelected() {
        return lineColorSelected;
    }

    public void setLineColor(int color) {
        lineColor = color;
        invalidate();
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setTextColorSelected(int color) {
        textColorSelected = color;
        invalidate();
    }

    public int getTextColorSelected() {
        return textColorSelected;
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public void setLineHeightSelected(int lineHeightSelected) {
        this.lineHeightSelected = lineHeightSelected;
        invalidate();
    }

    public int getLineHeightSelected() {
        return lineHeightSelected;
    }

    /**
     * ハイライトの割合を0から100の範囲に収めて設定する。
     */
    @Override
    public void setHighlightPercentage(int percentage) {
        if(percentage < 0)   percentage = 0;
        if(percentage > 100) percentage = 100;
        highlightPercentage = percentage;
        invalidate();
    }

    /**
     * Sizes the title child, not this layout directly.
     */
    public void setHeight(int height) {
        title.setHeight(height);
    }

    public void setWidth(int width) {
        title.setWidth(width);
    }

    public void setText(String text) {
        title.setText(text);
    }

    public void setText(int id) {
        title.setText(id);
    }

    /**
     * A colour set here lasts only until the next onDraw, which sets the title colour again from
     * selected state.
     */
    public void setTextColor(int color) {
        title.setTextColor(color);
    }
}
