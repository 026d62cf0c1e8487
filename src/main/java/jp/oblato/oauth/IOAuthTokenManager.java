/*
 * Defines a binder interface for three requests to a token holder: whether it is authorized,
 * clearing its token, and fetching an access token. It also holds the marshalling that carries
 * these calls between processes. A client passes its IBinder to Stub.asInterface, which returns
 * the local object for same-process callers and otherwise wraps the binder in a Proxy. Proxy
 * writes the interface token and arguments into a Parcel and transacts with a numeric code.
 * Stub.onTransact checks the token, unpacks the arguments, calls the implementation and writes a
 * no-exception marker followed by the result. Default answers with false, nothing or null.
 */
package jp.oblato.oauth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOAuthTokenManager extends IInterface {

	public abstract boolean isAuthorized() throws RemoteException;

	public abstract void clearToken() throws RemoteException;

	/**
	 * Both flags cross the process boundary as the ints 1 or 0. The result is read back with
	 * readString and may be null.
	 */
	public abstract String getAccessToken(boolean checkElapsed, boolean invalidate) throws RemoteException;

	public static abstract class Stub extends Binder implements jp.oblato.oauth.IOAuthTokenManager {

		private static class Proxy implements jp.oblato.oauth.IOAuthTokenManager {

			@Override
			public final boolean isAuthorized() throws RemoteException {
				final Parcel _data = Parcel.obtain();
				final Parcel _reply = Parcel.obtain();
				boolean isAuthorized = false;
				try {
					// This literal must equal DESCRIPTOR, because onTransact calls
					// enforceInterface against DESCRIPTOR for every user call code.
					_data.writeInterfaceToken("jp.oblato.oauth.IOAuthTokenManager");
					this.remote.transact(Stub.TRANSACTION_isAuthorized, _data, _reply, 0);
					// Reads the marker that onTransact writes before each result, or rethrows an
					// exception written in its place, before any value is read.
					_reply.readException();
					// Any nonzero int counts as true; onTransact writes 1 or 0.
					isAuthorized = 0 != _reply.readInt();
				} finally {
					// Both parcels are recycled even when transact or readException throws.
					_reply.recycle();
					_data.recycle();
				}
				return isAuthorized;
			}

			@Override
			public final void clearToken() throws RemoteException {
				final Parcel _data = Parcel.obtain();
				final Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("jp.oblato.oauth.IOAuthTokenManager");
					this.remote.transact(Stub.TRANSACTION_clearToken, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public final String getAccessToken(boolean cheakElapsed, boolean invalidate) throws RemoteException {
				final Parcel _data = Parcel.obtain();
				final Parcel _reply = Parcel.obtain();
				String accessTokenString = "";
				try {
					_data.writeInterfaceToken("jp.oblato.oauth.IOAuthTokenManager");
					// The order must match the two readInt calls in onTransact's getAccessToken
					// case: checkElapsed first, then invalidate.
					_data.writeInt(cheakElapsed ? 1 : 0);
					_data.writeInt(invalidate ? 1 : 0);
					this.remote.transact(Stub.TRANSACTION_getAccessToken, _data, _reply, 0);
					_reply.readException();
					accessTokenString = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return accessTokenString;
			}

			private IBinder remote;

			Proxy(final IBinder remote) {
				this.remote = remote;
			}

			@Override
			public final IBinder asBinder() {
				return this.remote;
			}
		}

		private static final String DESCRIPTOR = "jp.oblato.oauth.IOAuthTokenManager";

		// getAccessToken that only receives checkElapsed; invalidate is always false
		static final int TRANSACTION_getAccessTokenWithoutInvalidate = IBinder.FIRST_CALL_TRANSACTION;
		/**
		 * Codes are offsets from FIRST_CALL_TRANSACTION: 0 for the one-argument form, 1 for
		 * getAccessToken, 2 for isAuthorized, 3 for clearToken. Sender and receiver must agree on
		 * each offset.
		 */
		static final int TRANSACTION_isAuthorized = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_clearToken = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_getAccessToken = IBinder.FIRST_CALL_TRANSACTION + 1;

		/**
		 * Cast an IBinder object into an jp.oblato.oauth.IOAuthTokenManager interface, generating a proxy if needed.
		 */
		public static jp.oblato.oauth.IOAuthTokenManager asInterface(final IBinder obj) {
			if (obj == null) {
				return null;
			}
			// This returns the object attached in the Stub constructor only when obj lives in this
			// process, so same-process calls skip parceling entirely.
			final IInterface iin = obj.queryLocalInterface(Stub.DESCRIPTOR);
			if ((iin != null) && (iin instanceof jp.oblato.oauth.IOAuthTokenManager)) {
				return ((jp.oblato.oauth.IOAuthTokenManager) iin);
			}
			return new Proxy(obj);
		}

		public Stub() {
			// Registers this object under DESCRIPTOR so that asInterface in the same process can
			// find it directly.
			this.attachInterface(this, Stub.DESCRIPTOR);
		}

		@Override
		public final IBinder asBinder() {
			return this;
		}

		@Override
		public final boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
			// Only user call codes carry the interface token; system codes such as
			// INTERFACE_TRANSACTION are handled without reading it.
			if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
				data.enforceInterface(Stub.DESCRIPTOR);
			}
			switch (code) {
				case IBinder.INTERFACE_TRANSACTION:
					reply.writeString(Stub.DESCRIPTOR);
					return true;
				// Reads one int and passes invalidate as false, so a sender of offset 0 writes
				// only the checkElapsed flag.
				case Stub.TRANSACTION_getAccessTokenWithoutInvalidate:
					final boolean elapsedOnly = (0 != data.readInt());
					final String token = this.getAccessToken(elapsedOnly, false);
					reply.writeNoException();
					reply.writeString(token);
					return true;
				case Stub.TRANSACTION_getAccessToken:
					boolean cheakElapsed = false;
					boolean invalidate = false;
					cheakElapsed = (0 != data.readInt());
					invalidate = (0 != data.readInt());
					final String accessTokenString = this.getAccessToken(cheakElapsed, invalidate);
					reply.writeNoException();
					reply.writeString(accessTokenString);
					return true;
				case Stub.TRANSACTION_isAuthorized:
					final boolean isAuthorized = this.isAuthorized();
					reply.writeNoException();
					reply.writeInt(isAuthorized ? 1 : 0);
					return true;
				case Stub.TRANSACTION_clearToken:
					this.clearToken();
					reply.writeNoException();
					return true;
			}
			// Unrecognized codes fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

	}

	/**
	 * Implementation that does nothing and returns default values.
	 */
	public static class Default implements jp.oblato.oauth.IOAuthTokenManager {

		@Override
		public final boolean isAuthorized() {
			return false;
		}

		@Override
		public final void clearToken() {
		}

		@Override
		public final String getAccessToken(final boolean checkElapsed, final boolean invalidate) {
			return null;
		}

		@Override
		public final IBinder asBinder() {
			return null;
		}
	}

}
