/*
 * Abstract base for comment post items aimed at a feed resource. It holds the author, the comment
 * text, an extra string, an optional link and the resource id parsed into a FeedResourceId.
 * Subclasses declare the ResourceTypes they accept through getResourceTypes. The four-argument
 * constructor checks the id against that list, the link-taking FeedResourceId constructor accepts
 * VOICE alone, and the deprecated String constructor checks no type. A nested legacy subclass
 * serves callers that pass ids as strings.
 */
package jp.oblato.android.uploader.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.oblato.api.FeedResourceId;
import jp.oblato.api.InvalidResourceTypeException;
import jp.oblato.api.ResourceIdFormatException;
import jp.oblato.api.ResourceType;
import jp.oblato.api.entity.person.MixiPersonCompat;

public abstract class PelveTraEntityCommentPostItem extends BasePostItem {
    private final MixiPersonCompat author;
    private final String text;
    private final String extra;
    private final Uri link;
    private final FeedResourceId resourceId;

    /**
     * Parses the string id and rethrows a ResourceIdFormatException wrapped in an unchecked
     * RuntimeException. Callers therefore need no throws clause, but a malformed id still aborts
     * construction. No resource type check is made on this path.
     */
    @Deprecated
    public PelveTraEntityCommentPostItem(String resourceId, String content, String extra, MixiPersonCompat author,
        Uri link) {
        try {
            this.resourceId = FeedResourceId.parse(resourceId);
        } catch (ResourceIdFormatException e) {
            throw new RuntimeException(e);
        }
        this.text = content;
        this.extra = extra;
        this.author = author;
        this.link = link;
    }

    public PelveTraEntityCommentPostItem(FeedResourceId resourceId, String content, String extra,
        MixiPersonCompat author) throws InvalidResourceTypeException {
        // getResourceTypes runs inside the constructor, before subclass instance fields are set.
        // The subclasses return static lists, which are already initialised, so the check sees the
        // real set. For example, PhotoAlbumCommentPostItem given a REVIEW id throws here with a
        // message naming [ALBUM], REVIEW and the id.
        final List<ResourceType> supportedTypes = getResourceTypes();
        if (!supportedTypes.contains(resourceId.getResourceType())) {
            throw new InvalidResourceTypeException(
                "Expected " + supportedTypes + " but found " + resourceId.getResourceType() + " from " + resourceId);
        } else {
            this.resourceId = resourceId;
        }
        this.text = content;
        this.extra = extra;
        this.author = author;
        // This constructor takes no link, so getLink returns null for items built through it.
        this.link = null;
    }

    public PelveTraEntityCommentPostItem(FeedResourceId resourceId, String content, String extra,
        MixiPersonCompat author, Uri link) throws InvalidResourceTypeException {
        // The accepted set is fixed here and is not taken from getResourceTypes, so only VOICE ids
        // pass whatever the subclass declares.
        final List<ResourceType> supportedTypes = Collections.singletonList(ResourceType.VOICE);
        if (!supportedTypes.contains(resourceId.getResourceType())) {
            throw new InvalidResourceTypeException(
                "Expected " + supportedTypes + " but found " + resourceId.getResourceType() + " from " + resourceId);
        } else {
            this.resourceId = resourceId;
        }
        this.text = content;
        this.extra = extra;
        this.author = author;
        this.link = link;
    }

    @Override
    public String getText() {
        return text;
    }

    public Uri getLink() {
        return link;
    }

    public MixiPersonCompat getAuthor() {
        return author;
    }

    public FeedResourceId getResourceId() {
        return resourceId;
    }

    /**
     * Reads the same field as getText, so the two always agree.
     */
    public String getContent() {
        return text;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public PelveTraEntityCommentPostItem(Parcel in) {
        super(in);
        this.text = in.readString();
        this.extra = in.readString();
        this.author = in.readParcelable(MixiPersonCompat.class.getClassLoader());
        this.resourceId = in.readParcelable(FeedResourceId.class.getClassLoader());
        final String linkString = in.readString();
        // writeToParcel turns a null link into an empty string, so an empty string reads back as
        // null and any other string is parsed into a Uri. The equals call needs a non-null string,
        // which writeToParcel always provides.
        this.link = linkString.equals("") ? null : Uri.parse(linkString);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(this.text);
        out.writeString(this.extra);
        out.writeParcelable(this.author, flags);
        // The resource id is written with flags 0, while author receives the caller's flags.
        out.writeParcelable(this.resourceId, 0);
        out.writeString(this.link == null ? "" : this.link.toString());
    }

    /**
     * Subclass for callers that pass string ids. It reports an empty type list, but its only
     * non-parcel constructor goes through the unchecked deprecated path, so no type is ever
     * rejected.
     */
    @Deprecated
    public static class LegacyPelveTraEntityCommentPostItem extends PelveTraEntityCommentPostItem {
        @Override
        public List<ResourceType> getResourceTypes() {
            return new ArrayList<>();
        }

        public LegacyPelveTraEntityCommentPostItem(String resourceId, String content, String extra,
            MixiPersonCompat author, Uri link) {
            super(resourceId, content, extra, author, link);
        }

        public LegacyPelveTraEntityCommentPostItem(Parcel in) {
            super(in);
        }

        public static final Parcelable.Creator<LegacyPelveTraEntityCommentPostItem> CREATOR =
            new Parcelable.Creator<LegacyPelveTraEntityCommentPostItem>() {
                @Override
                public LegacyPelveTraEntityCommentPostItem createFromParcel(Parcel in) {
                    return new LegacyPelveTraEntityCommentPostItem(in);
                }

                @Override
                public LegacyPelveTraEntityCommentPostItem[] newArray(int size) {
                    return new LegacyPelveTraEntityCommentPostItem[size];
                }
            };
    }

    /**
     * Types accepted by the checked four-argument constructor. That constructor calls this method
     * during construction, so an implementation must not depend on instance fields.
     */
    public abstract List<ResourceType> getResourceTypes();
}
