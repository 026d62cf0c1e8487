/*
 * Shows or hides the profile image as the app bar scrolls, based on how far the profile row has
 * moved up and whether the bar is fully collapsed.
 */
package jp.oblato.android.profile.renderer;

import com.google.android.material.appbar.AppBarLayout;
import jp.oblato.android.R;

/** AppBarLayout のスクロール位置に応じてプロフィール画像の表示を切り替えるリスナです。 */
final class ProfileAppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    /**
     * Both start at -1 as an unread marker; each is read once, on the first callback, and reused
     * after that.
     */
    private int scrollRange;
    private int toolbarHeight;
    final ProfilePersonalActionRenderer.ProfilePersonalViewHolder holder;
    final ProfilePersonalActionRenderer renderer;

    ProfileAppBarOffsetListener(ProfilePersonalActionRenderer renderer,
                                ProfilePersonalActionRenderer.ProfilePersonalViewHolder holder) {
        this.renderer = renderer;
        this.holder = holder;
        this.toolbarHeight = -1;
        this.scrollRange = -1;
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (this.scrollRange == -1) {
            this.scrollRange = appBarLayout.getTotalScrollRange();
        }
        if (this.toolbarHeight == -1) {
            this.toolbarHeight = appBarLayout.getResources()
                    .getDimensionPixelSize(R.dimen.profile_toolbar_height);
        }
        // The flag is set once the row's top is more than the toolbar height above zero. With a
        // 56px toolbar, a top of -60 sets it and -40 clears it.
        ProfilePersonalActionRenderer.getAnimationController(this.renderer)
                .setRecyclerViewScrolling(this.toolbarHeight < -this.holder.itemView.getTop());
        // The offset runs from 0 when expanded to minus the range when collapsed. With a range of
        // 300, an offset of -300 gives 0 and the image is shown, while -100 gives 200 and the
        // image is hidden unless the flag is set.
        if (ProfilePersonalActionRenderer.getAnimationController(this.renderer).isRecyclerViewScrolling() ||
                this.scrollRange + verticalOffset <= 0) {
            this.holder.profileImage.setAlpha(1.0F);
        } else {
            this.holder.profileImage.setAlpha(0.0F);
        }
    }
}
