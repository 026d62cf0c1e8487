package app.community;

import android.content.Context;

import java.io.Closeable;

import org.json.JSONException;

import jp.oblato.api.client.community.CommunityApiClient;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;

import app.api.loader.ApiRequestLoader;

/**
 * Sends a request to join one community, with the applicant's message, through CommunityApiClient.
 */
public final class CommunityItemLoader extends ApiRequestLoader
{
  private final int communityId;
  private final String message;

  public CommunityItemLoader(Context context, int communityId, String message)
  {
    super(context);
    this.communityId = communityId;
    this.message = message;
  }

  @Override
  public final Object fetch(Closeable closeable) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException{
    // The cast requires the Closeable built by createClient.
    CommunityApiClient client = (CommunityApiClient)closeable;
    CommunityApiClient.RequestJoinParam.RequestJoinParamBuilder builder = CommunityApiClient.RequestJoinParam.getBuilder();
    builder.setCommunityId(communityId);
    builder.setMessage(message);
    // The requestJoin result is returned as is. The API exceptions propagate to the caller; a
    // request that cannot be written as JSON fails as a request error.
    try {
      return client.requestJoin(builder.build());
    } catch (JSONException e) {
      throw new MixiApiRequestException(MixiApiRequestException.MixiApiRequestErrorType.COMPOSING_JSON_ERROR, e);
    }
  }

  @Override
  public final Closeable createClient(){
    MixiApiClient client = MixiApiClientFactory.createDefault(getContext());
    return new CommunityApiClient(client);
  }
}
