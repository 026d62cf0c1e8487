/*
 * Fetches a listing from LegacyCommunityApiFacade.listBbsInfo on a loader background thread,
 * passing a fixed type plus the index and page strings given at construction. The result carries
 * the caller's extras Bundle together with either the listing as data or the caught API exception.
 * The facade is closed in finally whatever the outcome.
 */
package app.community;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import fileutil.IoUtils;
import jp.oblato.android.client.LegacyCommunityApiFacade;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import app.api.loader.BaseLoader;
import app.api.loader.LoaderResult;

public final class StringArgLoader
  extends BaseLoader
{
  private final Bundle mExtras;
  private final String mIndex;
  private final String mPage;
  private final int mType;
  
  public StringArgLoader(Context context, String index, String page, Bundle extras)
  {
    super(context);
    this.mIndex = index;
    this.mPage = page;
    // The type is not a constructor argument, so every instance sends 6.
    this.mType = 6;
    this.mExtras = extras;
  }
  
  @Override
  public final Object loadInBackground() {
	  LegacyCommunityApiFacade facade = null;
	  LoaderResult result = new LoaderResult();
	  // Extras are attached before the request, so the caller gets them on failure as well as on
	  // success.
	  result.setExtras(this.mExtras);
	  try {
		  	facade = new LegacyCommunityApiFacade(getContext());
			result.setData(facade.listBbsInfo(this.mType, this.mIndex, this.mPage));
	    } catch (MixiApiAccountNotFoundException e) {
	    	Log.e("g", "account not found", e);
	    	result.setException(e);
	    } catch (MixiApiRequestException e) {
	    	Log.e("g", "request exception", e);
	    	result.setException(e);
	    } catch (MixiApiServerException e) {
	    	Log.e("g", "server exception", e);
	    	result.setException(e);
	    } catch (MixiApiResponseException e) {
	    	Log.e("g", "response exception", e);
	    	result.setException(e);
	    } catch (MixiApiInvalidRefreshTokenException e) {
	    	// Token and network failures are stored without being logged.
	    	result.setException(e);
	    } catch (MixiApiNetworkException e) {
	    	result.setException(e);
	    } finally {
			IoUtils.closeQuietly(facade);
	    }
	  return result;
	}
}
