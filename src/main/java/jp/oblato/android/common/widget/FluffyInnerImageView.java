/*
 * Image view whose measured size comes from a FluffyImageLayout adapter, which is given this
 * view's position and the total count set beforehand. An XML attribute selects a preset adapter by
 * index. Without an adapter, or when the adapter leaves the size unset, it measures as a normal
 * image view.
 */
package jp.oblato.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import jp.oblato.R;

public class FluffyInnerImageView extends AppCompatImageView {
    private FluffyImageLayout.Adapter adapter;
    private int count;
    private int position;
    private final Point size = new Point();

    public FluffyInnerImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.FluffyInnerImageView);
        // Defaults to 0, so the first preset is used when the attribute is missing; a negative
        // value leaves no adapter.
        int index = array.getInt(0, 0);
        if (index >= 0) {
            setAdapter(FluffyImageLayout.PRESETS[index].getAdapter());
        }
        array.recycle();
    }

    /**
     * Must be called before measuring; until then, both values are 0.
     */
    public final void setPositionAndCount(int position, int count) {
        this.position = position;
        this.count = count;
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.adapter == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // -1 marks a size as unset, so the adapter can decline by leaving a coordinate negative.
        this.size.set(-1, -1);
        FluffyImageLayout.Adapter adapter = this.adapter;
        Point point = this.size;
        int i = this.position;
        adapter.measureImage(point, widthMeasureSpec, heightMeasureSpec, this, i, this.count);
        // Example: an adapter that sets only x to 200 leaves y at -1, so normal measuring is used.
        if (point.x >= 0 && point.y >= 0) {
            setMeasuredDimension(point.x, point.y);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setAdapter(FluffyImageLayout.Adapter adapter) {
        this.adapter = adapter;
    }

    public FluffyImageLayout.Adapter getAdapter() {
        return this.adapter;
    }

    public int getPosition() {
        return this.position;
    }

    public int getCount() {
        return this.count;
    }
}
