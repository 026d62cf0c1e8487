/*
 * Abstraction for creating an ExecutorService whose threads come from the given
 * NamedThreadFactory.
 */
package concurrent.executor;

import com.google.android.gms.common.util.concurrent.NamedThreadFactory;

import java.util.concurrent.ExecutorService;

public interface ExecutorServiceFactory {

    ExecutorService newExecutorService(NamedThreadFactory threadFactory);

}
