/*
 * Icon button for an action bar with a numeric badge, built by inflating a layout and configuring
 * it from BadgeButton styleable attributes read by index. The constructor sets the badge and then
 * picks the icon; after that, setBadgeCount swaps between the count and empty icons as the count
 * crosses zero. Touches on the icon and on the surrounding touch area go to listener objects that
 * receive this view, and forwardTouchEvent lets a caller replay one event to both the touch area
 * and the button.
 */
package jp.oblato.android.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import jp.oblato.R;

public class ActionBarButton extends FrameLayout {
    public static final int NO_VALUE = 0;
    private static final String LARGE_COUNT_TEXT;
    /**
     * Counts above this show LARGE_COUNT_TEXT instead of the number, while badgeCount still stores
     * the real value.
     */
    private static final int LARGE_COUNT_THRESHOLD = 999;
    private int badgeCount;
    private final TextView badgeView;
    /**
     * Resource ids of the icons for a positive or non-positive count; 0 means none, and
     * setBadgeCount then leaves the icon alone.
     */
    private int countIcon;
    private int emptyIcon;
    private final ImageView iconView;
    private FrameLayout mTouchAreaView;

    static {
        Locale locale = Locale.US;
        LARGE_COUNT_TEXT = "999+";
    }

    public ActionBarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        inflater.inflate(R.layout.actionbar_button, this);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BadgeButton);
        ImageView imageView = (ImageView) findViewById(R.id.name);
        this.iconView = imageView;
        imageView.setOnTouchListener(new ActionBarButtonTouchListener(this));
        TextView textView = (TextView) findViewById(R.id.badge);
        this.badgeView = textView;
        // Unit 0 is pixels, matching getDimension, which already returns a pixel value, so the
        // size is not scaled twice.
        setBadgeTextSize(a.getDimension(3, getResources().getDimension(R.dimen.badge_text_size_ic)));
        setBadgeTextColor(a.getColorStateList(2));
        int badgeCount2 = a.getInt(1, 0);
        // Runs before countIcon and emptyIcon are read, so here it only sets the badge text and
        // visibility; the icon is chosen explicitly below.
        setBadgeCount(badgeCount2);
        int largeImageResId = a.getResourceId(8, 0);
        // A fixed large image skips the count and empty icons and leaves both at 0, so later badge
        // changes never replace this icon.
        if (largeImageResId != 0) {
            setIcon(largeImageResId);
        } else {
            this.countIcon = a.getResourceId(10, 0);
            this.emptyIcon = a.getResourceId(9, 0);
            // Example: count 3 with a count icon shows the count icon; count 0, or no count icon,
            // shows the empty icon.
            setIcon(badgeCount2 > 0 && this.countIcon != 0 ? this.countIcon : this.emptyIcon);
        }
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.bounds);
        this.mTouchAreaView = frameLayout;
        frameLayout.setOnTouchListener(new ActionBarButtonTouchForwarder(this));
        // Must follow the touch area lookup, since setBackground writes to mTouchAreaView.
        setBackground(a.getResourceId(0, 0));
        // The TypedArray is recycled only after every attribute has been read.
        a.recycle();
    }

    private void setBadgeTextSize(float size) {
        this.badgeView.setTextSize(0, size);
    }

    private void setBadgeTextColor(ColorStateList colors) {
        if (colors != null) {
            this.badgeView.setTextColor(colors);
        }
    }

    private void setIcon(int resId) {
        this.iconView.setImageResource(resId);
    }

    private void setBackground(int resId) {
        this.mTouchAreaView.setBackgroundResource(resId);
    }

    public int getRealBadgeCount() {
        return this.badgeCount;
    }

    @SuppressLint({"SetTextI18n"})
    public void setBadgeCount(int count) {
        this.badgeCount = count;
        TextView textView = this.badgeView;
        // Example: 1000 shows "999+", 5 shows "5", and 0 or -3 hides the badge. badgeCount keeps
        // the real value, and any positive count shows the count icon.
        if (count > LARGE_COUNT_THRESHOLD) {
            textView.setText(LARGE_COUNT_TEXT);
            textView.setVisibility(View.VISIBLE);
            if (this.countIcon != 0) {
                setIcon(this.countIcon);
            }
        } else if (count > 0) {
            textView.setText(Integer.toString(count));
            textView.setVisibility(View.VISIBLE);
            if (this.countIcon != 0) {
                setIcon(this.countIcon);
            }
        } else {
            // INVISIBLE rather than GONE keeps the badge's space in the layout.
            textView.setText("");
            textView.setVisibility(View.INVISIBLE);
            if (this.emptyIcon != 0) {
                setIcon(this.emptyIcon);
            }
        }
    }

    /**
     * The touch area receives the event before the button itself, each through its own
     * onTouchEvent.
     */
    public static void forwardTouchEvent(ActionBarButton view, MotionEvent evm) {
        view.mTouchAreaView.onTouchEvent(evm);
        view.onTouchEvent(evm);
    }
}
