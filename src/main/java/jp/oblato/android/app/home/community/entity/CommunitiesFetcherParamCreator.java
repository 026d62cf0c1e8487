/*
 * Lets Android rebuild CommunitiesFetcherParam objects and arrays from a Parcel. Each object is
 * built by the param's Parcel constructor, which must read fields in the order they were written.
 */
package jp.oblato.android.app.home.community.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a CommunitiesFetcherParam from a parcel through its Parcel constructor.
 */
final class CommunitiesFetcherParamCreator implements Parcelable.Creator<CommunitiesFetcherParam> {

    @Override
    public CommunitiesFetcherParam createFromParcel(final Parcel source) {
        return new CommunitiesFetcherParam(source);
    }

    @Override
    public CommunitiesFetcherParam[] newArray(final int size) {
        return new CommunitiesFetcherParam[size];
    }
}
