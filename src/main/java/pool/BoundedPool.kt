/*
 * Keeps released instances in a fixed array used as a stack. release pushes an instance when there
 * is room, acquire pops the most recent one, and releasing an instance already held throws.
 */
package pool

/**
 * A fixed sized pool for any given class.
 */
open class BoundedPool<T : Any>(maxPoolSize: Int) : Pool<T> {

    private val pool: Array<Any?>
    private var size = 0

    init {
        if (maxPoolSize <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        }
        pool = arrayOfNulls(maxPoolSize)
    }

    override fun release(instance: T): Boolean {
        // This check compares by identity and scans every held instance. A full pool drops the
        // instance and returns false.
        if (isInPool(instance)) {
            throw IllegalStateException("Already in the pool!")
        }
        if (size < pool.size) {
            pool[size] = instance
            size++
            return true
        }
        return false
    }

    @Suppress("UNCHECKED_CAST")
    override fun acquire(): T? {
        return if (size > 0) {
            size--
            val res: T? = pool[size] as T
            // Nulls the slot so the pool stops referencing instances it has handed out.
            pool[size] = null
            res
        } else null
    }

    private fun isInPool(instance: T): Boolean {
        for (i in 0 until size) {
            if (pool[i] === instance) {
                return true
            }
        }
        return false
    }
}
