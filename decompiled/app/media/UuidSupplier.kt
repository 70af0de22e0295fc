/*
 * Returns a fresh random UUID string for kind 0 and null for any other kind; the companion holds
 * shared instances.
 */
package app.media

import java.util.UUID

class UuidSupplier(val kind: Int) : Function0<Any?> {
    override fun invoke(): Any? = when (kind) {
        0 -> UUID.randomUUID().toString()
        else -> null
    }
    companion object {
        val RANDOM_UUID = UuidSupplier(0)
        val EMPTY_FIRST = UuidSupplier(1)
        val EMPTY_SECOND = UuidSupplier(2)
    }
}
