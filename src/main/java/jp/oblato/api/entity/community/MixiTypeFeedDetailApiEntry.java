/*
 * Extends the shared feed entry core with community-specific interpretation. The raw feed type
 * string held by the superclass is resolved into FeedType and cached. That value decides both who
 * counts as the post's author and which RenderType the feed is drawn with, and for BBS feeds the
 * attached BbsInfo's type refines the render type. Parceling is left entirely to the superclass,
 * so the cached resolution is rebuilt lazily after a round trip.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.core.TypeFeedDetailApiEntryCore;
import jp.oblato.api.entity.person.MixiPersonCompat;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiTypeFeedDetailApiEntry extends TypeFeedDetailApiEntryCore {

    /**
     * 任意のフィードが表示されるメインのレンダリングを表します
     */
    public enum RenderType {
        /**
         * コミュニティのトピックにおけるフィード
         */
        COMMUNITY_FEED_TOPIC,

        /**
         * コミュニティのイベントにおけるフィード
         */
        COMMUNITY_FEED_EVENT,

        /**
         * コミュニティのアンケートにおけるフィード
         */
        COMMUNITY_FEED_ENQUETE,

        /**
         * コミュニティのお知らせにおけるフィード
         */
        COMMUNITY_FEED_ANNOUNCEMENT,

        /**
         * コミュニティのボイスにおけるフィード
         */
        COMMUNITY_FEED_COMMUNITY_VOICE,

        /**
         * 広告のフィード
         */
        GOOGLE_AD_FEED,

        /**
         * チュートリアルのダミーフィード
         */
        TUTORIAL_DUMMY_FEED,

        /**
         * チュートリアルミッション情報を表すフィード
         */
        TUTORIAL_MISSION_FEED,

        /**
         * 不明
         */
        UNKNOWN
    }

    /**
     * Constant names must equal the raw feed type strings exactly, because getResolvedFeedType
     * maps a string to a constant with valueOf.
     */
    public enum FeedType {
        /**
         * コミュニティのトピック、イベント、アンケート、お知らせ作成時のフィード
         */
        CREATE_BBS,

        /**
         * コミュニティのトピック、イベント、アンケート、お知らせのコメントのフィード
         */
        CREATE_BBS_COMMENT,

        /**
         * コミュニティのボイスのフィード
         */
        CREATE_COMMUNITY_VOICE,

        /**
         * 不明
         */
        UNKNOWN


    }
    /**
     * Rebuilds an entry through the protected Parcel constructor, which reads only what the
     * superclass wrote.
     */
    public static final Parcelable.Creator<MixiTypeFeedDetailApiEntry> CREATOR = new Parcelable.Creator() {
        @Override
        public MixiTypeFeedDetailApiEntry createFromParcel(Parcel source) {
            return new MixiTypeFeedDetailApiEntry(source);
        }

        @Override
        public MixiTypeFeedDetailApiEntry[] newArray(int size) {
            return new MixiTypeFeedDetailApiEntry[size];
        }
    };
    /**
     * Cache for getResolvedFeedType, where null means not yet resolved; it is neither written to
     * nor read from the parcel.
     */
    private FeedType mResolvedFeedType;

    public MixiTypeFeedDetailApiEntry() {
    }

    public MixiTypeFeedDetailApiEntry(CommunityInfo communityInfo, BbsComment comment, int feedId, int likeCount, String feedType, BbsInfo bbs) {
        super(communityInfo, comment, feedId, likeCount, feedType, bbs);
    }

    protected MixiTypeFeedDetailApiEntry(Parcel in) {
        super(in);
    }

    /**
     * 正規化したフィードの作成者を取得します
     *
     * @return {@link MixiPersonCompat}
     */
    public MixiPersonCompat getPostOwner() {
        // Voice and BBS creation feeds take the BBS owner, while comment feeds take the comment's
        // sender. A missing BBS or comment, or an UNKNOWN type, yields null, so callers must
        // handle null.
        switch (getResolvedFeedType()) {
            case CREATE_COMMUNITY_VOICE:
            case CREATE_BBS:
                return getBbs() != null ? getBbs().getOwner() : null;
            case CREATE_BBS_COMMENT:
                return getComment() != null ? getComment().getSender() : null;
            case UNKNOWN:
            default:
                return null;
        }
    }

    /**
     * このフィードをどのようにレンダリングすれば良いかを表します
     *
     * @return {@link RenderType}
     */
    public RenderType getRenderType() {
        switch (getResolvedFeedType()) {
            case CREATE_COMMUNITY_VOICE:
                return RenderType.COMMUNITY_FEED_COMMUNITY_VOICE;
            case CREATE_BBS:
            // Comment feeds render like the BBS they belong to; for example, a CREATE_BBS_COMMENT
            // entry on an EVENT BBS gives COMMUNITY_FEED_EVENT.
            case CREATE_BBS_COMMENT:
                final BbsInfo bbs = getBbs();
                if(bbs == null){
                    return RenderType.UNKNOWN;
                }
                // Every branch of this inner switch returns, so control never falls through into
                // the UNKNOWN case below.
                switch (bbs.getBbsType()) {
                    case TOPIC:
                        return RenderType.COMMUNITY_FEED_TOPIC;
                    case EVENT:
                        return RenderType.COMMUNITY_FEED_EVENT;
                    case ENQUETE:
                        return RenderType.COMMUNITY_FEED_ENQUETE;
                    case ANNOUNCEMENT:
                        return RenderType.COMMUNITY_FEED_ANNOUNCEMENT;
                    default:
                        return RenderType.UNKNOWN;
                }
            case UNKNOWN:
            default:
                return RenderType.UNKNOWN;
        }
    }

    /**
     * フィードの種類を{@link FeedType}として解決します
     *
     * @return {@link FeedType}
     */
    public FeedType getResolvedFeedType() {
        if (mResolvedFeedType != null) {
            return mResolvedFeedType;
        }
        // A null raw type returns UNKNOWN without caching it, so later calls check the superclass
        // value again.
        if (getFeedType() == null) {
            return FeedType.UNKNOWN;
        }
        try {
            // valueOf needs an exact, case-sensitive constant name. "CREATE_BBS" resolves to
            // CREATE_BBS, but "create_bbs" or any other string throws IllegalArgumentException and
            // is cached as UNKNOWN.
            mResolvedFeedType = FeedType.valueOf(getFeedType());
        } catch (IllegalArgumentException ignored) {
            mResolvedFeedType = FeedType.UNKNOWN;
        }
        return mResolvedFeedType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the superclass state, matching the Parcel constructor, which reads nothing
        // of its own.
        super.writeToParcel(dest, flags);
    }

}
