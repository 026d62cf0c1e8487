/*
 * Loads timeline feed entities through a wrapped MixiApiClient and reads a locally stored copy of
 * the timeline. TimelineQuery collects request parameters in an ApiParams builder. findTimeline
 * and findTimelineByObjectType both pass the built JSONObject to queryFeed, which wraps it in a
 * CachedRequest with a parser that decodes the response's result into a list of
 * PelveTraFeedEntity. loadCachedTimeline reads SharedPreferences stored under the findTimeline
 * method name without any network call.
 */
package jp.oblato.api.client;

import android.content.Context;
import android.content.SharedPreferences;


import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import jp.oblato.api.core.CachedRequest;
import jp.oblato.api.core.JsonParser;
import jp.oblato.api.core.JsonRpcRequestFactory;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.entity.pelvetra.PelveTraFeedEntity;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import org.json.JSONException;
import org.json.JSONObject;

import rpc.ApiParams;
import fileutil.IoUtils;

public final class PelveTraClient {
    private final MixiApiClient client;

    public static class TimelineQuery {
        private final ApiParams builder = new ApiParams();

        /**
         * Records the entity's timestamp and a two-element last_contents_id array of [objectType,
         * id] taken from its object.
         */
        public final void setLastEntity(PelveTraFeedEntity pelveTraFeedEntity) {
            this.builder.setTimestamp(pelveTraFeedEntity.getTimestamp());
            this.builder.putStrings("last_contents_id", new String[]{pelveTraFeedEntity.getObject().getObjectType(), pelveTraFeedEntity.getObject().getId()});
        }

        public final void setObjectTypes(String[] strArr) {
            this.builder.putStrings("object_type", strArr);
        }

        public final JSONObject build() {
            return this.builder.build();
        }
    }

    public PelveTraClient(MixiApiClient mixiApiClient) {
        this.client = mixiApiClient;
    }

    /**
     * The boolean z is passed through to CachedRequest as its useCache argument, whereas
     * findTimelineByObjectType always passes false.
     */
    public final List<PelveTraFeedEntity> findTimeline(TimelineQuery timelineQuery, boolean z) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        return queryFeed("jp.oblato.clientapplication.pelvetra.findTimeline", timelineQuery, z);
    }

    /**
     * Returns null when nothing is stored under the findTimeline key; otherwise the stored text is
     * parsed as a JSON object and handed to a parser built the same way as the one in queryFeed.
     */
    public static List<PelveTraFeedEntity> loadCachedTimeline(Context context) {
        Type type = new TypeToken<List<PelveTraFeedEntity>>() {
        }.getType();
        Gson gson = JsonRpcRequestFactory.gson;
        JsonParser<Object> parser = json -> {
            // "result" is read as a string and parsed with Gson into the list type
            try {
                return gson.fromJson(json.getString("result"), type);
            } catch (JSONException | JsonParseException e) {
                throw new MixiApiResponseException(e);
            }
        };
        int defaultValue = CachedRequest.DEFAULT_FLAGS;
        SharedPreferences preferences = context.getSharedPreferences("mixi_api_client_cache.pref", Context.MODE_PRIVATE);
        Object cached = null;
        String json = preferences.getString("jp.oblato.clientapplication.pelvetra.findTimeline", null);
        if (json != null) {
            try {
                cached = parser.parse(new JSONObject(json));
            } catch (Exception e) {
                context.getSharedPreferences("mixi_api_client_cache.pref", Context.MODE_PRIVATE).edit()
                        .remove("jp.oblato.clientapplication.pelvetra.findTimeline").apply();
            }
        }
        return (List) cached;
    }

    public final void close() {
        IoUtils.closeQuietly(this.client);
    }

    public final List<PelveTraFeedEntity> findTimelineByObjectType(TimelineQuery timelineQuery) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        return queryFeed("jp.oblato.clientapplication.pelvetra.findTimelineByObjectType", timelineQuery, false);
    }

    /**
     * queryFeed gives CachedRequest the wrapped client's Context and uses the method name as its
     * key; a JSONException from building the CachedRequest is reported as a COMPOSING_JSON_ERROR
     * request exception.
     */
    private List<PelveTraFeedEntity> queryFeed(String key, TimelineQuery query, boolean useCache) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        MixiApiClient apiClient = this.client;
        Context context = apiClient.getContext();
        JSONObject params = query.build();
        Type type = new FeedListType().getType();
        Gson gson = JsonRpcRequestFactory.gson;
        // The parser maps JSONException and Gson's JsonParseException to MixiApiResponseException,
        // so a malformed result surfaces as a response error.
        JsonParser<Object> parser = json -> {
            // "result" is read as a string and parsed with Gson into the list type
            try {
                return gson.fromJson(json.getString("result"), type);
            } catch (JSONException | JsonParseException e) {
                throw new MixiApiResponseException(e);
            }
        };
        CachedRequest request;
        try {
            // lets the catch clause below compile
            if (false) {
                throw (JSONException) null;
            }
            request = new CachedRequest<>(context, key, params, parser, useCache);
        } catch (JSONException e) {
            throw new MixiApiRequestException(MixiApiRequestException.MixiApiRequestErrorType.COMPOSING_JSON_ERROR, e);
        }
        return (List) apiClient.execute(request);
    }
}
