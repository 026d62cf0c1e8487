package app.community;

import android.content.Context;
import android.os.Bundle;

import java.io.Closeable;

import org.json.JSONException;

import app.api.loader.ApiRequestLoader;
import jp.oblato.api.client.community.CommunityApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.community.MixiResult;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

/**
 * Lifts the mute of one community member (member.mute.deleteEntry). The extras come back with the result;
 * the data is true once the server has answered (a failure arrives as an exception).
 */
public class CommunityCheckLoader extends ApiRequestLoader {

    private final String memberId;

    public CommunityCheckLoader(Context context, Bundle extras, String memberId) {
        super(context, extras);
        this.memberId = memberId;
    }

    @Override
    public Object fetch(Closeable client) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException,
            MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        // The cast matches the type createClient returns, so the two must change together.
        CommunityApiClient communityClient = (CommunityApiClient) client;
        try {
            MixiResult result = send(communityClient, memberId);
            return result != null;
        } catch (JSONException e) {
            throw new MixiApiRequestException(MixiApiRequestException.MixiApiRequestErrorType.COMPOSING_JSON_ERROR, e);
        }
    }

    MixiResult send(CommunityApiClient communityClient, String memberId) throws JSONException,
            MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {
        CommunityApiClient.MuteDeleteParam.MuteDeleteParamBuilder builder = CommunityApiClient.MuteDeleteParam.getBuilder();
        builder.setMuteMemberId(memberId);
        return communityClient.deleteMuteEntry(new CommunityApiClient.MuteDeleteParam(builder));
    }

    @Override
    public Closeable createClient() {
        return new CommunityApiClient(MixiApiClientFactory.createDefault(this.getContext()));
    }
}
