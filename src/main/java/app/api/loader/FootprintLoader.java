/*
 * Sends one footprint batch request. The constructor captures the resource, the post request and
 * two parameter objects. createClient supplies a FootprintBatchApiClient, and fetch casts the
 * client back to that type to run fetchBatch. Every API exception from fetchBatch propagates
 * unchanged.
 */
package app.api.loader;

import android.content.Context;
import android.os.Bundle;

import java.io.Closeable;

import jp.oblato.api.ResourceType;
import jp.oblato.api.client.FootprintBatchApiClient;
import jp.oblato.api.client.MixiFootprintApiClient;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

/**
 * Posts a footprint batch for one resource and returns whatever fetchBatch returns.
 */
public final class FootprintLoader extends ApiRequestLoader {

	private final ResourceType resourceType;
	private final String resourceId;
	private final MixiFootprintApiClient.PostFootprintRequest postRequest;
	/**
	 * callback and errorCallback are passed unchanged to fetchBatch.
	 */
	private final FootprintBatchApiClient.FootprintRequestParams callback;
	private final FootprintBatchApiClient.BatchRequestParams errorCallback;

	public FootprintLoader(final Context context, final Bundle args,
			final ResourceType resourceType,
			final String resourceId,
			final MixiFootprintApiClient.PostFootprintRequest postRequest,
			final FootprintBatchApiClient.FootprintRequestParams callback,
			final FootprintBatchApiClient.BatchRequestParams errorCallback) {
		super(context, args);
		this.resourceType = resourceType;
		this.resourceId = resourceId;
		this.postRequest = postRequest;
		this.callback = callback;
		this.errorCallback = errorCallback;
	}

	@Override
	public Object fetch(final Closeable client)
			throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException,
			MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
		// The cast holds only for a client from createClient. The arguments follow constructor
		// order, with callback and errorCallback last.
		return ((FootprintBatchApiClient) client).fetchBatch(resourceType, resourceId, postRequest, callback,
				errorCallback);
	}

	@Override
	public Closeable createClient() {
		// The client comes from the batch client's own factory, not from a wrapped default
		// MixiApiClient.
		return FootprintBatchApiClient.create(getContext());
	}
}
