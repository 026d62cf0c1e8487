/*
 * One page of the full-screen viewer: it loads its image URL into a PhotoView and reports the load
 * state to the hosting FullScreenImageViewerActivity. onCreate reads the imageUrl and position
 * arguments, and onActivityCreated wires taps, the fling detector and the first load. The loader
 * then calls onLoadSuccess or onLoadFailed, which set imageLoaded; updateButtonVisibility turns
 * that flag into the visibility of the save and share buttons. The restart button runs the load
 * again through loadImage.
 */
package jp.oblato.android.app.photo.viewer;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;


import com.facebook.stetho.R;

import javax.inject.Inject;

import jp.oblato.android.common.LoggingFragment;
import jp.oblato.android.util.ImageViewLoader;


import uk.co.senab.photoview.PhotoView;

/**
 * 画像をフルサイズで表示する画面子供
 */
public class ImagePageFragment extends LoggingFragment implements ImageViewLoader.LoadCallback<ImageView> {

    /**
     * 画像ローダー
     */
    @Inject
    private ImageViewLoader mLoader;

    /**
     * スワイプする際の閾値
     */
    private int swipeThreshold;

    /**
     * 画像表示
     */
    private PhotoView photoView;

    /**
     * 画像URL
     */
    private String imageUrl;
    /**
     * この画像の位置
     */
    private int position;

    /**
     * 画像読み込み完了済み判定
     */
    private boolean imageLoaded = false;

    public static final int DEFAULT_POSITION = 0;

    /**
     * 縦方向のフリング量が閾値を超えたら画面を閉じる
     */
    public static boolean handleVerticalFling(ImagePageFragment fragment, MotionEvent e1, MotionEvent e2) {
        // Uses the absolute vertical distance between the two events. For example, a move from y
        // 100 to y 400 gives 300, which closes the activity when the threshold is below 300.
        // Returns whether it closed the activity.
        if (Math.max(e1.getY() - e2.getY(), e2.getY() - e1.getY()) > fragment.swipeThreshold) {
            fragment.requireActivity().finish();
            return true;
        } else {
            return false;
        }
    }

    public final void updateButtonVisibility(ImageButton saveButton, ImageButton shareButton) {
        // INVISIBLE rather than GONE keeps the buttons' space in the bar while the image has not
        // loaded.
        saveButton.setVisibility(this.imageLoaded ? View.VISIBLE : View.INVISIBLE);
        shareButton.setVisibility(this.imageLoaded ? View.VISIBLE : View.INVISIBLE);
    }


    @Override
    public final void onLoadFailed(ImageView view) {
        this.imageLoaded = false;
        // The page's view may be gone when a load finishes late, so UI updates are skipped then;
        // imageLoaded is still updated.
        if (!this.isDetached() && getView() != null) {
            getView().findViewById(R.id.state_container).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.progress).setVisibility(View.GONE);
            getView().findViewById(R.id.restart_button).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.message)).setText(R.string.pelvetra_fullscreen_viewer_photo_load_result_failed);
            // Only the current page drives the shared buttons, so an off-screen page finishing its
            // load leaves them unchanged.
            if (this.position == ((FullScreenImageViewerActivity) this.getActivity()).getCurrentPosition()) {
                ((FullScreenImageViewerActivity) this.getActivity()).refreshPageControls(this.position);
            }

        }
    }

    @Override
    public final void onLoadSuccess(final ImageView view) {
        this.imageLoaded = true;
        if (!this.isDetached() && this.getView() != null) {
            this.getView().findViewById(R.id.state_container).setVisibility(View.GONE);
            this.getView().findViewById(R.id.restart_button).setVisibility(View.GONE);
            this.photoView.setVisibility(View.VISIBLE);
            if (this.position == ((FullScreenImageViewerActivity) this.getActivity()).getCurrentPosition()) {
                ((FullScreenImageViewerActivity) this.getActivity()).refreshPageControls(this.position);
            }

        }
    }

    public static void loadImage(ImagePageFragment activity) {
        // Used by the restart button. It resets the page to the loading state with progress shown,
        // then reloads with the disk cache skipped, which the first load in onActivityCreated does
        // not do.
        activity.imageLoaded = false;
        activity.requireView().findViewById(R.id.state_container).setVisibility(View.VISIBLE);
        activity.requireView().findViewById(R.id.progress).setVisibility(View.VISIBLE);
        activity.requireView().findViewById(R.id.restart_button).setVisibility(View.GONE);
        ((TextView) activity.requireView().findViewById(R.id.message)).setText(R.string.fullscreen_image_viewer_loading_state_in_progress);
        ImageViewLoader.DisplayOptions displayOptions = activity.mLoader.new DisplayOptions();
        displayOptions.setSkipDiskCache();
        displayOptions.setPlaceholderResId(0);
        displayOptions.setErrorResId(0);
        displayOptions.setCrossFade(false);
        displayOptions.setCallback(activity);
        displayOptions.load(activity.photoView, activity.imageUrl);
    }


    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The later casts of getActivity to FullScreenImageViewerActivity rely on this check.
        if (!(context instanceof FullScreenImageViewerActivity)) {
            throw new IllegalStateException("parent activity must be FullScreenImageViewerActivity");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.imageUrl = this.requireArguments().getString("imageUrl");
        this.position = this.requireArguments().getInt("position");
        this.swipeThreshold = this.getResources().getDimensionPixelSize(R.dimen.image_viewer_swipe_dismiss_threshold);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fullscreen_photo_page, container, false);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requireView().findViewById(R.id.restart_button).setOnClickListener(v -> loadImage(this));

        this.photoView = requireView().findViewById(R.id.scaling_image_view);
        // Taps go to the activity, which toggles its bars.
        this.photoView.setOnViewTapListener((FullScreenImageViewerActivity)this.getActivity());
        // The served PhotoView has no single-fling hook, so a detector sits in front of its
        // attacher and hands vertical flings to handleVerticalFling.
        final View.OnTouchListener attacher = (View.OnTouchListener) this.photoView.getIPhotoViewImplementation();
        final GestureDetector flingDetector = new GestureDetector(requireContext(), new VerticalFlingListener(this, this.photoView));
        // The non-short-circuit | makes every event reach both the detector and the attacher, so
        // pinch and pan keep working even when the detector handles a fling.
        this.photoView.setOnTouchListener((touched, event) -> flingDetector.onTouchEvent(event) | attacher.onTouch(touched, event));
        ImageViewLoader.DisplayOptions displayOptions = this.mLoader.new DisplayOptions();
        displayOptions.setPlaceholderResId(0);
        displayOptions.setErrorResId(0);
        displayOptions.setCrossFade(false);
        displayOptions.setCallback(this);
        // The first load animates, uses CENTER_INSIDE and does not skip the disk cache, unlike
        // loadImage.
        displayOptions.setAnimate(true);
        displayOptions.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        displayOptions.load(this.photoView, this.imageUrl);
    }
}
