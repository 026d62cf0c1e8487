/*
 * Turns a WorkerWrapper.b_2 outcome into a Boolean when called, sending each of the three known
 * subtypes' payloads to a different WorkerWrapper method.
 */
package androidx.work.impl;

import java.util.concurrent.Callable;

import kotlin.NoWhenBranchMatchedException;

public final class b1_2 implements Callable {
    public final WorkerWrapper.b_2 a;
    public final WorkerWrapper b;

    public b1_2(WorkerWrapper.b_2 outcome, WorkerWrapper workerWrapper) {
        this.a = outcome;
        this.b = workerWrapper;
    }

    @Override
    public final Object call() {
        Boolean bool;
        WorkerWrapper.b_2 outcome = this.a;
        boolean isFirstType = outcome instanceof WorkerWrapper.b_2.b_3;
        WorkerWrapper workerWrapper = this.b;
        if (isFirstType) {
            bool = WorkerWrapper.h(workerWrapper, ((WorkerWrapper.b_2.b_3) outcome).a());
        } else if (outcome instanceof WorkerWrapper.b_2.a_2) {
            workerWrapper.q(((WorkerWrapper.b_2.a_2) outcome).a());
            // This branch returns false whatever q does with the payload.
            bool = Boolean.FALSE;
        } else if (outcome instanceof WorkerWrapper.b_2.c_2) {
            bool = WorkerWrapper.i(workerWrapper, ((WorkerWrapper.b_2.c_2) outcome).a());
        } else {
            // A null outcome fails every instanceof check above, so it ends here too, as any
            // unknown subtype does.
            throw new NoWhenBranchMatchedException();
        }
        return bool;
    }
}
