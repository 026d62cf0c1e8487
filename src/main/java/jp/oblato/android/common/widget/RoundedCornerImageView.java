/*
 * Draws a rounded, filled background shape and then the image, limited to that shape. onDraw opens
 * a layer and paints the GradientDrawable fill into it. A second layer with SRC_ATOP follows, so
 * the image lands only on pixels the fill already covers. Both layers are restored at once. The
 * corner radius and fill colour come from attributes and setters, and each change rebuilds the
 * drawable.
 */
package jp.oblato.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import jp.oblato.R;

/**
 * 角を丸くする更に背景(塗りつぶし色)に対応したImageView
 */
public class RoundedCornerImageView extends AppCompatImageView {
    private Paint maskPaint;
    private Paint layerPaint;
    private Rect bounds;
    /**
     * Field defaults of 8 pixels and opaque white apply when the attributes are absent.
     */
    private float cornerRadius = 8.0f;
    private int fillColor = 0xFFFFFFFF;
    private GradientDrawable backgroundDrawable;
    private RectF boundsF;


    public RoundedCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.RoundedCornerImageView);
        // Index 0 holds the radius and index 1 the fill colour of the styleable.
        cornerRadius = ta.getDimension(0, cornerRadius);
        fillColor = ta.getColor(1, fillColor);
        ta.recycle();

        maskPaint = new Paint();
        // When its layer is restored, SRC_ATOP keeps image pixels only where the layer below
        // already has alpha, meaning inside the rounded fill.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        layerPaint = new Paint();

        updateDrawable();
    }

    /**
     * Builds a new drawable from the current radius and colour; its bounds are set on each draw,
     * not here.
     */
    private void updateDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(fillColor);
        backgroundDrawable = drawable;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public int getFillColor() {
        return fillColor;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // create layers to use xfer mode
        final int saveCount = canvas.saveLayer(boundsF, layerPaint,
                Canvas.ALL_SAVE_FLAG);
        // bounds and boundsF are assigned only in onSizeChanged, so drawing relies on a size
        // change having come first.
        backgroundDrawable.setBounds(bounds);
        backgroundDrawable.draw(canvas);

        canvas.saveLayer(boundsF, maskPaint,
                Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        // Restoring to the first save count pops both layers: the image layer is composited onto
        // the fill, then the fill onto the canvas.
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Origin-based bounds in view coordinates; the old width and height are not used.
        bounds = new Rect(0, 0, w, h);
        boundsF = new RectF(bounds);
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        updateDrawable();
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        updateDrawable();
    }
}
