/*
 * Models a reminder notice built from constructor arguments, from a JSON object or from a Parcel.
 * Its identity for equals and hashCode is a tag made from an MD5 hash of the notification type
 * joined with the link, plus the count. The message, colour and id therefore play no part in
 * equality. The two JSON paths differ: the static fromJsonObject turns empty strings into null for
 * every text field, while the JSONObject constructor does so only for the id.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

import proguard.annotation.KeepClassMembers;

/**
 * リマインダー情報のEntity
 */
@KeepClassMembers
public class MixiReminder implements Parcelable {

    private static final String TAG = "MixiReminder";

    private static final String JSON_KEY_HREF = "href";

    private static final String JSON_KEY_MESSAGE = "message";

    private static final String JSON_KEY_COLOR = "color";

    private static final String JSON_KEY_NOTIFY_TYPE = "notify_type";

    private static final String JSON_KEY_COUNT = "count";

    private static final String JSON_KEY_ID = "id";

    /**
     * Name passed to MessageDigest.getInstance. If the platform cannot supply it, getMD5Text logs
     * the failure and returns an empty string.
     */
    private static final String MESSAGE_DIGEST_ALGORITHM = "MD5";

    /**
     * Text fields may hold null or an empty string depending on which constructor built the
     * object.
     */
    private String mHref;
    private String mMessage;
    private String mColor;
    private String mNotifyType;
    private int mCount;
    private String mId;

    /**
     * Public notification-type value "MESSAGE"; no method in this class compares against it.
     */
    public static final String REMINDER_NOTIFY_TYPE_MESSAGE = "MESSAGE";

    public MixiReminder(String href, String message, String color, String notifyType, int count) {
        mHref = href;
        mMessage = message;
        mColor = color;
        mNotifyType = notifyType;
        mCount = count;
        // The five-argument form leaves the id null, the same value both JSON paths produce for a
        // missing or empty id.
        mId = null;
    }

    public MixiReminder(String href, String message, String color, String notifyType, int count,
            String id) {
        mHref = href;
        mMessage = message;
        mColor = color;
        mNotifyType = notifyType;
        mCount = count;
        mId = id;
    }

    /**
     * Returns null for a null argument instead of throwing. optString yields an empty string for a
     * missing key, and each text field maps empty to null, so callers can test absence with a null
     * check. Example: {"href":"","count":"x"} gives a null link, and a count of 0 because optInt
     * falls back to 0 for a missing or non-numeric value.
     */
    public static MixiReminder fromJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        // Uses the private no-argument constructor so that each field can be filled one at a time
        // below.
        MixiReminder reminder = new MixiReminder();
        String tempString;

        // "href"
        tempString = jsonObject.optString(JSON_KEY_HREF);
        reminder.mHref = TextUtils.isEmpty(tempString) ? null : tempString;

        // "message"
        tempString = jsonObject.optString(JSON_KEY_MESSAGE);
        reminder.mMessage = TextUtils.isEmpty(tempString) ? null : tempString;

        // "color"
        tempString = jsonObject.optString(JSON_KEY_COLOR);
        reminder.mColor = TextUtils.isEmpty(tempString) ? null : tempString;

        // "notify_type"
        tempString = jsonObject.optString(JSON_KEY_NOTIFY_TYPE);
        reminder.mNotifyType = TextUtils.isEmpty(tempString) ? null : tempString;

        // "count"
        reminder.mCount = jsonObject.optInt(JSON_KEY_COUNT, 0);

        // "id"
        tempString = jsonObject.optString(JSON_KEY_ID);
        reminder.mId = TextUtils.isEmpty(tempString) ? null : tempString;

        return reminder;
    }

    /**
     * 引数のjsonObjectを解析しMixiReminderにして返す
     *
     * @param jsonObject 対象のJSONObject
     */
    public MixiReminder(JSONObject jsonObject) {
        // Unlike fromJsonObject, a null argument throws here. Missing text fields other than id
        // are kept as empty strings, not null, and a missing count becomes 0.
        String tempString;

        // "href"
        mHref = jsonObject.optString(JSON_KEY_HREF);

        // "message"
        mMessage = jsonObject.optString(JSON_KEY_MESSAGE);

        // "color"
        mColor = jsonObject.optString(JSON_KEY_COLOR);

        // "notify_type"
        mNotifyType = jsonObject.optString(JSON_KEY_NOTIFY_TYPE);

        // "count"
        mCount = jsonObject.optInt(JSON_KEY_COUNT);

        // "id"
        tempString = jsonObject.optString(JSON_KEY_ID);
        mId = TextUtils.isEmpty(tempString) ? null : tempString;
    }

    /**
     * Called only by fromJsonObject, which assigns every field afterwards.
     */
    private MixiReminder() {
    }

    /**
     * 引数をMD5でハッシュ化した結果を32桁の16進数文字列で返す.
     *
     * @param md5Text MD5でハッシュ化するテキスト
     * @return ハッシュ化の結果
     */
    private String getMD5Text(final String md5Text) {
        // Stays empty if MD5 is unavailable, so every tag then reduces to ":" followed by the
        // count.
        String result = "";

        try {
            MessageDigest messageDigest
                    = MessageDigest.getInstance(MESSAGE_DIGEST_ALGORITHM);
            // Uses the platform default charset, so the hash of non-ASCII text depends on that
            // setting.
            byte dataBytes[] = md5Text.getBytes(Charset.defaultCharset());
            byte resultBytes[] = messageDigest.digest(dataBytes);
            StringBuilder stringBuilder = new StringBuilder();
            for (byte byteCode : resultBytes) {
                // For a byte argument %x treats negative values as unsigned, so each of the 16
                // digest bytes becomes exactly two lowercase hex digits, giving a 32-character
                // string.
                stringBuilder.append(String.format("%02x", byteCode));
            }
            result = stringBuilder.toString();
        } catch (NoSuchAlgorithmException nsaEx) {
            Log.e(TAG, "MD5 Algorithm useless for current.");
        }

        return result;
    }

    /**
     * ２つのリマインダのタグが等しいとき同値とみなす
     *
     * @param o 比較のため渡されるObject
     * @return 同じMixiReminder(タグが同じ)ならばtrue
     */
    @Override
    public boolean equals(Object o) {

        if (o instanceof MixiReminder) {
            // Compares tags, which depend only on notification type, link and count. The
            // instanceof check also returns false for null.
            return ((MixiReminder) o).getTag().equals(getTag());
        }

        return false;
    }

    public String getColor() {
        return mColor;
    }

    public int getCount() {
        return mCount;
    }

    public String getId() {
        return mId;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getNotifyType() {
        return mNotifyType;
    }

    public String getReferenceUrl() {
        return mHref;
    }

    /**
     * 通知種別と参照URLを連結した文字列のMD5ハッシュ値に件数を付けたタグを返す.<br>
     *
     * @return タグの値
     */
    public String getTag() {
        // String concatenation turns a null type or link into the text "null" before hashing, so
        // nothing throws. Example: type "MESSAGE", link "/a" and count 2 hash "MESSAGE/a" and
        // append ":2". The hashed text has no separator, so type "AB" with link "C" hashes the
        // same text as type "A" with link "BC".
        return getMD5Text(getNotifyType() + getReferenceUrl()) //
                + ":" + getCount();
    }

    /**
     * Tagのハッシュ値を基準とする
     *
     * @return タグのハッシュ値
     */
    @Override
    public int hashCode() {
        // Built from the same tag as equals, so equal reminders share a hash code and behave
        // consistently as HashSet or HashMap keys.
        return getTag().hashCode();
    }

    @Override
    public String toString() {
        // Prints null fields as "null". The id and colour appear here even though they are not
        // part of the tag.
        return "{ " + getNotifyType() + " type reminder: ["
                + "message=" + getMessage() //
                + ", id=" + getId() //
                + ", count=" + getCount() //
                + ", color=" + getColor() //
                + ", url=" + getReferenceUrl() //
                + "] }";
    }

    // parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Six fields in a fixed order. The Parcel constructor reads them back in the same order,
        // and writeString carries null values through.
        dest.writeString(mHref);
        dest.writeString(mMessage);
        dest.writeString(mColor);
        dest.writeString(mNotifyType);
        dest.writeInt(mCount);
        dest.writeString(mId);
    }

    public MixiReminder(final Parcel source) {

        mHref = source.readString();
        mMessage = source.readString();
        mColor = source.readString();
        mNotifyType = source.readString();
        mCount = source.readInt();
        mId = source.readString();
    }

    public static final Creator<MixiReminder> CREATOR = new Creator<MixiReminder>() {
        @Override
        public MixiReminder createFromParcel(final Parcel source) {
            return new MixiReminder(source);
        }

        @Override
        public MixiReminder[] newArray(final int size) {
            return new MixiReminder[size];
        }
    };
}
