/*
 * A Runnable whose tag a chooses one of five short actions, each using an owner b and a value c.
 * Tag 0 passes a WorkId to a static t_2 method, and tag 1 passes a Throwable to a Crashlytics
 * helper. Tag 2 matches a view's height to a header, tag 3 shows a long toast, and any other tag
 * hands a message string to FelicaActivateTask.
 */
package androidx.work.impl;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.felica.FelicaActivateTask;
import jp.oblato.android.app.community.view.ViewCommunityHeaderLayout;
import jp.oblato.android.notification.NotificationActionService;
import model.WorkId;

public final class s_2 implements Runnable {
    public final int a;
    public final Object b;
    public final Object c;

    /**
     * Unlike the other tagged runnables here, the tag is the first argument.
     */
    public s_2(int i, Object owner, Object value) {
        this.a = i;
        this.b = owner;
        this.c = value;
    }

    @Override
    public final void run() {
        Object owner = this.b;
        Object value = this.c;
        switch (this.a) {
            case 0:
                t_2.b((t_2) owner, (WorkId) value);
                return;
            case 1:
                com.google.firebase.crashlytics.internal.common.y_2.g(
                        (com.google.firebase.crashlytics.internal.common.y_2) owner, (Throwable) value);
                return;
            case 2:
                // Gives the target view the same height as the header layout.
                View header = (ViewCommunityHeaderLayout) owner;
                View target = (View) value;
                // Requires target to already have LayoutParams; they are changed in place and set
                // again so the view picks up the new height. The header's current height is used,
                // so it should already be laid out.
                ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
                layoutParams.height = header.getHeight();
                target.setLayoutParams(layoutParams);
                return;
            case 3:
                // The string in c is shown as the toast text, using the service's application
                // context.
                Toast.makeText(((NotificationActionService) owner).getApplicationContext(), (String) value, Toast.LENGTH_LONG).show();
                return;
            default:
                FelicaActivateTask.showToast((FelicaActivateTask) owner, (String) value);
                return;
        }
    }
}
