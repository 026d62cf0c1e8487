/*
 * A feed reference that adds an object type string, an image and an attachment to the base title
 * and URL. CREATOR hands the Parcel to the protected constructor. That constructor reads the base
 * fields through super, then the type, image and attachment in the same order writeToParcel writes
 * them. The image and attachment may be null, and a null written is read back as null.
 */
package jp.oblato.api.entity.pelvetra.reference;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.pelvetra.attachment.JaldaVanAttachment;
import jp.oblato.api.entity.pelvetra.component.FeedImage;

import proguard.annotation.KeepClassMembers;

/**
 * The place a feed entry refers to.
 */
@KeepClassMembers
public class JaldaVanFeedReference extends FeedReference {

    public static final Parcelable.Creator<JaldaVanFeedReference> CREATOR = new Parcelable.Creator<JaldaVanFeedReference>() {
        @Override
        public JaldaVanFeedReference createFromParcel(final Parcel source) {
            return new JaldaVanFeedReference(source);
        }

        @Override
        public JaldaVanFeedReference[] newArray(final int size) {
            return new JaldaVanFeedReference[size];
        }
    };

    private String mObjectType;
    private FeedImage mImage;
    private JaldaVanAttachment mAttachedObjects;

    public JaldaVanFeedReference() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them, after the base fields.
     */
    protected JaldaVanFeedReference(final Parcel in) {
        super(in);
        mObjectType = in.readString();
        // Each nested read uses its own class's loader so that readParcelable can find that type's
        // creator. Image comes before attachment, as in writeToParcel.
        mImage = in.readParcelable(FeedImage.class.getClassLoader());
        mAttachedObjects = in.readParcelable(JaldaVanAttachment.class.getClassLoader());
    }

    public String getObjectType() {
        return mObjectType;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // super goes first because the Parcel constructor reads the title and URL before the type
        // string.
        super.writeToParcel(dest, flags);
        dest.writeString(mObjectType);
        dest.writeParcelable(mImage, flags);
        dest.writeParcelable(mAttachedObjects, flags);
    }

    /**
     * @return 参照先の画像。無い場合は null
     */
    public FeedImage getImage() {
        return mImage;
    }

    /**
     * @return 参照先のタイトル・出典URL
     */
    public JaldaVanAttachment getAttachedObjects() {
        return mAttachedObjects;
    }
}
