/*
 * Defers fragment work while its owner is paused. runOrQueue either runs a task at once, posts it
 * to the handler's thread, or keeps it in a pending list while paused is true. resume clears the
 * flag and runs that list in order, and clearPending drops it. A posted task checks the flag again
 * when it actually runs, so a task posted before a pause is queued instead of run.
 */
package jp.oblato.android.common.handler;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FragmentTransactionHandler
    extends Handler
{
    /**
     * Wraps a posted task so that the paused check happens at run time, not at post time.
     */
    private class TransactionRunnableWrapper
        implements Runnable
    {

        public final void run()
        {
            if(FragmentTransactionHandler.this.paused)
                pending.add(delegate);
            else
                delegate.run();
        }

        private Runnable delegate;

        public TransactionRunnableWrapper(Runnable runnable1)
        {
            delegate = runnable1;
        }
    }


    public FragmentTransactionHandler()
    {
        pending = new ArrayList();
        paused = false;
    }

    public final void resume()
    {
        paused = false;
        Runnable runnable;
        // Runs queued tasks in the order they were added. paused is cleared first, so a task that
        // calls runOrQueue runs or posts directly instead of adding to the list being iterated.
        for(Iterator iterator = pending.iterator(); iterator.hasNext(); runnable.run())
            runnable = (Runnable)iterator.next();

        pending.clear();
    }

    public final void clearPending()
    {
        pending.clear();
    }

    // Queues the task while paused; otherwise posts it or runs it right away.
    public final void runOrQueue(Runnable runnable, boolean flag)
    {
        if(paused)
            pending.add(runnable);
        else
        if(flag)
            post(new TransactionRunnableWrapper(runnable));
        else
            runnable.run();
    }

    private List pending;
    /**
     * This class only ever sets paused to false. Pausing is done by callers writing true to this
     * public field.
     */
    public boolean paused;
}
