/*
 * Carries the news id and source sent for a news view, copied from a mutable Builder; the
 * SerializedName annotations fix their JSON keys as news_id and source.
 */
package jp.oblato.api.client.news.request;

import com.google.gson.annotations.SerializedName;

/**
 * ニュース記事の閲覧を送るリクエストの引数.
 */
public final class ApiRequest {

    @SerializedName("news_id")
    public final String newsId;

    @SerializedName("source")
    public final String source;

    public ApiRequest(final Builder builder) {
        this.newsId = builder.newsId;
        this.source = builder.source;
    }

    public static Builder getBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public String newsId;
        public String source;
    }
}
