// Stand-in for the FeliCa (Osaifu-Keitai) library (not served, proprietary): only the members this app calls; no FeliCa chip is present.
package com.felicanetworks.mfc;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The FeliCa service. It binds, but every chip operation fails with FelicaException, as on a
 * device without FeliCa.
 */
public class Felica extends Service {

    private final LocalBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Activates FeliCa; the listener is never called. */
    public void activateFelica(FelicaEventListener listener) throws FelicaException {
        throw absent();
    }

    /** Closes FeliCa. */
    public void close() throws FelicaException {
        throw absent();
    }

    /** Inactivates FeliCa. */
    public void inactivateFelica() throws FelicaException {
        throw absent();
    }

    /** Opens FeliCa. */
    public void open() throws FelicaException {
        throw absent();
    }

    /** Pushes a segment to the device. */
    public void push(PushStartBrowserSegment segment) throws FelicaException {
        throw absent();
    }

    private static FelicaException absent() {
        return new FelicaException(FelicaException.CAUSE_NOT_AVAILABLE, FelicaException.CODE_NONE,
                "FeliCa is not available on this device");
    }

    /** The service's binder; getInstance() gives the service. */
    public class LocalBinder extends Binder {

        public Felica getInstance() {
            return Felica.this;
        }
    }
}
