/*
 * Hands WorkManager a default Configuration, so WorkManager initializes itself from this
 * Application when first used.
 */
package io.evlenex.care

import android.app.Application
import androidx.work.Configuration

/** Starts WorkManager on demand: no manifest merging brings in its startup provider here. */
class CareApp : Application(), Configuration.Provider {
    override val workManagerConfiguration: Configuration get() = Configuration.Builder().build()
}
