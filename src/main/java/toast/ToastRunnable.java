/*
 * Holds a context, message and duration, and shows a new Toast with them each time run is called.
 */
package toast;

import android.content.Context;
import android.widget.Toast;

public final class ToastRunnable implements Runnable {

    public final Context context;

    public final String message;

    public final int duration;

    public ToastRunnable(Context c, String m, int d) {
        context = c;
        message = m;
        duration = d;
    }

    @Override
    public void run() {
        Toast.makeText(context, message, duration).show();
    }
}
