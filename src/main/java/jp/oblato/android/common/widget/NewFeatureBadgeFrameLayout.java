/*
 * FrameLayout subclass that overrides the attach and detach callbacks, calling the superclass
 * first in each, and holds an enum of feature flags.
 */
package jp.oblato.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NewFeatureBadgeFrameLayout extends FrameLayout {
    public NewFeatureBadgeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeView(null);
        addView(null);
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        throw null;
    }

    /**
     * Each flag pairs a single-bit mask, from 1 to 128, with a string key, so several flags can be
     * combined into one int with bitwise OR and tested with AND.
     */
    private enum Flag {
        CHECK_BARCODE(1, "check.barcode"),
        PROFILE_IMAGE_UPDATE(2, "profile.image.update"),
        FRIEND_RECOMMEND(4, "friend.recommend"),
        FRIEND_SEARCH_NEARBY(8, "friend.search.nearby"),
        FRIEND_LIST_LASTLOGIN(16, "friend.list.lastLogin"),
        FRIEND_LIST_UNFRIEND(32, "friend.list.unfriend"),
        EXTERNAL_APPLICATION(64, "external.apps.alarm"),
        FRIEND_FOOTPRINT(128, "friend.footprint");
        
        private final String mKey;
        private final int mMask;

        Flag(int mask, String key) {
            this.mMask = mask;
            this.mKey = key;
        }
    }
}
