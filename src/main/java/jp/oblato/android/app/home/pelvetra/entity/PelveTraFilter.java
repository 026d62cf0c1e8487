/*
 * Defines the four social stream filters, each pairing a position, a title string resource, a
 * cache key, the entity types it matches and a tracer event name. fromPosition maps a position
 * back to its filter, and getEntityType hands out a copy of the type array.
 */
package jp.oblato.android.app.home.pelvetra.entity;

import jp.oblato.android.R;

/**
 * ソーシャルストリームのフィルター種類と定義値を保持します。
 */
public enum PelveTraFilter {

    ALL(0, R.string.stream_filter_all, "timeline_all",
            new String[]{"all"}, "stream_filter_all"),
    VOICES(1, R.string.stream_filter_voices, "timeline_voice",
            new String[]{"voice"}, "stream_filter_voice"),
    DIARY(2, R.string.stream_filter_diary, "timeline_diary",
            new String[]{"diary", "diary.rss"}, "stream_filter_diary"),
    PHOTO(3, R.string.stream_filter_photo, "timeline_photo",
            new String[]{"photo"}, "stream_filter_photo");

    private final int mPosition;
    private final int mTitleResourceId;
    private final String[] mEntityType;
    private final String mCacheKey;
    private final String mTracerEvent;

    PelveTraFilter(int position, int titleResourceId, String cacheKey, String[] entityType, String tracerEvent) {
        mPosition = position;
        mTitleResourceId = titleResourceId;
        mCacheKey = cacheKey;
        mEntityType = entityType;
        mTracerEvent = tracerEvent;
    }

    /**
     * Scans the constants for a matching position, so fromPosition(2) returns DIARY; any value
     * outside 0 to 3 throws AssertionError, an Error that a catch of Exception does not stop.
     */
    public static PelveTraFilter fromPosition(int position) {
        for (PelveTraFilter item : values()) {
            if (position == item.mPosition) {
                return item;
            }
        }
        throw new AssertionError("no such filter for the specified position");
    }

    public String[] getEntityType() {
        // Returns a clone so callers cannot alter the array shared by the constant; DIARY yields
        // two types, diary and diary.rss.
        return mEntityType.clone();
    }

    public int getPosition() {
        return mPosition;
    }

    public int getTitleResourceId() {
        return mTitleResourceId;
    }

    public String getCacheKey() {
        return mCacheKey;
    }

    public String getTracerEvent() {
        return mTracerEvent;
    }
}
