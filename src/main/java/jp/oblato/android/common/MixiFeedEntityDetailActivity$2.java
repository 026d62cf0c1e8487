package jp.oblato.android.common;

class MixiFeedEntityDetailActivity$2
    implements Runnable
{

    MixiFeedEntityDetailActivity$2(BaseEntityActivity baseentityactivity)
    {
        super();
        activity = baseentityactivity;
    }

    /**
     * Runs the activity's deferred work when this task is posted.
     */
    public void run()
    {
        activity.onDeferredRun();
    }

    final BaseEntityActivity activity;
}
