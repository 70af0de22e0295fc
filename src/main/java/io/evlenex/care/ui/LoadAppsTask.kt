/*
 * Returns the device's app list as is, with no sorting or filtering here.
 */
package io.evlenex.care.ui

import io.evlenex.care.AppModel

fun loadApps(model: AppModel) = model.device.apps()
