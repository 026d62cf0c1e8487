/*
 * Immutable arguments for posting a voice that quotes a news article, serialized by Gson under
 * snake_case names. It is made only through the Builder from getBuilder. Besides the strings and
 * the audience, it carries two boolean flags and an int type.
 */
package request;

import com.google.gson.annotations.SerializedName;

/**
 * ニュース記事を引用したつぶやきを投稿するリクエストの引数.
 */
public final class PostQuoteVoiceRequest {

    @SerializedName("news_id")
    public final String newsId;

    @SerializedName("body")
    public final String body;

    @SerializedName("audience")
    public final AudienceSettings audience;

    @SerializedName("sync_twitter")
    public final boolean syncTwitter;

    @SerializedName("skip_post_feed")
    public final boolean skipPostFeed;

    @SerializedName("type")
    public final int type;

    /**
     * Copies the builder's values, so later builder calls do not change a request already built;
     * the audience object is shared.
     */
    private PostQuoteVoiceRequest(final Builder builder) {
        this.newsId = builder.newsId;
        this.body = builder.body;
        this.audience = builder.audience;
        this.syncTwitter = builder.syncTwitter;
        this.skipPostFeed = builder.skipPostFeed;
        this.type = builder.type;
    }

    public static Builder getBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String newsId;
        private String body;
        private AudienceSettings audience;
        private boolean syncTwitter;
        private boolean skipPostFeed;
        private int type;

        public Builder setNewsId(final String newsId) {
            this.newsId = newsId;
            return this;
        }

        public Builder setBody(final String body) {
            this.body = body;
            return this;
        }

        public Builder setAudience(final AudienceSettings audience) {
            this.audience = audience;
            return this;
        }

        /**
         * Unset, syncTwitter and skipPostFeed are false and type is 0, the Java defaults of the
         * builder's fields. Because these three are primitives, every built request carries a
         * value for each.
         */
        public Builder setSyncTwitter(final boolean syncTwitter) {
            this.syncTwitter = syncTwitter;
            return this;
        }

        public Builder setSkipPostFeed(final boolean skipPostFeed) {
            this.skipPostFeed = skipPostFeed;
            return this;
        }

        public Builder setType(final int type) {
            this.type = type;
            return this;
        }

        /**
         * Each call returns a new request from the builder's current values.
         */
        public PostQuoteVoiceRequest build() {
            return new PostQuoteVoiceRequest(this);
        }
    }
}
