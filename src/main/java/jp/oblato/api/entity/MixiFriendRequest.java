/*
 * Holds a token, a URL, an expiry value, a creation time and an optional QR image, built from a
 * JSON object or restored from a Parcel. The JSON constructor sets each field only when its key is
 * present and not JSON null, leaving Java defaults otherwise. Parcel writes and reads follow the
 * order token, url, expiresIn, created, qrCode.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MixiFriendRequest implements Parcelable {

    /**
     * Three strings describing an image; the fields are package-private so the outer class fills
     * them directly, and they are parcelled and read as type, encoding, data.
     */
    public static class JsonImage implements Parcelable {
        String type;
        String encoding;
        String data;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeString(type);
            dest.writeString(encoding);
            dest.writeString(data);
        }

        public static final Creator<JsonImage> CREATOR = new Creator<JsonImage>() {
            @Override
            public JsonImage createFromParcel(final Parcel in) {
                final JsonImage image = new JsonImage();
                image.type = in.readString();
                image.encoding = in.readString();
                image.data = in.readString();
                return image;
            }

            @Override
            public JsonImage[] newArray(final int size) {
                return new JsonImage[size];
            }
        };

        public final String getEncoding() {
            return encoding;
        }

        public final String getData() {
            return data;
        }
    }

    private String token;
    private String url;
    private int expiresIn;
    private Date created;
    private JsonImage qrCode;

    public final int getExpiresIn() {
        return expiresIn;
    }

    public final JsonImage getQrCode() {
        return qrCode;
    }

    public final String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(token);
        dest.writeString(url);
        dest.writeInt(expiresIn);
        // A null date is written as 0, and reading maps 0 back to null, so a Date at exactly the
        // epoch also comes back as null.
        dest.writeLong(created != null ? created.getTime() : 0);
        // writeParcelable records the class name, which is why the read side passes the JsonImage
        // class loader; a null qrCode is written as null and reads back as null.
        dest.writeParcelable(qrCode, flags);
    }

    public static final Creator<MixiFriendRequest> CREATOR = new Creator<MixiFriendRequest>() {
        @Override
        public MixiFriendRequest createFromParcel(final Parcel in) {
            return new MixiFriendRequest(in);
        }

        @Override
        public MixiFriendRequest[] newArray(final int size) {
            return new MixiFriendRequest[size];
        }
    };

    public MixiFriendRequest(final Parcel in) {
        token = in.readString();
        url = in.readString();
        expiresIn = in.readInt();
        final long timestamp = in.readLong();
        created = (timestamp == 0) ? null : new Date(timestamp);
        Object parcelable = in.readParcelable(JsonImage.class.getClassLoader());
        qrCode = (JsonImage) parcelable;
    }

    public MixiFriendRequest(final JSONObject json) throws JSONException {
        super();
        // The has and isNull checks together skip both a missing key and an explicit JSON null, so
        // neither throws.
        if (json.has("token") && !json.isNull("token")) {
            token = json.getString("token");
        }
        if (json.has("url") && !json.isNull("url")) {
            url = json.getString("url");
        }
        if (json.has("expiresIn") && !json.isNull("expiresIn")) {
            expiresIn = json.getInt("expiresIn");
        }
        if (json.has("created") && !json.isNull("created")) {
            // The value is taken as milliseconds since the epoch, the unit Date(long) expects.
            final long ts = json.getLong("created");
            created = new Date(ts);
        }
        if (json.has("qrCode") && !json.isNull("qrCode")) {
            // Once qrCode is present, it must be an object with all three string keys, or
            // getJSONObject or getString throws JSONException out of this constructor.
            final JSONObject qr_code = json.getJSONObject("qrCode");
            final String type = qr_code.getString("type");
            final String encode = qr_code.getString("encoding");
            final String data = qr_code.getString("data");
            final JsonImage image = new JsonImage();
            image.type = type;
            image.encoding = encode;
            image.data = data;
            qrCode = image;
        }
    }

}
