/*
 * Implements a collapsible header, made of a toolbar and tabs, laid over several paged
 * RecyclerViews whose first row is a spacer as tall as the header. Each list registers under its
 * pager position, and its ScrollSyncListener moves the header with setTranslationY as the spacer
 * scrolls, while scrolling the other registered lists so their spacers line up. A page change
 * animates the header to fit the new page, and touches on the header are passed to the current
 * page's list. Each translation change also fades in the toolbar background. The syncingScroll
 * flag is shared state that marks scrolls made for other lists.
 */
package jp.oblato.android.app.community.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.AbsSavedState;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.Objects;
import jp.oblato.android.R;

public class ViewCommunityHeaderLayout extends LinearLayout {
    public static final int DEFAULT_POSITION = 0;

    /**
     * Registered pages keyed by pager position; registerPage adds entries and removePage removes
     * them.
     */
    private final SparseArray<PageHolder> pageHolders;
    private TabLayout tabLayout;
    private Toolbar toolbar;
    private ViewPager viewPager;
    /**
     * True only while syncScroll or scrollOtherLists loops over the other lists; onScrolled
     * returns early while it is set.
     */
    private boolean syncingScroll;
    /**
     * Height from saved state, used by setupHeaderHeight while getHeight is still 0 before the
     * first layout.
     */
    private int fallbackHeight;

    public ViewCommunityHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageHolders = new SparseArray<>();
    }

    private int getTabHeight() {
        return (tabLayout == null ? 0 : tabLayout.getHeight());
    }

    private int getToolbarAreaHeight() {
        return (toolbar == null ? 0 : toolbar.getHeight());
    }

    /**
     * The part of the header that stays on screen when fully collapsed, so the lowest translation
     * is -(height - offset): a 600 header with 100 tabs and a 150 toolbar stops at -350. A missing
     * tab layout or toolbar counts as 0.
     */
    private int getTranslationYOffset() {
        int tabHeight = getTabHeight();
        int toolbarAreaHeight = getToolbarAreaHeight();

        return tabHeight + toolbarAreaHeight;
    }

    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                PageHolder pageHolder = pageHolders.get(position);
                if (pageHolder == null)
                    return;
                // A height of 0 means no layout has happened yet, so there is nothing to align.
                int listScrollTop = getHeight();

                if (listScrollTop == 0)
                    return;

                int firstChildBottom = getFirstChildBottom(pageHolder.recyclerView);
                if (firstChildBottom > 0) {
                    // While the new page's spacer is visible, the header follows it but stops at
                    // the collapsed limit: height 600, offset 250 and spacer bottom 400 give
                    // max(-200, -350) = -200. Otherwise it collapses fully.
                    int toBeAdjustTop = Math.max(
                            firstChildBottom - getHeight(),
                            -getHeight() + getTranslationYOffset());
                    ObjectAnimator.ofFloat(ViewCommunityHeaderLayout.this, View.TRANSLATION_Y, toBeAdjustTop)
                            .setDuration(200L).start();
                } else {
                    ObjectAnimator.ofFloat(ViewCommunityHeaderLayout.this, View.TRANSLATION_Y,
                            -getHeight() + getTranslationYOffset())
                            .setDuration(200L).start();
                }

            }
        });
    }

    @Override
    public final void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof TabLayout)
            tabLayout = (TabLayout) child;
    }

    private static int getFirstChildBottom(RecyclerView recyclerView) {
        View firstChild = recyclerView.getChildAt(0);
        // Returns 0 unless the first attached child is the spacer with id child_header_container;
        // an empty list also gives 0.
        return firstChild != null && firstChild.getId() == R.id.child_header_container ?
                firstChild.getBottom() : 0;
    }

    private static class PageHolder {
        RecyclerView recyclerView;
        ScrollSyncListener scrollListener;
    }

    public void setupHeaderHeight(View headerView) {
        ViewGroup.LayoutParams params = headerView.getLayoutParams();
        // Sizes the spacer to this header, or to the saved height before the first layout, and
        // adds a HeaderLayoutChangeListener for later layout changes.
        params.height = getHeight() > 0 ? getHeight() : fallbackHeight;
        headerView.setLayoutParams(params);
        addOnLayoutChangeListener(new HeaderLayoutChangeListener(this, headerView));
    }

    public void registerPage(RecyclerView recyclerView, int position) {
        PageHolder holder = pageHolders.get(position);
        // A position that is already registered keeps its first list, even if another RecyclerView
        // is passed, so removePage must run before a replacement.
        if (holder != null)
            return;
        ScrollSyncListener listener = new ScrollSyncListener();
        recyclerView.addOnScrollListener(listener);

        holder = new PageHolder();
        holder.recyclerView = recyclerView;
        holder.scrollListener = listener;
        pageHolders.put(position, holder);
    }

    public void removePage(int position) {
        PageHolder holder = pageHolders.get(position);
        if (holder == null)
            return;
        holder.recyclerView.removeOnScrollListener(holder.scrollListener);
        pageHolders.remove(position);
    }

    private static void syncScroll(ViewCommunityHeaderLayout headerLayout, RecyclerView list, int dy) {
        // scrollBy dispatches onScrolled on the other lists right away, and this flag makes their
        // listeners return early.
        headerLayout.syncingScroll = true;
        for (int i = 0; i < headerLayout.pageHolders.size(); i++) {
            PageHolder holder = headerLayout.pageHolders.valueAt(i);
            RecyclerView another = holder.recyclerView;
            if (another == list)
                continue;
            int ownBottom = getFirstChildBottom(another);
            // Each other list scrolls by dy, but only until its spacer bottom reaches the
            // collapsed offset: spacer bottom 400, offset 250 and dy 200 scroll it by 150. Once
            // its spacer is gone, it scrolls by 0.
            int offsetToSync = Math.max(ownBottom - headerLayout.getTranslationYOffset(), 0);
            int toBeApplyDy = Math.min(offsetToSync, dy);
            holder.recyclerView.scrollBy(0, toBeApplyDy);
        }
        headerLayout.syncingScroll = false;
    }

    private static void scrollOtherLists(ViewCommunityHeaderLayout headerLayout, RecyclerView list, int dy) {
        headerLayout.syncingScroll = true;
        for (int i = 0; i < headerLayout.pageHolders.size(); i++) {
            PageHolder holder = headerLayout.pageHolders.valueAt(i);
            RecyclerView another = holder.recyclerView;
            if (another == list)
                continue;
            // Each other list must use a LinearLayoutManager; the cast fails on any other manager,
            // and requireNonNull throws when none is set.
            LinearLayoutManager layoutManager = (LinearLayoutManager) another.getLayoutManager();
            Objects.requireNonNull(layoutManager).scrollToPositionWithOffset(0, dy);
        }
        headerLayout.syncingScroll = false;
    }


    private final class ScrollSyncListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Skips onScrolled calls raised while the flag is set, so a sync scroll does not start
            // another sync.
            if (syncingScroll)
                return;

            int listScrollTop = getHeight();

            if (listScrollTop == 0)
                return;

            int listTopTop = getFirstChildBottom(recyclerView);

            if (dy < 0) {
                // Scrolling back up acts only while this list's spacer bottom lies below the
                // collapsed offset. The other lists then get their item 0 at spacer bottom minus
                // height: height 600 and bottom 400 give -200.
                int heightAvailableToBeScrollUp = Math.max(listTopTop - getTranslationYOffset(), 0);
                if (heightAvailableToBeScrollUp > 0) {
                    scrollOtherLists(ViewCommunityHeaderLayout.this, recyclerView, -(listScrollTop - listTopTop));
                } else {
                    return;
                }
            } else {
                syncScroll(ViewCommunityHeaderLayout.this, recyclerView, dy);
            }

            // Apply translation y
            float toBeAdjustTop =
                    Math.min(Math.max(listTopTop - listScrollTop,
                            -listScrollTop + getTranslationYOffset()), 0);
            // The header follows the spacer bottom, clamped between the collapsed limit and 0:
            // height 600 and offset 250 with bottom 600 give 0, bottom 100 gives -350, and an
            // off-screen spacer (0) also gives -350.
            setTranslationY(toBeAdjustTop);
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (viewPager == null)
            return super.onInterceptTouchEvent(ev);
        PageHolder pageHolder = pageHolders.get(viewPager.getCurrentItem());
        if (pageHolder == null)
            return super.onInterceptTouchEvent(ev);

        // getX and getY include translation, so the shift moves the event into the parent's
        // coordinates for the list. It is shifted back so super sees the original values, and the
        // layout intercepts if either the list or the LinearLayout does.
        float tX = getX();
        float tY = getY();
        ev.offsetLocation(tX, tY);
        boolean result = pageHolder.recyclerView.onInterceptTouchEvent(ev);
        ev.offsetLocation(-tX, -tY);
        return result || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (viewPager == null)
            return super.onTouchEvent(ev);
        PageHolder pageHolder = pageHolders.get(viewPager.getCurrentItem());
        if (pageHolder == null)
            return super.onTouchEvent(ev);

        // Uses the same forwarding as onInterceptTouchEvent; the event counts as handled if the
        // list or this layout consumes it.
        float tX = getX();
        float tY = getY();
        ev.offsetLocation(tX, tY);
        boolean result = pageHolder.recyclerView.onTouchEvent(ev);
        ev.offsetLocation(-tX, -tY);
        return result || super.onTouchEvent(ev);
    }

    @Override
    public void setTranslationY(float translationY) {
        super.setTranslationY(translationY);
        if (toolbar == null)
            return;
        // Progress runs from 0 to 1 as the header's top moves up by
        // community_header_scroll_threshold, and getY includes the layout top as well as the
        // translation. With a threshold of 200 and getY -100, progress is 0.5 and alpha is
        // round(127.5) = 128.
        float scrollLength = -getY();
        float scrollThreshold = getResources().getDimensionPixelSize(R.dimen.community_header_scroll_threshold);
        float progress = Math.min(Math.max(scrollLength / scrollThreshold, 0), 1);
        int colorPrimary = ContextCompat.getColor(getContext(), R.color.app_brand_primary);

        int alphaComponent = Math.round(progress * 255f);
        toolbar.setBackgroundColor(Color.argb(alphaComponent,
            Color.red(colorPrimary),
            Color.green(colorPrimary),
            Color.blue(colorPrimary)
        ));
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A height spec of 0 is UNSPECIFIED mode, so the layout takes its content height whatever
        // the parent allows.
        super.onMeasure(widthMeasureSpec, 0);
    }

    @Override
    protected final void onRestoreInstanceState(Parcelable state) {
        // States that this class did not save pass straight to super.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Goes through the override above, so the toolbar color is restored along with the
        // position.
        this.setTranslationY(ss.translationY);
        this.fallbackHeight = ss.height;
    }

    @Override
    protected final Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Height is stored so setupHeaderHeight can size the spacer before the first layout after
        // recreation.
        return new SavedState(superState, this.getTranslationY(), this.getHeight());
    }

    /**
     * writeToParcel writes translation then height, and the Parcel constructor must read them back
     * in that same order.
     */
    private static class SavedState extends AbsSavedState {
        float translationY;
        int height;

        SavedState(Parcelable superState, float translationY, int height) {
            super(superState);
            this.translationY = translationY;
            this.height = height;
        }

        SavedState(Parcel in) {
            super(in);
            this.translationY = in.readFloat();
            this.height = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeFloat(this.translationY);
            out.writeInt(this.height);
        }

        //required field that makes Parcelables from a Parcel
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }
}
