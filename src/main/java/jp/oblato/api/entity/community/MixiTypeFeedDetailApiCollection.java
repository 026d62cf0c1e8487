/*
 * Feed detail data held in TypeFeedDetailApiCollectionCore, made Parcelable by forwarding to that
 * base. Unlike its neighbours it offers no field-taking constructor, so instances here start
 * either empty or from a Parcel.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.core.TypeFeedDetailApiCollectionCore;

import proguard.annotation.KeepClassMembers;

/**
 * フィード情報
 */
@KeepClassMembers
public class MixiTypeFeedDetailApiCollection extends TypeFeedDetailApiCollectionCore implements Parcelable {
    public MixiTypeFeedDetailApiCollection() {
    }

    protected MixiTypeFeedDetailApiCollection(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Must stay public, static and named CREATOR, since Android finds the creator by that field
     * name when reading this type from a Parcel.
     */
    public static final Parcelable.Creator<MixiTypeFeedDetailApiCollection> CREATOR
            = new Parcelable.Creator<MixiTypeFeedDetailApiCollection>() {
        @Override
        public MixiTypeFeedDetailApiCollection createFromParcel(Parcel in) {
            return new MixiTypeFeedDetailApiCollection(in);
        }

        @Override
        public MixiTypeFeedDetailApiCollection[] newArray(int size) {
            return new MixiTypeFeedDetailApiCollection[size];
        }
    };
}
