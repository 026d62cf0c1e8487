/*
 * Places the balloon icon over a given frame and reports when it has loaded. showBalloon inflates
 * the balloon, pins it to the frame's bottom, sets the click handler and starts an image load; on
 * success imageLoadCallback tells the registered SwipeJackCallback, then fades the icon out and
 * hides it through BalloonAnimationListener. The listener has to be set before showBalloon for the
 * success to be reported.
 */
package jp.oblato.android.app.home.swipejack;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.api.entity.Balloon;

public class SwipeJackHelper extends ContextHelper {

    @Inject
    private ImageViewLoader mImageLoader;

    private SwipeJackCallback listener;

    public void showBalloon(ViewGroup adFrame, Balloon balloonData, View.OnClickListener listener) {
        // Without data or an icon URL holder, nothing is added to the frame.
        if (balloonData == null || balloonData.getBalloonIcon() == null) {
            return;
        }

        // Add the balloon
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflating with adFrame as parent but unattached gives params built by adFrame, so
        // adFrame must be a RelativeLayout for the cast below to hold.
        View view = inflater.inflate(R.layout.swipe_jack_balloon, adFrame, false);
        adFrame.addView(view);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        view.setLayoutParams(params);

        view.setOnClickListener(listener);

        // A NullPointerException during the load is recorded to Crashlytics and not rethrown; the
        // balloon then stays in the frame with no success callback.
        try {
            ImageViewLoader.DisplayOptions options = mImageLoader.new DisplayOptions();
            options.setPlaceholderResId(0);
            options.setCrossFade(false);
            options.setCallback(imageLoadCallback);
            // The inflated root itself is the ImageView target.
            options.load((ImageView) view, balloonData.getBalloonIcon().getUrl());
        } catch (NullPointerException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void clearListener() {
        listener = null;
    }

    public void setListener(SwipeJackCallback listener) {
        this.listener = listener;
    }

    /**
     * フリックジャックのイベントを受け取るコールバック
     */
    public interface SwipeJackCallback {
        void onBalloonShown();
    }

    private final ImageViewLoader.LoadCallback<ImageView> imageLoadCallback
            = new ImageViewLoader.LoadCallback<ImageView>() {
        @Override
        public void onLoadSuccess(ImageView view) {
            // With no listener, for example after clearListener, nothing happens, not even the
            // fade-out.
            if (listener != null && view != null) {
                listener.onBalloonShown();
                Animation animation = AnimationUtils.loadAnimation(
                        getContext(), R.anim.swipe_jack_balloon_fadeout);
                animation.setAnimationListener(new BalloonAnimationListener(view));
                view.startAnimation(animation);
            }
        }

        // A failed load leaves the balloon in place and does not mark it shown.
        @Override
        public void onLoadFailed(ImageView view) {
        }
    };
}
