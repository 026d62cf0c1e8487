/*
 * Carries one platform notice as a Parcelable. Instances are put together through Builder, which
 * fills the public fields directly and the private ones through static setters. It also parses
 * type and count from strings, storing 0 when parsing fails. writeToParcel and the Parcel
 * constructor use one fixed field order that differs from the declaration order, so both must
 * change together.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.android.pelvetra.entity.FeedLevelEntity;

/**
 * mixi プラットームからのお知らせ エンティティ。
 *
 */
public class MixiPlatformFeed implements Parcelable {
    /**
     * FeedのLevel
     **/
    private FeedLevelEntity level;
    /**
     * FeedのSubject
     **/
    private String subject;
    /**
     * FeedのCategory
     **/
    private String category;
    /**
     * FeedのIcon Url
     **/
    private String iconUrl;
    /**
     * FeedのTitle
     **/
    public String title;
    /**
     * FeedのBody
     **/
    public String body;
    /**
     * FeedのUser(MixiPerson)
     **/
    public jp.oblato.entity.MixiPerson user;
    /**
     * FeedのType
     **/
    public int type;
    /**
     * feedのcount
     **/
    public int count;
    /**
     * FeedのPostTime
     **/
    public long postedTime;
    /**
     * FeedのLink Url
     **/
    public String linkUrl;
    /**
     * FeedのImage Url
     **/
    public String imageUrl;
    /**
     * Android uses this creator to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<MixiPlatformFeed> CREATOR =
            new MixiPlatformFeedCreator();

    /**
     * These static setters are the only shown way to assign the private fields and type from
     * outside. Each stores the argument and returns it unchanged.
     */
    public static int setType(MixiPlatformFeed instance, int arg) {
        instance.type = arg;
        return arg;
    }

    public static FeedLevelEntity setLevel(MixiPlatformFeed instance,
                                           FeedLevelEntity arg) {
        instance.level = arg;
        return arg;
    }

    public static int setCount(MixiPlatformFeed instance, int arg) {
        instance.count = arg;
        return arg;
    }

    public static String setSubject(MixiPlatformFeed instance, String arg) {
        instance.subject = arg;
        return arg;
    }

    public static String setCategory(MixiPlatformFeed instance, String arg) {
        instance.category = arg;
        return arg;
    }

    public static String setIconUrl(MixiPlatformFeed instance, String arg) {
        instance.iconUrl = arg;
        return arg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is title, subject, category, body, user, type, count, postedTime, iconUrl,
     * linkUrl, imageUrl, level, and the Parcel constructor reads in this same order.
     */
    @Override
    public void writeToParcel(Parcel out, final int flags) {
        out.writeString(this.title);
        out.writeString(this.subject);
        out.writeString(this.category);
        out.writeString(this.body);
        out.writeParcelable(user, flags);
        out.writeInt(this.type);
        out.writeInt(this.count);
        out.writeLong(this.postedTime);
        out.writeString(iconUrl);
        out.writeString(linkUrl);
        out.writeString(imageUrl);
        out.writeParcelable(level, flags);
    }

    /**
       * default constructor
       */
    public MixiPlatformFeed() {

    }

    /**
      * 新しいbuilderオブジェクトを生成
      *     
      * @return builder
      */
    public static Builder newBuilder() {
        // Each call returns a Builder wrapping a fresh, empty feed.
        return new Builder();
    }

    /**
      * MixiPlatformFeedを組み立てるbuilder
      *
      */
    public static final class Builder {
        /**
         * There is no build method, so callers read the assembled object straight from this public
         * field. Later setter calls keep changing that same instance.
         */
        public MixiPlatformFeed feed = new MixiPlatformFeed();

        /**
         * Title
         *
         * @param value Title
         */
        public final Builder setTitle(String value) {
            feed.title = value;
            return this;
        }

        /**
         * Body
         *
         * @param value Body
         */
        public final Builder setBody(String value) {
            feed.body = value;
            return this;
        }

        /**
         * 
         * @param user user
         */
        public final Builder setUser(jp.oblato.entity.MixiPerson user) {
            feed.user = user;
            return this;
        }

        /**
         * 
         * @param value value
         * @return builder
         */
        public final Builder setType(String value) {
            // A non-numeric string stores type 0, for example "12" gives 12 and "x" gives 0.
            // Integer.parseInt also throws NumberFormatException on null, so null gives 0 as well.
            try {
                MixiPlatformFeed.setType(feed, Integer.parseInt(value));
            } catch (NumberFormatException e) {
                MixiPlatformFeed.setType(feed, 0);
            }
            return this;
        }

        /**
         * 
         * @param value value
         * @return builder
         */
        public final Builder setCount(String value) {
            // Same rule as setType: "5" gives 5, while "", null or "five" give 0.
            try {
                MixiPlatformFeed.setCount(feed, Integer.parseInt(value));
            } catch (NumberFormatException e) {
                MixiPlatformFeed.setCount(feed, 0);
            }
            return this;
        }

        /**
         * POST時間を設定
         * @param postedTime 時間
         * @return builder
         */
        public final Builder setPostedTime(long postedTime) {
            feed.postedTime = postedTime;
            return this;
        }

        /**
         * LinkUrl
         * @param value LinkUrl
         */
        public final Builder setLinkUrl(String value) {
            feed.linkUrl = value;
            return this;
        }

        /**
         * ImageUrl
         * @param value ImageUrl
         */
        public final Builder setImageUrl(String value) {
            feed.imageUrl = value;
            return this;
        }
    }

    /**
     * Must mirror writeToParcel exactly; a mismatch would shift every later field.
     */
    public MixiPlatformFeed(Parcel source) {
        title = source.readString();
        this.subject = source.readString();
        this.category = source.readString();
        body = source.readString();
        user = source.readParcelable(jp.oblato.entity.MixiPerson.class.getClassLoader());
        type = source.readInt();
        count = source.readInt();
        postedTime = source.readLong();
        iconUrl = source.readString();
        linkUrl = source.readString();
        imageUrl = source.readString();
        level = source.readParcelable(FeedLevelEntity.class.getClassLoader());
    }

}
