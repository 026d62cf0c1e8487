/*
 * Represents one profile image: id, thumbnail URL, privacy setting, primary flag, creation time
 * and an optional recommending person. It is built either from a JSON object or from a Parcel. The
 * JSON path reads plain fields with opt getters, parses the creation time as RFC 3339, and hands
 * the recommender object to a shared camel-case Gson. The Parcel path reverses writeToParcel field
 * by field. The privacy checks compare against fixed strings, so an absent or unknown privacy
 * value makes all three return false.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.Date;

import android.text.format.Time;
import jp.oblato.api.parse.MixiGsonFactory;
import jp.oblato.entity.MixiPerson;

import org.json.JSONObject;

public class MixiProfileImage implements Parcelable {
    /**
     * Created once when the class loads, shared by all instances, and used only to turn the
     * recommender object into a MixiPerson.
     */
    private static final Gson gson = MixiGsonFactory.createCamelCase().create();

    public static final Parcelable.Creator<MixiProfileImage> CREATOR
            = new Parcelable.Creator<MixiProfileImage>() {
        public MixiProfileImage createFromParcel(Parcel in) {
            return new MixiProfileImage(in);
        }

        public MixiProfileImage[] newArray(int size) {
            return new MixiProfileImage[size];
        }
    };

    private String imageId;
    private String thumbnailUrl;
    private String privacy;
    private boolean primary;
    private MixiPerson recommender;
    private Date createdAt;

    private MixiProfileImage() {
    }

    public final String getPrivacy() {
        return privacy;
    }

    public final String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public final boolean isEveryone() {
        return "everyone".equals(privacy);
    }

    public final boolean isFriendsOnly() {
        return "friends".equals(privacy);
    }

    public final boolean isSelfOnly() {
        return "self".equals(privacy);
    }

    /**
     * True only when the id is exactly the string "-1"; a missing id becomes an empty string
     * through optString, which does not count as a placeholder.
     */
    public final boolean isPlaceholder() {
        return "-1".equals(imageId);
    }

    public final String getId() {
        return imageId;
    }

    public final boolean isPrimary() {
        return primary;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imageId);
        dest.writeString(this.thumbnailUrl);
        dest.writeString(this.privacy);
        dest.writeInt(this.primary ? 1 : 0);
        // A missing date is written as -1, and the Parcel constructor maps -1 back to null.
        dest.writeLong(this.createdAt != null ? this.createdAt.getTime() : -1);
        dest.writeParcelable(this.recommender, flags);
    }

    public MixiProfileImage(Parcel in) {
        this.imageId = in.readString();
        this.thumbnailUrl = in.readString();
        this.privacy = in.readString();
        this.primary = in.readInt() == 1;
        final long time = in.readLong();
        this.createdAt = time != -1 ? new Date(time) : null;
        this.recommender = in.readParcelable(MixiPerson.class.getClassLoader());
    }

    public MixiProfileImage(JSONObject elem) {
        // optString returns an empty string rather than null for missing keys, so these three
        // fields are never null after JSON parsing.
        imageId = elem.optString("id");
        thumbnailUrl = elem.optString("thumbnailUrl");
        privacy = elem.optString("privacy");
        // A missing key gives false.
        primary = elem.optBoolean("primary");
        String strCreatedAt = elem.optString("created");
        if (!TextUtils.isEmpty(strCreatedAt)) {
            final Time dateParser = new Time();
            // parse3339 throws TimeFormatException on a malformed string, and this constructor
            // does not catch it.
            dateParser.parse3339(strCreatedAt);
            // Passing false makes toMillis use the parsed time's own daylight-saving field rather
            // than ignoring it.
            this.createdAt = new Date(dateParser.toMillis(false));
        }
        final JSONObject recommenderJson = elem.optJSONObject("recommender");
        // Without a recommender object the field stays null, just as it does when a Parcel holds
        // none.
        if (recommenderJson != null) {
            recommender = gson.fromJson(recommenderJson.toString(), MixiPerson.class);
        }
    }
}
