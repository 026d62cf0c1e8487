/*
 * Holds one community's data as a tree of Parcelable objects. The top-level CommunityInfo keeps an
 * owner and a sub-owner, an owner-null flag, and nested Identity, Status, Category and
 * RequesterContext values plus two Logo values. Each type is filled through its own builder. The
 * builder's setters forward to package-private static setters that write the private fields, and
 * its build returns the same instance it has been mutating. Each type writes its fields to a
 * Parcel in a fixed order, and its private Parcel constructor, reached through CREATOR, reads them
 * back in that order, so the two sides must change together. The top level writes each child with
 * writeParcelable, which nests the child's own write and read inside the parent's.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.entity.MixiPerson;

import proguard.annotation.KeepClassMembers;

/**
 * コミュニティ情報のエンティティ
 */
@KeepClassMembers
public class CommunityInfo implements Parcelable {

    /**
     * オーナー
     */
    private MixiPerson mOwner;

    /**
     * オーナーがnullかどうか
     */
    private boolean mIsOwnerNull;

    /**
     * サブオーナー
     */
    private MixiPerson mSubOwner;

    /**
     * アイデンティティ情報
     */
    private Identity mIdentity;

    /**
     * ステータス情報
     */
    private Status mStatus;

    /**
     * カテゴリー情報
     */
    private Category mCategory;

    /**
     * リクエストコンテキスト情報
     */
    private RequesterContext mRequesterContext;

    /**
     * 大きいロゴ画像
     */
    private Logo mLargeLogo;

    /**
     * 小さいロゴ画像
     */
    private Logo mSmallLogo;

    /**
     * アイデンティティ情報処理
     */
    @KeepClassMembers
    public static final class Identity implements Parcelable {
        /**
         * 本文
         */
        private String mDetails;

        /**
         * ID
         */
        private String mId;

        /**
         * 名前
         */
        private String mName;

        /**
         * 本文の取得
         *
         * @return 本文
         */
        public String getDetails() {
            return mDetails;
        }

        /**
         * コミュニティIDの取得
         *
         * @return コミュニティID
         */
        public String getId() {
            return mId;
        }

        /**
         * コミュニティ名の取得
         *
         * @return コミュニティ名
         */
        public String getName() {
            return mName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fields go out as id, name, details, which is not their declaration order. The Parcel
            // constructor reads in exactly this order, so reordering only one side swaps values;
            // for example, the name would end up in mId.
            dest.writeString(mId);
            dest.writeString(mName);
            dest.writeString(mDetails);
        }

        /**
         * Lets Parcel.readParcelable and CommunityInfo's Parcel constructor rebuild an Identity.
         * createFromParcel delegates to the private constructor, and newArray only allocates an
         * array of nulls of the requested size.
         */
        public static final Parcelable.Creator<Identity> CREATOR = new Parcelable.Creator() {
            public Identity createFromParcel(Parcel source) {
                return new CommunityInfo.Identity(source);
            }

            public Identity[] newArray(int size) {
                return new Identity[size];
            }
        };

        /**
         * Leaves all three strings null. IdentityBuilder starts from this state, so any field the
         * builder never sets stays null and is written to the parcel as a null string.
         */
        public Identity() {
        }

        /**
         * Reads the three strings in the order writeToParcel wrote them. Because the constructor
         * is private, CREATOR is the only way to build an Identity from a Parcel.
         */
        private Identity(Parcel source) {
            this.mId = source.readString();
            this.mName = source.readString();
            this.mDetails = source.readString();
        }

        /**
         * {@link CommunityInfo}の{@link Identity}を構築するためのビルダー
         */
        public static final class IdentityBuilder {

            /**
             * {@link CommunityInfo}のビルドしている最中の{@link Identity}インスタンス
             */
            private final Identity instance;

            /**
             * 新しい{@link IdentityBuilder}を生成します
             */
            public IdentityBuilder() {
                // The builder creates its single Identity here and keeps it for its whole life;
                // every setter writes straight into that object.
                instance = new Identity();
            }

            /**
             * {@link CommunityInfo}の{@link Identity}インスタンスを構築します
             *
             * @return {@link CommunityInfo}の{@link Identity}インスタンス
             */
            public Identity build() {
                // Returns the same instance on every call rather than a copy. Setters called after
                // build still change the object already handed out, and two calls to build return
                // the identical object.
                return instance;
            }

            /**
             * {@link CommunityInfo}の{@link Identity}における本文を設定する
             *
             * @param details 本文
             */
            public void setDetails(String details) {
                // Forwards to the package-private static setter, which assigns the private field
                // directly; a null value is stored as is.
                Identity.setDetails(instance, details);
            }

            /**
             * {@link CommunityInfo}の{@link Identity}におけるIDを設定する
             *
             * @param id ID
             */
            public void setId(String id) {
                Identity.setId(instance, id);
            }

            /**
             * {@link CommunityInfo}の{@link Identity}における名前を設定する
             *
             * @param name 名前
             */
            public void setName(String name) {
                Identity.setName(instance, name);
            }
        }

        /**
         * These static setters are the only write path for Identity's private fields outside its
         * constructors. The builder uses them, and any class in this package can call them to
         * change an existing Identity in place.
         */
        static void setDetails(final Identity object, final String details) {
            object.mDetails = details;
        }

        static void setId(final Identity object, final String id) {
            object.mId = id;
        }

        static void setName(final Identity object, final String name) {
            object.mName = name;
        }
    }

    /**
     * ステータス情報処理
     */
    @KeepClassMembers
    public static final class Status implements Parcelable {
        /**
         * 参加条件
         */
        private ParticipationRule mParticipationRule;

        /**
         * トピック作成権限
         */
        private TopicPermission mTopicPermission;

        /**
         * メンバーの数
         */
        private int mMembersCount;

        /**
         * 作成日時
         */
        private long mCreatedAt;

        /**
         * 更新日時
         */
        private long mUpdatedAt;

        /**
         * 削除されているかどうか
         */
        private Boolean mIsDeleted;

        /**
         * 参加条件
         */
        public enum ParticipationRule {
            PUBLIC,
            APPROVAL,
            PRIVATE
        }

        /**
         * トピック作成にかんする設定
         */
        public enum TopicPermission {
            EVERYONE,
            OWNER
        }

        /**
         * 参加条件の取得
         *
         * @return 参加条件
         */
        public ParticipationRule getParticipationRule() {
            return mParticipationRule;
        }

        /**
         * トピック作成権限の取得
         *
         * @return トピック作成権限
         */
        public TopicPermission getTopicPermission() {
            return mTopicPermission;
        }

        /**
         * メンバーの数の取得
         *
         * @return メンバーの数
         */
        public int getMembersCount() {
            return mMembersCount;
        }

        /**
         * コミュニティの作成日時の取得
         *
         * @return コミュニティの作成日時
         */
        public long getCreatedAt() {
            return mCreatedAt;
        }

        /**
         * コミュニティの更新日時の取得
         *
         * @return コミュニティの更新日時
         */
        public long getUpdatedAt() {
            return mUpdatedAt;
        }

        /**
         * 削除されているかどうかの取得
         *
         * @return <code>true</code>削除済み, <code>false</code>有効中
         */
        public Boolean isDeleted() {
            return mIsDeleted;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Enum and Boolean fields go through writeSerializable, so a null value survives the
            // round trip. The members count and both timestamps are primitives written with
            // writeInt and writeLong, so they come back as 0 when never set. The Parcel
            // constructor reads these six values in exactly this order.
            dest.writeSerializable(this.mParticipationRule);
            dest.writeSerializable(this.mTopicPermission);
            dest.writeInt(this.mMembersCount);
            dest.writeLong(this.mCreatedAt);
            dest.writeLong(this.mUpdatedAt);
            dest.writeSerializable(this.mIsDeleted);
        }

        /**
         * Starts with both enums and the deleted flag null, and the count and timestamps at 0;
         * StatusBuilder begins from this state.
         */
        public Status() {
        }

        /**
         * Each readSerializable result is cast back to its type, and the casts hold only while the
         * read order matches writeToParcel. For example, reading a Boolean where the rule was
         * written throws ClassCastException, while swapping the two long reads silently exchanges
         * the created and updated times.
         */
        private Status(Parcel source) {
            this.mParticipationRule = (ParticipationRule) source.readSerializable();
            this.mTopicPermission = (TopicPermission) source.readSerializable();
            this.mMembersCount = source.readInt();
            this.mCreatedAt = source.readLong();
            this.mUpdatedAt = source.readLong();
            this.mIsDeleted = (Boolean) source.readSerializable();
        }

        /**
         * Used by CommunityInfo's Parcel constructor through readParcelable to rebuild the nested
         * Status; it delegates to the private Parcel constructor.
         */
        public static final Parcelable.Creator<Status> CREATOR = new Parcelable.Creator() {
            public Status createFromParcel(Parcel source) {
                return new CommunityInfo.Status(source);
            }

            public Status[] newArray(int size) {
                return new Status[size];
            }
        };

        /**
         * {@link CommunityInfo}の{@link Status}を構築するためのビルダー
         */
        public static final class StatusBuilder {

            /**
             * {@link CommunityInfo}のビルドしている最中の{@link Status}インスタンス
             */
            private final Status instance;

            /**
             * 新しい{@link StatusBuilder}を生成します
             */
            public StatusBuilder() {
                instance = new Status();
            }

            /**
             * {@link CommunityInfo}の{@link Status}インスタンスを構築します
             *
             * @return {@link CommunityInfo}の{@link Status}インスタンス
             */
            public Status build() {
                // Returns the live instance, not a copy, so setters called afterwards still mutate
                // the Status already returned.
                return instance;
            }

            /**
             * {@link CommunityInfo}の{@link Status}における参加条件を設定する
             *
             * @param participationRule 参加条件
             */
            public void setParticipationRule(final ParticipationRule participationRule) {
                Status.setParticipationRule(instance, participationRule);
            }

            /**
             * {@link CommunityInfo}の{@link Status}におけるトピック作成権限を設定する
             *
             * @param topicPermission トピック作成権限
             */
            public void setTopicPermission(final TopicPermission topicPermission) {
                Status.setTopicPermission(instance, topicPermission);
            }

            /**
             * {@link CommunityInfo}の{@link Status}におけるメンバーの数を設定する
             *
             * @param membersCount メンバーの数
             */
            public void setMembersCount(final Integer membersCount) {
                // The boxed Integer is unboxed when it is passed to the int parameter of the
                // static setter. A null count therefore throws NullPointerException instead of
                // leaving the field at 0.
                Status.setMembersCount(instance, membersCount);
            }

            /**
             * {@link CommunityInfo}の{@link Status}における作成日時を設定する
             *
             * @param createdAt 作成日時
             */
            public void setCreatedAt(final Long createdAt) {
                // The same unboxing applies here and in setUpdatedAt: a null Long throws
                // NullPointerException. The value is stored as given, with no unit conversion or
                // range check.
                Status.setCreatedAt(instance, createdAt);
            }

            /**
             * {@link CommunityInfo}の{@link Status}における更新日時を設定する
             *
             * @param updatedAt 更新日時
             */
            public void setUpdatedAt(final Long updatedAt) {
                Status.setUpdatedAt(instance, updatedAt);
            }

            /**
             * {@link CommunityInfo}の{@link Status}において、削除されたかどうかを設定する
             *
             * @param isDeleted <code>true</code>削除済み, <code>false</code>有効中
             */
            public void setDeleted(final Boolean isDeleted) {
                Status.setDeleted(instance, isDeleted);
            }
        }

        static void setParticipationRule(final Status object,
                final ParticipationRule participationRule) {
            object.mParticipationRule = participationRule;
        }

        static void setTopicPermission(final Status object,
                final TopicPermission topicPermission) {
            object.mTopicPermission = topicPermission;
        }

        /**
         * Takes primitives, so unboxing of the builder's Integer and Long arguments happens at the
         * call site. No range check is made, so a negative count is stored unchanged.
         */
        static void setMembersCount(final Status object, final int membersCount) {
            object.mMembersCount = membersCount;
        }

        static void setCreatedAt(final Status object, final long createdAt) {
            object.mCreatedAt = createdAt;
        }

        static void setUpdatedAt(final Status object, final long updatedAt) {
            object.mUpdatedAt = updatedAt;
        }

        /**
         * Keeps the Boolean boxed, so null stays possible here and isDeleted can return null.
         */
        static void setDeleted(final Status object, final Boolean isDeleted) {
            object.mIsDeleted = isDeleted;
        }
    }

    /**
     * カテゴリー情報処理
     */
    @KeepClassMembers
    public static final class Category implements Parcelable {

        /**
         * カテゴリーID
         */
        private String mId;

        /**
         * カテゴー名
         */
        private String mName;

        /**
         * カテゴリーIDの取得
         *
         * @return カテゴリーID
         */
        public String getId() {
            return mId;
        }


        /**
         * カテゴリー名の取得
         *
         * @return カテゴリー名
         */
        public String getName() {
            return mName;
        }

        /**
         * Leaves id and name null until CategoryBuilder or the static setters fill them.
         */
        public Category() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes id then name. The private Parcel constructor reads id then name, and both
            // sides must stay in step.
            dest.writeString(this.mId);
            dest.writeString(this.mName);
        }

        private Category(Parcel source) {
            this.mId = source.readString();
            this.mName = source.readString();
        }

        /**
         * Rebuilds a Category for readParcelable by calling the private Parcel constructor.
         */
        public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator() {
            public Category createFromParcel(Parcel source) {
                return new Category(source);
            }

            public Category[] newArray(int size) {
                return new Category[size];
            }
        };

        /**
         * {@link CommunityInfo}の{@link Category}を構築するためのビルダー
         */
        public static final class CategoryBuilder {

            /**
             * {@link CommunityInfo}のビルドしている最中の{@link Category}インスタンス
             */
            private final Category instance;

            /**
             * 新しい{@link CategoryBuilder}を生成します
             */
            public CategoryBuilder() {
                instance = new Category();
            }

            /**
             * {@link CommunityInfo}の{@link Category}インスタンスを構築します
             *
             * @return {@link CommunityInfo}の{@link Category}インスタンス
             */
            public Category build() {
                // Returns the same Category every time, with any later setter calls visible
                // through it.
                return instance;
            }

            /**
             * {@link CommunityInfo}の{@link Category}におけるIDを設定する
             *
             * @param id ID
             */
            public void setId(final String id) {
                Category.setId(instance, id);
            }

            /**
             * {@link CommunityInfo}の{@link Category}における名前を設定する
             *
             * @param name 名前
             */
            public void setName(final String name) {
                Category.setName(instance, name);
            }
        }

        static void setId(final Category object, final String id) {
            object.mId = id;
        }

        static void setName(final Category object, final String name) {
            object.mName = name;
        }
    }

    /**
     * リクエストコンテキスト情報処理
     */
    @KeepClassMembers
    public static final class RequesterContext implements Parcelable {

        /**
         * 管理者かどうか
         */
        private Boolean mIsAdmin;

        /**
         * 表示可能かどうか
         */
        private Boolean mIsViewable;

        /**
         * 退会可能かどうか
         */
        private Boolean mCanLeave;

        /**
         * 参加可能かどうか
         */
        private Boolean mCanJoin;

        /**
         * メンバーが表示されているかどうか
         */
        private Boolean mIsMembersVisible;

        /**
         * トピック作成可能かどうか
         */
        private Boolean mCanCreateTopics;

        /**
         * お気に入りに登録しているか
         */
        private Boolean mIsBookmarked;

        /**
         * {@link RequesterContext}における参加ステータスを表す
         */
        public static enum JoinStatus {
            /**
             * 参加している
             */
            JOINED,
            /**
             * 参加承認待ち
             */
            PENDING,
            /**
             * 参加していない
             */
            NEVER,
            /**
             * 招待されている
             */
            INVITED
        }

        /**
         * リクエストコンテキスト情報処理における参加ステータス
         */
        private JoinStatus mJoinStatus;

        /**
         * 管理者かどうかの取得
         *
         * @return <code>true</code>あり, <code>false</code>なし
         */
        public Boolean isAdmin() {
            // Like every getter in this class, this returns a boxed Boolean that is null when the
            // flag was never set. Unboxing it in an if condition or into a boolean variable then
            // throws NullPointerException.
            return mIsAdmin;
        }

        /**
         * 表示可能かどうかの取得
         *
         * @return <code>true</code>可能, <code>false</code>不可
         */
        public Boolean isViewable() {
            return mIsViewable;
        }

        /**
         * 退会可能かどうかの取得
         *
         * @return <code>true</code>可能, <code>false</code>不可
         */
        public Boolean canLeave() {
            return mCanLeave;
        }

        /**
         * 参加可能かどうかの取得
         *
         * @return <code>true</code>可能, <code>false</code>不可
         */
        public Boolean canJoin() {
            return mCanJoin;
        }

        /**
         * 参加しているメンバーが表示可能かいうかの取得
         *
         * @return <code>true</code>表示可能, <code>false</code>不可
         */
        public Boolean isMembersVisible() {
            return mIsMembersVisible;
        }

        /**
         * トピック作成可能かどうの取得
         *
         * @return <code>true</code>可能, <code>false</code>不可
         */
        public Boolean canCreateTopics() {
            return mCanCreateTopics;
        }

        /**
         * お気に入りに追加しているかどうの取得
         *
         * @return <code>true</code>登録済み, <code>false</code>登録されていない
         */
        public Boolean isBookmarked() {
            return mIsBookmarked;
        }

        /**
         * 参加ステータスの取得
         *
         * @return 参加ステータス
         */
        public JoinStatus getJoinStatus() {
            // Returns null when no join status was set through the builder or read from a parcel.
            return mJoinStatus;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // All eight values, seven Boolean flags and then the join status, go through
            // writeSerializable, so each flag keeps its three states: true, false and null. The
            // Parcel constructor casts them back in this same order, and the join status must stay
            // last because it is cast to JoinStatus rather than Boolean.
            dest.writeSerializable(this.mIsAdmin);
            dest.writeSerializable(this.mIsViewable);
            dest.writeSerializable(this.mCanLeave);
            dest.writeSerializable(this.mCanJoin);
            dest.writeSerializable(this.mIsMembersVisible);
            dest.writeSerializable(this.mCanCreateTopics);
            dest.writeSerializable(this.mIsBookmarked);
            dest.writeSerializable(this.mJoinStatus);
        }

        /**
         * Starts with every flag and the join status null, which the getters pass through
         * unchanged.
         */
        public RequesterContext() {
        }

        /**
         * Reads the seven flags and then the join status in the write order. A mismatch either
         * throws ClassCastException at the JoinStatus cast or quietly moves one flag's value into
         * another.
         */
        private RequesterContext(Parcel source) {
            this.mIsAdmin = (Boolean) source.readSerializable();
            this.mIsViewable = (Boolean) source.readSerializable();
            this.mCanLeave = (Boolean) source.readSerializable();
            this.mCanJoin = (Boolean) source.readSerializable();
            this.mIsMembersVisible = (Boolean) source.readSerializable();
            this.mCanCreateTopics = (Boolean) source.readSerializable();
            this.mIsBookmarked = (Boolean) source.readSerializable();
            this.mJoinStatus = (JoinStatus) source.readSerializable();
        }

        /**
         * Gives readParcelable in CommunityInfo a way to rebuild this context from its private
         * Parcel constructor.
         */
        public static final Parcelable.Creator<RequesterContext> CREATOR = new Parcelable.Creator() {
            public RequesterContext createFromParcel(Parcel source) {
                return new CommunityInfo.RequesterContext(source);
            }

            public RequesterContext[] newArray(int size) {
                return new RequesterContext[size];
            }
        };

        /**
         * {@link CommunityInfo}の{@link RequesterContext}を構築するためのビルダー
         */
        public static final class RequesterContextBuilder {

            /**
             * {@link CommunityInfo}のビルドしている最中の{@link RequesterContext}インスタンス
             */
            private final RequesterContext instance;

            /**
             * 新しい{@link RequesterContextBuilder}を生成します
             */
            public RequesterContextBuilder() {
                instance = new RequesterContext();
            }

            /**
             * {@link CommunityInfo}の{@link RequesterContext}インスタンスを構築します
             *
             * @return {@link CommunityInfo}の{@link RequesterContext}インスタンス
             */
            public RequesterContext build() {
                // Returns the instance being built, not a copy, so setting a flag after build
                // changes the returned context.
                return instance;
            }

            /**
             * {@link CommunityInfo}の{@link RequesterContext}に、管理者かどうかを設定する
             *
             * @param isAdmin <code>true</code> 管理者, <code>false</code> 非管理者
             */
            public void setAdmin(final Boolean isAdmin) {
                // Unlike the Status and Logo builders, these setters and the static setters they
                // call both take Boolean. A null argument is therefore accepted and stored, not
                // unboxed.
                RequesterContext.setAdmin(instance, isAdmin);
            }

            /**
             * {@link CommunityInfo}の{@link RequesterContext}に、表示されるかどうかを設定する
             *
             * @param isViewable <code>true</code> 表示可能, <code>false</code>
             *                   表示不可
             */
            public void setViewable(final Boolean isViewable) {
                RequesterContext.setViewable(instance, isViewable);
            }

            /**
             * {@link CommunityInfo}の{@link RequesterContext}に、退会可能かどうかを設定する
             *
             * @param canLeave <code>true</code>退会可能, <code>false</code>退会不可能
             */
            public void setCanLeave(final Boolean canLeave) {
                RequesterContext.setCanLeave(instance, canLeave);
            }

            /**
             * {@link CommunityInfo}の{@link RequesterContext}に、参加可能かどうかを設定する
             *
             * @param canJoin <code>true</code>参加可能, <code>false</code>参加不可
             */
            public void setCanJoin(final Boolean canJoin) {
                RequesterContext.setCanJoin(instance, canJoin);
            }

            /**
             * {@link CommunityInfo}の{@link RequesterContext}に、メンバーが表示されるかどうかを設定する
             *
             * @param isMembersVisible <code>true</code>メンバーが表示される, <code>false</code>
             *                         メンバーは表示されない
             */
            public void setMembersVisible(final Boolean isMembersVisible) {
                RequesterContext.setMembersVisible(instance, isMembersVisible);
            }

            /**
             * {@link CommunityInfo}の{@link RequesterContext}に、トピックを作成
             * できるかどうかを設定する
             *
             * @param canCreateTopics <code>true</code>作成できる, <code>false</code>作成できない
             */
            public void setCanCreateTopics(final Boolean canCreateTopics) {
                RequesterContext.setCanCreateTopics(instance, canCreateTopics);
            }

            /**
             * {@link CommunityInfo}の{@link RequesterContext}に、ブックマークに登録されて
             * いるかどうかを設定する
             *
             * @param isBookmarked <code>true</code>登録されている, <code>false</code>登録されていない
             */
            public void setBookmarked(final Boolean isBookmarked) {
                RequesterContext.setBookmarked(instance, isBookmarked);
            }

            /**
             * {@link CommunityInfo}の{@link RequesterContext}に、参加ステータスを設定する
             *
             * @param joinStatus 参加ステータス
             */
            public void setJoinStatus(final JoinStatus joinStatus) {
                // Stores the enum reference as given; null is allowed and is parceled as null.
                RequesterContext.setJoinStatus(instance, joinStatus);
            }
        }

        /**
         * The static setters write the private fields directly and do no validation; the builder
         * and same-package code share this path.
         */
        static void setAdmin(final RequesterContext object, final Boolean isAdmin) {
            object.mIsAdmin = isAdmin;
        }

        static void setViewable(final RequesterContext object, final Boolean isViewable) {
            object.mIsViewable = isViewable;
        }

        static void setCanLeave(final RequesterContext object, final Boolean canLeave) {
            object.mCanLeave = canLeave;
        }

        static void setCanJoin(final RequesterContext object, final Boolean canJoin) {
            object.mCanJoin = canJoin;
        }

        static void setMembersVisible(final RequesterContext object,
                final Boolean isMembersVisible) {
            object.mIsMembersVisible = isMembersVisible;
        }

        static void setCanCreateTopics(final RequesterContext object,
                final Boolean canCreateTopics) {
            object.mCanCreateTopics = canCreateTopics;
        }

        static void setBookmarked(final RequesterContext object,
                final Boolean isBookmarked) {
            object.mIsBookmarked = isBookmarked;
        }

        static void setJoinStatus(final RequesterContext object,
                final JoinStatus joinStatus) {
            object.mJoinStatus = joinStatus;
        }
    }

    /**
     * ロゴ画像情報のエンティティ
     */
    @KeepClassMembers
    public static final class Logo implements Parcelable {
        /**
         * 幅
         */
        private int mWidth;

        /**
         * 高さ
         */
        private int mHeight;

        /**
         * URL
         */
        private String mUrl;

        /**
         * 幅の取得
         *
         * @return 幅
         */
        public int getWidth() {
            return mWidth;
        }

        /**
         * 高さの取得
         *
         * @return 高さ
         */
        public int getHeight() {
            return mHeight;
        }

        /**
         * ロゴのURLの取得
         *
         * @return URL
         */
        public String getUrl() {
            return mUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes width, height, then URL. The Parcel constructor reads in the same order, so
            // swapping only the two int writes would silently exchange the dimensions: a 200 by
            // 100 logo would come back as 100 by 200.
            dest.writeInt(this.mWidth);
            dest.writeInt(this.mHeight);
            dest.writeString(this.mUrl);
        }

        /**
         * Width and height start at 0 and the URL starts null; nothing checks that a built logo
         * has positive dimensions.
         */
        public Logo() {
        }

        private Logo(Parcel source) {
            this.mWidth = source.readInt();
            this.mHeight = source.readInt();
            this.mUrl = source.readString();
        }

        /**
         * Rebuilds a Logo through the private Parcel constructor. CommunityInfo uses it twice,
         * once for the large logo and once for the small one.
         */
        public static final Parcelable.Creator<Logo> CREATOR = new Parcelable.Creator() {
            public Logo createFromParcel(Parcel source) {
                return new CommunityInfo.Logo(source);
            }

            public Logo[] newArray(int size) {
                return new Logo[size];
            }
        };

        /**
         * {@link CommunityInfo}の{@link Logo}を構築するためのビルダー
         */
        public static final class LogoBuilder {

            /**
             * {@link CommunityInfo}のビルドしている最中の{@link Logo}インスタンス
             */
            private final Logo instance;

            /**
             * 新しい{@link LogoBuilder}を生成します
             */
            public LogoBuilder() {
                instance = new Logo();
            }

            /**
             * {@link CommunityInfo}の{@link Logo}インスタンスを構築します
             *
             * @return {@link CommunityInfo}の{@link Logo}インスタンス
             */
            public Logo build() {
                // Returns the live Logo; the same builder must not be reused for both logos, or
                // both fields would point at one object.
                return instance;
            }

            /**
             * {@link CommunityInfo}の{@link Logo}における高さを設定する
             *
             * @param height 高さ
             */
            public void setHeight(final Integer height) {
                // Integer arguments are unboxed into the int parameters of the static setters, so
                // null throws NullPointerException. Setter order does not matter, since each one
                // writes only its own field.
                Logo.setHeight(instance, height);
            }

            /**
             * {@link CommunityInfo}の{@link Logo}におけるURLを設定する
             *
             * @param url URL
             */
            public void setUrl(final String url) {
                Logo.setUrl(instance, url);
            }

            /**
             * {@link CommunityInfo}の{@link Logo}における幅を設定する
             *
             * @param width 幅
             */
            public void setWidth(final Integer width) {
                Logo.setWidth(instance, width);
            }
        }

        /**
         * Stores the height without a range check; zero or negative values pass through to the
         * getter and the parcel.
         */
        static void setHeight(final Logo object, final int height) {
            object.mHeight = height;
        }

        static void setUrl(final Logo object, final String url) {
            object.mUrl = url;
        }

        static void setWidth(final Logo object, final int width) {
            object.mWidth = width;
        }
    }

    /**
     * オーナーの取得
     *
     * @return オーナー
     */
    public MixiPerson getOwner() {
        // Returns null when no owner was set or when the owner was written as null into the
        // parcel.
        return mOwner;
    }

    /**
     * オーナーがnullかどうかの取得
     *
     * @return オーナーがnullかどうか
     */
    public boolean isOwnerNull() {
        // Returns the stored flag only; it is not derived from mOwner. It can therefore be true
        // while getOwner returns a value, or false while getOwner returns null, depending on what
        // the builder or the parcel supplied.
        return mIsOwnerNull;
    }

    /**
     * サブオーナーの取得
     *
     * @return サブオーナー
     */
    public MixiPerson getSubOwner() {
        return mSubOwner;
    }

    /**
     * アイデンティティの取得
     *
     * @return アイデンティティ
     */
    public Identity getIdentity() {
        return mIdentity;
    }

    /**
     * ステータスの取得
     *
     * @return ステータス
     */
    public Status getStatus() {
        return mStatus;
    }

    /**
     * カテゴリーの取得
     *
     * @return カテゴリー
     */
    public Category getCategory() {
        return mCategory;
    }

    /**
     * リクエストコンテキストの取得
     *
     * @return リクエストコンテキスト
     */
    public RequesterContext getRequesterContext() {
        return mRequesterContext;
    }

    /**
     * 大きいロゴ画像の取得
     *
     * @return 大きいロゴ画像
     */
    public Logo getLargeLogo() {
        return mLargeLogo;
    }

    /**
     * 小さいロゴ画像の取得
     *
     * @return 小さいロゴ画像
     */
    public Logo getSmallLogo() {
        return mSmallLogo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records each child's class name and then calls the child's own
        // writeToParcel, or writes a null marker for a null child, so any of these fields may be
        // unset. The flag sits second as an int: 1 for true and 0 for false.
        dest.writeParcelable(this.mOwner, flags);
        dest.writeInt(this.mIsOwnerNull ? 1 : 0);
        dest.writeParcelable(this.mSubOwner, flags);
        dest.writeParcelable(this.mIdentity, flags);
        dest.writeParcelable(this.mStatus, flags);
        dest.writeParcelable(this.mCategory, flags);
        dest.writeParcelable(this.mRequesterContext, flags);
        dest.writeParcelable(this.mLargeLogo, flags);
        dest.writeParcelable(this.mSmallLogo, flags);
    }

    public CommunityInfo() {
    }

    /**
     * Reads in the write order. Each readParcelable gets the class loader of the expected type so
     * that the recorded class name can be resolved to that type's CREATOR. The flag reads as true
     * only when the stored int equals 1, so any other value gives false.
     */
    private CommunityInfo(Parcel source) {
        this.mOwner = source.readParcelable(MixiPerson.class.getClassLoader());
        this.mIsOwnerNull = source.readInt() == 1;
        this.mSubOwner = source.readParcelable(MixiPerson.class.getClassLoader());
        this.mIdentity = source.readParcelable(Identity.class.getClassLoader());
        this.mStatus = source.readParcelable(Status.class.getClassLoader());
        this.mCategory = source.readParcelable(Category.class.getClassLoader());
        this.mRequesterContext = source.readParcelable(RequesterContext.class.getClassLoader());
        this.mLargeLogo = source.readParcelable(Logo.class.getClassLoader());
        this.mSmallLogo = source.readParcelable(Logo.class.getClassLoader());
    }

    /**
     * Entry point for rebuilding a CommunityInfo from a Parcel; it nests the children's CREATORs
     * through the private constructor.
     */
    public static final Parcelable.Creator<CommunityInfo> CREATOR = new Parcelable.Creator() {
        public CommunityInfo createFromParcel(Parcel source) {
            return new CommunityInfo(source);
        }

        public CommunityInfo[] newArray(int size) {
            return new CommunityInfo[size];
        }
    };

    /**
     * {@link CommunityInfo}を構築するためのビルダー
     */
    public static final class CommunityInfoBuilder {

        /**
         * ビルドしている最中の{@link CommunityInfo}インスタンス
         */
        private final CommunityInfo instance;

        /**
         * 新しい{@link CommunityInfoBuilder}を生成します
         */
        public CommunityInfoBuilder() {
            instance = new CommunityInfo();
        }

        /**
         * {@link CommunityInfo}インスタンスを構築します
         *
         * @return {@link CommunityInfo}インスタンス
         */
        public CommunityInfo build() {
            // Returns the same CommunityInfo on every call. Nested values set earlier are held by
            // reference, not copied.
            return instance;
        }

        /**
         * {@link CommunityInfo}におけるオーナーを設定する
         *
         * @param owner オーナー
         */
        public void setOwner(final MixiPerson owner) {
            CommunityInfo.setOwner(instance, owner);
        }

        /**
         * {@link CommunityInfo}におけるオーナーがnullかどうかを設定する
         *
         * @param isOwnerNull オーナーがnullかどうか
         */
        public void setOwnerNull(final boolean isOwnerNull) {
            // Sets the flag independently of setOwner. The builder keeps no link between the two,
            // so callers that set an owner must choose the flag themselves.
            CommunityInfo.setOwnerNull(instance, isOwnerNull);
        }

        /**
         * {@link CommunityInfo}におけるサブオーナーを設定する
         *
         * @param subOwner サブオーナー
         */
        public void setSubOwner(final MixiPerson subOwner) {
            CommunityInfo.setSubOwner(instance, subOwner);
        }

        /**
         * {@link CommunityInfo}におけるアイデンティティ情報を設定する
         *
         * @param identity アイデンティティ情報
         */
        public void setIdentity(final Identity identity) {
            // Stores the reference given, so later changes made through the child's builder or
            // static setters also show up through this CommunityInfo.
            CommunityInfo.setIdentity(instance, identity);
        }

        /**
         * {@link CommunityInfo}におけるステータス情報を設定する
         *
         * @param status ステータス情報
         */
        public void setStatus(final Status status) {
            CommunityInfo.setStatus(instance, status);
        }

        /**
         * {@link CommunityInfo}におけるカテゴリー情報を設定する
         *
         * @param category カテゴリー情報
         */
        public void setCategory(final Category category) {
            CommunityInfo.setCategory(instance, category);
        }

        /**
         * {@link CommunityInfo}における、リクエストコンテキスト情報を設定する
         *
         * @param requesterContext リクエストコンテキスト情報
         */
        public void setRequesterContext(final RequesterContext requesterContext) {
            CommunityInfo.setRequesterContext(instance, requesterContext);
        }

        /**
         * {@link CommunityInfo}における、大きいロゴ画像情報を設定する
         *
         * @param largeLogo 大きいロゴ画像情報
         */
        public void setLargeLogo(final Logo largeLogo) {
            CommunityInfo.setLargeLogo(instance, largeLogo);
        }

        /**
         * {@link CommunityInfo}における、小さいロゴ画像情報を設定する
         *
         * @param smallLogo 小さいロゴ画像情報
         */
        public void setSmallLogo(final Logo smallLogo) {
            CommunityInfo.setSmallLogo(instance, smallLogo);
        }
    }

    /**
     * The package-private static setters are the only way outside the constructors to write these
     * private fields. Each assigns its field directly with no null check.
     */
    static void setOwner(final CommunityInfo object, final MixiPerson owner) {
        object.mOwner = owner;
    }

    static void setOwnerNull(final CommunityInfo object, final boolean isOwnerNull) {
        object.mIsOwnerNull = isOwnerNull;
    }

    static void setSubOwner(final CommunityInfo object, final MixiPerson subOwner) {
        object.mSubOwner = subOwner;
    }

    static void setIdentity(final CommunityInfo object, final Identity identity) {
        object.mIdentity = identity;
    }

    static void setStatus(final CommunityInfo object, final Status status) {
        object.mStatus = status;
    }

    static void setCategory(final CommunityInfo object, final Category category) {
        object.mCategory = category;
    }

    static void setRequesterContext(final CommunityInfo object,
            final RequesterContext requesterContext) {
        object.mRequesterContext = requesterContext;
    }

    static void setLargeLogo(final CommunityInfo object, final Logo largeLogo) {
        object.mLargeLogo = largeLogo;
    }

    static void setSmallLogo(final CommunityInfo object, final Logo smallLogo) {
        object.mSmallLogo = smallLogo;
    }
}
