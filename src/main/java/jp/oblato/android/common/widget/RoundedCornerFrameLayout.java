/*
 * Draws the frame and its children into an offscreen bitmap, cuts the corners away with an alpha
 * mask, then copies the result onto the real canvas. The constructor reads the corner radius from
 * attributes and turns drawing on. draw() renders the children through super.draw. It builds the
 * mask on the first draw, sized to the view at that moment, and reuses it afterwards. DST_OUT lets
 * the mask's opaque pixels erase the child pixels beneath them.
 */
package jp.oblato.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import jp.oblato.R;

/**
 * 角を丸くするFrameLayout
 */
public class RoundedCornerFrameLayout extends FrameLayout {

    /**
     * Radius in pixels, used for both x and y of every corner; it stays 0 when attrs is null.
     */
    private float cornerRadius;
    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Alpha-only mask, created lazily inside draw and kept for every later draw.
     */
    private Bitmap maskBitmap;

    /**
     * Without attrs, cornerRadius stays 0, so the corners stay square.
     */
    public RoundedCornerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // DST_OUT keeps destination pixels where the mask is transparent and erases them in
        // proportion to the mask's alpha.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        if (attrs != null) {
            // Index 0 of the styleable is read as a dimension converted to pixels; an absent
            // attribute gives a raw 8 pixels, not 8 dp.
            TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.rounded_corner_frame_layout, 0, 0);
            try {
                // 半径（デフォルトは8）
                cornerRadius = styledAttributes.getDimension(0, 8);
            } finally {
                // Recycled in finally so the typed array is released even when reading throws.
                styledAttributes.recycle();
            }
        }

        // 重要！これがないと何も描画されない
        setWillNotDraw(false);
    }

    @Override
    public final void draw(Canvas canvas) {
        // A new full-size ARGB bitmap is made on every draw so the children have an alpha channel
        // the mask can erase; createBitmap rejects a zero width or height.
        Bitmap childBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas childCanvas = new Canvas(childBitmap);
        // super.draw paints the background and children into the offscreen canvas instead of the
        // real one.
        super.draw(childCanvas);

        // 角丸マスク画像をキャッシュする
        if (maskBitmap == null) {
            int width = getWidth();
            int height = getHeight();
            // ALPHA_8 is enough because DST_OUT only reads the mask's alpha.
            maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);

            // For a 100x50 view with radius 8, only the four small areas between each corner and
            // its 8-pixel arc keep alpha, so only those child pixels are erased.
            Canvas maskCanvas = new Canvas(maskBitmap);
            Paint simplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Only this colour's alpha counts in an ALPHA_8 bitmap, and white is fully opaque.
            simplePaint.setColor(Color.WHITE);

            // 全体を白で塗り、半径cornerRadiusの角丸矩形を透明にする
            maskCanvas.drawRect(0, 0, width, height, simplePaint);
            simplePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // The rounded rect covers the whole view, so only the four corners outside it stay
            // opaque.
            maskCanvas.drawRoundRect(new RectF(0, 0, width, height), cornerRadius, cornerRadius, simplePaint);
        }

        // Xfermodeを使って画像の上にマスクを適用する
        childCanvas.drawBitmap(maskBitmap, 0f, 0f, maskPaint);

        // 作成した画像をCanvasに描画する
        canvas.drawBitmap(childBitmap, 0f, 0f, bitmapPaint);
    }
}
