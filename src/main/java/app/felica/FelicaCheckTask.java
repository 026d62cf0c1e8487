package app.felica;

import app.compat.StorageCompat;

import app.sync.DeprecatedAsyncTask;

import com.felicanetworks.mfc.AppInfo;
import com.felicanetworks.mfc.Felica;
import com.felicanetworks.mfc.FelicaEventListener;
import com.felicanetworks.mfc.FelicaException;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.oblato.android.app.felica.FeliCaTouch;

/**
 * Task to check enabling FeliCa
 */
public final class FelicaCheckTask extends DeprecatedAsyncTask implements FelicaEventListener {
    private final FeliCaTouch activity;
    private FelicaConnection connection;
    private final CountDownLatch latch;
    private boolean activated;

    public FelicaCheckTask(FeliCaTouch activity, DeprecatedAsyncTask.Callback2 callback2) {
        // No start callback; callback2 is passed to the base task as the cancel callback.
        super(null, callback2);

        // Count of one: the first of errorOccurred() or finished() releases the waiting background
        // thread.
        this.latch = new CountDownLatch(1);
        this.activated = false;
        this.activity = activity;
    }

    private static void closeFelica(Felica felica, FelicaConnection connection) {
        if (felica != null) {
            try {
                felica.close();
            } catch (FelicaException e) {
                // Ignore error occurred at cleanup
            }
        }
        if (felica != null) {
            try {
                felica.inactivateFelica();
            } catch (FelicaException e) {
                // Ignore error occurred at cleanup
            }
        }
        if (connection != null) {
            connection.disconnect();
        }
    }

    //================================================================================
    // callback methods for FeliCa activation
    //================================================================================

    @Override
    public void errorOccurred(int errorCode, String errorMessage, AppInfo appInfo) {
        activated = false;

        String.format("activate failed: %d, %s, %s", errorCode, errorMessage, appInfo.toString());

        latch.countDown();
    }

    @Override
    public void finished() {
        activated = true;
        latch.countDown();
    }

    //================================================================================
    // methods for AsyncTask
    //================================================================================

    @Override
    protected Object doInBackground(Object[] voids) {
        // Unsupported models return false without binding the service.
        if (StorageCompat.isUnsupportedModel()) {
            return false;
        }

        connection = new FelicaConnection(activity);
        connection.connect();

        Felica felica = connection.awaitFelica();
        // Null when binding failed, the wait was interrupted or the service disconnected; only the
        // connection is released.
        if (felica == null) {
            closeFelica(null, connection);
            connection = null;
            return false;
        }

        // Returns true only if finished() ran within five seconds; a FelicaException from
        // activateFelica() gives false.
        try {
            // connect to FeliCa service
            felica.activateFelica(this);

            // After a timeout or an interrupt, activated keeps its value, which is false unless
            // finished() ran.
            try {
                // wait for the activation callback
                latch.await(5000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // Go on with the current state
            }

            return activated;
        } catch (FelicaException e) {
            e.getID();
            return false;
        } finally {
            // Runs on both the normal return and the exception path, releasing felica and the
            // binding.
            closeFelica(felica, connection);
            connection = null;
        }
    }

    @Override
    protected void onCancelled() {
        // Clearing the field makes a later finally block skip its own disconnect.
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }
}
