/*
 * Shows a set of image URLs inside a RelativeLayout whose child views are supplied by a pluggable
 * Adapter. The adapter is picked from PresetAdapter by an XML attribute or set in code. setAdapter
 * clears the children and lets the adapter inflate its own layout. setImageUris stores the list
 * and has the adapter set visibility for min(list size, adapter count) images. It then styles and
 * loads each ImageView and wires a tap to a full-screen viewer. The URI list is saved in
 * SavedState, and restoring it re-runs setImageUris.
 */
package jp.oblato.android.common.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.AbsSavedState;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.oblato.R;
import jp.oblato.android.app.photo.viewer.FullScreenImageViewerActivity;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.api.entity.media.ThumbnailProvider;

public class FluffyImageLayout extends RelativeLayout {
    /**
     * Indexed by the integer preset attribute, so this enum's declaration order must match that
     * attribute's values.
     */
    public static final PresetAdapter[] PRESETS = PresetAdapter.values();
    /**
     * Indexed by the integer scale-type attribute, so it relies on ImageView.ScaleType's
     * declaration order.
     */
    private static final ImageView.ScaleType[] SCALE_TYPES = ImageView.ScaleType.values();
    private Adapter adapter;
    private ImageViewOnClickListener clickListener;
    private CharSequence contentDescription;
    /**
     * Field initializers run after the super constructor, so getContext() is already available
     * here.
     */
    private ImageViewLoader imageLoader = new ImageViewLoader(getContext());
    /**
     * setImageUris substitutes an empty list for null, so this field is never null.
     */
    private List<String> imageUris = Collections.emptyList();
    /**
     * Reused across measure passes, and reset to -1,-1 at the start of each pass.
     */
    private final Point measuredSize = new Point();
    /**
     * Null leaves each ImageView's own scale type in place.
     */
    private ImageView.ScaleType scaleType;

    /**
     * Lifecycle: onAttach runs once per setAdapter and inflates children into the layout. Each
     * setImageUris then calls updateViews with the shown count, followed by getImageView for each
     * index below that count. getImageView may return null, and measureImage writes a size into
     * the given Point.
     */
    public interface Adapter {
        int getCount();

        ImageView getImageView(FluffyImageLayout fluffyImageLayout, int index, int count);

        void measureImage(Point point, int widthMeasureSpec, int heightMeasureSpec, ImageView imageView, int index, int count);

        void onAttach(Context context, FluffyImageLayout fluffyImageLayout);

        void onMeasureStart();

        void updateViews(FluffyImageLayout fluffyImageLayout, int count);
    }

    public enum MovingDirection {
        NONE,
        VERTICAL,
        HORIZONTAL
    }

    /**
     * Each preset holds one adapter instance created with the enum, so every layout using that
     * preset shares it. Per-layout state is kept in the layout's tag, not in the adapter.
     * LANDSCAPE_SINGLE passes 3 by 2, giving a height-to-width ratio of 2/3.
     */
    public enum PresetAdapter {
        NONE(new NoneAdapter()),
        DEFAULT_SINGLE(new DefaultSingleAdapter(1.0f, 1.0f)),
        DEFAULT_TRIPLE(new DefaultTripleAdapter()),
        LANDSCAPE_SINGLE(new DefaultSingleAdapter(3.0f, 2.0f));
        
        private final Adapter adapter;

        private PresetAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        public final Adapter getAdapter() {
            return this.adapter;
        }
    }

    /**
     * Captures the list and position at bind time. A later setImageUris installs fresh listeners
     * rather than updating these.
     */
    private static final class ImageClickListener implements View.OnClickListener {
        private final ImageViewOnClickListener listener;
        private final int position;
        private final List<String> imageUris;

        ImageClickListener(List<String> list, int position, ImageViewOnClickListener imageViewOnClickListener) {
            this.imageUris = list;
            this.position = position;
            this.listener = imageViewOnClickListener;
        }

        @Override
        public final void onClick(View view) {
            ImageViewOnClickListener imageViewOnClickListener = this.listener;
            if (imageViewOnClickListener != null) {
                imageViewOnClickListener.onImageClicked();
            }
            Context context = view.getContext();
            int defaultValue = FullScreenImageViewerActivity.DEFAULT_POSITION;
            List<String> list = this.imageUris;
            // createIntent takes an ArrayList. A list of another type, such as the singleton from
            // setImageUri, is copied, while an ArrayList is passed as is.
            boolean isArrayList = list instanceof ArrayList;
            int index = this.position;
            Intent intent = isArrayList ? FullScreenImageViewerActivity.createIntent(context, (ArrayList) list, index) : FullScreenImageViewerActivity.createIntent(context, new ArrayList<>(list), index);
            context.startActivity(intent);
        }
    }

    public interface ImageViewOnClickListener {
        void onImageClicked();
    }

    /**
     * writeToParcel writes the super state and then the string list. The Parcel constructor reads
     * them back in the same order.
     */
    private static class SavedState extends AbsSavedState {
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public final SavedState createFromParcel(Parcel parcel) {
                return new SavedState(parcel);
            }

            @Override
            public final SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        List<String> imageUris;

        SavedState(Parcelable parcelable, List<String> list) {
            super(parcelable);
            this.imageUris = list;
        }

        @Override
        public final void writeToParcel(Parcel parcel, int flags) {
            super.writeToParcel(parcel, flags);
            parcel.writeStringList(this.imageUris);
        }

        SavedState(Parcel parcel) {
            super(parcel);
            this.imageUris = parcel.createStringArrayList();
        }
    }

    public FluffyImageLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        // Indices 0, 1 and 2 below are positions within R.styleable.FluffyImageLayout.
        TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, R.styleable.FluffyImageLayout);
        // The default of -1 leaves scaleType null.
        int scaleTypeIndex = obtainStyledAttributes.getInt(0, -1);
        if (scaleTypeIndex >= 0) {
            this.scaleType = SCALE_TYPES[scaleTypeIndex];
        }
        this.contentDescription = obtainStyledAttributes.getText(1);
        // The default of 0 is NONE, which attaches a NoneAdapter that inflates nothing.
        int presetIndex = obtainStyledAttributes.getInt(2, 0);
        if (presetIndex >= 0) {
            setAdapter(PRESETS[presetIndex].getAdapter());
        }
        // The TypedArray must be recycled once all attributes have been read.
        obtainStyledAttributes.recycle();
    }

    @Override
    public final void addView(View view, int index, ViewGroup.LayoutParams layoutParams) {
        super.addView(view, index, layoutParams);
        // This also catches views inflated by an adapter's onAttach, so each inner image view
        // receives the adapter that inflated it.
        if (view instanceof FluffyInnerImageView) {
            ((FluffyInnerImageView) view).setAdapter(this.adapter);
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.adapter == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The size is reset before onMeasureStart. The adapters defined here leave onMeasureStart
        // empty, so with them the size stays negative and RelativeLayout measures normally.
        this.measuredSize.set(-1, -1);
        this.adapter.onMeasureStart();
        Point point = this.measuredSize;
        int width = point.x;
        if (width < 0 || point.y < 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(width, point.y);
        }
    }

    @Override
    protected final void onRestoreInstanceState(Parcelable parcelable) {
        if (!(parcelable instanceof SavedState)) {
            super.onRestoreInstanceState(parcelable);
            return;
        }
        SavedState savedState = (SavedState) parcelable;
        super.onRestoreInstanceState(savedState.getSuperState());
        setImageUris(savedState.imageUris);
    }

    @Override
    protected final Parcelable onSaveInstanceState() {
        Parcelable onSaveInstanceState = super.onSaveInstanceState();
        return new SavedState(onSaveInstanceState, this.imageUris);
    }

    public void setAdapter(Adapter adapter) {
        // The adapter is assigned before onAttach inflates, so addView hands the new adapter, not
        // the old one, to the inflated inner views.
        this.adapter = adapter;
        // Drops the previous adapter's children before the new adapter inflates its own.
        removeAllViews();
        Adapter currentAdapter = this.adapter;
        if (currentAdapter != null) {
            currentAdapter.onAttach(getContext(), this);
        }
    }

    public void setImageUri(Uri uri) {
        setImageUri(uri != null ? uri.toString() : null);
    }

    /**
     * Without an adapter the list is only stored. setAdapter does not reload it, so call
     * setAdapter before this method.
     */
    public void setImageUris(List<String> list) {
        if (list == null) {
            list = Collections.emptyList();
        }
        this.imageUris = list;
        Adapter currentAdapter = this.adapter;
        if (currentAdapter != null) {
            // For example, five URIs with the triple adapter show three, and two URIs with a
            // single adapter show one.
            int min = Math.min(list.size(), currentAdapter.getCount());
            this.adapter.updateViews(this, min);
            for (int index = 0; index < min; index++) {
                ImageView imageView = this.adapter.getImageView(this, index, min);
                if (imageView != null) {
                    // These run after updateViews, so a scale type from XML overrides the one the
                    // triple adapter sets.
                    ImageView.ScaleType viewScaleType = this.scaleType;
                    if (viewScaleType != null) {
                        imageView.setScaleType(viewScaleType);
                    }
                    CharSequence charSequence = this.contentDescription;
                    if (charSequence != null) {
                        imageView.setContentDescription(charSequence);
                    }
                    // The viewer receives the whole list, including URIs beyond those shown,
                    // opened at this index. The click listener is read now, so a listener set
                    // later applies only from the next call.
                    imageView.setOnClickListener(new ImageClickListener(this.imageUris, index, this.clickListener));
                }
                this.imageLoader.load(imageView, this.imageUris.get(index));
            }
        }
    }

    /**
     * Takes effect at the next setImageUris, which builds the click handlers.
     */
    public void setImageViewOnClickListener(ImageViewOnClickListener imageViewOnClickListener) {
        this.clickListener = imageViewOnClickListener;
    }

    /**
     * Keeps the thumbnail URLs in list order. A null list clears the images.
     */
    public void setMixiImages(List<? extends ThumbnailProvider> list) {
        if (list == null) {
            list = Collections.emptyList();
        }
        ArrayList<String> arrayList = new ArrayList<>(list.size());
        for (ThumbnailProvider mediaItem : list) {
            arrayList.add(mediaItem.getThumbnailUrl());
        }
        setImageUris(arrayList);
    }

    /**
     * Shows one image whose height follows a fixed height-to-width ratio.
     */
    public static class DefaultSingleAdapter implements Adapter {
        private final float aspectRatio;

        public DefaultSingleAdapter(float width, float height) {
            // Stored as height divided by width, so (3, 2) gives about 0.667.
            this.aspectRatio = height / width;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public void onAttach(Context context, FluffyImageLayout fluffyImageLayout) {
            View.inflate(context, R.layout.layout_fluffy_image_adapter_single, fluffyImageLayout);
        }

        @Override
        public void updateViews(FluffyImageLayout fluffyImageLayout, int count) {
            // Visibility 0 is VISIBLE and 8 is GONE, so the single image hides when the count is
            // 0.
            getImageView(fluffyImageLayout, 0, count).setVisibility(count != 0 ? 0 : 8);
        }

        @Override
        public final void onMeasureStart() {
        }

        @Override
        public ImageView getImageView(FluffyImageLayout fluffyImageLayout, int index, int count) {
            // Ignores index and count, because this layout has one image.
            return (ImageView) fluffyImageLayout.findViewById(R.id.image);
        }

        /**
         * Width is always the spec's size, and the point is left untouched when there is no
         * drawable. An unknown intrinsic size gives width times the ratio. A drawable taller than
         * the ratio is clamped to the ratio. With ratio 1 and width 600, a 400x200 drawable gives
         * 600x300, and a 200x400 drawable gives 600x600.
         */
        @Override
        public void measureImage(Point point, int widthMeasureSpec, int heightMeasureSpec, ImageView imageView, int index, int count) {
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                float intrinsicWidth = drawable.getIntrinsicWidth();
                float intrinsicHeight = drawable.getIntrinsicHeight();
                float ratio = this.aspectRatio;
                if (intrinsicWidth < 0.0f || intrinsicHeight < 0.0f) {
                    point.x = MeasureSpec.getSize(widthMeasureSpec);
                    point.y = (int) (ratio * MeasureSpec.getSize(widthMeasureSpec));
                } else if (intrinsicHeight / intrinsicWidth < ratio) {
                    // Image is wider than the ratio: keep its own proportions
                    point.x = MeasureSpec.getSize(widthMeasureSpec);
                    point.y = (int) (point.x * intrinsicHeight / intrinsicWidth);
                } else {
                    point.x = MeasureSpec.getSize(widthMeasureSpec);
                    point.y = (int) (MeasureSpec.getSize(widthMeasureSpec) * ratio);
                }
            }
        }
    }

    /**
     * Lays out up to three images from one inflated layout, with a 1:1 ratio inherited from the
     * single adapter.
     */
    public static class DefaultTripleAdapter extends DefaultSingleAdapter {

        private static final class TripleViewHolder {
            FluffyInnerImageView firstImage;
            View firstDivider;
            FluffyInnerImageView secondImage;
            View secondDivider;
            FluffyInnerImageView thirdImage;

            TripleViewHolder(View view) {
                this.firstImage = (FluffyInnerImageView) view.findViewById(R.id.image1);
                this.secondImage = (FluffyInnerImageView) view.findViewById(R.id.image2);
                this.thirdImage = (FluffyInnerImageView) view.findViewById(R.id.image3);
                this.firstDivider = view.findViewById(R.id.divider1);
                this.secondDivider = view.findViewById(R.id.divider2);
            }
        }

        public DefaultTripleAdapter() {
            super(1.0f, 1.0f);
        }

        @Override
        public final int getCount() {
            return 3;
        }

        @Override
        public final void onAttach(Context context, FluffyImageLayout fluffyImageLayout) {
            View.inflate(context, R.layout.layout_fluffy_image_adapter_triple, fluffyImageLayout);
            // The holder lives in the layout's tag. updateViews and getImageView cast the tag
            // back, so setting another tag on this layout breaks them.
            fluffyImageLayout.setTag(new TripleViewHolder(fluffyImageLayout));
        }

        @Override
        public final void updateViews(FluffyImageLayout fluffyImageLayout, int count) {
            TripleViewHolder tripleViewHolder = (TripleViewHolder) fluffyImageLayout.getTag();
            // Counts 0, or any count other than 1 to 3, hide the whole layout. One image uses the
            // third slot with FIT_CENTER. Two images use the first two slots and the first
            // divider. Three images show every slot and both dividers, with the third image
            // cropped.
            if (count == 0) {
                fluffyImageLayout.setVisibility(View.GONE);
            } else if (count == 1) {
                fluffyImageLayout.setVisibility(View.VISIBLE);
                tripleViewHolder.firstImage.setVisibility(View.GONE);
                tripleViewHolder.secondImage.setVisibility(View.GONE);
                tripleViewHolder.thirdImage.setVisibility(View.VISIBLE);
                tripleViewHolder.firstDivider.setVisibility(View.GONE);
                tripleViewHolder.secondDivider.setVisibility(View.GONE);
                tripleViewHolder.thirdImage.setPositionAndCount(0, count);
                tripleViewHolder.thirdImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else if (count == 2) {
                fluffyImageLayout.setVisibility(View.VISIBLE);
                tripleViewHolder.firstImage.setVisibility(View.VISIBLE);
                tripleViewHolder.secondImage.setVisibility(View.VISIBLE);
                tripleViewHolder.thirdImage.setVisibility(View.GONE);
                tripleViewHolder.firstDivider.setVisibility(View.VISIBLE);
                tripleViewHolder.secondDivider.setVisibility(View.GONE);
                tripleViewHolder.firstImage.setPositionAndCount(0, count);
                tripleViewHolder.secondImage.setPositionAndCount(1, count);
            } else if (count != 3) {
                fluffyImageLayout.setVisibility(View.GONE);
            } else {
                fluffyImageLayout.setVisibility(View.VISIBLE);
                tripleViewHolder.firstImage.setVisibility(View.VISIBLE);
                tripleViewHolder.secondImage.setVisibility(View.VISIBLE);
                tripleViewHolder.thirdImage.setVisibility(View.VISIBLE);
                tripleViewHolder.firstDivider.setVisibility(View.VISIBLE);
                tripleViewHolder.secondDivider.setVisibility(View.VISIBLE);
                tripleViewHolder.firstImage.setPositionAndCount(0, count);
                tripleViewHolder.secondImage.setPositionAndCount(1, count);
                tripleViewHolder.thirdImage.setPositionAndCount(2, count);
                tripleViewHolder.thirdImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

        @Override
        public final ImageView getImageView(FluffyImageLayout fluffyImageLayout, int index, int count) {
            TripleViewHolder tripleViewHolder = (TripleViewHolder) fluffyImageLayout.getTag();
            // Mirrors updateViews: with count 1, index 0 is the third view. With counts 2 and 3,
            // indices map to the views in order. Any other combination returns null.
            return count != 1 ? count != 2 ? count != 3 ? null : index == 0 ? tripleViewHolder.firstImage : index == 1 ? tripleViewHolder.secondImage : index == 2 ? tripleViewHolder.thirdImage : null : index == 0 ? tripleViewHolder.firstImage : index == 1 ? tripleViewHolder.secondImage : null : index == 0 ? tripleViewHolder.thirdImage : null;
        }

        @Override
        public final void measureImage(Point point, int widthMeasureSpec, int heightMeasureSpec, ImageView imageView, int index, int count) {
            // One image reuses the single-image rules. Two images are each square. With three,
            // index 2 gets half the width as its height and the rest are square; for example,
            // width 300 gives 300x300 and 300x150.
            if (count == 1) {
                super.measureImage(point, widthMeasureSpec, heightMeasureSpec, imageView, index, count);
            } else if (count == 2) {
                point.x = MeasureSpec.getSize(widthMeasureSpec);
                point.y = (int) (1.0f * MeasureSpec.getSize(widthMeasureSpec));
            } else if (count == 3) {
                point.x = MeasureSpec.getSize(widthMeasureSpec);
                point.y = (int) ((index == 2 ? 0.5f : 1.0f) * MeasureSpec.getSize(widthMeasureSpec));
            }
        }
    }

    /**
     * Reports a count of 0, so setImageUris shows and loads nothing.
     */
    public static class NoneAdapter implements Adapter {
        @Override
        public final int getCount() {
            return 0;
        }

        @Override
        public final void onAttach(Context context, FluffyImageLayout fluffyImageLayout) {
        }

        @Override
        public final void updateViews(FluffyImageLayout fluffyImageLayout, int count) {
        }

        @Override
        public final void onMeasureStart() {
        }

        @Override
        public final ImageView getImageView(FluffyImageLayout fluffyImageLayout, int index, int count) {
            return null;
        }

        @Override
        public final void measureImage(Point point, int widthMeasureSpec, int heightMeasureSpec, ImageView imageView, int index, int count) {
        }
    }

    public void setImageUri(String str) {
        // A null string clears the images through an empty list. A non-null one becomes an
        // immutable one-element list, which the click handler copies before opening the viewer.
        setImageUris(str != null ? Collections.singletonList(str) : null);
    }
}
