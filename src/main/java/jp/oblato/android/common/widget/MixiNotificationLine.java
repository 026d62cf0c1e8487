/*
 * Holds the state NotificationCountdownTask acts on: the button, the container it hides, a context
 * to load the fade animation and the ticks left.
 */
package jp.oblato.android.common.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;

public class MixiNotificationLine {

    @SuppressWarnings("WeakerAccess")
    /* package */ Button button;

    @SuppressWarnings("WeakerAccess")
    /* package */ ViewGroup container;

    @SuppressWarnings("WeakerAccess")
    /* package */ Context context;

    @SuppressWarnings("WeakerAccess")
    /* package */ int countdown;
}
