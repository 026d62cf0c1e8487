/*
 * Sends push notification settings, made up of an application id, a registration id and a string
 * map, to the server through PushObserverClient. Instances are only built from a Parcel. The map
 * is written as a count followed by key/value string pairs and is read back in the same order.
 */
package jp.oblato.android.asyncoperation;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import jp.oblato.api.client.PushObserverClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

/**
 * PUSH 受け取り設定を送る。
 */
public class PushServiceConfigurationUpdate extends AbstractAsyncOperation {

	final String applicationId;
	final String registrationId;
	/**
	 * Raw HashMap holding string keys and values; it is null after unparceling whenever the count
	 * is zero.
	 */
	final HashMap configuration;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(applicationId);
		parcel.writeString(registrationId);
		Map<String, String> configuration = this.configuration;
		// Null and an empty map both write a count of 0, so both come back as null. For example,
		// {a=1} writes 1, "a", "1".
		parcel.writeInt(configuration == null ? 0 : configuration.size());
		if (null != configuration) {
			for (Map.Entry<String, String> entry : configuration.entrySet()) {
				parcel.writeString(entry.getKey());
				parcel.writeString(entry.getValue());
			}
		}
	}

	public static final Parcelable.Creator<PushServiceConfigurationUpdate> CREATOR
			= new Parcelable.Creator<PushServiceConfigurationUpdate>() {
		public PushServiceConfigurationUpdate createFromParcel(Parcel in) {
			return new PushServiceConfigurationUpdate(in);
		}

		public PushServiceConfigurationUpdate[] newArray(int size) {
			return new PushServiceConfigurationUpdate[size];
		}
	};

	public PushServiceConfigurationUpdate(Parcel in) {
		applicationId = in.readString();
		registrationId = in.readString();
		int count = in.readInt();
		// A count of zero or less leaves configuration null rather than empty.
		if (count > 0) {
			configuration = new HashMap(count);
			for (long readCount = 0; readCount < count; ++readCount) {
				configuration.put(in.readString(), in.readString());
			}
		} else {
			configuration = null;
		}
	}

	@Override
	public Bundle execute(Context context) throws
			MixiApiInvalidRefreshTokenException,
			MixiApiNetworkException,
			MixiApiRequestException,
			MixiApiResponseException,
			MixiApiServerException {
		PushObserverClient pushObserverClient = null;
		try {
			pushObserverClient = new PushObserverClient(MixiApiClientFactory.createDefault(context));
			HashMap configuration = this.configuration;
			Objects.toString(configuration);
			pushObserverClient.updateConfigurations(
					applicationId,
					registrationId,
					configuration);
			Bundle bundle = new Bundle();
			// The key here is "isSuccess", which differs from the "is_success" key used by
			// CommentFavoriteAsyncOperation.
			bundle.putBoolean("isSuccess", true);
			return bundle;
		} catch (MixiApiAccountNotFoundException e) {
			// A missing account returns null instead of a Bundle, while the other API exceptions
			// propagate to the caller.
			return null;
		} finally {
			// The client is closed only if its constructor succeeded.
			if (null != pushObserverClient) pushObserverClient.close();
		}
	}
}
