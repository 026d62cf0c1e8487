/*
 * Comment post item for photos, built from a string resource id through the legacy base class.
 * Construction parses the id but never checks its type, even though getResourceTypes reports
 * PHOTO. The parcel state is exactly the base class's.
 */
package jp.oblato.android.uploader.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

import jp.oblato.api.ResourceType;
import jp.oblato.api.entity.person.MixiPersonCompat;

public class PhotoCommentPostItem extends PelveTraEntityCommentPostItem.LegacyPelveTraEntityCommentPostItem {
    public PhotoCommentPostItem(String resourceId, String content, String extra, MixiPersonCompat author, Uri link) {
        // A malformed resourceId reaches the caller as a RuntimeException from the base
        // constructor's parse step.
        super(resourceId, content, extra, author, link);
    }

    public PhotoCommentPostItem(Parcel in) {
        super(in);
    }

    @Override
    public List<ResourceType> getResourceTypes() {
        return SUPPORTED_TYPES;
    }

    private static final List<ResourceType> SUPPORTED_TYPES = Collections.singletonList(ResourceType.PHOTO);

    public static final Parcelable.Creator<PhotoCommentPostItem> CREATOR = new Parcelable.Creator<PhotoCommentPostItem>() {
        @Override
        public PhotoCommentPostItem createFromParcel(Parcel in) {
            return new PhotoCommentPostItem(in);
        }

        @Override
        public PhotoCommentPostItem[] newArray(int size) {
            return new PhotoCommentPostItem[size];
        }
    };
}
