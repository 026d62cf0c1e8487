/*
 * Package-private creator whose createFromParcel leaves all field reading, and so the read order,
 * to the MixiVoiceCommentImages constructor.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a MixiVoiceCommentImages from a parcel through its Parcel constructor.
 */
final class MixiVoiceCommentImagesCreator implements Parcelable.Creator<MixiVoiceCommentImages> {

    @Override
    public MixiVoiceCommentImages createFromParcel(final Parcel source) {
        return new MixiVoiceCommentImages(source);
    }

    /**
     * The new array holds only nulls of the requested size.
     */
    @Override
    public MixiVoiceCommentImages[] newArray(final int size) {
        return new MixiVoiceCommentImages[size];
    }
}
