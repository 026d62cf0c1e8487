/*
 * Requests mutual friends for a payload string: createClient supplies a MutualFriendsClient, and
 * fetch calls getMutualFriends with the payload given at construction.
 */
package app.content;

import android.content.Context;
import android.os.Bundle;

import java.io.Closeable;

import jp.oblato.api.client.MutualFriendsClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import org.json.JSONException;

import app.api.loader.ApiRequestLoader;

public final class JsonApiLoader extends ApiRequestLoader {
    private final String payload;

    public JsonApiLoader(Context context, Bundle bundle, String payload) {
        super(context, bundle);
        this.payload = payload;
    }

    @Override
    public final Object fetch(Closeable closeable) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        MutualFriendsClient mutualFriendsClient = (MutualFriendsClient) closeable;
        try {
            return mutualFriendsClient.getMutualFriends(this.payload);
        } catch (JSONException e) {
            throw new MixiApiRequestException(MixiApiRequestException.MixiApiRequestErrorType.COMPOSING_JSON_ERROR, e);
        }
    }

    @Override
    public final Closeable createClient() {
        return new MutualFriendsClient(MixiApiClientFactory.createDefault(this.getContext()));
    }
}
