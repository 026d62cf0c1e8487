package jp.oblato.api.entity.community;

import java.lang.reflect.Type;

import proguard.annotation.KeepClassMembers;

/**
 * スレッド形式
 */
@KeepClassMembers
public enum BbsType {
    /**
     * Each constant ties an API name, a view path, an entity class and a numeric ID. The lookups
     * scan in declaration order and return the first match, so each of these values must stay
     * distinct across constants.
     */
    TOPIC("topic", "/view_bbs.pl", TopicInfo.class, 1), // 1:トピック
    EVENT("event", "/view_event.pl", EventInfo.class, 2), // 2:イベント
    ENQUETE("enquete", "/view_enquete.pl", EnqueteInfo.class, 3), // 3:アンケート
    ANNOUNCEMENT("announcement", "/view_community_announcement.pl", AnnouncementInfo.class, 5), // 5:お知らせ
    COMMUNITY_VOICE("community_voice", "/view_community_voice.pl", CommunityVoiceInfo.class, 6), // 6:コミュボイス
    /**
     * This is the fallback every lookup returns when nothing matches, and isValid treats it as
     * invalid.
     */
    UNKNOWN("unknown", "", UnknownBbsInfo.class, 0); // 0:サポート外

    /** 名前 */
    private final String mName;
    /** パス */
    private final String mPath;
    /** Entity型 */
    private final Type mType;
    /** APIでの判別子を数値化したもの */
    private final int mBbsTypeId;

    /**
     * <p>
     * コンストラクター。
     * </p>
     * 
     * @param name
     *            名前
     * @param path
     *            パス
     * @param type
     *            Entity型
     * @param bbsTypeId
     *            種別ID
     */
    BbsType(final String name, final String path, final Type type, final int bbsTypeId) {
        this.mName = name;
        this.mPath = path;
        this.mType = type;
        this.mBbsTypeId = bbsTypeId;
    }

    public int getBbsTypeId() {
        return mBbsTypeId;
    }

    /**
     * <p>
     * {@link BbsType}で定義済の種別に該当しない場合は {@link BbsType#UNKNOWN} を返す仕様。
     * </p>
     * 
     * @param path
     *            パス
     * @return パスが示す種別
     */
    static public BbsType fromPath(final String path) {
        // A null path matches no constant, because equals is called on the stored path, so null
        // yields UNKNOWN.
        for (final BbsType type : BbsType.values()) {
            if (type.mPath.equals(path)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    /**
     * <p>
     * {@link BbsType}で定義済の種別に該当しない場合は {@link BbsType#UNKNOWN} を返す仕様。
     * </p>
     *
     * @param bbsTypeId
     *            種別ID
     * @return 種別IDが示す種別
     */
    static public BbsType fromBbsTypeId(final int bbsTypeId) {
        // 0 matches UNKNOWN directly. Any unlisted ID, such as 4, also falls through to UNKNOWN.
        for (final BbsType type : BbsType.values()) {
            if (type.mBbsTypeId == bbsTypeId) {
                return type;
            }
        }
        return UNKNOWN;
    }

    /**
     * <p>
     * 文字列から種別を示す{@link BbsType}を取得。
     * </p>
     * 
     * @param string
     *            変換対象
     * @return 文字列が示す種別
     */
    static public BbsType fromString(final String string) {
        // Matching is exact and case-sensitive: "Topic" gives UNKNOWN, and null gives UNKNOWN as
        // well.
        for (final BbsType type : BbsType.values()) {
            if (type.mName.equals(string)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    /**
     * <p>
     * 種別がnullでも{@link BbsType#UNKNOWN}でもないかチェックします。
     * </p>
     * 
     * @param type
     *            {@link BbsType}
     * @return 有効な種別か否か
     */
    static public boolean isValid(final BbsType type) {
        return ((type != null) && (type != UNKNOWN));
    }

    /**
     * <p>
     * 種別名を返します。
     * </p>
     * 
     * @return 種別名
     */
    public String getName() {
        return mName;
    }

    /**
     * @return Entity型
     */
    public Type getType() {
        return mType;
    }
}
