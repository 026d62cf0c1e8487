/*
 * Sets a flag on a community through LegacyCommunityApiFacade on a loader background thread and
 * returns a LoaderResult. The constructor fixes the community id and two booleans.
 * loadInBackground turns them into a CommunityJoinParam through its builder, sends it with
 * setCommunityFlag, and closes the facade afterwards. Each of the six caught API exceptions is
 * logged under tag "m" and stored on the result instead of being thrown.
 */
package app.community;

import android.content.Context;
import android.util.Log;

import fileutil.IoUtils;
import jp.oblato.android.client.LegacyCommunityApiFacade;
import jp.oblato.api.client.community.CommunityApiClient;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import org.json.JSONException;

import app.api.loader.BaseLoader;
import app.api.loader.LoaderResult;

public final class CommunityBuilderLoader
  extends BaseLoader
{
  private final String communityId;
  private final boolean withFlagA;
  private final boolean withFlagB;
  
  public CommunityBuilderLoader(Context context, String communityId, boolean withFlagA, boolean withFlagB)
  {
    super(context);
    this.communityId = communityId;
    this.withFlagA = withFlagA;
    this.withFlagB = withFlagB;
  }
  
  @Override
  public final Object loadInBackground()
  {
    LoaderResult loaderResult = new LoaderResult();
    // Declared outside the try so the reply is still in scope for setData after the try block.
    Boolean nf = null;
    LegacyCommunityApiFacade facade = null;
    try
    {
    	// Each true flag adds one option to the param. For example, withFlagA=true and
    	// withFlagB=false calls only setEnableActivity, and with both false only the community id
    	// is set.
    	CommunityApiClient.CommunityJoinParam.CommunityJoinParamBuilder builder = CommunityApiClient.CommunityJoinParam.getBuilder();
    	builder.setCommunityId(this.communityId);
      if (this.withFlagA) {
          builder.setEnableActivity();
      }
      if (this.withFlagB) {
          builder.setEnableSecretMode();
      }
      LegacyCommunityApiFacade newFacade = new LegacyCommunityApiFacade(getContext());
      // Assigned to the outer variable before the request, so the finally block can close the
      // facade even when setCommunityFlag throws.
      facade = newFacade;
      nf = newFacade.setCommunityFlag(builder.build());
    }
    catch (MixiApiAccountNotFoundException e)
    {
      Log.e("m", "account not found", e);
      loaderResult.setException(e);
    }
    catch (MixiApiRequestException e)
    {
      Log.e("m", "request error", e);
      loaderResult.setException(e);
    }
    catch (MixiApiServerException e)
    {
      Log.e("m", "server error", e);
      loaderResult.setException(e);
    }
    catch (MixiApiResponseException e)
    {
      Log.e("m", "response error", e);
      loaderResult.setException(e);
    }
    catch (MixiApiInvalidRefreshTokenException e)
    {
      Log.e("m", "request token is invalid", e);
      loaderResult.setException(e);
    }
    catch (MixiApiNetworkException e)
    {
      Log.e("m", "network error", e);
      loaderResult.setException(e);
    }
    finally
    {
      // Runs on success, after a caught exception, and when any other exception escapes the
      // method.
      IoUtils.closeQuietly(facade);
    }
    // Data is set even after a handled failure, then null
    loaderResult.setData(nf);
    return loaderResult;
  }
}
