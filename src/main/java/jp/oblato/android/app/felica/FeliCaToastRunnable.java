/*
 * When run, shows the message as a toast through the task's static showToast, converting it to a
 * String first. message must therefore not be null.
 */
package jp.oblato.android.app.felica;

import app.felica.FelicaActivateTask;

class FeliCaToastRunnable implements Runnable {
    final FelicaActivateTask task;
    final CharSequence message;

    FeliCaToastRunnable(FelicaActivateTask task, CharSequence message)
    {
        this.task = task;
        this.message = message;
    }

    public void run()
    {
        FelicaActivateTask.showToast(task, message.toString());
    }
}
