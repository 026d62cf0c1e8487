/*
 * Looks up members by a list of identifiers with a plain URL fetch rather than JSON-RPC. lookup
 * builds the query URL from the people search base, the "@all" path, an optional count and a
 * comma-joined q parameter, then hands the response body to PeopleLookupParser. That parser uses
 * this class's camel-case Gson to build a PagedResult. lookupByEmails sends an email list down the
 * same path unchanged.
 */
package jp.oblato.api.client;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;

import app.constants.ApiUrls;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.core.StringBodyHandler;
import jp.oblato.api.entity.PagedResult;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.api.parse.MixiGsonFactory;

/**
 * 条件でユーザー検索するAPIクライアントです。
 */
public final class PeopleLookupApiClient implements Closeable {

    /**
     * Shared camel-case Gson, exposed within the package through getGson so PeopleLookupParser can
     * use it.
     */
    private static final Gson gson = MixiGsonFactory.createCamelCase().create();

    static Gson getGson() {
        return gson;
    }

    private final MixiApiClient client;

    public PeopleLookupApiClient(final MixiApiClient client) {
        this.client = client;
    }

    public static PeopleLookupApiClient create(final Context context) {
        // Uses the default client for the Context; the public constructor accepts any
        // MixiApiClient.
        final MixiApiClient defaultClient = MixiApiClientFactory.createDefault(context);
        return new PeopleLookupApiClient(defaultClient);
    }

    /**
     * メンバーのIDからメンバー情報を取得します。
     *
     * @param idList   メンバーIDのリスト
     * @param maxCount 一度に取得するメンバーの数。0以下の場合は指定しません
     * @return メンバー情報
     */
    public PagedResult lookup(final ArrayList<String> idList, final int maxCount) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiResponseException, MixiApiServerException {

        final Uri.Builder builder = Uri.parse(ApiUrls.searchPeopleUrl).buildUpon();
        // Appended as a path segment after the search base URL.
        builder.appendPath("@all");
        // A maxCount of 0 or less leaves count out of the query.
        if (maxCount > 0) {
            builder.appendQueryParameter("count", String.valueOf(maxCount));
        }
        // All ids go in one q value joined by commas, for example ids a and b give q=a,b with the
        // commas encoded; an empty list gives an empty q.
        builder.appendQueryParameter("q", TextUtils.join(",", idList));

        final String requestUrl = builder.build().toString();
        final StringBodyHandler parser = new PeopleLookupParser();
        // fetch returns what the parser's parseBody produced, here a PagedResult, so the cast
        // matches the handler passed in.
        return (PagedResult) client.fetch(requestUrl, parser);
    }

    /**
     * メールアドレスからメンバー情報を取得します。問い合わせ方はIDの場合と同じ
     *
     * @param emails   メールアドレスのリスト
     * @param maxCount 一度に取得するメンバーの数。0以下の場合は指定しません
     * @return メンバー情報
     */
    public PagedResult lookupByEmails(final ArrayList<String> emails, final int maxCount)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException,
            MixiApiServerException {
        // Emails are joined and sent under q exactly as ids are.
        return lookup(emails, maxCount);
    }

    @Override
    public void close() throws IOException {
        client.close();
    }
}
