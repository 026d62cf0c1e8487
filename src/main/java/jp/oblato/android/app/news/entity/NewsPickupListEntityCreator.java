/*
 * Gives NewsPickupListEntity its Parcelable.Creator: reading the parcel is left entirely to the
 * entity's constructor, and newArray returns size empty slots.
 */
package jp.oblato.android.app.news.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a NewsPickupListEntity from a parcel through its Parcel constructor.
 */
final class NewsPickupListEntityCreator implements Parcelable.Creator<NewsPickupListEntity> {

    @Override
    public NewsPickupListEntity createFromParcel(final Parcel source) {
        return new NewsPickupListEntity(source);
    }

    @Override
    public NewsPickupListEntity[] newArray(final int size) {
        return new NewsPickupListEntity[size];
    }
}
