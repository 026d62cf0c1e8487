/*
 * Moves, shrinks and hides a profile image container as an AppBarLayout collapses. restoreState
 * must run first: it looks up the container view, derives the offsets and minimum scale from
 * dimension resources, and restores visibility and the scrolling flag from a Bundle, which
 * saveState writes back. onOffsetChanged then turns each app bar offset into a progress fraction
 * that drives translation and scale. The recyclerViewScrolling flag, set through
 * setRecyclerViewScrolling, forces the container hidden.
 */
package jp.oblato.android.profile.helper;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.appbar.AppBarLayout;

import jp.oblato.android.R;
import jp.oblato.android.common.helper.ContextHelper;

import roboguice.inject.ContextSingleton;

@ContextSingleton
public class ProfileImageAnimationController extends ContextHelper implements AppBarLayout.OnOffsetChangedListener {

    private static final String SAVE_INSTANCE_PROFILE_IMAGE_CONTAINER_VISIBLE =
            "jp.oblato.android.profile.helper.ProfileImageAnimationController.SAVE_INSTANCE_PROFILE_IMAGE_CONTAINER_VISIBLE";
    private static final String SAVE_INSTANCE_IS_RECYCLER_VIEW_SCROLLING =
            "jp.oblato.android.profile.helper.ProfileImageAnimationController.SAVE_INSTANCE_IS_RECYCLER_VIEW_SCROLLING";

    private View profileImageContainer;

    private float horizontalOffset;
    private float verticalOffset;
    private float minScale;

    private float totalScrollRange;

    // RecyclerViewスクロール中かどうかの判定用変数（trueの間はプロフィール画像を非表示にする）
    private boolean recyclerViewScrolling;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The range is read on the first callback where it is still zero and kept after that, so a
        // later change in the app bar's range is not picked up.
        if (totalScrollRange == 0) {
            // totalScrollRangeを変数に保持しておく
            totalScrollRange = appBarLayout.getTotalScrollRange();
        }
        // The offset runs from 0 (expanded) down to -totalScrollRange (collapsed), so a sum of 0
        // or less means fully collapsed; with a zero range at offset 0 this branch also runs,
        // which keeps the division below from dividing by zero.
        if ((recyclerViewScrolling || totalScrollRange + verticalOffset <= 0)) {
            this.profileImageContainer.setVisibility(View.GONE);
        } else {
            this.profileImageContainer.setVisibility(View.VISIBLE);
            // Progress grows from 0 toward 1 as the bar collapses, e.g. range 300 and offset -150
            // give 0.5.
            float progress = (float) -verticalOffset / totalScrollRange;

            // Translation grows linearly and reaches the full offsets only at full collapse.
            this.profileImageContainer.setTranslationX(horizontalOffset * progress);
            this.profileImageContainer.setTranslationY(this.verticalOffset * progress);

            // ともにscaleXだけ、scaleYだけの変更だとプロフィール画像の比率が崩れるのでまとめる
            float scaleRate = 1 - (1 - minScale) * progress;
            // Scale falls linearly from 1 to minScale, e.g. minScale 0.4 at progress 0.5 gives 1 -
            // 0.6 * 0.5 = 0.7.
            this.profileImageContainer.setScaleX(scaleRate);
            this.profileImageContainer.setScaleY(scaleRate);
        }
    }

    /**
     * プロフィール画像の初期化処理
     *
     * @param savedInstanceState Bundle
     */
    public final void restoreState(final Bundle savedInstanceState) {
        // プロフィール画像コンテナの取得
        this.profileImageContainer = getActivity().findViewById(R.id.profile_image_container);

        // プロフィール画像のアニメーションの位置のオフセットの定義
        Resources resources = getActivity().getResources();
        float profileImageContainerWidth = resources.getDimensionPixelSize(R.dimen.profile_image_container_width);
        float profileImageWidth = resources.getDimensionPixelSize(R.dimen.profile_image_collapsed_width);

        // Example: a 200 px container and an 80 px collapsed image give a horizontal offset of 60
        // and a minScale of 0.4; the vertical offset adds the extra dimen to that 60.
        this.horizontalOffset = (profileImageContainerWidth - profileImageWidth) / 2;
        this.verticalOffset = this.horizontalOffset
                + resources.getDimensionPixelSize(R.dimen.profile_image_vertical_offset);
        this.minScale = profileImageWidth / profileImageContainerWidth;

        // Without saved state the visibility stays as laid out and recyclerViewScrolling keeps its
        // current value.
        if (savedInstanceState != null) {
            this.profileImageContainer.setVisibility(
                    savedInstanceState.getBoolean(SAVE_INSTANCE_PROFILE_IMAGE_CONTAINER_VISIBLE, true)
                            ? View.VISIBLE
                            : View.GONE);
            recyclerViewScrolling =
                    savedInstanceState.getBoolean(SAVE_INSTANCE_IS_RECYCLER_VIEW_SCROLLING);
        }
    }

    /**
     * profileImageContainer is used without a null check, so restoreState must have run before
     * this.
     */
    public final void saveState(final Bundle outState) {
        outState.putBoolean(
                SAVE_INSTANCE_PROFILE_IMAGE_CONTAINER_VISIBLE,
                this.profileImageContainer.getVisibility() == View.VISIBLE);
        outState.putBoolean(
                SAVE_INSTANCE_IS_RECYCLER_VIEW_SCROLLING,
                recyclerViewScrolling);
    }

    // RecyclerViewスクロール中かどうかの判定用変数を設定する
    public final void setRecyclerViewScrolling(boolean recyclerViewScrolling) {
        this.recyclerViewScrolling = recyclerViewScrolling;
        // Only hiding happens here; passing false leaves the container hidden until the next
        // onOffsetChanged call shows it again. The null check allows calls before restoreState.
        if (recyclerViewScrolling && profileImageContainer != null) {
            this.profileImageContainer.setVisibility(View.GONE);
        }
    }

    public final boolean isProfileImageVisible() {
        // Returns false until restoreState has found the container.
        return profileImageContainer != null
                && profileImageContainer.getVisibility() == View.VISIBLE;
    }

    public final boolean isRecyclerViewScrolling() {
        return recyclerViewScrolling;
    }

}
