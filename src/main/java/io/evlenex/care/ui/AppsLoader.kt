package io.evlenex.care.ui

import io.evlenex.care.AppModel
import io.evlenex.care.core.Device

/** Loads the device's app inventory from the model. */
class AppsLoader(private val model: AppModel) {
    /**
     * Suspending, so it must be called from a coroutine.
     */
    suspend fun load(): List<Device.App> = model.device.apps()
}
