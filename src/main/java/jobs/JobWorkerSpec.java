package jobs;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import fensator.commons.workerservice.NetworkWorker;
import fensator.commons.workerservice.NetworkWorkerDecorator;

/**
 * Names the worker that carries out a job class and the decorators wrapped around it, innermost
 * first. Read at run time.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JobWorkerSpec {
    Class<? extends NetworkWorker> worker();

    Class<? extends NetworkWorkerDecorator>[] decorators() default {};
}
