/*
 * Keeps the latest value of type T behind lock. Whenever setState stores a new value, it posts a
 * kind-0 DispatchRunnable on taskExecutor.k, which hands tracker.state to the listeners passed
 * through m_2.o0. Subclasses supply getState, startTracking and stopTracking.
 */
package app.constraints

import android.content.Context
import h7.m_2

/**
 * Base class for constraint trackers.
 */
abstract class ConstraintTracker<T>(
        context: Context,
        taskExecutor: c6.i_2
) {
    abstract fun getState(): T
    abstract fun startTracking()
    abstract fun stopTracking()

    @JvmField
    val taskExecutor : c6.i_2 = taskExecutor
    @JvmField
    val appContext : Context = context.applicationContext
    @JvmField
    val lock = Any()
    @JvmField
    var state : T? = null

    /** Listeners. */
    @JvmField
    val listeners = LinkedHashSet<z5.b_2>()

    /** Used for do not notify same message. */
    fun setState(newState : T) {
        synchronized(lock) {
            // The comparison uses equals, so an equal value posts nothing, while the first value
            // after null always posts.
            if (state == null || state != newState) {
                state = newState

                (taskExecutor.k as f6.b_2).execute(DispatchRunnable(m_2.o0(listeners), 0, this))
            }
        }
    }
}
