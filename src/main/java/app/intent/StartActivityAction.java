/*
 * Holds a Context and a ready-made Intent and starts that activity when execute is called;
 * subclasses only decide how the Intent is built.
 */
package app.intent;

import android.content.Context;
import android.content.Intent;

public class StartActivityAction implements Action {

    private final Context context;
    private final Intent intent;

    public StartActivityAction(final Context context, final Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public final void execute() {
        context.startActivity(intent);
    }
}
