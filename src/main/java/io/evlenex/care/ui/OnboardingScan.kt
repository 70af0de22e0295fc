/*
 * Passes startScan a callback that pops one screen, then opens Results unless Wizard is now on
 * top.
 */
package io.evlenex.care.ui

import io.evlenex.care.AppModel
import io.evlenex.care.Screen

fun goBackAfterScan(model: AppModel) {
    model.back()
    if (model.stack.lastOrNull() != Screen.Wizard) model.go(Screen.Results)
}

fun startScanning(model: AppModel) = model.startScan { goBackAfterScan(model) }
