/*
 * Identifies a feed item by resource type, owner ID and entry ID, and renders it as
 * "name/owner-entry". The constructor rejects empty IDs and fixes the string and hash once. parse
 * reverses the string form and turns every failure into a ResourceIdFormatException. The parcel
 * methods write and read the three parts in the same order. Equality and hashing both rest on
 * those three parts, so equal IDs hash alike.
 */
package jp.oblato.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.compare.ObjectUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.SneakyThrows;

public class FeedResourceId implements Parcelable, ResourceKey {

    /**
     * Group 1 is everything before the first slash, group 2 runs up to the next hyphen, and group
     * 3 takes the rest. For example, "diary/12-34-5" gives type "diary", owner "12" and entry
     * "34-5". An owner ID that contains a hyphen therefore does not come back intact from parse.
     */
    private static final Pattern RESOURCE_ID_PATTERN = Pattern.compile("^([^\\/]*)\\/([^-]*)-(.*)$");
    private final int hash;
    private final String resourceIdString;

    private final String ownerId;
    private final String entryId;

    private final ResourceType resourceType;

    public static final Parcelable.Creator<FeedResourceId> CREATOR = new Parcelable.Creator<FeedResourceId>() {

        @Override
        public FeedResourceId createFromParcel(Parcel source) {
            // Reads the strings in writeToParcel's order; an unknown type name makes
            // fromServiceResourceName throw IllegalArgumentException.
            return new FeedResourceId(ResourceType.fromServiceResourceName(source.readString()),
                    source.readString(), source.readString());
        }

        @Override
        public FeedResourceId[] newArray(int size) {
            return new FeedResourceId[size];
        }
    };

    /** Create a feed resource ID with valid owner ID and entry ID.
     * 
     * @param resourceType the type of resource
     * @param ownerId valid owned ID non <code>null</code> and cannot be empty
     * @param entryId valid entry ID non <code>null</code> and cannot be empty
     * @throws IllegalArgumentException if owner ID or entry ID is not valid
     */
    public FeedResourceId(ResourceType resourceType, String ownerId, String entryId) {
        if (TextUtils.isEmpty(ownerId) || TextUtils.isEmpty(entryId)) {
            throw new IllegalArgumentException(
                    "A resource ID requires valid owner ID and entry ID to be created");
        }
        this.resourceType = resourceType;
        this.ownerId = ownerId;
        this.entryId = entryId;

        this.resourceIdString =
                resourceType.getServiceResourceName() + "/" + ownerId + "-" + entryId;

        // Multiplication binds tighter than XOR, so this is (type hash × 17) ^ owner hash ^ entry
        // hash, computed once because every field is final.
        this.hash = resourceType.hashCode() * 17 ^ ownerId.hashCode() ^ entryId.hashCode();
    }

    @SneakyThrows
    public static FeedResourceId parse(String resourceIdString) {
        final Matcher m = RESOURCE_ID_PATTERN.matcher(resourceIdString);
        // A string with no slash, or with no hyphen after the slash, such as "diary12", fails
        // here.
        if (!m.matches()) {
            throw new ResourceIdFormatException(
                    "Resource ID parameter (" + resourceIdString + ") must match the following pattern : "
                            + RESOURCE_ID_PATTERN.pattern());
        }
        try {
            final ResourceType type;
            try {
                type = ResourceType.fromServiceResourceName(m.group(1));
            } catch (IllegalArgumentException e) {
                throw new ResourceIdFormatException("Invalid resource ID type : "
                        + resourceIdString, e);
            }
            // An empty owner or entry, as in "diary/-5", still matches the pattern. The
            // constructor's IllegalArgumentException is wrapped in a ResourceIdFormatException.
            return new FeedResourceId(type, m.group(2), m.group(3));
        } catch (IllegalArgumentException e) {
            // The inner ResourceIdFormatException is not an IllegalArgumentException, so it passes
            // through this catch without being wrapped a second time.
            throw new ResourceIdFormatException("Resource ID parameter ("
                    + resourceIdString + ") requires a non-empty owner ID and entry ID", e);
        }
    }

    @Override
    public final String getResourceKey() {
        return resourceIdString;
    }

    public final String getEntryId() {
        return entryId;
    }

    public final String getOwnerId() {
        return ownerId;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (o instanceof FeedResourceId) {

            FeedResourceId otherId = (FeedResourceId) o;

            return ObjectUtils.equalsNullSafe(this.resourceType, otherId.resourceType)
                    && ObjectUtils.equalsNullSafe(this.ownerId, otherId.ownerId)
                    && ObjectUtils.equalsNullSafe(this.entryId, otherId.entryId);

        }

        return false;
    }

    public final ResourceType getResourceType() {
        return resourceType;
    }

    @Override
    public final int hashCode() {
        return hash;
    }

    @Override
    public final String toString() {
        return resourceIdString;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in CREATOR.
        dest.writeString(resourceType.getServiceResourceName());
        dest.writeString(ownerId);
        dest.writeString(entryId);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

}
