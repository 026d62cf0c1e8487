package jp.oblato.android.app.community.view.renderer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import jp.oblato.android.R;

/**
 * End of the description box height animation. An expanded box goes back to wrap_content so later
 * text changes resize it; a box collapsed to 0 is hidden.
 */
public final class HeightAnimatorListener extends AnimatorListenerAdapter {
    public final ViewCommunityHeaderRenderer renderer;
    public final int startHeight;
    public final int endHeight;

    public HeightAnimatorListener(ViewCommunityHeaderRenderer renderer, int startHeight, int endHeight) {
        this.renderer = renderer;
        this.startHeight = startHeight;
        this.endHeight = endHeight;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        View descriptionBoxView = renderer.getActivity().findViewById(R.id.text_promo_box);
        if (endHeight == 0) {
            descriptionBoxView.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams layoutParams = descriptionBoxView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            descriptionBoxView.setLayoutParams(layoutParams);
        }
    }
}
