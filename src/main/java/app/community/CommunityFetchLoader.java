/*
 * Converts a resource id into whatever LegacyCommunityApiFacade.convertResourceId returns, on a
 * loader background thread. loadInBackground wraps the stored id in a ConvertResourceIdRequest,
 * puts the reply into a LoaderResult as data, and closes the facade in finally. The listed API
 * failures and JSON errors are caught and stored on the result as its exception, so the caller
 * checks the result instead of catching.
 */
package app.community;

import android.app.Activity;
import android.util.Log;

import fileutil.IoUtils;
import jp.oblato.android.client.LegacyCommunityApiFacade;
import jp.oblato.api.client.community.CommunityApiClient2;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import org.json.JSONException;

import app.api.loader.BaseLoader;
import app.api.loader.LoaderResult;

public final class CommunityFetchLoader extends BaseLoader {
	private final String mResourceId;

	public CommunityFetchLoader(Activity activity, String resourceId) {
		super(activity);
		this.mResourceId = resourceId;
	}

	@Override
	public final Object loadInBackground() {
		LoaderResult result = new LoaderResult();
		LegacyCommunityApiFacade facade = null;
		try {
			// Created first inside the try, so a failure while building the request still leaves a
			// facade for the finally block to close.
			facade = new LegacyCommunityApiFacade(getContext());
			CommunityApiClient2.ConvertResourceIdRequest.ConvertResourceIdRequestBuilder builder = CommunityApiClient2.ConvertResourceIdRequest.getBuilder();
			builder.setResourceId(mResourceId);
			CommunityApiClient2.ConvertResourceIdRequest request = builder.build();
			// Data is set only when the call returns; after any caught exception the result holds
			// just the exception.
			result.setData(facade.convertResourceId(request));
		} catch (MixiApiAccountNotFoundException e) {
			Log.e("h", "account not found", e);
			result.setException(e);
		} catch (MixiApiRequestException e) {
			Log.e("h", "request exception", e);
			result.setException(e);
		} catch (MixiApiServerException e) {
			Log.e("h", "server exception", e);
			result.setException(e);
		} catch (MixiApiResponseException e) {
			Log.e("h", "response exception", e);
			result.setException(e);
		} catch (MixiApiInvalidRefreshTokenException e) {
			// Token and network failures are stored without a log line, while JSON errors go to
			// standard error through printStackTrace.
			result.setException(e);
		} catch (MixiApiNetworkException e) {
			result.setException(e);
		} catch (JSONException e) {
			e.printStackTrace();
			result.setException(e);
		} finally {
			IoUtils.closeQuietly(facade);
		}
		return result;
	}
}
