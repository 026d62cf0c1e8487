/*
 * Leaves a community event with a message as an ApiRequestLoader. createClient wraps the default
 * MixiApiClient in a CommunityEventClient, and fetch calls leaveEvent on it and then sends a
 * CommunityEventLeaveEvent when the result is non-null. The declared API exceptions from
 * leaveEvent pass to the caller.
 */
package app.community;

import android.content.Context;
import android.os.Bundle;

import java.io.Closeable;

import jp.oblato.api.client.community.CommunityEventClient;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import userevent.CommunityEventLeaveEvent;

import app.api.loader.ApiRequestLoader;

public final class CommunityRemoveLoader extends
    ApiRequestLoader
{
  private final String targetId;
  private final String accountId;
  private final String message;

  /**
   * The constructor takes accountId before targetId while the fields are declared targetId first,
   * so callers must follow the parameter order and not the field order.
   */
  public CommunityRemoveLoader(
		  Context context, String accountId, String targetId,
      String message, Bundle extras)
  {
    super(context, extras);
    this.targetId = targetId;
    this.accountId = accountId;
    this.message = message;
  }

  @Override
  public final Object fetch(
		  Closeable closeable)
    throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException
  {
    // Throws ClassCastException unless the Closeable is a CommunityEventClient, such as the one
    // createClient returns.
    CommunityEventClient eventClient = (CommunityEventClient)closeable;
    // Arguments go in as account id, target id, then message.
    CommunityEventClient.CommentIdResult commentResult = eventClient.leaveEvent(this.accountId, this.targetId, this.message);

    // A null result or a thrown exception skips the leave event. The same account and target ids
    // are sent as were passed to leaveEvent.
    if (commentResult != null)
    {
      CommunityEventLeaveEvent.send(getContext(), this.accountId, this.targetId);
    }
    return commentResult;
  }

  @Override
  public final Closeable createClient(){
    // A new MixiApiClient and wrapper are built on every call from the loader's context.
    MixiApiClient client = MixiApiClientFactory.createDefault(getContext());
    return new CommunityEventClient(client);
  }
}
