/*
 * Runs both pool operations under one private lock, so concurrent acquire and release calls do not
 * interleave.
 */
package pool

/**
 * Makes a pool synchronized.
 */
class SynchronizedPool<T : Any>(size: Int) : BoundedPool<T>(size) {

    private val lock = Any()

    override fun release(instance: T): Boolean {
        synchronized(lock) { return super.release(instance) }
    }

    override fun acquire(): T? = synchronized(lock) { super.acquire() }
}
