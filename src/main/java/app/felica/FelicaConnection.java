/*
 * Binds the given activity to the FeliCa service and hands its Felica instance to a thread waiting
 * in awaitFelica(). connect() creates a one-count latch before binding, and onServiceConnected()
 * stores the instance and releases it. A refused bind or onServiceDisconnected() also releases the
 * latch, and in that case the instance stays or becomes null. The connected flag makes a repeated
 * connect() a no-op once the service is up.
 */
package app.felica;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.felicanetworks.mfc.Felica;

import java.util.concurrent.CountDownLatch;

import jp.oblato.android.app.felica.FeliCaTouch;

/**
 * Helper class for connecting activity to FeliCa service
 */
final class FelicaConnection implements ServiceConnection {
    private final FeliCaTouch activity;
    private Felica felica;
    private boolean connected;
    private CountDownLatch connectedLatch;

    FelicaConnection(FeliCaTouch activity) {
        this.felica = null;
        this.connected = false;
        this.activity = activity;
    }

    public final void connect() {
        if (connected) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity.getApplicationContext(), Felica.class);

        this.connectedLatch = new CountDownLatch(1);
        // Flag 1 is Context.BIND_AUTO_CREATE; a refused bind brings no callback, so the latch is
        // released here to keep awaitFelica() from blocking forever.
        boolean bound = activity.bindService(intent, this, 1);
        if (!bound) {
            this.connectedLatch.countDown();
        }
    }

    public final void disconnect() {
        activity.unbindService(this);
    }

    public final Felica awaitFelica() {
        try {
            // Waits with no timeout, and connect() must have run first, or connectedLatch is null.
            this.connectedLatch.await();
        } catch (InterruptedException e) {
            return null;
        }
        return this.felica;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {

        name.flattenToString();


        // The binder must be the service's Felica.LocalBinder, or this cast throws.
        felica = ((Felica.LocalBinder) binder).getInstance();

        connectedLatch.countDown();

        connected = true;
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {

        name.flattenToString();


        connectedLatch.countDown();

        this.felica = null;
        connected = false;
    }
}
