package jp.oblato.android.common;

import android.view.View;

class MixiPersonActivity$4
    implements Runnable
{

    MixiPersonActivity$4(MixiPersonActivity mixipersonactivity, View view)
    {
        super();
        activity = mixipersonactivity;
        this.view = view;
    }

    public void run()
    {
        // Makes the view respond to taps again when this task runs.
        view.setClickable(true);
    }

    final MixiPersonActivity activity;
    final View view;
}
