/*
 * Labelled button with an icon drawn above its text and a numeric or "new" badge, inflated from a
 * layout and configured from BadgeButton styleable attributes. The constructor styles the name,
 * sets up the badge, applies the initial count and then picks the icon. After that, setBadgeCount
 * swaps the count and empty icons as the count crosses zero, and showNewBadge restyles the badge
 * into a highlighted label. Package-private getters read values back from the child views, and
 * forwardTouchEvent replays one event to the touch area and then to the button.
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
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Locale;

import jp.oblato.R;

public class BadgeButton extends FrameLayout {
    public static final int NO_VALUE = 0;
    private static final String LARGE_COUNT_TEXT;
    private static final int LARGE_COUNT_THRESHOLD = 999;
    private int badgeCount;
    private final TextView badgeView;
    private int countIcon;
    private int emptyIcon;
    private final TextView nameView;
    private FrameLayout touchAreaView;

    static {
        Locale locale = Locale.US;
        LARGE_COUNT_TEXT = "999+";
    }

    public BadgeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        inflater.inflate(R.layout.badge_button, this);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BadgeButton);
        TextView textView = (TextView) findViewById(R.id.name);
        this.nameView = textView;
        textView.setOnTouchListener(new BadgeButtonTouchListener(this));
        // The name attribute is required: getText returns null when it is absent, and toString
        // would then throw.
        setNameText(a.getText(5).toString());
        // Pixel unit 0 matches the pixel value from getDimension, so the size is not scaled a
        // second time.
        setNameTextSize(a.getDimension(7, getResources().getDimension(R.dimen.badge_text_size_normal)));
        setNameTextColor(a.getColorStateList(6));
        // Sets the gap between the top icon and the name text.
        setDrawablePadding(a.getDimensionPixelOffset(4, getResources().getDimensionPixelOffset(R.dimen.badge_drawable_padding)));
        TextView textView2 = (TextView) findViewById(R.id.badge);
        this.badgeView = textView2;
        setBadgeTextSize(a.getDimension(3, getResources().getDimension(R.dimen.badge_text_size_ic)));
        setBadgeTextColor(a.getColorStateList(2));
        int badgeCount2 = a.getInt(1, 0);
        // Runs before countIcon and emptyIcon are read, so it only updates the badge text; the
        // icon is picked just below.
        setBadgeCount(badgeCount2);
        int largeImageResId = a.getResourceId(8, 0);
        // A large image leaves countIcon and emptyIcon at 0, so setBadgeCount never replaces it
        // later.
        if (largeImageResId != 0) {
            setIcon(largeImageResId);
        } else {
            this.countIcon = a.getResourceId(10, 0);
            this.emptyIcon = a.getResourceId(9, 0);
            setIcon(badgeCount2 > 0 && this.countIcon != 0 ? this.countIcon : this.emptyIcon);
        }
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.bounds);
        this.touchAreaView = frameLayout;
        frameLayout.setOnTouchListener(new BadgeButtonTouchForwarder(this));
        // Needs touchAreaView, so it must come after the findViewById above.
        setBackground(a.getResourceId(0, 0));
        a.recycle();
    }

    private void setNameText(String text) {
        this.nameView.setText(text);
    }

    private void setNameTextSize(float size) {
        this.nameView.setTextSize(0, size);
    }

    private void setNameTextColor(ColorStateList colors) {
        this.nameView.setTextColor(colors);
    }

    private void setDrawablePadding(int drawablePadding) {
        this.nameView.setCompoundDrawablePadding(drawablePadding);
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
        // Uses the top slot of the name view's compound drawables, so the icon sits above the
        // text, separated by the configured drawable padding.
        this.nameView.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }

    private void setBackground(int resId) {
        this.touchAreaView.setBackgroundResource(resId);
    }

    /**
     * Changes the background, style (1 is Typeface.BOLD), colour and text, then animates. A later
     * setBadgeCount changes the text and visibility but not the background, typeface or colour set
     * here.
     */
    public final void showNewBadge() {
        TextView textView = this.badgeView;
        textView.setBackgroundResource(R.drawable.red_oval_highlighted);
        textView.setTypeface(null, 1);
        textView.setTextColor(getResources().getColor(R.color.new_badge_text));
        textView.setText(getResources().getString(R.string.new_update_badge));
        textView.setVisibility(View.VISIBLE);
        textView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.notification_bubble_animation));
    }

    int getBadgeCount() {
        // Parses the shown text, so it throws NumberFormatException when the badge is empty, shows
        // "999+" or shows the new label; getRealBadgeCount returns the stored count instead.
        return Integer.parseInt(this.badgeView.getText().toString());
    }

    String getNameText() {
        return this.nameView.getText().toString();
    }

    float getNameTextSize() {
        return this.nameView.getTextSize();
    }

    int getNameTextColor() {
        // Returns the colour for the default state only, not for pressed or other states.
        return this.nameView.getTextColors().getDefaultColor();
    }

    int getBadgeTextColor() {
        return this.badgeView.getTextColors().getDefaultColor();
    }

    float getBadgeTextSize() {
        return this.badgeView.getTextSize();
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

    public static void forwardTouchEvent(BadgeButton view, MotionEvent evm) {
        // The touch area gets the event before the button's own onTouchEvent.
        view.touchAreaView.onTouchEvent(evm);
        view.onTouchEvent(evm);
    }
}
