/*
 * Orders apps by foreground time, largest first, by swapping the compared arguments.
 */
package io.evlenex.care.ui

import io.evlenex.care.core.Device

fun DeviceAppComparator(): Comparator<Device.App> =
    Comparator<Device.App> { a, b -> compareValues(b.foregroundMs, a.foregroundMs) }
