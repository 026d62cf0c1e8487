/*
 * Draws a tutorial overlay: a dim layer with a rectangle cut clear so the content under it shows
 * through, plus help text and, on some screens, an image. All of it is placed from the anchor
 * values passed in, with anchorX added to vertical positions and anchorY to horizontal ones. The
 * constructor sizes an offscreen mask bitmap to the display, reads card padding from a style, and
 * builds the paints and the text layout. onDraw chooses a placement by screen identifier and
 * paints dim and clear areas into the mask. It then copies the mask onto the view's canvas and
 * draws text and image straight onto that canvas. Once a click listener is set, this view takes
 * every touch from its children.
 */
package jp.oblato.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import jp.oblato.R;
import jp.oblato.android.app.home.community.entity.CommunityTutorialScreenIdentifier;

public class PeepThroughFrameLayout extends FrameLayout {

    private static final String TAG = PeepThroughFrameLayout.class.getSimpleName();

    private Paint bitmapPaint;

    private Context context;

    private Drawable drawable;

    private String text;

    private CommunityTutorialScreenIdentifier screenIdentifier;

    private Canvas maskCanvas;

    /* package */ Bitmap maskBitmap;

    private Paint dimPaint;

    private Paint cutoutPaint;

    private StaticLayout textLayout;

    private float anchorY;

    private float anchorX;

    private int anchorTop;

    private float cardPaddingTop;

    private float cardPaddingBottom;

    private OnClickListener clickListener;

    /**
     * screenIdentifier must be non-null, since its string resource is read before anything else.
     */
    public PeepThroughFrameLayout(Context context, CommunityTutorialScreenIdentifier screenIdentifier, float anchorX, float anchorY, int anchorTop) {
        super(context);

        this.bitmapPaint = new Paint();
        this.context = context;
        this.text = getResources().getString(screenIdentifier.mTutorialStringResource);
        this.screenIdentifier = screenIdentifier;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.anchorTop = anchorTop;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        // The mask matches the display size, not the view's size. At 1080×1920 and 4 bytes per
        // pixel that is about 8.3 MB held for the view's lifetime.
        maskBitmap = Bitmap.createBitmap(displayMetrics.widthPixels, displayMetrics.heightPixels, Bitmap.Config.ARGB_8888);
        // Card padding is read once here and later pulls the cutout bottom up on the post screens.
        getCardViewPaddingAttributes();

        // All that drawDim and drawCutout paint lands in maskBitmap through this canvas, not on
        // the view's canvas.
        maskCanvas = new Canvas(maskBitmap);

        dimPaint = new Paint();
        dimPaint.setColor(getResources().getColor(R.color.commu_tutorial_overlay_bg));

        cutoutPaint = new Paint();
        cutoutPaint.setColor(getResources().getColor(android.R.color.transparent));
        // CLEAR zeroes every pixel it covers whatever the paint colour, so a rectangle drawn with
        // this paint becomes a hole in the dim layer.
        cutoutPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        TextPaint textPaint = new TextPaint();
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(getResources().getDimension(R.dimen.commu_help_overlay_text_size));
        textPaint.setColor(getResources().getColor(R.color.dark_bg_text_color));
        textPaint.setTypeface(Typeface.create(textPaint.getTypeface(), Typeface.BOLD));

        // Text wraps at the full mask width with 1.5 line spacing until drawText wraps it at the
        // room it is drawn in. Its height sets how far the text sits above the window.
        textLayout = new StaticLayout(text, textPaint, maskCanvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.5f, 1.0f, false);

        // A FrameLayout with no background skips onDraw without this, and no overlay would appear.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float maskTop;
        float maskLeft;
        float maskBottom;
        float textTop;
        float textLeft;
        int drawableLeft;
        int drawableTop;
        int r;

        CommunityTutorialScreenIdentifier screen = this.screenIdentifier;
        float helpTextLeftMargin = getResources().getDimension(R.dimen.inner_overlay_left_position);

        float heightGapToTextAndFabCenter = getResources().getDimension(R.dimen.timeline_header_height);
        // The cutout top sits half a header height above anchorTop: anchorTop 800 with a 112 px
        // header gives 744.
        float heightGapToFullListAndHelpTextTop = anchorTop - heightGapToTextAndFabCenter / 2.0f;

        float widthGapToFullListAndHelpTextRight = helpTextLeftMargin;
        float helpTextRight = canvas.getWidth() - widthGapToFullListAndHelpTextRight;

        float heightGapToFullListAndHelpTextBottom = getResources().getDimension(R.dimen.text_bottom_margin);
        // This is where the text starts: a margin plus the text height above the cutout top, so
        // the text ends just above the hole. For 744 with a 24 px margin and 120 px of text it
        // gives 600.
        float helpTextBottom = heightGapToFullListAndHelpTextTop - heightGapToFullListAndHelpTextBottom - textLayout.getHeight();

        switch (screen) {
            // The whole mask is dimmed, then cleared from the cutout top down to the canvas
            // bottom, between the side margins.
            case COMMU_FEED_EXPLAIN_SCREEN: {
                drawDim(canvas);

                float helpTextLeftBorderPosition = helpTextLeftMargin;
                float helpTextTopBorderPosition = heightGapToFullListAndHelpTextTop;
                float helpTextRightBorderPosition = helpTextRight;
                float helpTextBottomBorderPosition = canvas.getHeight();

                drawCutout(canvas, cutoutPaint, helpTextLeftBorderPosition, helpTextTopBorderPosition, helpTextRightBorderPosition, helpTextBottomBorderPosition);

                // A 48 px margin and anchorY 200 put the text at x 98.
                textLeft = helpTextLeftMargin + anchorY / 4.0f;
                textTop = helpTextBottom;
                drawText(canvas, textLeft, textTop);
            }
            break;

            case COMMU_POST_EXPLAIN_SCREEN: {
                drawDim(canvas);
                // For anchorX 400, top 744, card paddings of 8 and 8 and a 16 px timeline padding,
                // the cutout ends at 1112.
                maskBottom = anchorX + heightGapToFullListAndHelpTextTop - cardPaddingBottom - cardPaddingTop - getResources().getDimension(R.dimen.timeline_padding_card);
                drawCutout(canvas, cutoutPaint, widthGapToFullListAndHelpTextRight, heightGapToFullListAndHelpTextTop, helpTextRight, maskBottom);

                drawable = getResources().getDrawable(this.screenIdentifier.mTutorialDrawableResource);
                // When the drawable resource yields null, neither the image nor the text is drawn
                // on this screen.
                if (drawable != null) {
                    int drawableWidth = drawable.getIntrinsicWidth();
                    // Integer division halves the intrinsic width, so a 64 px drawable starts at
                    // 48 + 32 = 80. The text then starts after its right edge plus the spacing
                    // dimension.
                    drawableLeft = Math.round(widthGapToFullListAndHelpTextRight + drawableWidth / 2);
                    drawableTop = Math.round(helpTextBottom);
                    r = Math.round(drawableLeft + getResources().getDimension(R.dimen.drawable_width_post_explain_screen));
                    int b = Math.round(drawableTop + getResources().getDimension(R.dimen.drawable_height_post_explain_screen));
                    drawDrawable(canvas, drawableLeft, drawableTop, r, b);
                    textLeft = r + getResources().getDimension(R.dimen.drawable_text_spacing_post_explain_screen);
                    textTop = helpTextBottom;
                    drawText(canvas, textLeft, textTop);
                }

                break;
            }

            // No drawDim here, and the rectangle is painted with dimPaint, so only the rectangle
            // is dimmed and no hole is cut.
            case COMMU_TRY_POST_SCREEN: {
                maskBottom = anchorX + heightGapToFullListAndHelpTextTop - cardPaddingBottom - cardPaddingTop - getResources().getDimension(R.dimen.timeline_padding_card);
                drawCutout(canvas, dimPaint, widthGapToFullListAndHelpTextRight, heightGapToFullListAndHelpTextTop, helpTextRight, maskBottom);

                // The first line's width comes from the current wrap. After drawText rewraps and
                // invalidates, the next pass places the text from the new width.
                maskLeft = widthGapToFullListAndHelpTextRight + anchorY / 2.0f - textLayout.getLineWidth(0) / 4.0f;
                maskTop = heightGapToFullListAndHelpTextTop + anchorX / 2.0f - textLayout.getHeight();
                drawText(canvas, maskLeft, maskTop);

                drawable = getResources().getDrawable(this.screenIdentifier.mTutorialDrawableResource);
                if (drawable != null) {
                    int drawableMarginLeft = Math.round(widthGapToFullListAndHelpTextRight + anchorY / 2.0f);
                    // The image sits below the text's bottom edge, separated by the same spacing
                    // dimension the post screen uses.
                    int drawableMarginTop = Math.round(maskTop + textLayout.getHeight() + getResources().getDimension(R.dimen.drawable_text_spacing_post_explain_screen));
                    int drawableRight1 = Math.round(drawableMarginLeft + getResources().getDimension(R.dimen.drawable_width_try_post_screen));
                    int drawableBottom1 = Math.round(drawableMarginTop + getResources().getDimension(R.dimen.drawable_height_try_post_screen));
                    drawDrawable(canvas, drawableMarginLeft, drawableMarginTop, drawableRight1, drawableBottom1);
                }

                break;
            }

            default: {
                // An unlisted screen draws nothing on this pass beyond the log line.
                Log.e(TAG, "Unknown tutorial screen type");
            }
        }
    }

    private void drawDim(Canvas canvas) {
        // Covers the mask only as far as the view's canvas reaches, which can be less than the
        // display-sized bitmap.
        maskCanvas.drawRect(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight(), dimPaint);
    }

    /**
     * The rectangle goes into the mask first, and then the whole mask is copied to the canvas at
     * the origin. The dim must therefore already be in the mask when this runs. The paint
     * parameter shadows the cutoutPaint field.
     */
    private void drawCutout(Canvas canvas, Paint cutoutPaint, float left, float top, float right, float bottom) {
        maskCanvas.drawRect(left, top, right, bottom, cutoutPaint);
        canvas.drawBitmap(maskBitmap, 0.0f, 0.0f, bitmapPaint);
    }

    /**
     * save and restore keep the translation from shifting later drawing. The text wraps at the
     * room from left to the right margin. onDraw placed it by the old wrap's height, so a new
     * wrap asks for another draw.
     */
    private void drawText(Canvas canvas, float left, float top) {
        // A 1080 px canvas, a 48 px margin and left 98 give a wrap width of 934. A left past the
        // right margin makes this negative, and Layout rejects that.
        int width = Math.round(canvas.getWidth() - getResources().getDimension(R.dimen.inner_overlay_left_position) - left);
        if (width != textLayout.getWidth()) {
            textLayout = new StaticLayout(text, textLayout.getPaint(), width, Layout.Alignment.ALIGN_NORMAL, 1.5f, 1.0f, false);
            invalidate();
        }
        canvas.save();
        canvas.translate(left, top);
        textLayout.draw(canvas);
        canvas.restore();
    }

    /**
     * Values come back in the order the attributes are asked for: index 0 is paddingTop and index
     * 1 is paddingBottom, and a style without them yields 0. The array is recycled once read.
     */
    private void getCardViewPaddingAttributes() {
        TypedArray styledAttributes = getContext().getTheme().obtainStyledAttributes(
          R.style.CardViewContainer,
          new int[] {
            android.R.attr.paddingTop,
            android.R.attr.paddingBottom
          }
        );
        cardPaddingTop = styledAttributes.getDimension(0, 0.0f);
        cardPaddingBottom = styledAttributes.getDimension(1, 0.0f);
        styledAttributes.recycle();
    }

    /**
     * Draws whatever drawable onDraw last loaded into the field, so it must run after that load.
     */
    private void drawDrawable(Canvas canvas, int left, int top, int right, int bottom) {
        drawable.setBounds(left, top, right, bottom);
        drawable.draw(canvas);
    }

    @Override
    public void setOnClickListener(OnClickListener clickListener) {
        super.setOnClickListener(clickListener);
        // The listener is kept so onInterceptTouchEvent can tell whether one is set.
        this.clickListener = clickListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With a listener set, every touch goes to this view's own handling, where the click
        // fires, and children get none. With none set, children receive touches as usual.
        return clickListener != null;
    }
}
