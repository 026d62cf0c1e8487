/*
 * Fetches a news entry and its related-list components through JSON-RPC requests on a default
 * MixiApiClient. Each method builds a JSONObject of parameters and rethrows a JSONException as
 * MixiApiRequestException. It then opens its own client, runs one request typed to the result
 * class and closes the client in finally, so no client outlives the call. Both methods block until
 * the network call finishes.
 */
package news;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import fileutil.IoUtils;
import jp.oblato.api.core.JsonRpcRequestFactory;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.MixiEntryBaseRenderer;
import jp.oblato.api.entity.core.TypeGetRelatedListCore;
import jp.oblato.api.entity.person.MixiPersonProfile;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

/**
 * ニュース記事詳細のデータ取得。呼び出しはネットワークを使うのでUIスレッドから呼ばないこと。
 */
public class NewsRepository {

    private final Context context;

    public NewsRepository(final Context context) {
        // Keeping only the application context means the repository never keeps a shorter-lived
        // context, such as an Activity, alive.
        this.context = context.getApplicationContext();
    }

    /**
     * 記事を1件取得する (jp.oblato.news.entry.lookup {news_id})。
     */
    public MixiEntryBaseRenderer getEntry(final String newsId) throws MixiApiAccountNotFoundException,
            MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {
        final JSONObject params = new JSONObject();
        try {
            params.put("news_id", newsId);
        } catch (JSONException e) {
            // The checked JSONException is rethrown as the unchecked MixiApiRequestException that
            // this method declares.
            throw new MixiApiRequestException(e);
        }
        final MixiApiClient client = MixiApiClientFactory.createDefault(context);
        // closeQuietly runs whether execute returns or throws, so the client is released on both
        // paths.
        try {
            return client.execute(JsonRpcRequestFactory.<MixiEntryBaseRenderer>createRequestFromJson(
                    "jp.oblato.news.entry.lookup", params, MixiEntryBaseRenderer.class));
        } finally {
            IoUtils.closeQuietly(client);
        }
    }

    /**
     * 記事の下に出す部品 (同じカテゴリの関連記事) を取得する
     * (jp.oblato.news.entry.getRelatedList {news_id, category_id, viewer_id})。
     * viewerProfile が null (未取得) のときは viewer_id を送らない。
     */
    public ExtraComponents getExtraComponents(final String newsId, final String categoryId,
            final MixiPersonProfile viewerProfile) throws MixiApiAccountNotFoundException,
            MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {
        final JSONObject params = new JSONObject();
        try {
            params.put("news_id", newsId);
            params.put("category_id", categoryId);
            // A null viewerProfile leaves viewer_id out of the parameters entirely instead of
            // sending it with a null value.
            if (viewerProfile != null) {
                params.put("viewer_id", viewerProfile.getId());
            }
        } catch (JSONException e) {
            // The same wrapping as in getEntry applies here, covering all three put calls.
            throw new MixiApiRequestException(e);
        }
        final MixiApiClient client = MixiApiClientFactory.createDefault(context);
        try {
            // The result is wrapped in a new ExtraComponents whose relatedList is exactly what
            // execute returned, null included.
            return new ExtraComponents(client.execute(JsonRpcRequestFactory.<TypeGetRelatedListCore>createRequestFromJson(
                    "jp.oblato.news.entry.getRelatedList", params, TypeGetRelatedListCore.class)));
        } finally {
            IoUtils.closeQuietly(client);
        }
    }

    /**
     * 記事に付けて表示する部品
     */
    public static final class ExtraComponents {

        /** 関連記事 */
        public final TypeGetRelatedListCore relatedList;

        public ExtraComponents(final TypeGetRelatedListCore relatedList) {
            this.relatedList = relatedList;
        }
    }
}
