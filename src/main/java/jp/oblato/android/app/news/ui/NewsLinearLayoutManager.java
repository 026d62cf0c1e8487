/*
 * LinearLayoutManager for news article lists that lays items out vertically and turns off
 * predictive item animations.
 */
package jp.oblato.android.app.news.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ニュース記事用のLayoutManager.
 */
public class NewsLinearLayoutManager extends LinearLayoutManager {

    public NewsLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Vertical orientation, not reversed.
     */
    public NewsLinearLayoutManager(Context context) {
        super(context, RecyclerView.VERTICAL, false);
    }

    /**
     * Returning false tells RecyclerView not to run predictive animations when the adapter
     * changes.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
