/*
 * Turns a board lookup into a JSON-RPC request for "jp.oblato.community.bbs.lookup" and decodes
 * the reply into a LookupResponse. composeRequestJson serializes a LookupRequest with Gson into
 * the params JSONObject, which is then paired with a CommunityResponseParser2.
 * createLookupRequestByIds also wraps that parser in a KeyedJsonParser and always asks for the
 * community. parseLookupResponse reads the "result" member with the shared GSON and
 * LookupResponseType. LookupResponse can be handed between Android components as a Parcelable.
 */
package jp.oblato.api.client.community;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Type;

import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.JsonRpcRequestFactory;
import jp.oblato.api.core.KeyedJsonParser;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.CommunityInfo;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.parse.MixiGsonFactory;


import org.json.JSONException;
import org.json.JSONObject;

import proguard.annotation.KeepClassMembers;

/**
 * Builds and parses "jp.oblato.community.bbs.lookup" JSON-RPC calls. The request builders and the
 * parser are static, so close() is the only thing that uses the connection.
 */
public final class BbsApiClient implements Closeable {
    public static final int DEFAULT_VALUE = 0;

    private final MixiApiClient connection;

    /**
     * Shares JsonRpcRequestFactory.gson, so the static parser needs no instance.
     */
    private static final Gson GSON;

    static {
        GSON = JsonRpcRequestFactory.gson;
    }

    /**
     * Params of the lookup call. Gson takes the param names from these fields, and the annotation
     * stops ProGuard from renaming them, so renaming a field changes the request that is sent.
     */
    @KeepClassMembers
    public static class LookupRequest {
        private final String communityId;
        private final String bbsId;
        private final boolean requireCommunity;

        public LookupRequest(String communityId, String bbsId, boolean requireCommunity) {
            this.communityId = communityId;
            this.bbsId = bbsId;
            this.requireCommunity = requireCommunity;
        }

        public String getBbsId() {
            return bbsId;
        }

        public String getCommunityId() {
            return communityId;
        }

        public boolean isRequireCommunity() {
            return requireCommunity;
        }
    }

    @KeepClassMembers
    public static class LookupResponse implements Parcelable {
        private final BbsInfo bbs;
        private final CommunityInfo community;

        public LookupResponse(BbsInfo bbs, CommunityInfo community) {
            this.bbs = bbs;
            this.community = community;
        }

        public BbsInfo getBbs() {
            return bbs;
        }

        public CommunityInfo getCommunity() {
            return community;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // bbs is written before community, and the Parcel constructor reads them back in that
            // same order; changing one side alone would swap the two entities.
            dest.writeParcelable(bbs, flags);
            dest.writeParcelable(community, flags);
        }

        public LookupResponse(Parcel source) {
            // Each entity is read with its own class loader so that its Parcelable creator can be
            // found.
            bbs = source.readParcelable(BbsInfo.class.getClassLoader());
            community = source.readParcelable(CommunityInfo.class.getClassLoader());
        }

        /**
         * Android uses CREATOR to rebuild instances from a Parcel; it delegates to the Parcel
         * constructor.
         */
        public static final Creator<LookupResponse> CREATOR = new Creator() {
            @Override
            public LookupResponse createFromParcel(Parcel parcel) {
                return new LookupResponse(parcel);
            }

            @Override
            public LookupResponse[] newArray(int size) {
                return new LookupResponse[size];
            }
        };
    }

    public BbsApiClient(MixiApiClient connection) {
        this.connection = connection;
    }

    /**
     * Only builds the request and sends nothing; the caller executes it, as
     * CommentApiClient.fetchComments does inside a batch. If composeRequestJson fails to
     * serialize, the caller gets MixiApiRequestException with COMPOSING_JSON_ERROR.
     */
    public static JsonRpcRequest<LookupResponse> createLookupRequest(LookupRequest request) throws MixiApiRequestException {
        JSONObject json = composeRequestJson(request);

        try {
            if (false) {
                throw (JSONException) null;
            }
            return new JsonRpcRequest("jp.oblato.community.bbs.lookup", json, new CommunityResponseParser2(1));
        } catch (JSONException e) {
            throw new MixiApiRequestException(MixiApiRequestException.MixiApiRequestErrorType.COMPOSING_JSON_ERROR, e);
        }
    }

    private static JSONObject composeRequestJson(LookupRequest request) throws MixiApiRequestException {
        try {
            // Each call builds a fresh internal Gson rather than using the shared GSON, and its
            // output text is reparsed so that JsonRpcRequest receives an org.json object.
            String e = MixiGsonFactory.createInternal().create().toJson(request);
            return new JSONObject(e);
        } catch (JSONException e) {
            throw new MixiApiRequestException(MixiApiRequestException.MixiApiRequestErrorType.COMPOSING_JSON_ERROR, e);
        }
    }

    /**
     * Works like createLookupRequest, but requireCommunity is always true and the parser is
     * wrapped in KeyedJsonParser. With ids "c1" and "b2", the request carries those two ids and
     * requireCommunity true.
     */
    public static JsonRpcRequest createLookupRequestByIds(String communityId, String bbsId) throws MixiApiRequestException {
        JSONObject json = BbsApiClient.composeRequestJson(new LookupRequest(communityId, bbsId, true));
        try {
            if (false) {
                throw (JSONException) null;
            }
            return new JsonRpcRequest("jp.oblato.community.bbs.lookup", json, new KeyedJsonParser(new CommunityResponseParser2(1)));
        } catch (JSONException e) {
            throw new MixiApiRequestException(MixiApiRequestException.MixiApiRequestErrorType.COMPOSING_JSON_ERROR, e);
        }
    }

    @Override
    public void close() throws IOException {
        this.connection.close();
    }

    /**
     * Takes the whole JSON-RPC response: for {"result": {...}}, the result is read as text and
     * decoded by GSON into a LookupResponse. A missing result raises JSONException, which is
     * rethrown as MixiApiResponseException with its message; exceptions thrown by Gson itself are
     * not caught here.
     */
    public static LookupResponse parseLookupResponse(JSONObject json) throws MixiApiResponseException {
        try {
            String result = json.getString("result");
            Type type = new LookupResponseType().getType();
            return (LookupResponse) GSON.fromJson(result, type);
        } catch (JSONException e) {
            throw new MixiApiResponseException("an error occurred while parsing json: " + e.getMessage());
        }
    }
}
