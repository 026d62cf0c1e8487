package app.felica;

import android.widget.Toast;

import app.sync.DeprecatedAsyncTask;

import com.felicanetworks.mfc.AppInfo;
import com.felicanetworks.mfc.Felica;
import com.felicanetworks.mfc.FelicaEventListener;
import com.felicanetworks.mfc.FelicaException;
import com.felicanetworks.mfc.PushStartBrowserSegment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.oblato.android.app.felica.FeliCaTouch;

/**
 * Task to activate FeliCa
 */
public final class FelicaActivateTask extends DeprecatedAsyncTask implements FelicaEventListener {
    private final FeliCaTouch activity;
    private FelicaConnection connection;
    /**
     * Count of one: the first of errorOccurred() or finished() releases the waiting background
     * thread.
     */
    private final CountDownLatch latch;
    private boolean activated;
    private boolean cancelled;

    public FelicaActivateTask(
            FeliCaTouch activity,
            FeliCaTouch onStart,
            FeliCaTouch onCancel) {

        // The callbacks go to the base task; activity is kept for binding and UI work.
        super(onStart, onCancel);
        this.latch = new CountDownLatch(1);
        this.activated = false;
        this.activity = activity;
    }


    /**
     * Toast needs a Looper thread, so this must be called on the UI thread.
     */
    public static void showToast(FelicaActivateTask task, String message) {
        Toast.makeText(task.activity, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Calls close() and then inactivateFelica(), each in its own try, so a failure in the first
     * still lets the second and the disconnect run.
     */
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
        String.format(
                "activate failed: %d, %s, %s",
                errorCode,
                errorMessage,
                appInfo.toString());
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
    protected Object doInBackground(Object[] strings) {
        // params[0] is needed for the segment later, so callers must pass at least one string.
        String[] params = (String[]) strings;
        boolean result = false;

        connection = new FelicaConnection(activity);
        connection.connect();
        publishProgress(new String[]{"FeliCa を準備しています"});

        Felica felica = connection.awaitFelica();
        // Null when binding failed, the wait was interrupted or the service disconnected; only the
        // connection is released.
        if (felica == null) {
            activity.runOnUiThread(() -> showToast(this, "FeliCaを有効にできませんでした"));
            closeFelica(null, connection);
            connection = null;
            return false;
        }

        try {
            try {
                // connect to FeliCa service
                felica.activateFelica(this);
            } catch (FelicaException e) {
                e.getID();
                activity.runOnUiThread(() -> showToast(this, "FeliCaを有効にできませんでした"));
                return false;
            }

            // Waits at most five seconds; after a timeout or an interrupt, activated keeps its
            // current value.
            try {
                // wait for the activation callback
                latch.await(5000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // Go on with the current state
            }
            // Also reached on timeout, since activated stays false unless finished() ran.
            if (!activated) {
                activity.runOnUiThread(() -> showToast(this, "FeliCaを有効にできませんでした"));
                return false;
            }

            try {
                // open FeliCa
                felica.open();
            } catch (FelicaException e) {
                int errorCause = e.getID();
                int errorCode = e.getType();
                // Only this exact cause and code pair gets the setup message; every other failure
                // gets the generic one.
                if (errorCause == 8 && errorCode == 31) {
                    // initial setting has not completed
                    activity.runOnUiThread(() -> showToast(this, "おサイフケータイの初期設定が完了していません。おサイフケータイアプリを起動して、初期設定を行ってください。"));
                } else {
                    // other felica error
                    activity.runOnUiThread(() -> showToast(this, "FeliCaを有効にできませんでした"));
                }
                return false;
            }
            // Published only after open() returned without an exception.
            publishProgress(new String[]{String.valueOf(1)});

            PushStartBrowserSegment segment = new PushStartBrowserSegment(params[0]);
            // onCancelled() sets this from another thread to stop the retry loop.
            cancelled = false;
            // Retries push() only while it fails with code 7; success, any other code or
            // cancellation ends the loop.
            while (!cancelled && !isCancelled()) {
                try {
                    felica.push(segment);
                    break;
                } catch (FelicaException e) {
                    if (e.getType() != 7) {
                        // other felica error
                        break;
                    }
                }
            }

            // Set even when the loop ended through an error or cancellation.
            result = true;
        } finally {
            // Runs on every return after awaitFelica() succeeded, including the early returns
            // inside the try.
            closeFelica(felica, connection);
            connection = null;
        }

        return result;
    }

    @Override
    protected void onCancelled() {
        cancelled = true;

        // Clearing the field makes a later finally block skip its own disconnect.
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }
}
