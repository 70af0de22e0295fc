/*
 * Provides a static String constant, TAG, produced by p_2.f when the class initializes.
 */
package app.constraints

import t5.p_2

/** Tag. */
abstract class BroadcastReceiverTag {
    companion object {
        @JvmField
        val TAG : String = p_2.f("BrdcstRcvrCnstrntTrckr")
    }
}
