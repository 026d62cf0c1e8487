/*
 * Declares a binder interface whose Stub decodes incoming calls by hand. An interface query is
 * answered with the descriptor string. The first call code unmarshals an optional Account and then
 * an optional ResultReceiver, and passes them to CommonAuthenticationServiceBinder.authenticate.
 * Because onTransact casts the stub to that class, only CommonAuthenticationServiceBinder
 * subclasses can serve as the concrete stub. Every other code goes to Binder's default handling.
 */
package jp.oblato.android.auth.commons;

import android.accounts.Account;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;

public interface IMixiCommonAuthenticationService extends android.os.IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IMixiCommonAuthenticationService {

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registering the descriptor lets a same-process queryLocalInterface call with this
            // descriptor return this object directly.
            attachInterface(this, "jp.oblato.android.auth.commons.IMixiCommonAuthenticationService");
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user call codes carry the interface token. System codes such as
            // INTERFACE_TRANSACTION have none, so checking them would fail.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface("jp.oblato.android.auth.commons.IMixiCommonAuthenticationService");
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("jp.oblato.android.auth.commons.IMixiCommonAuthenticationService");
                    return true;
                }
                case FIRST_CALL_TRANSACTION: {
                    Account account;
                    // Each parcelable argument is preceded by an int flag, where 0 means the
                    // caller wrote null. The account must be read before the receiver, in the
                    // order the caller wrote them.
                    if (0 != data.readInt()) {
                        account = Account.CREATOR.createFromParcel(data);
                    } else {
                        account = null;
                    }
                    ResultReceiver receiver;
                    if (0 != data.readInt()) {
                        receiver = ResultReceiver.CREATOR.createFromParcel(data);
                    } else {
                        receiver = null;
                    }
                    ((CommonAuthenticationServiceBinder) this).authenticate(account, receiver);
                    // Writing no exception marks the reply as successful for the caller's
                    // exception check.
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes get Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMixiCommonAuthenticationService {

            @Override
            public final android.os.IBinder asBinder() {
                return null;
            }
        }

        @Override
        public final android.os.IBinder asBinder() {
            return this;
        }
    }

    /** Null default implementation. */
    class Default implements IMixiCommonAuthenticationService {

        @Override
        public final android.os.IBinder asBinder() {
            return null;
        }
    }
}
