/*
 * Supplies the two Parcelable.Creator hooks for NewsCommonListEntity: all decoding happens in the
 * entity's Parcel constructor, and newArray only allocates an array of size null elements.
 */
package jp.oblato.android.app.news.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a NewsCommonListEntity from a parcel through its Parcel constructor.
 */
final class NewsCommonListEntityCreator implements Parcelable.Creator<NewsCommonListEntity> {

    @Override
    public NewsCommonListEntity createFromParcel(final Parcel source) {
        return new NewsCommonListEntity(source);
    }

    @Override
    public NewsCommonListEntity[] newArray(final int size) {
        return new NewsCommonListEntity[size];
    }
}
