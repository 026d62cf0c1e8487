/*
 * Wraps a MixiAds value and a loaded NativeAd as a feed item whose type is always
 * APP_INTERNAL_TIMELINE_AD, so the timeline can route it to its ad renderer, and lets it cross a
 * Parcel.
 */
package jp.oblato.android.pelvetra.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.ads.nativead.NativeAd;

import jp.oblato.api.entity.MixiAds;
import jp.oblato.api.entity.pelvetra.object.FeedObject;
import jp.oblato.api.entity.pelvetra.object.FeedObjectType;

public class GoogleAdFeedObject extends FeedObject {

    /**
     * Rebuilds instances through the protected Parcel constructor, so what comes back holds only
     * what writeToParcel wrote.
     */
    public static final Parcelable.Creator<GoogleAdFeedObject> CREATOR = new Parcelable.Creator() {

        public GoogleAdFeedObject createFromParcel(Parcel source) {
            return new GoogleAdFeedObject(source);
        }

        public GoogleAdFeedObject[] newArray(int size) {
            return new GoogleAdFeedObject[size];
        }
    };
    private final MixiAds mixiAds;
    private NativeAd nativeAd;

    public GoogleAdFeedObject(MixiAds mixiAds, NativeAd nativeAd) {
        this.mixiAds = mixiAds;
        this.nativeAd = nativeAd;
    }

    public final NativeAd getNativeAd() {
        return nativeAd;
    }

    @Override
    public final FeedObjectType getObjectTypeEnum() {
        return FeedObjectType.APP_INTERNAL_TIMELINE_AD;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeParcelable(mixiAds, flags);
    }

    /**
     * Reads in the same order writeToParcel wrote, superclass fields and then the MixiAds, so
     * nativeAd is null on an instance built here.
     */
    protected GoogleAdFeedObject(Parcel in) {
        super(in);
        mixiAds = in.readParcelable(MixiAds.class.getClassLoader());
    }
}
