/*
 * Describes a bulletin-board query by type, community id and page limit. Callers get a Builder
 * only through getBuilder, since its constructor is package-private, set fields on it, then pass
 * it to BbsQuery(Builder), which copies each value once. Later changes to the Builder do not reach
 * a query already built.
 */
package jp.oblato.api.entity.community;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class BbsQuery {
    public BbsQuery() {
    }

    public static class Builder {
        Builder() {
        }

        /**
         * Sets a fixed page size of 4. If this is never called, the limit stays at the int default
         * of 0.
         */
        public final void setDefaultLimit() {
            limit = 4;
        }

        public final void setBbsType(String bbsType) {
            this.bbsType = bbsType;
        }

        public final void setCommunityId(int communityId) {
            this.communityId = communityId;
        }

        private String bbsType;
        private int communityId;
        private int limit;
    }

    public BbsQuery(Builder builder) {
        mBbsType = builder.bbsType;
        mCommunityId = builder.communityId;
        mLimit = builder.limit;
        // Every query built from a Builder starts at offset 0, and nothing here changes it
        // afterwards.
        mOffset = 0;
    }

    public String getBbsType() {
        return this.mBbsType;
    }

    public int getCommunityId() {
        return this.mCommunityId;
    }

    public int getLimit() {
        return this.mLimit;
    }

    public int getOffset() {
        return this.mOffset;
    }

    private String mBbsType;
    private int mCommunityId;
    private int mLimit;
    private int mOffset;

    public static Builder getBuilder() {
        return new Builder();
    }
}
