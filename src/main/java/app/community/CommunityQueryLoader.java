/*
 * Deletes a community event for an account as an ApiRequestLoader, using a
 * CommunityBackgroundEventClient that createClient builds over the default MixiApiClient.
 */
package app.community;

import android.content.Context;
import android.os.Bundle;

import java.io.Closeable;

import jp.oblato.api.client.community.CommunityBackgroundEventClient;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;

import app.api.loader.ApiRequestLoader;

public final class CommunityQueryLoader	extends ApiRequestLoader
{
  private final String accountId;
  private final String targetId;
  
  public CommunityQueryLoader(Context context, String accountId, 
      String targetId, Bundle bundle)
  {
    super(context, bundle);
    this.accountId = accountId;
    this.targetId = targetId;
  }
  
  @Override
  public final Object fetch(Closeable closeable) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException, MixiApiServerException{
    // The cast holds only when the caller passes a CommunityBackgroundEventClient, such as the one
    // createClient returns; otherwise it throws ClassCastException.
    CommunityBackgroundEventClient client = (CommunityBackgroundEventClient)closeable;
    // The deleteEvent result is returned unchanged and no user event is sent. Its exceptions pass
    // straight to the caller.
    return client.deleteEvent(accountId, targetId);
  }
  
  @Override
  public final Closeable createClient(){
    MixiApiClient client = MixiApiClientFactory.createDefault(getContext());
    CommunityBackgroundEventClient clientObj = new CommunityBackgroundEventClient(client);
    return clientObj;
  }
}
