package jp.oblato.android.app.felica;

import android.widget.Toast;

class FeliCaToastRunnable implements Runnable {
    final FeliCaSendTask task;
    final CharSequence message;

    FeliCaToastRunnable(FeliCaSendTask task, CharSequence message)
    {
        this.task = task;
        this.message = message;
    }

    /**
     * Toast.makeText needs a thread with a Looper, so this must run on the main thread.
     */
    public void run()
    {
        Toast.makeText(task.context, message, Toast.LENGTH_LONG).show();
    }
}
