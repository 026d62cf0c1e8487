// Stand-in for Google Play's in-app billing v1 AIDL interface (not served): only the members this app calls; billing is not supported.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMarketBillingService extends IInterface {

    Bundle sendBillingRequest(Bundle request) throws RemoteException;

    /**
     * asInterface gives a service that answers every request with RESULT_BILLING_UNAVAILABLE (3),
     * no request id (-1) and no purchase intent, so nothing is ever bought.
     */
    abstract class Stub extends Binder implements IMarketBillingService {

        public static IMarketBillingService asInterface(IBinder binder) {
            return new Unavailable();
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static final class Unavailable extends Stub {

            @Override
            public Bundle sendBillingRequest(Bundle request) {
                final Bundle response = new Bundle();
                response.putInt("RESPONSE_CODE", 3);
                response.putLong("REQUEST_ID", -1);
                return response;
            }
        }
    }
}
