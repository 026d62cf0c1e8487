/*
 * Holds a small and a large image string for a comment and parcels them as two strings, small
 * first. MixiInternalApiCommentEntity rebuilds lists of these through CREATOR.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMemberNames;

@KeepClassMemberNames
public class MixiVoiceCommentImages implements Parcelable {
    private String mSmall;

    private String mLarge;

    public static final Creator<MixiVoiceCommentImages> CREATOR =
            new MixiVoiceCommentImagesCreator();

    public MixiVoiceCommentImages() {
    }

    /**
     * Reads small before large, the same order writeToParcel uses; swapping one side would swap
     * the two values.
     */
    public MixiVoiceCommentImages(final Parcel in) {
        mSmall = in.readString();
        mLarge = in.readString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(mSmall);
        dest.writeString(mLarge);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getSmall() {
        return mSmall;
    }

    public String getLarge() {
        return mLarge;
    }
}
