/*
 * Parcelable.Creator that Android uses to rebuild MixiInternalApiCommentEntity objects from
 * parcels and to make typed arrays of them.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a MixiInternalApiCommentEntity from a parcel through its Parcel constructor.
 */
final class MixiInternalApiCommentEntityCreator implements Parcelable.Creator<MixiInternalApiCommentEntity> {

    @Override
    public MixiInternalApiCommentEntity createFromParcel(final Parcel source) {
        return new MixiInternalApiCommentEntity(source);
    }

    @Override
    public MixiInternalApiCommentEntity[] newArray(final int size) {
        // Returns an array of nulls of the given length, for the framework to fill.
        return new MixiInternalApiCommentEntity[size];
    }
}
