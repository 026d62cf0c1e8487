package jp.oblato.android.app.community.view.renderer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import jp.oblato.android.R;

/**
 * End of the description box height animation. An expanded box goes back to wrap_content so later
 * text changes resize it; a box collapsed to 0 is hidden. The arrow then shows the new state with
 * bindHeader's drawables: down for a closed box, up for an open one.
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
        ((ImageView) renderer.getActivity().findViewById(R.id.image_expand)).setImageResource(endHeight == 0
                ? R.drawable.ic_arrow_drop_down_black_24dp : R.drawable.ic_arrow_drop_up_black_24dp);
        if (endHeight == 0) {
            descriptionBoxView.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams layoutParams = descriptionBoxView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            descriptionBoxView.setLayoutParams(layoutParams);
        }
    }
}
