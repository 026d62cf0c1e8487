package jp.oblato.android.uploader.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

import jp.oblato.api.FeedResourceId;
import jp.oblato.api.InvalidResourceTypeException;
import jp.oblato.api.ResourceId;
import jp.oblato.api.ResourceType;
import jp.oblato.api.entity.person.MixiPersonCompat;

/**
 * Comment on a check entry. The entry is named by its {@link ResourceId}, which is turned into
 * the equivalent {@link FeedResourceId}. The inherited constructor throws
 * InvalidResourceTypeException for any resource id whose type is not JALDAVAN.
 */
public class CheckCommentPostItem extends PelveTraEntityCommentPostItem {

    private static final List<ResourceType> SUPPORTED_TYPES = Collections.singletonList(ResourceType.JALDAVAN);

    public CheckCommentPostItem(ResourceId resourceId, String content, String extra, MixiPersonCompat author)
        throws InvalidResourceTypeException {
        super(new FeedResourceId(resourceId.resourceType, resourceId.ownerId, resourceId.entryId), content, extra, author);
    }

    /**
     * The parcel path does no type check.
     */
    public CheckCommentPostItem(Parcel in) {
        super(in);
    }

    @Override
    public List<ResourceType> getResourceTypes() {
        return SUPPORTED_TYPES;
    }

    public static final Parcelable.Creator<CheckCommentPostItem> CREATOR = new Parcelable.Creator<CheckCommentPostItem>() {
        @Override
        public CheckCommentPostItem createFromParcel(Parcel in) {
            return new CheckCommentPostItem(in);
        }

        @Override
        public CheckCommentPostItem[] newArray(int size) {
            return new CheckCommentPostItem[size];
        }
    };
}
