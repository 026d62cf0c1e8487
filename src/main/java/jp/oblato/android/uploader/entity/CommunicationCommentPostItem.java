/*
 * Comment item limited to application communication feed entries. getResourceTypes returns a
 * one-element list holding only that type. The Parcel constructor and CREATOR restore the item
 * purely from the parent's parcel layout, since this class adds no fields of its own.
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

/**
 * Comment on an application communication feed entry. The inherited constructor throws InvalidResourceTypeException for any
 * resource id whose type is not APPLICATION_COMMUNICATION_FEED.
 */
public class CommunicationCommentPostItem extends PelveTraEntityCommentPostItem {

    /**
     * An immutable list shared by all instances, so callers cannot add types to it.
     */
    private static final List<ResourceType> SUPPORTED_TYPES = Collections.singletonList(ResourceType.APPLICATION_COMMUNICATION_FEED);

    public CommunicationCommentPostItem(FeedResourceId resourceId, String content, String extra, MixiPersonCompat author)
        throws InvalidResourceTypeException {
        // The id, content, extra and author go unchanged to the parent, which performs the type
        // check.
        super(resourceId, content, extra, author);
    }

    public CommunicationCommentPostItem(Parcel in) {
        super(in);
    }

    @Override
    public List<ResourceType> getResourceTypes() {
        return SUPPORTED_TYPES;
    }

    public static final Parcelable.Creator<CommunicationCommentPostItem> CREATOR = new Parcelable.Creator<CommunicationCommentPostItem>() {
        @Override
        public CommunicationCommentPostItem createFromParcel(Parcel in) {
            // Reads only what the parent wrote, in the parent's order.
            return new CommunicationCommentPostItem(in);
        }

        @Override
        public CommunicationCommentPostItem[] newArray(int size) {
            return new CommunicationCommentPostItem[size];
        }
    };
}
