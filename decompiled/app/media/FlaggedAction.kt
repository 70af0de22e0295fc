/*
 * Forwards flag, action and the first argument to i1.c_2.a with a fixed 1.
 */
package app.media

class FlaggedAction(val flag: Boolean, val action: () -> Unit, changed: Int) : Function2<Any?, Any?, Any> {
    override fun invoke(p1: Any?, p2: Any?): Any {
        (p2 as Number).toInt()
        i1.c_2.a(flag, action, p1 as h0.m_2, 1)
        return Unit
    }
}
