/*
 * Holds an activity-stream entry and the objects it refers to, in forms Android can pass between
 * components as Parcelables. MixiActivity points at up to five ActivityObject values, each of
 * which can nest further ActivityObject values and a MediaLinkObject. Each class writes and reads
 * its fields in one fixed order, which writeToParcel and the Parcel constructor must keep in step.
 * Instances are filled through builders whose build returns the very object they have been
 * editing, so setters called after build still change it. Some fields get values only by reading a
 * parcel, since no builder touches them.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.URL;
import java.util.ArrayList;

public class MixiActivity implements Parcelable {
    /**
     * Used by Android to rebuild instances from a parcel through the Parcel constructor.
     */
    public static final Creator<MixiActivity> CREATOR = new MixiActivityCreator();
    private String activityId;
    private ActivityObject actor;
    private String group;
    /**
     * No builder sets object, origin or result, so they are non-null only after reading from a
     * parcel.
     */
    private ActivityObject object;
    private ActivityObject origin;
    /**
     * published is carried as a plain long; the code applies no unit or conversion to it.
     */
    private long published;
    private ActivityObject result;
    private String sourceName;
    private String summary;
    private ActivityObject target;
    private String title;

    /**
     * Holds one media link; the Parcel constructor reads url, width, height and duration in
     * exactly the order writeToParcel writes them.
     */
    public static class MediaLinkObject implements Parcelable {
        public static final Creator<MediaLinkObject> CREATOR = new MediaLinkObjectCreator();
        private int duration;
        private int height;
        private URL url;
        private int width;

        /**
         * Unlike the other builders it has no private constructor, so outside code creates it
         * directly with new.
         */
        public static final class MediaLinkObjectBuilder {
            private final MediaLinkObject mediaLinkObject = new MediaLinkObject();

            /**
             * Returns the same instance on every call, so one builder yields one shared object.
             */
            public final MediaLinkObject build() {
                return this.mediaLinkObject;
            }

            public final void setDuration(int duration) {
                this.mediaLinkObject.duration = duration;
            }

            public final void setHeight(int height) {
                this.mediaLinkObject.height = height;
            }

            public final void setUrl(URL url) {
                this.mediaLinkObject.url = url;
            }

            public final void setWidth(int width) {
                this.mediaLinkObject.width = width;
            }
        }

        public MediaLinkObject(Parcel parcel) {
            // The URL travels as a Serializable, which java.net.URL is; a null url is written and
            // read back as null.
            this.url = (URL) parcel.readSerializable();
            this.width = parcel.readInt();
            this.height = parcel.readInt();
            this.duration = parcel.readInt();
        }

        /**
         * Leaves every field at its default: a null url and zero sizes.
         */
        public MediaLinkObject() {
        }

        public final URL getUrl() {
            return this.url;
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeSerializable(this.url);
            dest.writeInt(this.width);
            dest.writeInt(this.height);
            dest.writeInt(this.duration);
        }
    }

    /**
     * Package-private and reached only through the CREATOR field; newArray just allocates the
     * typed array.
     */
    static class MediaLinkObjectCreator implements Creator<MediaLinkObject> {
        MediaLinkObjectCreator() {
        }

        @Override
        public final MediaLinkObject createFromParcel(Parcel dest) {
            return new MediaLinkObject(dest);
        }

        @Override
        public final MediaLinkObject[] newArray(int size) {
            return new MediaLinkObject[size];
        }
    }

    static class MixiActivityCreator implements Creator<MixiActivity> {
        MixiActivityCreator() {
        }

        @Override
        public final MixiActivity createFromParcel(Parcel dest) {
            return new MixiActivity(dest);
        }

        @Override
        public final MixiActivity[] newArray(int size) {
            return new MixiActivity[size];
        }
    }

    /**
     * Written to a parcel by constant name and read back with valueOf, so renaming a constant
     * makes parcels written with the old name throw IllegalArgumentException when read.
     */
    public enum ActivityObjectType {
        PERSON,
        SHARE,
        ARTICLE,
        STATUS,
        SERVICE,
        EVENT,
        REVIEW,
        VIDEO,
        PHOTO,
        PHOTO_ALBUM
    }

    /**
     * One node of the activity graph; parent and the five lists hold further ActivityObject values
     * that are parcelled recursively in full.
     */
    public static class ActivityObject implements Parcelable {
        public static final Creator<ActivityObject> CREATOR = new ActivityObjectCreator();
        /**
         * The builder sets none of attachments, likes, related, replies, tags, parent or
         * description; they get values only from a parcel and otherwise stay null.
         */
        private ArrayList<ActivityObject> attachments;
        private int commentsCount;
        private String content;
        private String description;
        private String displayName;
        private String language;
        private ArrayList<ActivityObject> likes;
        private int likesCount;
        private MediaLinkObject mediaLink;
        private String objectId;
        private ActivityObject parent;
        private ArrayList<ActivityObject> related;
        private ArrayList<ActivityObject> replies;
        private String richText;
        private ArrayList<ActivityObject> tags;
        private String text;
        private String url;
        private ActivityObjectType type;
        private long updatedAt;

        /**
         * Reached only through ActivityObject.builder because its constructor is private.
         */
        public static final class ActivityObjectBuilder {
            private final ActivityObject activityObject = new ActivityObject();

            private ActivityObjectBuilder() {
            }

            public final void setText(String str) {
                this.activityObject.text = str;
            }

            public final void setDisplayName(String str) {
                this.activityObject.displayName = str;
            }

            public final void setObjectId(String str) {
                this.activityObject.objectId = str;
            }

            public final void setMediaLink(MediaLinkObject mediaLinkObject) {
                this.activityObject.mediaLink = mediaLinkObject;
            }

            public final void setContent(String str) {
                this.activityObject.content = str;
            }

            public final void setLikesCount(int i) {
                this.activityObject.likesCount = i;
            }

            public final void setCommentsCount(int i) {
                this.activityObject.commentsCount = i;
            }

            public final void setType(ActivityObjectType activityObjectType) {
                this.activityObject.type = activityObjectType;
            }

            public final void setUpdatedAt(long j) {
                this.activityObject.updatedAt = j;
            }

            public final void setUrl(String str) {
                this.activityObject.url = str;
            }

            public final void setLanguage(String str) {
                this.activityObject.language = str;
            }

            public final void setRichText(String str) {
                this.activityObject.richText = str;
            }

            public final ActivityObject build() {
                return this.activityObject;
            }
        }

        public static ActivityObjectBuilder builder() {
            return new ActivityObjectBuilder();
        }

        /**
         * Private so that outside code gets instances only from the builder or from a parcel.
         */
        private ActivityObject() {
        }

        /**
         * Field order here must match writeToParcel field for field; a single mismatch shifts
         * every later read.
         */
        public ActivityObject(Parcel parcel) {
            ActivityObjectType parsedType = null;
            this.objectId = parcel.readString();
            this.displayName = parcel.readString();
            this.description = parcel.readString();
            this.mediaLink = (MediaLinkObject) parcel.readParcelable(MediaLinkObject.class.getClassLoader());
            this.content = parcel.readString();
            this.richText = parcel.readString();
            this.language = parcel.readString();
            this.url = parcel.readString();
            String typeString = parcel.readString();
            // A null string stands for a null type; any other value must be an exact constant name
            // or valueOf throws IllegalArgumentException.
            if (typeString != null) {
                parsedType = ActivityObjectType.valueOf(typeString);
            }
            this.type = parsedType;
            this.parent = (ActivityObject) parcel.readParcelable(ActivityObject.class.getClassLoader());
            // Each list is read with this class's CREATOR; a list written as null comes back as
            // null, not as an empty list.
            this.attachments = parcel.createTypedArrayList(CREATOR);
            this.replies = parcel.createTypedArrayList(CREATOR);
            this.tags = parcel.createTypedArrayList(CREATOR);
            this.likes = parcel.createTypedArrayList(CREATOR);
            this.related = parcel.createTypedArrayList(CREATOR);
            this.text = parcel.readString();
            // The timestamp and the two counts come last, after text, matching their position in
            // writeToParcel.
            this.updatedAt = parcel.readLong();
            this.likesCount = parcel.readInt();
            this.commentsCount = parcel.readInt();
        }

        public final String getObjectId() {
            return this.objectId;
        }

        public final String getText() {
            return this.text;
        }

        public final String getDisplayName() {
            return this.displayName;
        }

        public final MediaLinkObject getMediaLink() {
            return this.mediaLink;
        }

        public final String getContent() {
            return this.content;
        }

        public final int getLikesCount() {
            return this.likesCount;
        }

        public final int getCommentsCount() {
            return this.commentsCount;
        }

        public final ActivityObjectType getType() {
            return this.type;
        }

        public final String getUrl() {
            return this.url;
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        /**
         * mediaLink and parent go out as nested parcelables, each tagged with its class name, and
         * the caller's flags are passed down to them.
         */
        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            String typeString = null;
            dest.writeString(this.objectId);
            dest.writeString(this.displayName);
            dest.writeString(this.description);
            dest.writeParcelable(this.mediaLink, flags);
            dest.writeString(this.content);
            dest.writeString(this.richText);
            dest.writeString(this.language);
            dest.writeString(this.url);
            // The type goes out as its constant name, or as a null string when unset.
            if (this.type != null) {
                typeString = this.type.toString();
            }
            dest.writeString(typeString);
            dest.writeParcelable(this.parent, flags);
            // writeTypedList records a null list as a null marker, which createTypedArrayList
            // turns back into null on reading.
            dest.writeTypedList(this.attachments);
            dest.writeTypedList(this.replies);
            dest.writeTypedList(this.tags);
            dest.writeTypedList(this.likes);
            dest.writeTypedList(this.related);
            dest.writeString(this.text);
            dest.writeLong(this.updatedAt);
            dest.writeInt(this.likesCount);
            dest.writeInt(this.commentsCount);
        }
    }

    static class ActivityObjectCreator implements Creator<ActivityObject> {
        ActivityObjectCreator() {
        }

        @Override
        public final ActivityObject createFromParcel(Parcel dest) {
            return new ActivityObject(dest);
        }

        @Override
        public final ActivityObject[] newArray(int size) {
            return new ActivityObject[size];
        }
    }

    /**
     * Covers actor, target, group, id, summary, published, title and source name; object, origin
     * and result cannot be set through it.
     */
    public static final class MixiActivityBuilder {
        private final MixiActivity activity = new MixiActivity();

        private MixiActivityBuilder() {
        }

        public final MixiActivity build() {
            return this.activity;
        }

        public final void setActor(ActivityObject activityObject) {
            this.activity.actor = activityObject;
        }

        public final void setGroup(String str) {
            this.activity.group = str;
        }

        public final void setActivityId(String str) {
            this.activity.activityId = str;
        }

        public final void setSummary(String str) {
            this.activity.summary = str;
        }

        public final void setTarget(ActivityObject activityObject) {
            this.activity.target = activityObject;
        }

        public final void setPublished(long j) {
            this.activity.published = j;
        }

        public final void setTitle(String str) {
            this.activity.title = str;
        }

        public final void setSourceName(String str) {
            this.activity.sourceName = str;
        }
    }

    public static MixiActivityBuilder builder() {
        return new MixiActivityBuilder();
    }

    private MixiActivity() {
    }

    /**
     * Reads in the order writeToParcel writes: id, title, published, summary, source name, the
     * five nested objects, then group.
     */
    public MixiActivity(Parcel parcel) {
        this.activityId = parcel.readString();
        this.title = parcel.readString();
        this.published = parcel.readLong();
        this.summary = parcel.readString();
        this.sourceName = parcel.readString();
        // Each nested object is read with ActivityObject's class loader, and one written as null
        // comes back as null.
        this.actor = (ActivityObject) parcel.readParcelable(ActivityObject.class.getClassLoader());
        this.target = (ActivityObject) parcel.readParcelable(ActivityObject.class.getClassLoader());
        this.object = (ActivityObject) parcel.readParcelable(ActivityObject.class.getClassLoader());
        this.origin = (ActivityObject) parcel.readParcelable(ActivityObject.class.getClassLoader());
        this.result = (ActivityObject) parcel.readParcelable(ActivityObject.class.getClassLoader());
        this.group = parcel.readString();
    }

    public final ActivityObject getActor() {
        return this.actor;
    }

    public final String getSummary() {
        return this.summary;
    }

    public final ActivityObject getTarget() {
        return this.target;
    }

    public final long getPublished() {
        return this.published;
    }

    public final String getTitle() {
        return this.title;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.activityId);
        dest.writeString(this.title);
        dest.writeLong(this.published);
        dest.writeString(this.summary);
        dest.writeString(this.sourceName);
        // Nested objects are written with flags 0 rather than the flags passed in, so any flag the
        // caller gives is not forwarded to them.
        dest.writeParcelable(this.actor, 0);
        dest.writeParcelable(this.target, 0);
        dest.writeParcelable(this.object, 0);
        dest.writeParcelable(this.origin, 0);
        dest.writeParcelable(this.result, 0);
        dest.writeString(this.group);
    }
}
