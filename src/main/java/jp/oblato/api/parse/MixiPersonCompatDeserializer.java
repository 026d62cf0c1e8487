/*
 * Deserializes MixiPersonCompat into MixiPersonImpl, a Parcelable implementation holding the raw
 * id, display name, image URL and thumbnails. The display name and profile image are derived
 * lazily from the raw fields on first access and then cached. Equality and hash rely only on the
 * id.
 */
package jp.oblato.api.parse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

import java.lang.reflect.Type;

import app.compare.ObjectUtils;
import jp.oblato.api.client.ApiTextUtil;
import jp.oblato.api.entity.media.MixiThumbnails;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.entity.person.ProfileImage;

import proguard.annotation.KeepClassMembers;

public class MixiPersonCompatDeserializer implements JsonDeserializer<MixiPersonCompat> {

    /**
     * Kept under ProGuard so that Gson can set the private fields reflectively.
     */
    @KeepClassMembers
    private static class MixiPersonImpl implements MixiPersonCompat {

        public static final Parcelable.Creator<MixiPersonImpl> CREATOR = new Parcelable.Creator<MixiPersonImpl>() {

            @Override
            public MixiPersonImpl createFromParcel(Parcel parcel) {
                return new MixiPersonImpl(parcel);
            }

            @Override
            public MixiPersonImpl[] newArray(int length) {
                return new MixiPersonImpl[length];
            }
        };

        private String id;
        private MixiThumbnails thumbnails;

        /**
         * Raw values as delivered, which the getters do not return directly.
         */
        private String displayName;
        private String image;

        // 以下はpublicアクセス用フィールド
        private String decodedDisplayName;
        /**
         * The caches are not written to the parcel, so after unparceling they start null and are
         * rebuilt on demand.
         */
        private ProfileImage decodedProfileImage;

        // for Gson
        @SuppressWarnings("unused")
        MixiPersonImpl() {
        }

        /**
         * Read order must match writeToParcel: id, thumbnails, display name, image.
         */
        private MixiPersonImpl(Parcel in) {
            id = in.readString();
            thumbnails = in.readParcelable(MixiThumbnails.class.getClassLoader());
            displayName = in.readString();
            image = in.readString();
        }

        /**
         * The explicit image URL wins over the thumbnails; with neither present, null is passed to
         * ProfileImage.
         */
        private String getRawProfileImageUrl() {
            if (image != null) {
                return image;
            } else if (thumbnails != null) {
                return thumbnails.getThumbnailUrl();
            } else {
                return null;
            }
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            } else if (o instanceof MixiPersonCompat) {
                final MixiPersonCompat target = (MixiPersonCompat) o;
                // Any MixiPersonCompat with the same id is equal, regardless of its class or other
                // fields.
                return ObjectUtils.equalsNullSafe(target.getId(), getId());
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            final String personId = getId();
            // A null id hashes to 0, which stays consistent with equals comparing ids only.
            return personId != null ? personId.hashCode() : 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String getDisplayName() {
            // The cache is tested for null, so a normalize result of null would be recomputed on
            // each call.
            if (decodedDisplayName == null) {
                decodedDisplayName = ApiTextUtil.normalize(displayName);
            }
            return decodedDisplayName;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public ProfileImage getProfileImage() {
            if (decodedProfileImage == null) {
                decodedProfileImage = new ProfileImage(getRawProfileImageUrl());
            }
            return decodedProfileImage;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(id);
            out.writeParcelable(thumbnails, flags);
            out.writeString(displayName);
            out.writeString(image);
        }
    }


    @Override
    public final MixiPersonCompat deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // JSON null maps to null explicitly. Other elements go to MixiPersonImpl, which has no
        // adapter, so this deserializer is not re-entered.
        if (json instanceof JsonNull) {
            return null;
        }
        return context.deserialize(json, MixiPersonImpl.class);
    }

}
