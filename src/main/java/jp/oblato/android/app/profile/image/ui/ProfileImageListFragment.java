/*
 * Shows one tab of profile images as a grid of square cells. Subclasses supply the source list,
 * whether taps select or open images, and the empty-state text. onActivityCreated copies the
 * source into a list owned by the fragment, which backs the ArrayAdapter, and sorts it with
 * ListMemberComparator. refreshList, called by the compose activity after each load, replaces that
 * list's contents, sorts it again and toggles the empty view. Taps go to the injected compose
 * helper, which either toggles selection or opens the image.
 */
package jp.oblato.android.app.profile.image.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.common.LoggingFragment;
import jp.oblato.android.profile.image.MixiFeedbackableProfileImage;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.api.entity.MixiProfileImage;
import jp.oblato.api.entity.MixiProfileImageFeedback;
import profileimage.ProfileImageComposeHelper;

public abstract class ProfileImageListFragment extends LoggingFragment {
    /**
     * Puts self-only images first, then friends-only, then the rest. Within two friends-only or
     * two everyone images, primary ones come first. Pairs with a missing profile image compare
     * equal. For example, self-only against everyone returns -1, and everyone against an image
     * whose privacy string is friends returns 1.
     */
    private static class ListMemberComparator implements Comparator, Serializable {
        private static final long serialVersionUID = -4526110853253576953L;

        @Override
        public final int compare(final Object object1, final Object object2) {
            final MixiProfileImage image1 = ((MixiFeedbackableProfileImage) object1).getProfileImage();
            final MixiProfileImage image2 = ((MixiFeedbackableProfileImage) object2).getProfileImage();
            // Ties keep their list order, because ArrayAdapter.sort uses Collections.sort, which
            // is stable.
            return (image1 == null || image2 == null)
                    ? 0
                    : (image1.isSelfOnly()
                    ? (image2.isSelfOnly() ? 0 : -1)
                    : (image2.isSelfOnly()
                    ? 1
                    : ((image1.isFriendsOnly() && image2.isFriendsOnly())
                    ? (image1.isPrimary()
                    ? (image2.isPrimary() ? 0 : -1)
                    : (image2.isPrimary() ? 1 : 0))
                    : (image1.isFriendsOnly()
                    ? -1
                    : ("friends".equals(image2.getPrivacy())
                    ? 1
                    : (image1.isEveryone() && image2.isEveryone())
                    ? (image1.isPrimary()
                    ? (image2.isPrimary() ? 0 : -1)
                    : (image2.isPrimary() ? 1 : 0))
                    : 0)))));
        }

        private ListMemberComparator() {
        }

    }

    private final class ProfileImageAdapter extends ArrayAdapter<MixiFeedbackableProfileImage> {
        protected LayoutInflater inflater;

        @Override
        public final View getView(final int position, View convertView, ViewGroup parentView) {
            ViewHolder newViewHolder;
            // A new row is inflated and sized once. Recycled rows reuse the ViewHolder kept in the
            // tag, so findViewById runs only on creation.
            if (convertView == null) {
                final LayoutInflater inflater = this.inflater;
                int resource = R.layout.item_grid_profile_image;
                // Inflated without a parent, so the layout params are set explicitly below.
                convertView = inflater.inflate(resource, null);
                final Display display = ((WindowManager) this.getContext()
                        .getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay();
                final Point dimension = new Point();
                display.getSize(dimension);
                // Cell width is the screen width split into 3 columns in portrait or 4 otherwise,
                // matching setNumColumns in onActivityCreated. A 1080-pixel-wide portrait screen
                // gives 360 by 360 cells.
                final int width = dimension.x / (ProfileImageListFragment.this.getResources()
                        .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 3 : 4);
                final AbsListView.LayoutParams lp = new AbsListView.LayoutParams(width, width);
                convertView.setLayoutParams(lp);
                newViewHolder = new ViewHolder();
                newViewHolder.feedbackCountView =
                        (TextView) convertView.findViewById(R.id.item_grid_profile_image_view_feedback_count);
                newViewHolder.lockView = convertView.findViewById(R.id.item_grid_profile_image_lock_view);
                newViewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_grid_profile_image_view);
                convertView.setTag(newViewHolder);
            } else {
                newViewHolder = (ViewHolder) convertView.getTag();
            }
            // When the item or its profile image is null, the row is returned without rebinding.
            final MixiFeedbackableProfileImage item = getItem(position);
            if (item != null) {
                final MixiProfileImage profileImage = item.getProfileImage();
                final MixiProfileImageFeedback feedback = item.getFeedback();
                if (profileImage != null) {
                    if (feedback != null) {
                        // The count badge appears only when feedback exists; INVISIBLE keeps its
                        // space when it is hidden.
                        newViewHolder.feedbackCountView.setVisibility(View.VISIBLE);
                        newViewHolder.feedbackCountView.setText(String.valueOf(feedback.getFeedbackCount()));
                    } else {
                        newViewHolder.feedbackCountView.setVisibility(View.INVISIBLE);
                    }
                    if (ProfileImageListFragment.this.isSelectionMode()) {
                        // In selection mode the lock view is visible for commentable items and
                        // gone for the rest. Outside selection mode it is always gone.
                        newViewHolder.lockView.setVisibility(!item.isCommentable() ? View.GONE : View.VISIBLE);
                    } else {
                        newViewHolder.lockView.setVisibility(View.GONE);
                    }
                    // Clearing first stops a recycled cell from showing the previous thumbnail
                    // until the new one loads.
                    newViewHolder.imageView.setImageDrawable(null);
                    final ImageViewLoader imageLoader = ProfileImageListFragment.this.imageLoader;
                    imageLoader.load(newViewHolder.imageView, profileImage.getThumbnailUrl());
                }
            }
            return convertView;
        }

        /**
         * ArrayAdapter keeps a reference to the given list rather than a copy, so changes the
         * fragment makes to images appear after notifyDataSetChanged.
         */
        public ProfileImageAdapter(final FragmentActivity activity, final ArrayList<MixiFeedbackableProfileImage> images) {
            super(activity, R.layout.item_grid_profile_image, images);
            LayoutInflater layoutInflater = (LayoutInflater) this.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.inflater = layoutInflater;
        }

        public static final class ViewHolder {
            TextView feedbackCountView;
            View lockView;
            ImageView imageView;
        }

    }

    @Inject
    private ProfileImageComposeHelper mHelper;
    private ProfileImageAdapter mAdapter;
    /**
     * Owned by the fragment and shared with mAdapter; only its contents are replaced, never the
     * list itself.
     */
    private final ArrayList<MixiFeedbackableProfileImage> images = new ArrayList<>();
    public static final int DEFAULT_POSITION = 0;
    /**
     * Created in onActivityCreated, before the grid can request any row.
     */
    private ImageViewLoader imageLoader;

    /**
     * May return null, which refreshList skips and onActivityCreated treats as empty.
     */
    protected abstract ArrayList<MixiFeedbackableProfileImage> getImages();

    /**
     * Decides whether a tap toggles selection or opens the image, and whether lock views appear.
     */
    protected abstract boolean isSelectionMode();

    /**
     * Used as the text of the empty-state view.
     */
    protected abstract int getTitleResId();

    public final void refreshList() {
        final ArrayList<MixiFeedbackableProfileImage> list = this.getImages();
        // Does nothing before onActivityCreated has built the adapter, or when the source is null,
        // so the current list stays.
        if (list != null && this.mAdapter != null) {
            this.images.clear();
            this.images.addAll(list);

            this.mAdapter.sort(new ListMemberComparator());
            this.mAdapter.notifyDataSetChanged();

            // Unlike onActivityCreated, which only ever shows the empty view, this also hides it
            // once images exist.
            final TextView emptyView = (TextView) this.requireView().findViewById(R.id.fragment_profile_image_empty);
            final boolean empty = this.images.isEmpty();
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        imageLoader = new ImageViewLoader(getContext());
        // requireView is valid here because onCreateView has already returned the inflated layout.
        TextView empty = (TextView) this.requireView().findViewById(R.id.fragment_profile_image_empty);
        int titleResId = getTitleResId();
        empty.setText(titleResId);

        GridView imagesGrid = (GridView) this.requireView().findViewById(R.id.fragment_profile_image_grid);
        final Resources resources = this.getResources();
        final int perline = resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 3 : 4;
        imagesGrid.setNumColumns(perline);

        final ArrayList<MixiFeedbackableProfileImage> list = this.getImages();
        final ArrayList<MixiFeedbackableProfileImage> images = this.images;
        // A null or empty source shows the empty view. The grid still gets an adapter over the
        // empty list, so later refreshes can fill it.
        if (list == null || list.isEmpty()) {
            empty.setVisibility(View.VISIBLE);
        } else {
            images.addAll(list);
        }

        this.mAdapter = new ProfileImageAdapter(getActivity(), images);
        this.mAdapter.sort(new ListMemberComparator());
        imagesGrid.setAdapter(this.mAdapter);
        imagesGrid.setOnItemClickListener((parent, view, position, id) -> handleItemClick(this, parent, position));
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_image, container, false);
    }

    public static void handleItemClick(final ProfileImageListFragment fragment, final AdapterView adapter, final int position) {
        // The item is read from the AdapterView at the tapped position, so it follows the sorted
        // order shown on screen.
        final MixiFeedbackableProfileImage item = (MixiFeedbackableProfileImage) adapter.getItemAtPosition(position);
        if (fragment.isSelectionMode()) {
            fragment.mHelper.toggleSelection(item);
        } else {
            final ProfileImageComposeHelper helper = fragment.mHelper;
            helper.openImage(item, false);
        }
    }

}
