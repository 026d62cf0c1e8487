/*
 * Groups three sized images, large, small and mini, and parcels each one as a nested Parcelable in
 * that fixed order.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.message.MixiMessageTypeSizedImage;

import proguard.annotation.KeepClassMemberNames;

@KeepClassMemberNames
public class MessageTypeThumbnailsCore implements Parcelable {
    /** 大 */
    private MixiMessageTypeSizedImage mLarge;

    /** 中 */
    private MixiMessageTypeSizedImage mSmall;

    /** 小 */
    private MixiMessageTypeSizedImage mMini;

    public MessageTypeThumbnailsCore() {
    }

    /**
     * Each read passes the image class's loader so the framework can find that class's CREATOR; a
     * null written for a missing size reads back as null.
     */
    public MessageTypeThumbnailsCore(Parcel source) {
        mLarge = source.readParcelable(MixiMessageTypeSizedImage.class.getClassLoader());
        mSmall = source.readParcelable(MixiMessageTypeSizedImage.class.getClassLoader());
        mMini = source.readParcelable(MixiMessageTypeSizedImage.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags argument is passed on so nested images see the same write flags; the order
        // large, small, mini must match the constructor.
        dest.writeParcelable(mLarge, flags);
        dest.writeParcelable(mSmall, flags);
        dest.writeParcelable(mMini, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MessageTypeThumbnailsCore> CREATOR =
            new MessageTypeThumbnailsCoreCreator();
}
