/*
 * Represents one community feed item on top of TypeNewbbsDetailApiEntryCore, which receives the
 * community info, new flag, latest comment, board info and read flag passed to the constructors
 * here. The class adds a feed category derived from the board's BbsType, an equality rule based on
 * board and comment ids, and deprecated boolean shortcuts that go through getFeedType. It declares
 * no fields of its own, so its parcel format is entirely the superclass's.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.core.TypeNewbbsDetailApiEntryCore;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class CommunityFeed extends TypeNewbbsDetailApiEntryCore implements Parcelable {

    public static final Parcelable.Creator<CommunityFeed> CREATOR = new Parcelable.Creator<CommunityFeed>() {

        @Override
        public CommunityFeed createFromParcel(Parcel source) {
            return new CommunityFeed(source);
        }

        @Override
        public CommunityFeed[] newArray(int size) {
            return new CommunityFeed[size];
        }
    };

    /**
     * Always returns true, whatever the feed holds.
     */
    @Deprecated
    public boolean isCommunity() {
        return true;
    }

    /**
     * @deprecated {@link #getFeedType()}と{@link FeedType#AD_FEED}を使用してください。
     */
    @Deprecated
    public boolean isCommunityAd() {
        // As getFeedType is written here it never yields AD_FEED, so this returns true only where
        // a subclass overrides getFeedType.
        return getFeedType() == FeedType.AD_FEED;
    }

    /**
     * @deprecated {@link #getFeedType()}と{@link FeedType#TUTORIAL_DUMMY_FEED}を使用してください。
     */
    @Deprecated
    public boolean isTutorialDummyFeed() {
        // Likewise true only where a subclass's getFeedType can return TUTORIAL_DUMMY_FEED.
        return getFeedType() == FeedType.TUTORIAL_DUMMY_FEED;
    }

    @Override
    public boolean equals(Object o) {
        // Equality needs both feeds to have board info and the same new-board flag. When both are
        // new boards and each has a latest comment, the latest comment ids alone decide, even if
        // the boards differ; otherwise community id and board id must both match. For example, two
        // new-board feeds whose latest comment ids are equal compare equal, while a feed whose
        // getBbs() is null equals no feed at all.
        if (o instanceof CommunityFeed) {
            // 何かしらの理由でBBS情報が取得できなかった場合はフィードを一意に識別できない
            CommunityFeed communityFeed = (CommunityFeed) o;
            if (getBbs() == null || communityFeed.getBbs() == null) {
                return false;
            }
            if (getIsNewCreatedBbs() != communityFeed.getIsNewCreatedBbs()) {
                return false;
            }
            boolean sameBbs = getBbs().getCommunityId().equals(communityFeed.getBbs().getCommunityId())
                    && getBbs().getBbsId().equals(communityFeed.getBbs().getBbsId());
            if (getIsNewCreatedBbs() && (getLatestComment() != null) && (communityFeed.getLatestComment() != null)) {
                return getLatestComment().getCommentId().equals(communityFeed.getLatestComment().getCommentId());
            }
            return sameBbs;
        }
        return false;
    }


    /**
     * フィードの種類を表すENUMです。
     * 未知の種別も許容しています。
     */
    @KeepClassMembers
    public enum FeedType {
        /** コミュニティの新規トピック*/
        COMMUNITY_FEED_TOPIC,
        /** コミュニティの新規イベント*/
        COMMUNITY_FEED_EVENT,
        /** コミュニティの新規アンケート*/
        COMMUNITY_FEED_ENQUETE,
        /** コミュニティのお知らせ*/
        COMMUNITY_FEED_ANNOUNCEMENT,
        /** 広告*/
        AD_FEED,
        /** チュートリアル時のダミーフィード*/
        TUTORIAL_DUMMY_FEED,
        /** チュートリアル時のミッションフィード*/
        TUTORIAL_MISSION_FEED,
        /** 未知のフィードの種類もこれを設定する */
        UNKNOWN,
    }

    /**
     *
     * @return 未知のフィードの場合は{@link FeedType#UNKNOWN}
     */
    public FeedType getFeedType() {
        // Maps the board's BbsType to a FeedType: TOPIC, EVENT, ENQUETE and ANNOUNCEMENT get their
        // COMMUNITY_FEED_ counterpart, and a missing board or any other BbsType gives UNKNOWN. A
        // feed whose board is an EnqueteInfo, for example, gives COMMUNITY_FEED_ENQUETE.
        final BbsInfo bbsInfo = getBbs();
        final FeedType feedType;
        if (bbsInfo == null) {
            feedType = FeedType.UNKNOWN;
        } else {
            final BbsType bbsType = bbsInfo.getBbsType();
            switch (bbsType) {
                case TOPIC:
                    feedType = FeedType.COMMUNITY_FEED_TOPIC;
                    break;
                case EVENT:
                    feedType = FeedType.COMMUNITY_FEED_EVENT;
                    break;
                case ENQUETE:
                    feedType = FeedType.COMMUNITY_FEED_ENQUETE;
                    break;
                case ANNOUNCEMENT:
                    feedType = FeedType.COMMUNITY_FEED_ANNOUNCEMENT;
                    break;
                default:
                    feedType = FeedType.UNKNOWN;
                    break;
            }
        }
        return feedType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only superclass state is written, matching CommunityFeed(Parcel), which reads it back
        // through super.
        super.writeToParcel(dest, flags);
    }

    public CommunityFeed() {
    }

    /**
     * Passes every value straight to the superclass, since CommunityFeed stores nothing of its
     * own.
     */
    public CommunityFeed(CommunityInfo communityInfo, boolean bbsNew,
            BbsComment latestComment, BbsInfo bbsInfo, boolean readInfo) {
        super(communityInfo, bbsNew, latestComment, bbsInfo, readInfo);
    }

    public CommunityFeed(Parcel source) {
        super(source);
    }

}
