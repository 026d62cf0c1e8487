package fensator.commons.workerservice;

/**
 * Wraps another worker to add behaviour around its work. A decorator has a public constructor that
 * takes the worker it wraps.
 */
public interface NetworkWorkerDecorator<J extends Job> extends NetworkWorker<J> {
}
