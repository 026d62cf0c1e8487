/*
 * Comment post item for reviews. The checked base constructor accepts only REVIEW resource ids,
 * and the parcel holds only the base class's fields.
 */
package jp.oblato.android.uploader.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

import jp.oblato.api.FeedResourceId;
import jp.oblato.api.InvalidResourceTypeException;
import jp.oblato.api.ResourceType;
import jp.oblato.api.entity.person.MixiPersonCompat;

public class ReviewCommentPostItem extends PelveTraEntityCommentPostItem {

    public ReviewCommentPostItem(FeedResourceId resourceId, String content, String extra, MixiPersonCompat author)
        throws InvalidResourceTypeException {
        // Throws InvalidResourceTypeException for any id whose type is not REVIEW. The message
        // names the expected list, the type found and the id.
        super(resourceId, content, extra, author);
    }

    public ReviewCommentPostItem(Parcel in) {
        super(in);
    }

    @Override
    public List<ResourceType> getResourceTypes() {
        return SUPPORTED_TYPES;
    }

    /**
     * Kept static so the list exists when the base constructor calls getResourceTypes, before this
     * class's instance fields are set.
     */
    private static final List<ResourceType> SUPPORTED_TYPES = Collections.singletonList(ResourceType.REVIEW);

    public static final Parcelable.Creator<ReviewCommentPostItem> CREATOR = new Parcelable.Creator<ReviewCommentPostItem>() {
        @Override
        public ReviewCommentPostItem createFromParcel(Parcel in) {
            return new ReviewCommentPostItem(in);
        }

        @Override
        public ReviewCommentPostItem[] newArray(int size) {
            return new ReviewCommentPostItem[size];
        }
    };
}
