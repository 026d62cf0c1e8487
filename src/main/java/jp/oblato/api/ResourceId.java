/*
 * Parses, builds and carries an identifier of the form type/owner-entry, and passes it through
 * Android parcels. parse splits a string with the regex and maps the type part through
 * ResourceType, while the public constructor rejects an empty owner or entry and precomputes the
 * string form and the hash. writeToParcel stores the type's service name, owner and entry in that
 * order. The parcel constructor reads them back in the same order through the public constructor,
 * so the same checks apply. Equality compares type, owner and entry, and the cached hash combines
 * the same three.
 */
package jp.oblato.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.compare.ObjectUtils;

public class ResourceId implements Parcelable {

    public static final Parcelable.Creator<ResourceId> CREATOR = new ResourceIdCreator();
    // Format: "<type>/<ownerId>-<entryId>"
    private static final Pattern pattern = Pattern.compile("^([^\\/]*)\\/([^-]*)-(.*)$");
    public final ResourceType resourceType;
    public final String ownerId;
    public final String entryId;
    public final String resourceString;
    private final int hash;

    /**
     * Lets code outside this class reach the private parcel constructor; the byte argument plays
     * no part.
     */
    ResourceId(Parcel parcel, byte ignored) {
        this(parcel);
    }

    /**
     * An empty owner or entry, as in "x/-5", still matches the pattern. The constructor then
     * throws IllegalArgumentException, which is wrapped in a ResourceIdFormatException here.
     */
    public static ResourceId parse(final String resourceIdString) throws ResourceIdFormatException {

        Matcher matcher = pattern.matcher(resourceIdString);
        if (!matcher.matches()) {

            throw new ResourceIdFormatException("Resource ID parameter (" + resourceIdString
                    + ") must match the following pattern : " + pattern.pattern());
        }

        // The inner catch gives an unknown type name its own message, and the outer catch turns
        // the constructor's rejection of an empty owner or entry into the format exception.
        try {
            ResourceType type;
            try {
                type = ResourceType.fromServiceResourceName(matcher.group(1));
            } catch (IllegalArgumentException e) {
                throw new ResourceIdFormatException("Invalid resource ID type : " + resourceIdString, e);
            }

            return new ResourceId(type, matcher.group(2), matcher.group(3));
        } catch (IllegalArgumentException e) {
            throw new ResourceIdFormatException("Resource ID parameter (" + resourceIdString
                    + ") requires a non-empty owner ID and entry ID", e);
        }
    }

    public ResourceId(final ResourceType resourceType, final String ownerId, final String entryId) {

        if (TextUtils.isEmpty(ownerId) || TextUtils.isEmpty(entryId)) {

            throw new IllegalArgumentException(
                    "A resource ID requires valid owner ID and entry ID to be created");
        }

        this.resourceType = resourceType;
        this.ownerId = ownerId;
        this.entryId = entryId;
        this.resourceString =
                resourceType.getServiceResourceName() + "/" + this.ownerId + "-" + this.entryId;
        // Binds as (type hash * 17) ^ owner hash ^ entry hash; all three inputs are final, so the
        // cached value matches the fields for the object's lifetime.
        this.hash = resourceType.hashCode() * 17 ^ this.ownerId.hashCode() ^ this.entryId
                .hashCode();
    }

    @Override
    public String toString() {
        return this.resourceString;
    }

    @Override
    public final boolean equals(Object object) {

        // equal never changes, so the method returns result: true for the same instance, false for
        // null or any non-ResourceId, and otherwise true only when type, owner and entry all
        // match.
        boolean equal = true;
        boolean result = true;
        if (object != this) {

            if (!(object instanceof ResourceId)) {

                result = false;
            } else {

                ResourceId other = (ResourceId) object;
                result = result && ObjectUtils.equalsNullSafe(this.resourceType, other.resourceType);
                result = result && ObjectUtils.equalsNullSafe(this.ownerId, other.ownerId);
                result = result && ObjectUtils.equalsNullSafe(this.entryId, other.entryId);
            }
        }

        return result ? equal : false;
    }

    @Override
    public int hashCode() {
        return this.hash;
    }

    private ResourceId(Parcel parcel) {
        // Java evaluates arguments left to right, so the reads happen in the order writeToParcel
        // writes them: type name, owner, entry.
        this(ResourceType.fromServiceResourceName(parcel.readString()), parcel.readString(), parcel.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.resourceType.getServiceResourceName());
        parcel.writeString(this.ownerId);
        parcel.writeString(this.entryId);
    }

}
