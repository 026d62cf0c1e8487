/*
 * Runs as a task that passes a fetched access-block status to the listeners held in
 * AccessBlockStatusHolder. A block by the owner or by support goes to the blocked listener. An
 * unblocked status hands the holder's stored result to the result listener, if one is set.
 */
package jp.oblato.android.app.accessblock.loader;

import jp.oblato.api.entity.MixiAccessBlockStatus;

class DeliverAccessBlockStatusTask implements java.lang.Runnable {
    final AccessBlockStatusHolder callbacks;
    final MixiAccessBlockStatus accessBlockStatus;
    
    DeliverAccessBlockStatusTask(AccessBlockStatusHolder callbacks, MixiAccessBlockStatus accessBlockStatus) {
        super();
        this.callbacks = callbacks;
        this.accessBlockStatus = accessBlockStatus;
    }
    
    public void run() {
        // The owner block is tested first, so a status blocked both ways still gives a single
        // onAccessBlocked call.
        if(this.accessBlockStatus.isBlockedByOwner()) {
            this.callbacks.blockedListener.onAccessBlocked();
        } else {
            if(!this.accessBlockStatus.isBlockedBySupport()) {
                if(this.callbacks.resultListener != null) {
                    this.callbacks.resultListener.onResult(this.callbacks.result);
                }
            } else {
                this.callbacks.blockedListener.onAccessBlocked();
            }
        }
    }
}
