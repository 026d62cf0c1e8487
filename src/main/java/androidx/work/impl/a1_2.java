/*
 * A Callable whose tag a picks the work: tag 0 passes b to a static WorkerWrapper method, and
 * every other tag passes b to a heartbeat-info helper and returns its result.
 */
package androidx.work.impl;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.json.JSONException;

public final class a1_2 implements Callable {
    public final int a;
    public final Object b;

    public a1_2(Object obj, int i) {
        this.a = i;
        this.b = obj;
    }

    @Override
    public final Object call() throws IOException, JSONException {
        switch (this.a) {
            case 0:
                return WorkerWrapper.a((WorkerWrapper) this.b);
            default:
                return com.google.firebase.heartbeatinfo.c_2.c((com.google.firebase.heartbeatinfo.c_2) this.b);
        }
    }
}
