/*
 * Reads the mode from the arguments once the activity exists. In edit mode the one image is shown
 * directly. In list mode a loader keyed by the person's id is started, and its result fills the
 * strip. The saved currentPosition is then clamped to the list, that image is shown, and a task is
 * posted to scroll the strip. The click listeners, onLoadFinished and ScrollToCurrentPositionTask
 * all share currentPosition. The large image and every thumbnail go through the injected loader.
 */
package jp.oblato.android.app.photo.viewer.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.List;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.common.LoggingFragment;
import jp.oblato.android.profile.image.AsyncFeedbackableProfileImageLoader;
import jp.oblato.android.profile.image.MixiFeedbackableProfileImage;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.ViewUtils;
import jp.oblato.api.entity.MixiProfileImage;
import jp.oblato.api.entity.PagedResult;
import jp.oblato.entity.MixiPerson;

import uk.co.senab.photoview.PhotoView;

/**
 * A profile image shown in {@link jp.oblato.android.app.photo.viewer.ImageViewerDialogActivity}. In "edit" mode it
 * shows the given "profileImageEntry"; in "list" mode it loads the images of the given "person" into a strip of
 * 50 dp thumbnails, and a tapped thumbnail becomes the shown image.
 */
public class ProfileImageViewerFragment extends LoggingFragment
        implements LoaderManager.LoaderCallbacks<PagedResult<MixiFeedbackableProfileImage>> {

    /**
     * Used by loadImage and by each thumbnail, so it has to be injected before onActivityCreated
     * runs.
     */
    @Inject
    private ImageViewLoader mLoader;

    /**
     * Set in onActivityCreated before the loader starts, because onCreateLoader, the toast and the
     * scroll task all read it.
     */
    Context context;

    /**
     * The thumbnail strip; {@link ScrollToCurrentPositionTask} scrolls it to the current position.
     */
    HorizontalScrollView scrollView;

    /**
     * The position of the shown image in the strip. The activity retains this fragment, so it survives recreation.
     */
    int currentPosition;

    /**
     * The large image that loadImage fills; a thumbnail tap replaces its content.
     */
    private PhotoView photoView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_image_viewer, container, false);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Context and views are assigned first because initLoader can deliver an existing loader's
        // result at once, and onLoadFinished needs them.
        context = requireContext();
        photoView = requireView().findViewById(R.id.profile_image_view);
        scrollView = requireView().findViewById(R.id.profile_image_viewer_thumbnails_scroll);
        Bundle args = requireArguments();
        // With a missing or unknown mode, neither the image nor the strip is filled.
        if ("edit".equals(args.getString("mode"))) {
            // This path never starts a loader, so nothing here makes the strip visible.
            loadImage((MixiProfileImage) args.getParcelable("profileImageEntry"));
        } else if ("list".equals(args.getString("mode"))) {
            MixiPerson person = args.getParcelable("person");
            Bundle loaderArgs = new Bundle();
            // The id goes in as a string and is parsed back to an Integer in onCreateLoader, so a
            // non-numeric id throws there.
            loaderArgs.putString("memberId", person.getId());
            // After recreation, initLoader reuses the loader already registered under this id
            // instead of creating another.
            LoaderManager.getInstance(this).initLoader(R.id.profile_images_loader_id, loaderArgs, this);
        }
    }

    /**
     * Swaps the thumbnail URL for its xl variant and loads it without placeholder, error image or
     * cross fade. For example, photo_m.jpg becomes photo_xl.jpg; a null URL is handed on as null.
     */
    private void loadImage(MixiProfileImage image) {
        String imageUrl = image.getThumbnailUrl();
        // The xl variant of the thumbnail, as ProfileImageViewerActivity shows it.
        imageUrl = imageUrl == null ? null : imageUrl.replaceFirst("([sm]?|xl?).jpg", "xl.jpg");
        ImageViewLoader.DisplayOptions builder = mLoader.new DisplayOptions();
        builder.setPlaceholderResId(0);
        builder.setErrorResId(0);
        builder.setCrossFade(false);
        builder.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        builder.load(photoView, imageUrl);
    }

    @Override
    public final Loader<PagedResult<MixiFeedbackableProfileImage>> onCreateLoader(int id, Bundle args) {
        // Holds the application context rather than the fragment's, because the loader can outlive
        // this screen.
        return new AsyncFeedbackableProfileImageLoader(context.getApplicationContext(),
                Integer.valueOf(args.getString("memberId")));
    }

    @Override
    public final void onLoadFinished(Loader<PagedResult<MixiFeedbackableProfileImage>> loader,
            PagedResult<MixiFeedbackableProfileImage> data) {
        // Null means the load failed; a toast is shown and the strip keeps whatever it had.
        if (data == null) {
            Toast.makeText(context, R.string.profile_image_show_error_cannot_load_images, Toast.LENGTH_LONG).show();
            return;
        }
        final List<MixiFeedbackableProfileImage> images = data.source;
        // A person without images keeps the strip hidden.
        if (images == null || images.isEmpty()) {
            return;
        }
        LinearLayout thumbnails = requireView().findViewById(R.id.profile_image_viewer_thumbnails);
        // Emptied first so that a redelivered result replaces the thumbnails instead of adding a
        // second set.
        thumbnails.removeAllViews();
        // The scroll task uses the same 50 dp step, so thumbnail i starts at i times this width;
        // at density 2.0 that is 100 px each.
        int size = ViewUtils.dpToPx(context, 50);
        for (int i = 0; i < images.size(); i++) {
            final int position = i;
            ImageView thumbnail = new ImageView(context);
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbnail.setOnClickListener(v -> {
                // Recorded so that the scroll task and a later delivery reopen this image.
                currentPosition = position;
                loadImage(images.get(position).getProfileImage());
            });
            thumbnails.addView(thumbnail, new LinearLayout.LayoutParams(size, size));
            mLoader.load(thumbnail, images.get(i).getProfileImage().getThumbnailUrl());
        }
        scrollView.setVisibility(View.VISIBLE);
        // Keeps a saved position inside a list that may have shrunk: position 5 with 3 images
        // becomes 2. The list is non-empty here, so the result is never negative.
        currentPosition = Math.min(currentPosition, images.size() - 1);
        loadImage(images.get(currentPosition).getProfileImage());
        // Scrolled after layout, when the strip has its width.
        scrollView.post(new ScrollToCurrentPositionTask(this));
    }

    @Override
    public final void onLoaderReset(Loader<PagedResult<MixiFeedbackableProfileImage>> loader) {
    }

    /**
     * Reads scrollView, context and currentPosition when it runs, not when it is posted.
     */
    static class ScrollToCurrentPositionTask implements Runnable {
        final ProfileImageViewerFragment fragment;

        ScrollToCurrentPositionTask(ProfileImageViewerFragment profileimageviewerfragment) {
            fragment = profileimageviewerfragment;
        }

        @Override
        public void run() {
            // Position 3 at density 2.0 scrolls to x = 100 × 3 = 300 px; y stays at 0.
            fragment.scrollView.scrollTo(ViewUtils.dpToPx(fragment.context, 50) * fragment.currentPosition, 0);
        }
    }
}
