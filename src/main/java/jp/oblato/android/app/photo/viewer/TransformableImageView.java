/*
 * An ImageView that pans, pinch-zooms between 1x and 5x, and, when flick is enabled at 1x, follows
 * a vertical drag that is damped past a threshold. onTouch runs a state machine over
 * TransformMode. A press chooses FLICK or TRANSLATION, a second pointer switches to SCALE, and a
 * release returns to NONE. Every move is added to transformMatrix while position tracks the image
 * centre in view coordinates; canTranslateHorizontally and canTranslateVertically compare that
 * centre with center to keep the image within 20 px of its allowed overhang. InertiaTask
 * repeatedly calls applyInertia, which keeps sliding the image by the halving last drag delta
 * while mode is NONE.
 */
package jp.oblato.android.app.photo.viewer;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class TransformableImageView extends ImageView
    implements android.view.View.OnTouchListener
{
    public static interface ActionCallback
    {

        public abstract boolean onAction();
    }

    public static interface GestureCallback
    {
    }

    private static enum TransformMode
    {

        NONE, TRANSLATION, SCALE, FLICK;

    }


    private static final String TAG = TransformableImageView.class.getSimpleName();
    /**
     * Image size at 1x; multiplied by scaleRatio to get the current extent used in the bounds
     * checks.
     */
    private float baseHeight;
    private float baseWidth;
    /**
     * Value of position when the image is fitted; resetMatrix restores position to it.
     */
    private PointF center;
    private GestureDetector gestureDetector;
    /**
     * Flick offset already applied, so each move adds only the difference from the damped target.
     */
    private float lastFlickDelta;
    /**
     * Previous pointer location, or pinch midpoint; move deltas are measured from it.
     */
    PointF lastTouch;
    /**
     * Finger spacing at the previous event; the ratio of new to old spacing gives the scale step.
     */
    private float lastPinchDistance;
    /**
     * Axis clamped while scaling: 1 clamps vertically, 2 horizontally, and any other value clamps
     * neither.
     */
    private int lockedAxis;
    private PointF pinchCenter;
    /**
     * Current image centre in view coordinates, kept in step with every translate on the matrix so
     * the bounds checks stay valid.
     */
    PointF position;
    /**
     * resetMatrix does nothing until both srcRect and dstRect are non-null.
     */
    private RectF srcRect;
    private RectF dstRect;
    /**
     * Kept between 1 and 5; at exactly 1, panning is refused and flick becomes possible.
     */
    private float scaleRatio;
    TransformMode mode;
    Matrix transformMatrix;
    Handler handler;
    private GestureCallback gestureCallback;
    private ActionCallback actionCallback;
    private boolean flickEnabled;
    /**
     * True while a flick drag is past the threshold; release then offers the action callback a
     * chance to act.
     */
    private boolean flickSettling;
    private int flickThreshold;
    private int flickSlope;
    private PointF flickStart;
    private int viewWidth;
    private int viewHeight;
    /**
     * Last pan delta, which inertia keeps applying after release.
     */
    PointF translationDelta;

    public TransformableImageView(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        // Starts at the fitted 1x scale with no gesture; the detector consumes no event itself.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener());
        center = new PointF();
        lastTouch = new PointF();
        pinchCenter = new PointF();
        position = new PointF();
        flickStart = new PointF();
        translationDelta = new PointF();
        transformMatrix = new Matrix();
        handler = new Handler();
        mode = TransformMode.NONE;
        scaleRatio = 1.0F;
    }

    // Continues the last drag with a decaying velocity while no gesture is active
    static void applyInertia(TransformableImageView view)
    {
        if (view.mode == TransformMode.NONE)
        {
            PointF pointf = view.position;
            pointf.x = pointf.x + view.translationDelta.x;
            PointF pointf1 = view.position;
            pointf1.y = pointf1.y + view.translationDelta.y;
            // When an axis is blocked, the position change is undone so position still matches the
            // matrix.
            if (view.canTranslateHorizontally(view.translationDelta.x))
            {
                view.transformMatrix.postTranslate(view.translationDelta.x, 0.0F);
                PointF pointf4 = view.lastTouch;
                pointf4.x = pointf4.x + view.translationDelta.x;
            } else
            {
                PointF pointf2 = view.position;
                pointf2.x = pointf2.x - view.translationDelta.x;
            }
            if (view.canTranslateVertically(view.translationDelta.y))
            {
                view.transformMatrix.postTranslate(0.0F, view.translationDelta.y);
                PointF pointf3 = view.lastTouch;
                pointf3.y = pointf3.y + view.translationDelta.y;
            } else
            {
                PointF pointf5 = view.position;
                pointf5.y = pointf5.y - view.translationDelta.y;
            }
            // Halving then snapping below 1 px ends the glide; 8 becomes 4, 2, 1, then 0.5, which
            // snaps to 0.
            view.translationDelta.set(view.translationDelta.x * 0.5F, view.translationDelta.y * 0.5F);
            if (-1F < view.translationDelta.x && view.translationDelta.x < 1.0F)
            {
                view.translationDelta.x = 0.0F;
            }
            if (-1F < view.translationDelta.y && view.translationDelta.y < 1.0F)
            {
                view.translationDelta.y = 0.0F;
            }
            view.setImageMatrix(view.transformMatrix);
        }
    }

    /**
     * Fits srcRect centred in dstRect and moves position back to center; scaleRatio is left
     * unchanged here.
     */
    final void resetMatrix()
    {
        if (srcRect != null && dstRect != null)
        {
            position.set(center);
            transformMatrix.setRectToRect(srcRect, dstRect, android.graphics.Matrix.ScaleToFit.CENTER);
            setImageMatrix(transformMatrix);
            invalidate();
        }
    }

    public void setGestureCallback(GestureCallback gesturecallback)
    {
        gestureCallback = gesturecallback;
    }

    public boolean onTouch(View view, MotionEvent motionevent)
    {
        boolean flag = false;
        // An event the detector claims is returned unconsumed, without touching the transform.
        if (gestureDetector.onTouchEvent(motionevent))
        {
            return flag;
        }
        PointF pointf;
        // The action is masked with 0xff to drop the pointer index, leaving MotionEvent's codes: 0
        // down, 1 up, 2 move, 3 cancel, 4 outside, 5 second pointer down, 6 pointer up.
        switch (motionevent.getAction() & 0xff)
        {
        // Cancel and outside events are not handled; mode stays as it was.
        case 3: // '\003'
        case 4: // '\004'
        default:
            return false;

        case 0: // '\0'
            // Flick is only possible at 1x. Otherwise the press starts a pan, and clearing
            // translationDelta stops any running inertia from carrying stale motion.
            if (flickEnabled && scaleRatio == 1.0F)
            {
                resetTransform();
                flickStart.set(motionevent.getX(), motionevent.getY());
                lastTouch.set(motionevent.getX(), motionevent.getY());
                mode = TransformMode.FLICK;
            } else
            {
                translationDelta.set(0.0F, 0.0F);
                lastTouch.set(motionevent.getX(), motionevent.getY());
                mode = TransformMode.TRANSLATION;
            }
            break;

        // A second finger cancels a flick and snaps back. SCALE begins only when the fingers are
        // more than 10 px apart, which keeps the later spacing ratio from dividing by a tiny
        // distance.
        case 5: // '\005'
            if (mode == TransformMode.FLICK)
            {
                resetTransform();
                flickSettling = false;
            } else
            if (scaleRatio == 1.0F)
            {
                animate().cancel();
                setTranslationY(0.0F);
            }
            lastTouch.set(motionevent.getX(), motionevent.getY());
            lastPinchDistance = getPointerDistance(motionevent);
            if (lastPinchDistance > 10F)
            {
                // From here lastTouch holds the pinch midpoint, not a finger position.
                getPointerMidpoint(lastTouch, motionevent);
                mode = TransformMode.SCALE;
            }
            break;

        case 1: // '\001'
            if (mode == TransformMode.FLICK)
            {
                // Unless the drag ended past the threshold and the callback reports it handled the
                // action, the view animates its Y translation back over 100 ms.
                if (!flickSettling || actionCallback == null || !actionCallback.onAction())
                {
                    animate().cancel();
                    animate().translationY(center.y - position.y).setDuration(100L).setListener(new FlickEndListener(this));
                }
                flickSettling = false;
            }
            // fall through

        case 6: // '\006'
            // Ending any pointer returns to NONE, which lets applyInertia move the image again.
            mode = TransformMode.NONE;
            if (actionCallback != null)
            {
            }
            break;

        case 2: // '\002'
            if (mode == TransformMode.TRANSLATION)
            {
                // At 1x the image fits the view, so a pan is refused and the event goes
                // unconsumed.
                if (scaleRatio == 1.0F)
                {
                    return false;
                }
                PointF pointf4 = new PointF(motionevent.getX(), motionevent.getY());
                float f = pointf4.x - lastTouch.x;
                float f1 = pointf4.y - lastTouch.y;
                position.x = position.x + f;
                position.y = position.y + f1;
                // Each axis is checked on its own; a blocked axis has its share of the move rolled
                // back.
                if (canTranslateHorizontally(f))
                {
                    transformMatrix.postTranslate(f, 0.0F);
                } else
                {
                    position.x = position.x - f;
                }
                if (canTranslateVertically(f1))
                {
                    transformMatrix.postTranslate(0.0F, f1);
                } else
                {
                    position.y = position.y - f1;
                }
                translationDelta = new PointF(f, f1);
                pointf = pointf4;
            } else
            if (mode == TransformMode.SCALE)
            {
                PointF pointf1 = new PointF();
                getPointerMidpoint(pointf1, motionevent);
                float f2 = getPointerDistance(motionevent);
                getPointerMidpoint(pinchCenter, motionevent);
                // The step is the new spacing over the old. Spacing from 100 to 120 at scaleRatio
                // 2 gives 2.4. At 4.5 the same step would give 5.4, which clamps to 5, so f3 is
                // recomputed as 5/4.5, about 1.11, to scale by the change actually allowed.
                float f3 = f2 / lastPinchDistance;
                lastPinchDistance = f2;
                float f4 = pinchCenter.x;
                float f5 = pinchCenter.y;
                float f19 = scaleRatio;
                scaleRatio = Math.min(Math.max(1.0F, scaleRatio * f3), 5F);
                f3 = scaleRatio / f19;
                if (scaleRatio == 1.0F)
                {
                    // Returning to 1x snaps straight to the fitted matrix.
                    resetMatrix();
                } else
                if (1.0F < scaleRatio && (scaleRatio < 5F || f19 < 5F))
                {
                    float f6 = position.x - f4;
                    float f7 = position.y - f5;
                    float f8;
                    float f9;
                    float f10;
                    float f11;
                    // This is true when shrinking. The centre then drifts 1/30 of its offset
                    // toward the pinch point; for example, an offset of 60 moves it 2 px.
                    if (1000F * f3 < 1000F)
                    {
                        f8 = -f6 / 30F;
                        f9 = -f7 / 30F;
                    } else
                    {
                        // When growing, the centre drifts away from the pinch point by 1/20 of its
                        // offset, capped at 5 px; an offset of 60 gives 3, and 250 gives 5.
                        if (f6 > 0.0F)
                        {
                            float f16;
                            if (f6 > 100F)
                            {
                                f16 = 5F;
                            } else
                            {
                                f16 = f6 / 20F;
                            }
                            f8 = f16;
                        } else
                        {
                            float f15;
                            if (f6 < -100F)
                            {
                                f15 = -5F;
                            } else
                            {
                                f15 = f6 / 20F;
                            }
                            f8 = f15;
                        }
                        if (f7 > 0.0F)
                        {
                            float f14;
                            if (f7 > 100F)
                            {
                                f14 = 5F;
                            } else
                            {
                                f14 = f7 / 20F;
                            }
                            f9 = f14;
                        } else
                        {
                            float f13;
                            if (f7 < -100F)
                            {
                                f13 = -5F;
                            } else
                            {
                                f13 = f7 / 20F;
                            }
                            f9 = f13;
                        }
                    }
                    position.x = position.x + f8;
                    position.y = position.y + f9;
                    switch (lockedAxis)
                    {
                    case 0: // '\0'
                    default:
                        break;

                    case 1: // '\001'
                        // Overshoot past half the excess height plus 20 px is pulled back. Height
                        // 400 at 2x is 800, and with viewHeight 600 the limit is 100 + 20, so an
                        // offset of 130 is moved back by 10.
                        f10 = baseHeight * scaleRatio;
                        f11 = Math.abs(position.y - center.y) - 20F - (f10 - viewHeight) / 2.0F;
                        if (f11 > 0.0F)
                        {
                            if (position.y - center.y > 0.0F)
                            {
                                transformMatrix.postTranslate(0.0F, -f11);
                                position.y = position.y - f11;
                            } else
                            if (position.y - center.y < 0.0F)
                            {
                                transformMatrix.postTranslate(0.0F, f11);
                                position.y = f11 + position.y;
                            }
                        }
                        break;

                    case 2: // '\002'
                        float f12 = baseWidth * scaleRatio;
                        f11 = Math.abs(position.x - center.x) - 20F - (f12 - viewWidth) / 2.0F;
                        if (f11 > 0.0F)
                        {
                            if (position.x - center.x > 0.0F)
                            {
                                transformMatrix.postTranslate(-f11, 0.0F);
                                position.x = position.x - f11;
                            } else
                            if (position.x - center.x < 0.0F)
                            {
                                transformMatrix.postTranslate(f11, 0.0F);
                                position.x = f11 + position.x;
                            }
                        }
                        break;
                    }
                    // The drift is applied first, then the scale is taken about the new centre, so
                    // the centre stays put while the image grows or shrinks.
                    transformMatrix.postTranslate(f8, f9);
                    transformMatrix.postScale(f3, f3, position.x, position.y);
                }
                pointf = pointf1;
            } else
            {
                // Any other mode, in practice NONE, leaves the move unconsumed.
                if (mode != TransformMode.FLICK)
                {
                    return false;
                }
                PointF pointf2 = new PointF(motionevent.getX(), motionevent.getY());
                // f17 is the step since the last move; f18 is the total drag since the press.
                float f17 = pointf2.y - lastTouch.y;
                float f18 = pointf2.y - flickStart.y;
                int bound;
                if (f18 >= 0.0F)
                {
                    bound = flickThreshold;
                } else
                {
                    bound = -flickThreshold;
                }
                // Within plus or minus flickThreshold, the image follows the finger one to one.
                if ((float)flickThreshold > f18 && f18 > (float)(-flickThreshold))
                {
                    position.y = position.y + f17;
                    lastFlickDelta = f18;
                    transformMatrix.postTranslate(0.0F, f17);
                    flickSettling = false;
                } else
                {
                    // Past the threshold the drag is damped with a sigmoid curve
                    float f20 = (float)((1.0D / (Math.exp(-((double)(f18 - bound) / flickSlope)) + 1.0D) - 0.5D) * 2.0D * flickSlope + bound);
                    float f21 = f20 - lastFlickDelta;
                    position.y = position.y + f21;
                    lastFlickDelta = f20;
                    transformMatrix.postTranslate(0.0F, f21);
                    flickSettling = true;
                }
                pointf = pointf2;
            }
            lastTouch.set(pointf.x, pointf.y);
            break;
        }
        // Every action handled above applies the matrix and consumes the event.
        setImageMatrix(transformMatrix);
        flag = true;
        return flag;
    }

    /**
     * Allows a move while the centre is less than 20 px beyond half the excess width. Width 400 at
     * 2x is 800, and with viewWidth 600 that is an offset under 120. A move is also allowed when
     * it pushes an edge that sits inside the view back toward the view's edge. position already
     * includes the move when this runs.
     */
    private boolean canTranslateHorizontally(float f)
    {
        float f1 = baseWidth * scaleRatio;
        float f2 = position.x - f1 / 2.0F;
        float f3 = position.x + f1 / 2.0F;
        boolean flag;
        if (Math.abs(position.x - center.x) - 20.0F < (f1 - (float)viewWidth) / 2.0F || f > 0.0F && f3 < (float)viewWidth || f < 0.0F && 0.0F < f2)
        {
            flag = true;
        } else
        {
            flag = false;
        }
        return flag;
    }

    /**
     * Vertical twin of canTranslateHorizontally, using height and viewHeight.
     */
    final boolean canTranslateVertically(float f)
    {
        float f1 = baseHeight * scaleRatio;
        float f2 = position.y - f1 / 2.0F;
        float f3 = position.y + f1 / 2.0F;
        boolean flag;
        if (Math.abs(position.y - center.y) - 20.0F < (f1 - (float)viewHeight) / 2.0F || f > 0.0F && f3 < (float)viewHeight || f < 0.0F && 0.0F < f2)
        {
            flag = true;
        } else
        {
            flag = false;
        }
        return flag;
    }

    /**
     * Returns 0 with fewer than two pointers; only pointers 0 and 1 are measured.
     */
    private static float getPointerDistance(MotionEvent motionevent)
    {
        float f = 0.0F;
        if (motionevent.getPointerCount() >= 2)
        {
            float f1 = motionevent.getX(0) - motionevent.getX(1);
            float f2 = motionevent.getY(0) - motionevent.getY(1);
            f = (float)Math.sqrt(f1 * f1 + f2 * f2);
        }
        return f;
    }

    /**
     * Leaves pointf unchanged when fewer than two pointers are down.
     */
    private static void getPointerMidpoint(PointF pointf, MotionEvent motionevent)
    {
        if (motionevent.getPointerCount() >= 2)
        {
            pointf.set((motionevent.getX(0) + motionevent.getX(1)) / 2.0F, (motionevent.getY(0) + motionevent.getY(1)) / 2.0F);
        }
    }

    public void setActionCallback(ActionCallback actioncallback)
    {
        actionCallback = actioncallback;
    }

    public float getCurrentScaleRatio()
    {
        return scaleRatio;
    }

    public void setEnableFlickAction(boolean flag)
    {
        flickEnabled = flag;
    }

    /**
     * Stops any flick animation, clears the Y offset and restores the fitted matrix.
     */
    private void resetTransform()
    {
        animate().cancel();
        setTranslationY(0.0F);
        resetMatrix();
    }

    /**
     * Applies one inertia step and reposts itself on the view's handler every 20 ms; view must be
     * set before the first run, and the task keeps repeating until it is removed from the handler.
     */
    static class InertiaTask implements Runnable
    {
        TransformableImageView view;

        InertiaTask()
        {
        }

        public void run()
        {
            TransformableImageView.applyInertia(view);
            view.handler.postDelayed(this, 20L);
        }
    }
}
