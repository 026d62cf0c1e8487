/*
 * Calls the JSON-RPC method jp.oblato.login.externalservice.attachFromState over a
 * MixiApiConnection and turns its reply into a MixiAccountAttachFromStateResponse. Callers build
 * an InternalRequestParams through its Builder and pass it to attachFromState. That method
 * serializes the params to a JSONObject and hands the connection a JsonRpcRequest that carries a
 * parsing callback. InternalRequestParams is also Parcelable, so it can be passed between Android
 * components. Closing the client closes its connection.
 */
package jp.oblato.api.client;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Closeable;

import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.MixiApiConnection;
import jp.oblato.api.core.MixiApiConnectionFactory;
import jp.oblato.api.entity.MixiAccountAttachFromStateResponse;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.api.parse.MixiGsonFactory;

import org.json.JSONException;
import org.json.JSONObject;

import proguard.annotation.KeepClassMembers;

public final class MixiAttachFromStateApiClient implements Closeable {
    /**
     * One Gson instance, shared by every client, both writes the request params and reads the
     * "result" payload.
     */
    private static final Gson gson = MixiGsonFactory.createCamelCase().create();

    private final MixiApiConnection coreClient;

    /**
     * The client takes charge of the given connection, since close() closes it; don't pass in a
     * connection that other code still needs after this client is closed.
     */
    public MixiAttachFromStateApiClient(@NonNull final MixiApiConnection coreClient) {
        this.coreClient = coreClient;
    }

    @NonNull
    public static MixiAttachFromStateApiClient create(@NonNull final Context context) {
        final MixiApiConnection core = MixiApiConnectionFactory.create(context);
        return new MixiAttachFromStateApiClient(core);
    }

    /**
     * jp.oblato.login.externalservice.attachFromState を呼び出す。
     *
     * @param params API call parameters
     */
    @NonNull
    public MixiAccountAttachFromStateResponse attachFromState(@NonNull InternalRequestParams params) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException, MixiApiServerException, JSONException {
        // The Gson output is parsed again into a JSONObject because JsonRpcRequest takes its
        // params as a JSONObject; a JSONException raised here reaches the caller.
        final String jsonBody = gson.toJson(params);
        final JSONObject jsonObject = new JSONObject(jsonBody);
        // The lambda is the response parser for this request; it hands the response JSON to
        // parseResponse along with this client.
        final JsonRpcRequest<MixiAccountAttachFromStateResponse> request = new JsonRpcRequest<>("jp.oblato.login.externalservice.attachFromState", jsonObject, responseJson -> parseResponse(this, responseJson));
        return coreClient.execute(request);
    }

    @Override
    public void close() {
        coreClient.close();
    }

    /**
     * attachFromState のリクエストパラメータ。
     */
    @KeepClassMembers
    public static class InternalRequestParams implements Parcelable {
        public String serviceName;
        public String state;

        // getter/setter not necessary for Gson

        public InternalRequestParams(@NonNull final Builder builder) {
            serviceName = builder.getServiceName();
            state = builder.getState();
        }

        /**
         * Fields are written as serviceName, then state; the Parcel constructor must read them in
         * that same order, or the two values swap.
         */
        @Override
        public void writeToParcel(@NonNull final Parcel dest, final int flags) {
            dest.writeString(serviceName);
            dest.writeString(state);
        }

        @NonNull
        public static final Creator<InternalRequestParams> CREATOR = new Creator<InternalRequestParams>() {
            @NonNull
            @Override
            public InternalRequestParams createFromParcel(@NonNull final Parcel src) {
                return new InternalRequestParams(src);
            }

            @NonNull
            @Override
            public InternalRequestParams[] newArray(final int size) {
                return new InternalRequestParams[size];
            }
        };

        /**
         * Reads the fields in the same order that writeToParcel writes them.
         */
        protected InternalRequestParams(@NonNull final Parcel src) {
            serviceName = src.readString();
            state = src.readString();
        }

        @NonNull
        public static Builder getBuilder() {
            return new Builder();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final class Builder {
            @Nullable
            private String serviceName;

            @Nullable
            private String state;

            /**
             * The constructor is private, so getBuilder is the only way to get a Builder.
             */
            private Builder() {
            }

            public void setState(@Nullable final String state) {
                this.state = state;
            }

            /**
             * This is the only way to set serviceName; if it is not called, the request is built
             * with a null serviceName.
             */
            public void useGooglePlus() {
                serviceName = "googleplus";
            }

            @Nullable
            private String getServiceName() {
                return serviceName;
            }

            @Nullable
            private String getState() {
                return state;
            }
        }
    }

    @NonNull
    public static MixiAccountAttachFromStateResponse parseResponse(@NonNull final MixiAttachFromStateApiClient client, @NonNull final JSONObject jsonObject) throws MixiApiResponseException {
        try {
            // The "result" member is read as a string and decoded by Gson. A missing "result"
            // (JSONException) or text Gson cannot parse (JsonSyntaxException) is rethrown as
            // MixiApiResponseException, with the original exception as its cause.
            return gson.fromJson(jsonObject.getString("result"), new ResponseType().getType());
        } catch (final JsonSyntaxException | JSONException e) {
            throw new MixiApiResponseException(e);
        }
    }
}
