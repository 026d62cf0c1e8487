package app.community;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;

import jp.oblato.api.client.community.CommunityApiClient;
import jp.oblato.api.entity.community.MixiResult;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

/**
 * Mutes one community member (member.mute.createEntry); otherwise as {@link CommunityCheckLoader}.
 */
public final class CommunityDeleteLoader extends CommunityCheckLoader {

    public CommunityDeleteLoader(Context context, Bundle extras, String memberId) {
        super(context, extras, memberId);
    }

    @Override
    MixiResult send(CommunityApiClient communityClient, String memberId) throws JSONException,
            MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {
        CommunityApiClient.MuteCreateParam.MuteCreateParamBuilder builder = CommunityApiClient.MuteCreateParam.getBuilder();
        builder.setMuteMemberId(memberId);
        return communityClient.createMuteEntry(new CommunityApiClient.MuteCreateParam(builder));
    }
}
