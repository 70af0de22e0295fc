/*
 * Runs one deferred action. Kind 0 sets a BackCallback's flag and then calls its c; kind 1 runs
 * the function only when enabled is true.
 */
package app.media

class FlagSetter private constructor(val kind: Int, val target: Any, val enabled: Boolean) : Function0<Any?> {
    constructor(t: BackCallback, b: Boolean) : this(0, t, b)
    constructor(fn: Function0<Any?>, b: Boolean) : this(1, fn, b)

    override fun invoke(): Any {
        when (kind) {
            0 -> { val j = target as BackCallback; j.a = enabled; j.c?.invoke() }
            else -> { if (enabled) (target as Function0<*>).invoke() }
        }
        return Unit
    }
}
