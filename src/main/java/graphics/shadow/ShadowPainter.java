/*
 * Paints soft shadows on a Canvas with gradient paints, each drawn under a caller-supplied Matrix.
 * drawEdge fills a rectangle with a vertical linear gradient, and drawCorner fills a pie wedge
 * with a radial gradient. The three shadow colors are set once per instance. The color and stop
 * arrays are static and rewritten on every call, so drawing from several threads at once would
 * share them. Both draw methods change the caller's RectF in place.
 */
package graphics.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.core.graphics.ColorUtils;

public class ShadowPainter {
    private static final int[] linearColors = new int[3];
    private static final float[] linearStops = { 0.0f, 0.5f, 1.0f };
    private static final int[] radialColors = new int[4];
    /**
     * Entries 1 and 2 are placeholders overwritten on each drawCorner call.
     */
    private static final float[] radialStops = { 0.0f, 0.0f, 0.5f, 1.0f };
    private final Path path;
    private final Paint centerPaint;
    private final Paint edgePaint;
    private final Paint clipPaint;
    private final Paint cornerPaint;
    private int darkColor;
    private int mediumColor;
    private int lightColor;

    public ShadowPainter() {
        path = new Path();
        clipPaint = new Paint();
        centerPaint = new Paint();
        darkColor = ColorUtils.e(Color.BLACK, 68);
        mediumColor = ColorUtils.e(Color.BLACK, 20);
        lightColor = ColorUtils.e(Color.BLACK, 0);
        centerPaint.setColor(darkColor);
        // clipPaint gets color 0. drawCorner fills the cut-out pie with it after clipping.
        clipPaint.setColor(0);
        cornerPaint = new Paint(4);
        cornerPaint.setStyle(Paint.Style.FILL);
        // edgePaint copies cornerPaint's flags and fill style. Each paint then receives its own
        // shader per call.
        edgePaint = new Paint(cornerPaint);
    }

    public final void drawCorner(final Canvas canvas, final Matrix matrix,
                                 final RectF rectF, final int shadowPx, final float startAngle,
                                 final float sweepAngle) {
        // A negative sweep keeps the rect as is and skips the cut-out. Its gradient goes
        // transparent, light, medium, dark toward the rim, the reverse of the other branch.
        final boolean isRightSweep = sweepAngle < 0.0f;
        final Path path = this.path;
        final int[] radialColors = ShadowPainter.radialColors;
        if (isRightSweep) {
            radialColors[0] = 0;
            radialColors[1] = this.lightColor;
            radialColors[2] = this.mediumColor;
            radialColors[3] = this.darkColor;
        } else {
            // The pie is recorded as a path before the rect grows by shadowPx on each side, so
            // that pie can be clipped out later.
            path.rewind();
            path.moveTo(rectF.centerX(), rectF.centerY());
            path.arcTo(rectF, startAngle, sweepAngle);
            path.close();
            rectF.inset(-shadowPx, -shadowPx);
            radialColors[0] = 0;
            radialColors[1] = this.darkColor;
            radialColors[2] = this.mediumColor;
            radialColors[3] = this.lightColor;
        }
        // width is the gradient radius. Nothing is drawn when it is zero or negative, which also
        // keeps the division below from using it.
        final float width = rectF.width() / 2.0f;
        if (width <= 0.0f) {
            return;
        }
        // Example: width 20 and shadowPx 4 give 1 - 4/20 = 0.8, so the stops become 0, 0.8, 0.9,
        // 1.0 and the shade fills the outer fifth of the radius.
        final float startRatio = 1.0f - shadowPx / width;
        final float[] radialStops = ShadowPainter.radialStops;
        radialStops[1] = startRatio;
        radialStops[2] = startRatio + (1.0f - startRatio) / 2.0f;
        this.cornerPaint.setShader(new RadialGradient(rectF.centerX(), rectF.centerY(), width, radialColors, radialStops, Shader.TileMode.CLAMP));
        canvas.save();
        canvas.concat(matrix);
        // The y axis is scaled by height/width, so a 40x20 rect gives 0.5.
        canvas.scale(1.0f, rectF.height() / rectF.width());
        if (!isRightSweep) {
            // DIFFERENCE removes the inner pie from the drawable area before the arc is filled.
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawPath(path, this.clipPaint);
        }
        canvas.drawArc(rectF, startAngle, sweepAngle, true, this.cornerPaint);
        canvas.restore();
    }

    public final void drawEdge(final Canvas canvas, final Matrix matrix,
                               final RectF rectF, final int shadowPx) {
        // The bottom grows by shadowPx and the rect then shifts up by the same amount, so only the
        // top moves. For example, top 10 and bottom 30 with shadowPx 5 become top 5 and bottom 30.
        rectF.bottom += shadowPx;
        rectF.offset(0.0f, -shadowPx);
        final int[] linearColors = ShadowPainter.linearColors;
        linearColors[0] = this.lightColor;
        linearColors[1] = this.mediumColor;
        linearColors[2] = this.darkColor;
        // The gradient runs light at the top to dark at the bottom, with stops 0, 0.5 and 1.
        this.edgePaint.setShader(new LinearGradient(rectF.left, rectF.top, rectF.left, rectF.bottom, linearColors, ShadowPainter.linearStops, Shader.TileMode.CLAMP));
        canvas.save();
        canvas.concat(matrix);
        canvas.drawRect(rectF, this.edgePaint);
        canvas.restore();
    }

    public final Paint getCenterPaint() {
        return this.centerPaint;
    }
}
