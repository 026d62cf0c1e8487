/*
 * A Binder interface with two calls, API version and availability, laid out like an AIDL-generated
 * interface. Default answers 0 and false and has no binder. Stub is the service side: it binds
 * itself to the descriptor string and turns incoming transaction codes into calls on its abstract
 * methods, replying with a no-exception header followed by an int. Proxy, nested in Stub, returns
 * the same fixed values as Default.
 */
package jp.oblato.android.platform.api.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPlatformApiService extends IInterface {
    int getApiVersion();

    boolean isAvailable();

    public static class Default implements IPlatformApiService {
        public int getApiVersion() {
            return 0;
        }

        public boolean isAvailable() {
            return false;
        }

        @Override
        public final IBinder asBinder() {
            return null;
        }
    }

    public static abstract class Stub extends Binder implements IPlatformApiService {
        public Stub() {
            // Registering the descriptor lets queryLocalInterface in the same process return this
            // object directly.
            attachInterface(this, "jp.oblato.android.platform.api.internal.IPlatformApiService");
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // For user codes from FIRST_CALL_TRANSACTION (1) to 0xffffff, the caller must have
            // written the same descriptor first; enforceInterface throws SecurityException on a
            // mismatch.
            if (code >= FIRST_CALL_TRANSACTION && code <= 0xffffff) {
                data.enforceInterface("jp.oblato.android.platform.api.internal.IPlatformApiService");
            }
            // INTERFACE_TRANSACTION is answered only by writing the descriptor string.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                switch (code) {
                    case FIRST_CALL_TRANSACTION /*1*/: {
                        int version = getApiVersion();
                        reply.writeNoException();
                        reply.writeInt(version);
                        return true;
                    }
                    case 2: {
                        // The boolean crosses the parcel as int 1 or 0.
                        int available = isAvailable() ? 1 : 0;
                        reply.writeNoException();
                        reply.writeInt(available);
                        return true;
                    }
                    // Code 3 replies 1 without calling any method of the interface.
                    case 3:
                        reply.writeNoException();
                        reply.writeInt(1);
                        return true;
                    // Codes not listed go to Binder.onTransact, which returns false for codes it
                    // does not handle.
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            }
            reply.writeString("jp.oblato.android.platform.api.internal.IPlatformApiService");
            return true;
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IPlatformApiService {
            public int getApiVersion() {
                return 0;
            }

            public boolean isAvailable() {
                return false;
            }

            @Override
            public final IBinder asBinder() {
                return null;
            }
        }
    }
}
