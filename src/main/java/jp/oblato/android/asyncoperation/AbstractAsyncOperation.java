/*
 * Base type for background operations that travel as Parcelables and then run against a Context,
 * reporting their outcome in a Bundle.
 */
package jp.oblato.android.asyncoperation;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

/**
 * バックグラウンド処理
 */
public abstract class AbstractAsyncOperation implements Parcelable {

	/**
	 * Subclasses choose the Bundle keys; the declared API exceptions may propagate to the caller
	 * instead of being folded into the result.
	 */
	public abstract Bundle execute(Context context) throws
			MixiApiInvalidRefreshTokenException,
			MixiApiNetworkException,
			MixiApiRequestException,
			MixiApiResponseException,
			MixiApiServerException;

}
