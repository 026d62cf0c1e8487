/*
 * Describes one part of a message: its text, its kind, and a set of optional photo and stamp
 * attributes. getRenderType maps the stored kind onto the renderable kinds and turns null into
 * UNKNOWN. The body and its nested Attributes both move through a Parcel. The body writes its
 * text, then its kind as a Serializable enum, then the attributes as a nested Parcelable.
 */
package jp.oblato.api.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MessageCompoundBody implements Parcelable {

    /**
     * Each constant carries a lowercase name that toString returns, so string conversion yields,
     * for example, "photo" rather than "PHOTO".
     */
    public enum MessageType {
        TEXT("text"),
        PHOTO("photo"),
        STAMP("stamp"),
        TEMPLATE("template"),
        SYSTEM("system"),
        QUOTE("quote"),
        UNKNOWN("unknown"),
        ;
        private final String mName;

        MessageType(String name) {
            mName = name;
        }

        @Override
        public final String toString() {
            return mName;
        }
    }

    @KeepClassMembers
    public static class Attributes implements Parcelable {
        private String width;
        private String height;
        private String url;
        private String largeUrl;
        private String thumbnailUrl;
        private String viewPageUrl;
        private String imageUrl;
        private String categoryId;
        private String itemId;

        public Attributes() {
        }

        /**
         * Argument order matches field order, which is also the Parcel order.
         */
        public Attributes(String width, String height, String url, String largeUrl, String thumbnailUrl, String viewPageUrl, String imageUrl, String categoryId, String itemId) {
            this.width = width;
            this.height = height;
            this.url = url;
            this.largeUrl = largeUrl;
            this.thumbnailUrl = thumbnailUrl;
            this.viewPageUrl = viewPageUrl;
            this.imageUrl = imageUrl;
            this.categoryId = categoryId;
            this.itemId = itemId;
        }

        public String getWidth() {
            return width;
        }

        public String getHeight() {
            return height;
        }

        public String getPhotoUrl() {
            return url;
        }

        public String getLargePhotoImageUrl() {
            return largeUrl;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public String getViewPageUrl() {
            return viewPageUrl;
        }

        public String getStampUrl() {
            return imageUrl;
        }

        public String getStampCategoryId() {
            return categoryId;
        }

        public String getStampItemId() {
            return itemId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Nine strings are written in declaration order. The Parcel constructor must read them
            // in exactly this order, because a Parcel carries no field names.
            dest.writeString(this.width);
            dest.writeString(this.height);
            dest.writeString(this.url);
            dest.writeString(this.largeUrl);
            dest.writeString(this.thumbnailUrl);
            dest.writeString(this.viewPageUrl);
            dest.writeString(this.imageUrl);
            dest.writeString(this.categoryId);
            dest.writeString(this.itemId);
        }

        protected Attributes(Parcel in) {
            this.width = in.readString();
            this.height = in.readString();
            this.url = in.readString();
            this.largeUrl = in.readString();
            this.thumbnailUrl = in.readString();
            this.viewPageUrl = in.readString();
            this.imageUrl = in.readString();
            this.categoryId = in.readString();
            this.itemId = in.readString();
        }

        public static final Creator<Attributes> CREATOR = new Creator<Attributes>() {
            public Attributes createFromParcel(Parcel source) {
                return new Attributes(source);
            }

            public Attributes[] newArray(int size) {
                return new Attributes[size];
            }
        };
    }

    private String mText;
    /**
     * May be null when the object is built with the no-argument constructor or parceled as null;
     * getRenderType handles that case.
     */
    private MessageType mType;
    private Attributes mAttributes;

    public MessageCompoundBody() {
    }

    public MessageCompoundBody(MessageType type, String text, Attributes attributes) {
        mText = text;
        mType = type;
        mAttributes = attributes;
    }

    public Attributes getAttributes() {
        return mAttributes;
    }

    /**
     * Returns UNKNOWN for a null type and otherwise the same constant as the stored type. For
     * example, a stored PHOTO renders as PHOTO, and a stored UNKNOWN falls to the default branch
     * and stays UNKNOWN.
     */
    public MessageType getRenderType() {
        if (getType() == null) {
            return MessageType.UNKNOWN;
        }

        switch (getType()) {
            case TEXT:
                return MessageType.TEXT;
            case PHOTO:
                return MessageType.PHOTO;
            case STAMP:
                return MessageType.STAMP;
            case TEMPLATE:
                return MessageType.TEMPLATE;
            case SYSTEM:
                return MessageType.SYSTEM;
            case QUOTE:
                return MessageType.QUOTE;
            default:
                return MessageType.UNKNOWN;
        }
    }

    public String getText() {
        return mText;
    }

    public MessageType getType() {
        return mType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mText);
        // The enum goes through Java serialization, so the Parcel constructor must cast
        // readSerializable back to MessageType; a null type is written and read back as null.
        dest.writeSerializable(this.mType);
        dest.writeParcelable(this.mAttributes, flags);
    }

    protected MessageCompoundBody(Parcel in) {
        // Reads text, then type, then attributes, mirroring writeToParcel.
        this.mText = in.readString();
        this.mType = (MessageType) in.readSerializable();
        // Passes Attributes' own class loader so that its nested Creator can be found when
        // unparceling.
        this.mAttributes = in.readParcelable(Attributes.class.getClassLoader());
    }

    public static MessageCompoundBodyBuilder getBuilder() {
        return new MessageCompoundBodyBuilder();
    }

    public static class MessageCompoundBodyBuilder {
    }

    public static final Creator<MessageCompoundBody> CREATOR = new Creator<MessageCompoundBody>() {
        @Override
        public MessageCompoundBody createFromParcel(Parcel source) {
            return new MessageCompoundBody(source);
        }

        @Override
        public MessageCompoundBody[] newArray(int size) {
            return new MessageCompoundBody[size];
        }
    };
}
