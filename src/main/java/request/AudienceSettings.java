/*
 * Immutable audience of a post, serialized by Gson under the names visibility and group_id and
 * made only through its Builder.
 */
package request;

import com.google.gson.annotations.SerializedName;

/**
 * 投稿の公開範囲. visibility は PostEntity.Visibility の値、group のときは group_id も送る.
 */
public final class AudienceSettings {

    @SerializedName("visibility")
    public final String visibility;

    @SerializedName("group_id")
    public final String groupId;

    /**
     * Copies the builder's values, so builder calls after build do not change an object already
     * built.
     */
    private AudienceSettings(final Builder builder) {
        this.visibility = builder.visibility;
        this.groupId = builder.groupId;
    }

    public static Builder getBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String visibility;
        private String groupId;

        public Builder setVisibility(final String visibility) {
            this.visibility = visibility;
            return this;
        }

        public Builder setGroupId(final String groupId) {
            this.groupId = groupId;
            return this;
        }

        /**
         * Each call returns a new object; any field that was never set stays null in it.
         */
        public AudienceSettings build() {
            return new AudienceSettings(this);
        }
    }
}
