/*
 * Immutable arguments for checking a news post, serialized by Gson under snake_case names. Callers
 * get a Builder from getBuilder, set the values they have and call build; the constructor is
 * private, so the Builder is the only way to make one.
 */
package request;

import com.google.gson.annotations.SerializedName;

/**
 * ニュース記事をチェックするリクエストの引数.
 */
public final class PostNewsCheckRequest {

    @SerializedName("news_id")
    public final String newsId;

    @SerializedName("body")
    public final String body;

    @SerializedName("audience")
    public final AudienceSettings audience;

    @SerializedName("client_name")
    public final String clientName;

    /**
     * Takes a snapshot of the builder's fields; the audience reference is shared rather than
     * copied, and AudienceSettings has only final fields.
     */
    private PostNewsCheckRequest(final Builder builder) {
        this.newsId = builder.newsId;
        this.body = builder.body;
        this.audience = builder.audience;
        this.clientName = builder.clientName;
    }

    public static Builder getBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String newsId;
        private String body;
        private AudienceSettings audience;
        private String clientName;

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

        public Builder setClientName(final String clientName) {
            this.clientName = clientName;
            return this;
        }

        /**
         * Each call returns a new request, so one builder can make several; any string or audience
         * left unset stays null.
         */
        public PostNewsCheckRequest build() {
            return new PostNewsCheckRequest(this);
        }
    }
}
