/*
 * Supplies the ExecutorServiceFactory used to build background executors, held in a static
 * volatile field that starts with the default factory.
 */
package concurrent.executor;

import com.google.android.gms.common.util.concurrent.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BackgroundExecutors {

    private static volatile ExecutorServiceFactory factory = new DefaultExecutorServiceFactory();

    private BackgroundExecutors() {}

    public static ExecutorServiceFactory getFactory() {
        return factory;
    }

    private static class DefaultExecutorServiceFactory implements ExecutorServiceFactory {

        @Override
        public final ExecutorService newExecutorService(NamedThreadFactory threadFactory) {
            // One core and one maximum thread over an unbounded queue run tasks one at a time in
            // submit order. The 60-second keep-alive applies to that core thread once
            // allowCoreThreadTimeOut is set.
            ThreadPoolExecutor executor = new ThreadPoolExecutor(
                    1,
                    1,
                    60,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(),
                    threadFactory);

            executor.allowCoreThreadTimeOut(true);
            // The wrapper hides the ThreadPoolExecutor, so callers cannot cast it to change pool
            // settings.
            return Executors.unconfigurableExecutorService(executor);
        }
    }

}
