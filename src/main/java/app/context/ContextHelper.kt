/*
 * Keeps the most recently dispatched activity and a set of listeners. A listener added while a
 * context is present is called at once and then registered for later dispatches, and clearing the
 * context does not remove any listeners.
 */
package app.context

import androidx.activity.ComponentActivity
import java.util.concurrent.CopyOnWriteArraySet

class ContextHelper {

    @Volatile
    private var availableContext: ComponentActivity? = null

    /**
     * Duplicate adds are ignored. Dispatch iterates over a snapshot, so a listener may remove
     * itself during its callback.
     */
    private val listeners = CopyOnWriteArraySet<OnContextAvailableListener>()

    fun peekAvailableContext(): android.content.Context? = availableContext

    fun addOnContextAvailableListener(listener: OnContextAvailableListener) {
        val c = availableContext
        if (c != null) {
            listener.onContextAvailable(c)
        }
        listeners.add(listener)
    }

    fun removeOnContextAvailableListener(listener: OnContextAvailableListener) {
        listeners.remove(listener)
    }

    fun dispatchOnContextAvailable(context: ComponentActivity) {
        availableContext = context
        for (l in listeners) {
            l.onContextAvailable(context)
        }
    }

    fun clearAvailableContext() {
        availableContext = null
    }
}
