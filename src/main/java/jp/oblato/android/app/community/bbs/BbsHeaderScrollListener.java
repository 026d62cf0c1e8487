/*
 * Slides a header view off the top as a list scrolls down and back as it scrolls up, then snaps it
 * fully in or out when scrolling stops. onScrolled follows each scroll step and sets the shown
 * flag when the view reaches either end. onScrollStateChanged uses that flag and the pinned view's
 * height to choose the snap direction. attachTo must run before any scroll events arrive.
 */
package jp.oblato.android.app.community.bbs;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import roboguice.inject.ContextSingleton;

@ContextSingleton
public class BbsHeaderScrollListener extends RecyclerView.OnScrollListener {
    private View pinnedView;
    private View hideableView;
    private boolean shown = true;

    private void hide() {
        int height = hideableView.getHeight();
        // A view that has not been laid out has height 0, so there is nothing to slide.
        if (height == 0) {
            return;
        }
        hideableView.animate().cancel();
        hideableView.animate().translationY(-height).setDuration(300L).start();
        shown = false;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        // 完全に表示または非表示の位置にある場合は何もしない
        float ty = hideableView.getTranslationY();
        final int hideableHeight = hideableView.getHeight();
        if (ty == 0 || ty == -hideableHeight) {
            return;
        }
        final int pinnedHeight = pinnedView.getHeight();
        if (shown) {
            // The threshold depends on which end the view last rested at. Example: a pinned height
            // of 40 gives 20, so while shown a ty of -25 hides and -15 shows; while hidden with a
            // header height of 120, the view shows once ty rises above -100.
            if (-ty > (pinnedHeight / 2f)) {
                hide();
            } else {
                show();
            }
        } else {
            if (-ty < (hideableHeight - pinnedHeight / 2f)) {
                show();
            } else {
                hide();
            }
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        float ty = hideableView.getTranslationY();
        int hideableHeight = hideableView.getHeight();
        // Moves the header against the scroll and clamps it between fully hidden and fully shown.
        // Example: height 120, ty -30 and dy 50 give -80; dy 200 clamps to -120.
        ty = -dy + ty;
        ty = Math.max(-hideableHeight, ty);
        ty = Math.min(0, ty);
        // Stops a running snap animation so it does not fight the position set by the scroll.
        hideableView.animate().cancel();
        hideableView.setTranslationY(ty);

        if (ty == -hideableHeight) {
            shown = false;
        } else if (ty == 0.0f) {
            shown = true;
        }
    }

    public final void show() {
        hideableView.animate().cancel();
        hideableView.animate().translationY(0).setDuration(300L).start();
        shown = true;
    }

    public final void attachTo(@NonNull RecyclerView recyclerView, View pinnedView, View hideableView) {
        recyclerView.addOnScrollListener(this);
        this.pinnedView = pinnedView;
        this.hideableView = hideableView;
    }

    /**
     * For a screen whose list is no RecyclerView (BbsActivity's list scrolls the header itself): no scroll is
     * followed, show() brings hideableView back.
     */
    public final void attachTo(View hideableView) {
        this.hideableView = hideableView;
    }
}
