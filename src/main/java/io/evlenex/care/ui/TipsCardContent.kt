/*
 * Builds the tips screen's cards: a settings list where each tip can be switched on or off, and a
 * class that renders one tip's body from its key. Each switch change goes through toggleTip, which
 * updates the shared hidden-key state and persists it under tips_off. The class receives scan
 * results, app lists and the card's position, and its invoke picks a branch by key. Each branch
 * shows figures derived from those inputs and a button that calls one of the companion helpers,
 * all of which route through model.go. Several branches dereference nullable inputs with !!, so
 * callers must only pass keys whose data is already loaded.
 */
package io.evlenex.care.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.evlenex.care.AppModel
import io.evlenex.care.Screen
import io.evlenex.care.core.Category
import io.evlenex.care.core.Device
import io.evlenex.care.core.Group

/**
 * A switch turned on means the tip is enabled, so its key leaves the hidden set. Off adds it.
 * Re-adding or removing an absent key leaves the set unchanged.
 */
fun toggleTip(tipKey: String, model: AppModel, hidden: MutableState<Set<String>>, on: Boolean) {
    // The set is replaced instead of mutated, so the state holder receives a new value; the state
    // is set before persisting, so the stored set matches the one the switches read next.
    hidden.value = if (on) hidden.value - tipKey else hidden.value + tipKey
    // The whole hidden set is written on every toggle, not just the changed key, and apply() is
    // called without waiting for a result.
    model.prefs().edit().putStringSet("tips_off", hidden.value).apply()
}

/**
 * One row per entry of titles, in the map's iteration order; each switch reads hidden, so a flip
 * recomposes every row with the new set. Example: hidden = {"rare"} shows the rare switch off and
 * all others on.
 */
@Composable internal fun TipsCardContent(titles: Map<String, String>, model: AppModel, hidden: MutableState<Set<String>>) {
    titles.forEach { (tipKey, title) ->
        Row(modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(title, modifier = Modifier.weight(1f), color = C.text)
            Switch(
                checked = tipKey !in hidden.value,
                onCheckedChange = { on -> toggleTip(tipKey, model, hidden, on) },
                colors = SwitchDefaults.colors(
                    checkedThumbColor = C.white, checkedTrackColor = C.accent,
                    uncheckedThumbColor = C.white, uncheckedTrackColor = C.field,
                    uncheckedBorderColor = C.field
                )
            )
        }
    }
}

/**
 * Body of a single tip card. The tip key in [tipKey] selects which text and
 * action button are shown; unknown keys fall back to a link to the security tips.
 */
internal class TipsCardContent(
    private val tipKey: String,
    private val scan: Map<Category, Group>?,
    private val model: AppModel,
    private val apps: List<Device.App>?,
    private val rare: List<Device.App>,
    private val titles: Map<String, String>,
    private val index: Int,
) {
    /**
     * Navigation helpers for the card buttons; each one only calls model.go with a screen and
     * keeps no state of its own.
     */
    companion object {
        fun openAppList(model: AppModel) {
            model.go(Screen.Apps)
        }

        fun openLargeFilesScreen(model: AppModel) {
            val fileCategory = Category.LARGE_OLD_FILES
            // The category's own title is passed as the screen title, with an empty string as the
            // third argument; the screenshots and downloads helpers follow the same pattern.
            model.go(Screen.Files(fileCategory, fileCategory.title, ""))
        }

        fun openSecurityScreen(model: AppModel) {
            model.go(Screen.Security)
        }

        fun openScreenshotsScreen(model: AppModel) {
            val fileCategory = Category.SCREENSHOTS
            model.go(Screen.Files(fileCategory, fileCategory.title, ""))
        }

        fun openDownloadsScreen(model: AppModel) {
            val fileCategory = Category.DOWNLOADS
            model.go(Screen.Files(fileCategory, fileCategory.title, ""))
        }

        /**
         * Same target as openAppList and openAppsFromBiggest; only the entry point differs.
         */
        fun openAppsFromDiary(model: AppModel) {
            model.go(Screen.Apps)
        }

        fun openAppsFromBiggest(model: AppModel) {
            model.go(Screen.Apps)
        }

        fun openSensitiveFilesScreen(model: AppModel) {
            // Unlike the category helpers, this passes no category, a literal title, and
            // "sensitive" as the third argument.
            model.go(Screen.Files(null, T("Sensitive photos", "민감한 사진"), "sensitive"))
        }

        fun openScanOrPermissions(model: AppModel) {
            // Media access is checked when the button is tapped, not when the card is drawn, so
            // access granted in the meantime changes where the next tap goes.
            model.go(if (model.device.canReadMedia()) Screen.Scanning else Screen.Permissions)
        }
    }

    /**
     * Zero when no scan has run or the scan has no group for c, so the file cards show bytes(0)
     * instead of failing.
     */
    private fun size(c: Category): Long = scan?.get(c)?.size ?: 0L

    @Composable
    operator fun invoke(card: ColumnScope) {
        Column(Modifier.padding(16.dp)) {
            // Header row: tip title and the "Tip N" badge
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Throws if titles has no entry for tipKey, so even keys that reach the else branch need
                // a title in titles.
                val title = titles[tipKey]!!
                // The title takes the remaining width, which keeps the badge pinned to the right
                // end of the row.
                Text(title, Modifier.weight(1f), color = C.text, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                // index is zero-based, so index 0 gives the badge Tip 1 and index 2 gives Tip 3.
                val tipNumber = index + 1
                Text(
                    T("Tip $tipNumber", "\ud301 $tipNumber"), Modifier.clip(CircleShape).background(C.rowOn).padding(horizontal = 10.dp, vertical = 3.dp),
                    color = C.accent, fontSize = Z.label, fontWeight = FontWeight.SemiBold,
                )
            }
            // Matches the exact key string; any key not listed here, including a misspelled one,
            // falls to the else branch and shows only the security button.
            when (tipKey) {
                "biggest" -> {
                    // Names whichever app comes first in apps, with no sorting here, so the
                    // caller's order decides which app is called biggest; a null or empty apps
                    // list throws.
                    val app = apps!!.first()
                    Text(
                        T("${app.label} is your biggest app", app.label + "\uc774(\uac00) \uac00\uc7a5 \ud070 \uc571\uc785\ub2c8\ub2e4"),
                        color = C.text, fontWeight = FontWeight.Medium,
                    )
                    Text(
                        T("Storage space: ${bytes(app.size)}.", "\uc800\uc7a5\uacf5\uac04: " + bytes(app.size) + "."),
                        color = C.text2,
                    )
                    PrimaryButton(T("Show apps", "\uc571 \ubcf4\uae30"), onClick = { openAppsFromBiggest(model) })
                }
                "data" -> {
                    // With no scan yet, a hint replaces the group list, but the button below is
                    // still shown.
                    if (scan == null) {
                        val hint = T(
                            "Run a scan to see what can go.",
                            "\uac80\uc0ac\ud558\uba74 \uc9c0\uc6b8 \uc218 \uc788\ub294 \uac83\uc744 \ubcf4\uc5ec \ub4dc\ub9bd\ub2c8\ub2e4.",
                        )
                        Text(hint, Modifier.padding(vertical = 12.dp), color = C.text2)
                    } else {
                        // Groups with no items are dropped even if they report a size; the four
                        // largest of the rest remain. Example: groups of 5 GB, 3 GB, 2 GB, 1 GB
                        // and 400 MB list all but the 400 MB one.
                        val nonEmptyGroups = scan.values.filter { it.items.isNotEmpty() }
                        for (group in nonEmptyGroups.sortedByDescending { it.size }.take(4)) {
                            Row(Modifier.padding(vertical = 4.dp)) {
                                Text(bytes(group.size), Modifier.width(96.dp), color = C.text, fontWeight = FontWeight.Medium)
                                Text(group.category.title, color = C.text2)
                            }
                        }
                    }
                    // Sits outside the if, so quick clean is offered both before and after a scan.
                    PrimaryButton(T("Quick clean", "\ube60\ub978 \uc815\ub9ac"), onClick = { openScanOrPermissions(model) })
                }
                "rare" -> {
                    // The total sums every app in rare, not just the four listed, so both arguments
                    // of T show the same value. Example: six apps of 100 MB each show 600 MB while
                    // only four names appear.
                    // An empty rare list gives a total of zero and no app rows.
                    val freeBytes = rare.sumOf { it.size }
                    Text(T("Free up to ${bytes(freeBytes)}", "\ucd5c\ub300 " + bytes(freeBytes) + " \ud655\ubcf4"), color = C.text2)
                    // Lists at most four names in the order rare arrives; no sorting happens here.
                    for (app in rare.take(4)) {
                        Text(app.label, Modifier.padding(vertical = 4.dp), color = C.text, fontSize = Z.body)
                    }
                    PrimaryButton(T("Show all", "\ubaa8\ub450 \ubcf4\uae30"), onClick = { openAppList(model) })
                }
                "diary" -> {
                    Text(
                        T(
                            "How much time you spent in each app?",
                            "\uc571\ub9c8\ub2e4 \uc2dc\uac04\uc744 \uc5bc\ub9c8\ub098 \uc37c\uc744\uae4c\uc694?",
                        ),
                        color = C.text2,
                    )
                    // Sorts a new list by foreground time, most first, and keeps four. Example:
                    // 90, 30, 60, 10 and 5 minutes show 90, 60, 30 and 10. Throws if apps is null.
                    for (app in apps!!.sortedByDescending { it.foregroundMs }.take(4)) {
                        Row(Modifier.padding(vertical = 4.dp)) {
                            Text(app.label, Modifier.weight(1f), color = C.text)
                            Text(dur(app.foregroundMs), color = C.text2)
                        }
                    }
                    PrimaryButton(T("Show all", "\ubaa8\ub450 \ubcf4\uae30"), onClick = { openAppsFromDiary(model) })
                }
                "large" -> {
                    // The total comes through size, so a missing scan shows zero; the size and age
                    // limits in the sentence are text only and are not checked here.
                    val fileCategory = Category.LARGE_OLD_FILES
                    Text(
                        T(
                            "Files of 100 MB or more, a month old or older: ${bytes(size(fileCategory))}.",
                            "\ud55c \ub2ec \ub118\uc740 100MB \uc774\uc0c1 \ud30c\uc77c: " + bytes(size(fileCategory)) + ".",
                        ),
                        color = C.text2,
                    )
                    PrimaryButton(T("Review", "\uac80\ud1a0"), onClick = { openLargeFilesScreen(model) })
                }
                "sensitive" -> {
                    val headline = T(
                        "Some of your photos may be sensitive",
                        "\uc77c\ubd80 \uc0ac\uc9c4\uc774 \ubbfc\uac10\ud560 \uc218 \uc788\uc2b5\ub2c8\ub2e4",
                    )
                    Text(headline, Modifier.padding(top = 12.dp), color = C.text, fontWeight = FontWeight.Medium)
                    // model.sensitive must be non-null whenever this key is shown; its size is
                    // read separately for each argument of T.
                    val body = T(
                        "${model.sensitive!!.size} photos look private. They were checked on this phone and nothing was sent anywhere. Review them and keep only what you want here.",
                        "\uc0ac\uc9c4 " + model.sensitive!!.size +
                            "\uc7a5\uc774 \uc0ac\uc801\uc778 \uc0ac\uc9c4\uc73c\ub85c \ubcf4\uc785\ub2c8\ub2e4. \uc774 \ud3f0 \uc548\uc5d0\uc11c\ub9cc \ud655\uc778\ud588\uace0 \uc5b4\ub514\uc5d0\ub3c4 \ubcf4\ub0b4\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4. \uac80\ud1a0\ud558\uace0 \uc5ec\uae30\uc5d0 \ub458 \uac83\ub9cc \ub0a8\uae30\uc138\uc694.",
                    )
                    Text(body, Modifier.padding(vertical = 8.dp), color = C.text2)
                    PrimaryButton(T("Review", "\uac80\ud1a0"), onClick = { openSensitiveFilesScreen(model) })
                }
                "downloads" -> {
                    // Same layout as the large-files branch, with the downloads category and its
                    // own screen helper.
                    val fileCategory = Category.DOWNLOADS
                    Text(
                        T(
                            "Downloaded files: ${bytes(size(fileCategory))}.",
                            "\ub0b4\ub824\ubc1b\uc740 \ud30c\uc77c: " + bytes(size(fileCategory)) + ".",
                        ),
                        color = C.text2,
                    )
                    PrimaryButton(T("Review", "\uac80\ud1a0"), onClick = { openDownloadsScreen(model) })
                }
                "screens" -> {
                    // Same layout again for screenshots; the figure is zero when the scan has no
                    // screenshots group.
                    val fileCategory = Category.SCREENSHOTS
                    Text(
                        T(
                            "Screenshots take ${bytes(size(fileCategory))}.",
                            "\uc2a4\ud06c\ub9b0\uc0f7\uc774 " + bytes(size(fileCategory)) + "\ub97c \ucc28\uc9c0\ud569\ub2c8\ub2e4.",
                        ),
                        color = C.text2,
                    )
                    PrimaryButton(T("Review", "\uac80\ud1a0"), onClick = { openScreenshotsScreen(model) })
                }
                else -> {
                    // Fallback for any other key: no body text, only a button to the security
                    // screen.
                    PrimaryButton(T("Security Tips", "\ubcf4\uc548 \ud301"), onClick = { openSecurityScreen(model) })
                }
            }
        }
    }
}
