/*
 * Describes a recently used item: a label, an image string and a Resource with a type and a value,
 * passed between components as a Parcelable. Resource instances are built only from a Parcel. The
 * outer getters expose the Resource's type and value and return null when no Resource is present.
 * isLaunchWebUrl checks whether the type equals "url".
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class RecentlyUsedItemEntity implements Parcelable {

    /**
     * Fields are final and set only by the parcel constructor, which reads type and then value, as
     * writeToParcel writes them.
     */
    @KeepClassMembers
    public static class Resource implements Parcelable {

        public static final Creator<Resource> CREATOR = new Creator<Resource>() {
            @Override
            public Resource createFromParcel(final Parcel in) {
                return new Resource(in);
            }

            @Override
            public Resource[] newArray(final int size) {
                return new Resource[size];
            }
        };
        private final String type;
        private final String value;

        protected Resource(final Parcel in) {
            type = in.readString();
            value = in.readString();
        }

        @Override
        public String toString() {
            return "Resource{" + "type='" + type + '\'' + ", value='" + value + '\'' + '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeString(type);
            dest.writeString(value);
        }
    }

    private static final String LAUNCH_WEB_INTENT = "url";

    public static final Creator<RecentlyUsedItemEntity> CREATOR =
            new Creator<RecentlyUsedItemEntity>() {
                @Override
                public RecentlyUsedItemEntity createFromParcel(final Parcel in) {
                    return new RecentlyUsedItemEntity(in);
                }

                @Override
                public RecentlyUsedItemEntity[] newArray(final int size) {
                    return new RecentlyUsedItemEntity[size];
                }
            };
    private Resource mResource;
    private String mImage;
    private String mLabel;

    /**
     * Reads resource, image and label in the same order writeToParcel writes them. The Resource
     * class loader lets readParcelable rebuild the nested object.
     */
    protected RecentlyUsedItemEntity(final Parcel in) {
        mResource = in.readParcelable(Resource.class.getClassLoader());
        mImage = in.readString();
        mLabel = in.readString();
    }

    public RecentlyUsedItemEntity() {
    }

    public String getImage() {
        return mImage;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getResourceType() {
        if (mResource == null) {
            return null;
        }
        return mResource.type;
    }

    public String getResourceValue() {
        if (mResource == null) {
            return null;
        }
        return mResource.value;
    }

    /**
     * Calling equals on the constant means a null type, as from a missing Resource, simply yields
     * false.
     */
    public boolean isLaunchWebUrl() {
        return LAUNCH_WEB_INTENT.equals(getResourceType());
    }

    /**
     * Includes the Resource through its own toString, or "null" when it is absent.
     */
    @Override
    public String toString() {
        return "RecentlyUsedItem{"
                + "resource="
                + mResource
                + ", image='"
                + mImage
                + '\''
                + ", label='"
                + mLabel
                + '\''
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(mResource, flags);
        dest.writeString(mImage);
        dest.writeString(mLabel);
    }
}
