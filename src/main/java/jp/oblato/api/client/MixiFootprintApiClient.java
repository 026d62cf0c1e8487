/*
 * Wraps a core API client to make footprint JSON-RPC calls: posting a footprint, reading mailbox
 * status, and listing the viewer's visitors or the viewer's own footprints. Parameters are built
 * as JSON from a PostFootprintRequest or from FootprintParams. Each call hands the JSON to
 * core.execute with a method name and either a response parser or a result class. A JSONException
 * during building is rethrown as MixiApiRequestException. close() closes the core client that was
 * passed in, so that client cannot be used afterwards.
 */
package jp.oblato.api.client;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Closeable;
import java.io.IOException;

import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.JsonRpcRequestFactory;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.entity.MixiFootprintCollection;
import jp.oblato.api.entity.MixiVisitorMailboxStatus;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

import proguard.annotation.KeepClassMembers;

/** Provides an abstraction implementation of the mixi API for "visitors" operations. */
public final class MixiFootprintApiClient implements Closeable {

    /**
     * The Builder writes straight into the single instance it created, and build returns that same
     * object. Setter calls made after build therefore still change the built request.
     */
    @KeepClassMembers
    public static class PostFootprintRequest implements Parcelable {
        public static class Builder {
            private final PostFootprintRequest request;

            public Builder() {
                request = new PostFootprintRequest();
            }

            public final PostFootprintRequest build() {
                return request;
            }

            public final void setDestinationResourceId(String resourceId) {
                PostFootprintRequest.setDestinationResourceId(request, resourceId);
            }

            public final void setSourceId(String sourceId) {
                PostFootprintRequest.setSourceId(request, sourceId);
            }

            public final void setSourceResourceId(String sourceResourceId) {
                PostFootprintRequest.setSourceResourceId(request, sourceResourceId);
            }

            public final void setTargetMemberId(String targetMemberId) {
                PostFootprintRequest.setTargetMemberId(request, targetMemberId);
            }

        }

        /**
         * Package-level static setters let the Builder fill the private fields without exposing
         * setters on the request itself.
         */
        static void setDestinationResourceId(PostFootprintRequest request, String resourceId) {
            request.destinationResourceId = resourceId;
        }

        static void setSourceId(PostFootprintRequest request, String sourceId) {
            request.sourceId = sourceId;
        }

        static void setSourceResourceId(PostFootprintRequest request, String sourceResourceId) {
            request.sourceResourceId = sourceResourceId;
        }

        static void setTargetMemberId(PostFootprintRequest request, String targetMemberId) {
            request.targetMemberId = targetMemberId;
        }

        static JSONObject toJson(PostFootprintRequest request) throws JSONException {
            return request.getAsJSON();
        }

        private String targetMemberId;
        private String sourceId;
        private String sourceResourceId;
        private String destinationResourceId;

        public static Builder builder() {
            return new Builder();
        }

        /**
         * With org.json, putting a null value removes the key, so a null target omits
         * target_member_id. The source block is added only when both source IDs are set; if just
         * one is set, it is dropped. Example: target "7" and destination "d" give
         * {"target_member_id":"7","destination":{"destination_resource_id":"d"}}.
         */
        private JSONObject getAsJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("target_member_id", targetMemberId);
            if (sourceId != null && sourceResourceId != null) {
                JSONObject source = new JSONObject();
                source.put("source_id", sourceId);
                source.put("source_resource_id", sourceResourceId);
                json.put("source", source);
            }
            if (destinationResourceId != null) {
                JSONObject destination = new JSONObject();
                destination.put("destination_resource_id", destinationResourceId);
                json.put("destination", destination);
            }

            return json;
        }

        public PostFootprintRequest() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Reads the four strings in the same order writeToParcel writes them.
         */
        protected PostFootprintRequest(Parcel in) {
            targetMemberId = in.readString();
            sourceId = in.readString();
            sourceResourceId = in.readString();
            destinationResourceId = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(targetMemberId);
            dest.writeString(sourceId);
            dest.writeString(sourceResourceId);
            dest.writeString(destinationResourceId);
        }

        public static final Parcelable.Creator<PostFootprintRequest> CREATOR = new Parcelable.Creator<PostFootprintRequest>() {
            @Override
            public PostFootprintRequest createFromParcel(Parcel in) {
                return new PostFootprintRequest(in);
            }

            @Override
            public PostFootprintRequest[] newArray(int size) {
                return new PostFootprintRequest[size];
            }
        };

    }

    private final MixiApiClient core;

    public MixiFootprintApiClient(MixiApiClient core) {
        this.core = core;
    }
    public MixiVisitorMailboxStatus getMailboxStatus() throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException,
            MixiApiRequestException, MixiApiResponseException, MixiApiServerException {

        // The status call sends no parameters, only an empty object.
        JSONObject params = new JSONObject();

        return (MixiVisitorMailboxStatus) core.execute(JsonRpcRequestFactory.createRequestFromJsonObject(
                "jp.oblato.footprints.notify.getMailboxStatus",
                params, new WallResponseParser(3)));
    }
    /**
     * Post the given footprint request.
     * 
     * @param request footprint to post
     * @return <code>true</code> if operation was successful; <code>false</code> otherwise
     * @throws MixiApiInvalidRefreshTokenException
     * @throws MixiApiNetworkException
     * @throws MixiApiRequestException
     * @throws MixiApiResponseException
     * @throws MixiApiServerException
     */
    public boolean createFootprints(PostFootprintRequest request)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException,
            MixiApiRequestException, MixiApiResponseException, MixiApiServerException {

        final JSONObject params;
        try {
            // A failure while composing the JSON is reported as a request error before anything is
            // sent.
            params = PostFootprintRequest.toJson(request);
        } catch (JSONException e) {
            throw new MixiApiRequestException("an error occurred while building json", e);
        }
        // The cast and the unboxing to boolean require the parser to yield a non-null Boolean.
        return (Boolean) core.execute(JsonRpcRequestFactory.createRequestFromJsonObject("jp.oblato.visitor.createFootprints", params,
                new GenericResponseParser(4)));
    }

    @SneakyThrows
    static JsonRpcRequest<Boolean> createFootprintsRequest(PostFootprintRequest request) {
        final JSONObject params;
        try {
            params = PostFootprintRequest.toJson(request);
        } catch (JSONException e) {
            throw new MixiApiRequestException(
                    MixiApiRequestException.MixiApiRequestErrorType.COMPOSING_JSON_ERROR, e);
        }
        return new JsonRpcRequest<Boolean>("jp.oblato.visitor.createFootprints", params,
                new OAuthResponseParser(3));
    }
    @Override
    public void close() throws IOException {
        // Closes the shared core client.
        core.close();
    }


    /**
     * Paging of a footprint list. selfFootprintOption asks the self list to include footprints
     * left on pages other than profiles.
     */
    public static class FootprintParams {
        public final int count;
        public final int offset;
        public final boolean selfFootprintOption;

        public FootprintParams(int count, int offset) {
            this(count, offset, false);
        }

        public FootprintParams(int count, int offset, boolean selfFootprintOption) {
            this.count = count;
            this.offset = offset;
            this.selfFootprintOption = selfFootprintOption;
        }

        /**
         * include_all is added only when the option is true. For example, count 20 and offset 40
         * give {"count":20,"offset":40}.
         */
        static JSONObject toJson(FootprintParams params) throws JSONException {
            JSONObject json = new JSONObject();
            json.put("count", params.count);
            json.put("offset", params.offset);
            if (params.selfFootprintOption) {
                json.put("include_all", true);
            }
            return json;
        }
    }

    /** The viewer's visitors, newest first. */
    public MixiFootprintCollection getFootprints(FootprintParams params)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException,
            MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        // Both public list calls share one path and differ only in the RPC method name.
        return getFootprints("jp.oblato.visitor.getFootprints", params);
    }

    /** The footprints the viewer left on others' pages, newest first. */
    public MixiFootprintCollection getSelfFootprints(FootprintParams params)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException,
            MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        return getFootprints("jp.oblato.visitor.getSelfFootprints", params);
    }

    private MixiFootprintCollection getFootprints(String method, FootprintParams params)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException,
            MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        final JSONObject json;
        try {
            json = FootprintParams.toJson(params);
        } catch (JSONException e) {
            throw new MixiApiRequestException("an error occurred while building json", e);
        }
        // Passing the result class lets the request type the result, so no cast is needed here,
        // unlike the parser-based calls above.
        return core.execute(JsonRpcRequestFactory.<MixiFootprintCollection>createRequestFromJson(method, json,
                MixiFootprintCollection.class));
    }

}
