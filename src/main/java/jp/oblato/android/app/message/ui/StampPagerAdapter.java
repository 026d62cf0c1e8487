/*
 * Pages a list of stamps into a ViewPager. Each page is a grid of up to eight image slots, filled
 * from consecutive stamps. Tapping a slot goes through ActionClickListener, and
 * notifyStampSelected forwards the chosen stamp to the listener. The list is read at each
 * instantiateItem call and is not copied.
 */
package jp.oblato.android.app.message.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import jp.oblato.R;
import app.community.click.ActionClickListener;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.api.entity.message.MixiStamp;

public final class StampPagerAdapter extends PagerAdapter {
    /**
     * Eight slot ids, matching the eight stamps per page used by getCount and instantiateItem.
     */
    private static final int[] stampViewIds = {
            R.id.stamp_view_1, R.id.stamp_view_2, R.id.stamp_view_3,
            R.id.stamp_view_4, R.id.stamp_view_5, R.id.stamp_view_6,
            R.id.stamp_view_7, R.id.stamp_view_8};
    private final ImageViewLoader imageLoader;
    private final LayoutInflater inflater;
    private final OnStampSelectedListener listener;
    private final List<MixiStamp> stamps;

    /**
     * Does nothing when no listener was given.
     */
    public static void notifyStampSelected(StampPagerAdapter stampPagerAdapter, MixiStamp stamp) {
        OnStampSelectedListener listener = stampPagerAdapter.listener;
        if (listener != null) {
            listener.onStampSelected(stamp);
        }
    }

    public interface OnStampSelectedListener {
        void onStampSelected(MixiStamp stamp);
    }

    public StampPagerAdapter(Context context, List<MixiStamp> list, String
            categoryId, OnStampSelectedListener listener) {
        stamps = list;
        inflater = LayoutInflater.from(context);
        imageLoader = new ImageViewLoader(context);
        this.listener = listener;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }

    @Override
    public final int getCount() { return (stamps.size() + 7) / 8; }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View rootView = inflater.inflate(R.layout.stamp_grid, container,
                false);
        for (int i = 0; i < stampViewIds.length; i++) {
            // Page p covers indexes p*8 to p*8+7. Example: on page 2 with 17 stamps only index 16
            // exists, so the loop stops at i = 1 and the other slots stay empty.
            int index = position * 8 + i;
            if (stamps.size() <= index) {
                break;
            }
            MixiStamp stamp = stamps.get(index);
            // A null stamp ends the page, and the slots after it stay empty.
            if (stamp == null) {
                break;
            }
            ImageView imageView = (ImageView) rootView.findViewById
                    (stampViewIds[i]);
            imageLoader.new DisplayOptions().load(imageView,
                    "http://app.example/" +
                            stamp.getStampIconUrl());
            imageView.setOnClickListener(new ActionClickListener
                    (14, this, stamp));
        }

        // The root view itself is the page key returned here, which is why isViewFromObject
        // compares the two directly and destroyItem casts it back to a View.
        container.addView(rootView);
        return rootView;
    }

    @Override
    public final boolean isViewFromObject(View viewPage, Object object) {
        return viewPage.equals(object);
    }
}
