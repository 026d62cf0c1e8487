/*
 * Holds one community's details as a value object and moves it between Android components through
 * Parcel. The outer class keeps scalar fields, status strings, two Logo images, an Owner and a
 * list of subadmin Owners. Each Owner in turn holds a Thumbnails with three SizedImage entries.
 * Every type writes its fields in one fixed order in writeToParcel and reads them back in that
 * same order in its Parcel constructor, which its CREATOR calls, so nested objects are written and
 * rebuilt recursively. Fields are exposed through getters only; none of these types has a setter.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class CommunityEntryV2 implements Parcelable {

    /**
     * Named join-status strings; mJoinStatus is stored and returned as a raw String, and nothing
     * in this class checks it against these values.
     */
    public static final String JOIN_STATUS_NEVER = "never";
    public static final String JOIN_STATUS_WAITING = "waiting";
    public static final String JOIN_STATUS_JOINED = "joined";
    /**
     * Named public-status strings for mPublicStatus, which is likewise kept as an unchecked
     * String.
     */
    public static final String PUBLIC_STATUS_PUBLIC = "public";
    public static final String PUBLIC_STATUS_APPROVAL = "approval";
    public static final String PUBLIC_STATUS_PRIVATE = "private";

    /**
     * The no-arg constructor leaves every field at its Java default: ints read 0, booleans false,
     * and strings, logos, the owner and the subadmin list null until the all-args or Parcel
     * constructor fills them.
     */
    private int mCreateTimestamp;
    private int mMemberCount;
    private String mCommunityDetails;
    private String mCommunityName;
    private String mCategoryName;
    private Logo mSmallLogo;
    private Logo mLargeLogo;
    private String mJoinStatus;
    private int mCategoryId;
    private boolean mIsDeleted;
    private boolean mIsAdmin;
    private boolean mIsVisibleMembers;
    private Owner mOwner;
    private boolean mIsAbleToView;
    private String mTopicPermission;
    private boolean mIsAbleToJoin;
    private String mPublicStatus;
    private int mUpdateTimestamp;
    private boolean mIsBookmarked;
    private int mCommunityId;
    private boolean mIsAbleToLeave;
    private List<Owner> mSubadmins;
    private boolean mIsTopicCreatable;

    public int getCreateTimestamp() {
        return mCreateTimestamp;
    }

    public int getMemberCount() {
        return mMemberCount;
    }

    public String getCommunityDetails() {
        return mCommunityDetails;
    }

    public String getCommunityName() {
        return mCommunityName;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public Logo getSmallLogo() {
        return mSmallLogo;
    }

    public Logo getLargeLogo() {
        return mLargeLogo;
    }

    public String getJoinStatus() {
        return mJoinStatus;
    }

    public int getCategoryId() {
        return mCategoryId;
    }

    public boolean getIsDeleted() {
        return mIsDeleted;
    }

    public boolean getIsAdmin() {
        return mIsAdmin;
    }

    public boolean getIsVisibleMembers() {
        return mIsVisibleMembers;
    }

    public Owner getOwner() {
        return mOwner;
    }

    public boolean getIsAbleToView() {
        return mIsAbleToView;
    }

    public String getTopicPermission() {
        return mTopicPermission;
    }

    public boolean getIsAbleToJoin() {
        return mIsAbleToJoin;
    }

    public String getPublicStatus() {
        return mPublicStatus;
    }

    public int getUpdateTimestamp() {
        return mUpdateTimestamp;
    }

    public boolean getIsBookmarked() {
        return mIsBookmarked;
    }

    public int getCommunityId() {
        return mCommunityId;
    }

    public boolean getIsAbleToLeave() {
        return mIsAbleToLeave;
    }

    /**
     * Returns the stored list itself, so changes made through it change this entry; after a Parcel
     * round trip it is an ArrayList built by createTypedArrayList, or null if a null list was
     * written.
     */
    public List<Owner> getSubadmins() {
        return mSubadmins;
    }

    public boolean getIsTopicCreatable() {
        return mIsTopicCreatable;
    }

    @Override
    public int describeContents() {
        // No file descriptors or other special objects are written, so the contents mask is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format: the Parcel constructor must read the same types in
        // exactly this sequence, so adding, removing or reordering a field means changing both
        // places together, or every later value is read from the wrong position.
        dest.writeInt(this.mCreateTimestamp);
        dest.writeInt(this.mMemberCount);
        dest.writeString(this.mCommunityDetails);
        dest.writeString(this.mCommunityName);
        dest.writeString(this.mCategoryName);
        // writeParcelable records the concrete class name before the Logo's own fields and writes
        // a null marker for a null logo, so a missing logo comes back as null.
        dest.writeParcelable(this.mSmallLogo, flags);
        dest.writeParcelable(this.mLargeLogo, flags);
        dest.writeString(this.mJoinStatus);
        dest.writeInt(this.mCategoryId);
        // Each flag is written as an int, 1 for true and 0 for false; the reader maps only 1 back
        // to true.
        dest.writeInt(this.mIsDeleted ? 1 : 0);
        dest.writeInt(this.mIsAdmin ? 1 : 0);
        dest.writeInt(this.mIsVisibleMembers ? 1 : 0);
        dest.writeParcelable(this.mOwner, flags);
        dest.writeInt(this.mIsAbleToView ? 1 : 0);
        dest.writeString(this.mTopicPermission);
        dest.writeInt(this.mIsAbleToJoin ? 1 : 0);
        dest.writeString(this.mPublicStatus);
        dest.writeInt(this.mUpdateTimestamp);
        dest.writeInt(this.mIsBookmarked ? 1 : 0);
        dest.writeInt(this.mCommunityId);
        dest.writeInt(this.mIsAbleToLeave ? 1 : 0);
        // writeTypedList writes the list size and then each Owner through its own writeToParcel,
        // without class names; a null list is written as size -1.
        dest.writeTypedList(this.mSubadmins);
        dest.writeInt(this.mIsTopicCreatable ? 1 : 0);
    }

    public CommunityEntryV2() {}

    /**
     * Sets every field from its matching argument; the logos, owner and subadmin list passed in
     * are stored as given, not copied, so the caller still shares them.
     */
    public CommunityEntryV2(int createTimestamp, int memberCount, String communityDetails,
            String communityName, String categoryName, Logo smallLogo, Logo largeLogo,
            String joinStatus, int categoryId, boolean isDeleted, boolean isAdmin,
            boolean isVisibleMembers, Owner owner, boolean isAbleToView, String topicPermission,
            boolean isAbleToJoin, String publicStatus, int updateTimestamp, boolean isBookmarked,
            int communityId, boolean isAbleToLeave, List<Owner> subadmins, boolean isTopicCreatable) {
        this.mCreateTimestamp = createTimestamp;
        this.mMemberCount = memberCount;
        this.mCommunityDetails = communityDetails;
        this.mCommunityName = communityName;
        this.mCategoryName = categoryName;
        this.mSmallLogo = smallLogo;
        this.mLargeLogo = largeLogo;
        this.mJoinStatus = joinStatus;
        this.mCategoryId = categoryId;
        this.mIsDeleted = isDeleted;
        this.mIsAdmin = isAdmin;
        this.mIsVisibleMembers = isVisibleMembers;
        this.mOwner = owner;
        this.mIsAbleToView = isAbleToView;
        this.mTopicPermission = topicPermission;
        this.mIsAbleToJoin = isAbleToJoin;
        this.mPublicStatus = publicStatus;
        this.mUpdateTimestamp = updateTimestamp;
        this.mIsBookmarked = isBookmarked;
        this.mCommunityId = communityId;
        this.mIsAbleToLeave = isAbleToLeave;
        this.mSubadmins = subadmins;
        this.mIsTopicCreatable = isTopicCreatable;
    }

    /**
     * Rebuilds an entry by reading fields in the order writeToParcel wrote them; CREATOR calls
     * this. Each read must match the written type, for example readInt for the int-encoded
     * booleans and readParcelable for the logos and owner.
     */
    public CommunityEntryV2(Parcel in) {
        this.mCreateTimestamp = in.readInt();
        this.mMemberCount = in.readInt();
        this.mCommunityDetails = in.readString();
        this.mCommunityName = in.readString();
        this.mCategoryName = in.readString();
        // Logo's class loader lets readParcelable resolve the class name that writeParcelable
        // stored.
        this.mSmallLogo = in.readParcelable(Logo.class.getClassLoader());
        this.mLargeLogo = in.readParcelable(Logo.class.getClassLoader());
        this.mJoinStatus = in.readString();
        this.mCategoryId = in.readInt();
        // Any stored value other than 1 reads as false; writeToParcel only ever writes 1 or 0.
        this.mIsDeleted = in.readInt() == 1;
        this.mIsAdmin = in.readInt() == 1;
        this.mIsVisibleMembers = in.readInt() == 1;
        this.mOwner = in.readParcelable(Owner.class.getClassLoader());
        this.mIsAbleToView = in.readInt() == 1;
        this.mTopicPermission = in.readString();
        this.mIsAbleToJoin = in.readInt() == 1;
        this.mPublicStatus = in.readString();
        this.mUpdateTimestamp = in.readInt();
        this.mIsBookmarked = in.readInt() == 1;
        this.mCommunityId = in.readInt();
        this.mIsAbleToLeave = in.readInt() == 1;
        // Uses Owner.CREATOR directly, matching writeTypedList, which stored no class names; a
        // stored size of -1 gives null.
        this.mSubadmins = in.createTypedArrayList(Owner.CREATOR);
        this.mIsTopicCreatable = in.readInt() == 1;
    }

    /**
     * Android looks up this static CREATOR field to rebuild entries from a Parcel, including when
     * an entry sits inside another Parcelable or a Bundle; newArray only allocates an array of
     * nulls of the requested size.
     */
    public static final Creator<CommunityEntryV2> CREATOR = new Creator<CommunityEntryV2>() {
        @Override
        public CommunityEntryV2 createFromParcel(Parcel source) {
            return new CommunityEntryV2(source);
        }

        @Override
        public CommunityEntryV2[] newArray(int size) {
            return new CommunityEntryV2[size];
        }
    };

    /**
     * Image reference with width, path and height, parcelled as int, String, int and rebuilt in
     * that same order.
     */
    @KeepClassMembers
    public static class Logo implements Parcelable {
        private int width;
        private String path;
        private int height;

        public int getWidth() {
            return width;
        }

        public String getPath() {
            return path;
        }

        public int getHeight() {
            return height;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.width);
            dest.writeString(this.path);
            dest.writeInt(this.height);
        }

        public Logo() {}

        public Logo(int width, String path, int height) {
            this.width = width;
            this.path = path;
            this.height = height;
        }

        public Logo(Parcel in) {
            this.width = in.readInt();
            this.path = in.readString();
            this.height = in.readInt();
        }

        public static final Creator<Logo> CREATOR = new Creator<Logo>() {
            @Override
            public Logo createFromParcel(Parcel source) {
                return new Logo(source);
            }

            @Override
            public Logo[] newArray(int size) {
                return new Logo[size];
            }
        };
    }

    /**
     * Owner record with type, id, display name, image string and nested Thumbnails, used both for
     * mOwner and for every entry of mSubadmins. Its parcel layout is objectType, thumbnails, id,
     * displayName, image.
     */
    @KeepClassMembers
    public static class Owner implements Parcelable {
        private String objectType;
        private Thumbnails thumbnails;
        private String id;
        private String displayName;
        private String image;

        public String getObjectType() {
            return objectType;
        }

        public Thumbnails getThumbnails() {
            return thumbnails;
        }

        public String getId() {
            return id;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getImage() {
            return image;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.objectType);
            // Thumbnails go through writeParcelable, so a null value survives as null and the
            // nested SizedImage objects are written recursively.
            dest.writeParcelable(this.thumbnails, flags);
            dest.writeString(this.id);
            dest.writeString(this.displayName);
            dest.writeString(this.image);
        }

        public Owner() {}

        public Owner(String objectType, Thumbnails thumbnails, String id, String displayName, String image) {
            this.objectType = objectType;
            this.thumbnails = thumbnails;
            this.id = id;
            this.displayName = displayName;
            this.image = image;
        }

        public Owner(Parcel in) {
            this.objectType = in.readString();
            // Read in the slot it was written in: second, between objectType and id.
            this.thumbnails = in.readParcelable(Thumbnails.class.getClassLoader());
            this.id = in.readString();
            this.displayName = in.readString();
            this.image = in.readString();
        }

        public static final Creator<Owner> CREATOR = new Creator<Owner>() {
            @Override
            public Owner createFromParcel(Parcel source) {
                return new Owner(source);
            }

            @Override
            public Owner[] newArray(int size) {
                return new Owner[size];
            }
        };
    }

    /**
     * Groups three SizedImage entries named large, small and mini; each is written with
     * writeParcelable, so any of them may be null after a round trip.
     */
    @KeepClassMembers
    public static class Thumbnails implements Parcelable {
        private SizedImage large;
        private SizedImage small;
        private SizedImage mini;

        public SizedImage getLarge() {
            return large;
        }

        public SizedImage getSmall() {
            return small;
        }

        public SizedImage getMini() {
            return mini;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.large, flags);
            dest.writeParcelable(this.small, flags);
            dest.writeParcelable(this.mini, flags);
        }

        public Thumbnails() {}

        public Thumbnails(SizedImage large, SizedImage small, SizedImage mini) {
            this.large = large;
            this.small = small;
            this.mini = mini;
        }

        public Thumbnails(Parcel in) {
            this.large = in.readParcelable(SizedImage.class.getClassLoader());
            this.small = in.readParcelable(SizedImage.class.getClassLoader());
            this.mini = in.readParcelable(SizedImage.class.getClassLoader());
        }

        public static final Creator<Thumbnails> CREATOR = new Creator<Thumbnails>() {
            @Override
            public Thumbnails createFromParcel(Parcel source) {
                return new Thumbnails(source);
            }

            @Override
            public Thumbnails[] newArray(int size) {
                return new Thumbnails[size];
            }
        };
    }

    /**
     * Image URL with width and height, parcelled as int, String, int like Logo but kept as a
     * separate type with url rather than path.
     */
    @KeepClassMembers
    public static class SizedImage implements Parcelable {
        private int width;
        private String url;
        private int height;

        public int getWidth() {
            return width;
        }

        public String getUrl() {
            return url;
        }

        public int getHeight() {
            return height;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.width);
            dest.writeString(this.url);
            dest.writeInt(this.height);
        }

        public SizedImage() {}

        public SizedImage(int width, String url, int height) {
            this.width = width;
            this.url = url;
            this.height = height;
        }

        public SizedImage(Parcel in) {
            this.width = in.readInt();
            this.url = in.readString();
            this.height = in.readInt();
        }

        public static final Creator<SizedImage> CREATOR = new Creator<SizedImage>() {
            @Override
            public SizedImage createFromParcel(Parcel source) {
                return new SizedImage(source);
            }

            @Override
            public SizedImage[] newArray(int size) {
                return new SizedImage[size];
            }
        };
    }
}
