package io.evlenex.care.ui

import a1.h0_2
import androidx.compose.foundation.layout.c_2
import e0.g4
import h0.o1_2
import io.evlenex.care.AppModel
import io.evlenex.care.Screen
import io.evlenex.care.core.Category
import io.evlenex.care.core.Device
import io.evlenex.care.core.Group
import q1.i_2
import s.o0_2
import s.p0_2
import s.t_2
import t0.h_2
import u7.f_2

/**
 * Body of a single tip card. The tip key in [category] selects which text and
 * action button are shown; unknown keys fall back to a link to the security tips.
 */
internal class TipsCardContent(
    private val category: String,
    private val scan: Map<Category, Group>?,
    private val model: AppModel,
    private val apps: List<Device.App>?,
    private val rare: List<Device.App>,
    private val names: Map<String, String>,
    private val index: Int,
) : f_2<t_2, h0.m_2, Int, Unit> {
    /**
     * Navigation entry points for tip actions; each only calls model.go with a fixed screen.
     */
    companion object {
        @JvmStatic
        fun openAppList(model: AppModel) {
            model.go(Screen.Apps)
        }

        @JvmStatic
        fun openLargeFilesScreen(model: AppModel) {
            // File screens get the category and its title, with an empty third argument.
            val fileCategory = Category.LARGE_OLD_FILES
            model.go(Screen.Files(fileCategory, fileCategory.title, ""))
        }

        @JvmStatic
        fun openSecurityScreen(model: AppModel) {
            model.go(Screen.Security)
        }

        @JvmStatic
        fun openScreenshotsScreen(model: AppModel) {
            val fileCategory = Category.SCREENSHOTS
            model.go(Screen.Files(fileCategory, fileCategory.title, ""))
        }

        @JvmStatic
        fun openDownloadsScreen(model: AppModel) {
            val fileCategory = Category.DOWNLOADS
            model.go(Screen.Files(fileCategory, fileCategory.title, ""))
        }

        /**
         * Same target as openAppList and openAppsFromDiary; only the entry point differs.
         */
        @JvmStatic
        fun openAppsFromQuickClean(model: AppModel) {
            model.go(Screen.Apps)
        }

        @JvmStatic
        fun openAppsFromDiary(model: AppModel) {
            model.go(Screen.Apps)
        }

        @JvmStatic
        fun openSensitiveFilesScreen(model: AppModel) {
            // Unlike the other file screens, no category is passed; the screen is picked by the
            // "sensitive" argument and a fixed title.
            model.go(Screen.Files(null, T("Sensitive photos", "민감한 사진"), "sensitive"))
        }

        @JvmStatic
        fun openScanOrPermissions(model: AppModel) {
            // Goes to Scanning only when canReadMedia() returns true; otherwise Permissions is
            // shown first.
            model.go(if (model.device.canReadMedia()) Screen.Scanning else Screen.Permissions)
        }
    }

    override fun invoke(
        card: t_2,
        composer: h0.m_2,
        changed: Int,
    ) {
        val topAlignment: h_2 = t0.b_2.q
        // The skip path is tried only when bit 4 of changed is set and bit 0 is clear; if x() then
        // returns true, L() is called and nothing below runs.
        if ((changed and 0x11) == 16) {
            val skippingComposer = composer as h0.q_2
            if (skippingComposer.x()) {
                skippingComposer.L()
                return
            }
        }
        val padding = 16f
        val modifier: t0.n_2 = t0.n_2.a
        val paddedModifier: t0.q_2 = androidx.compose.foundation.layout.b_2.f(modifier, padding)
        val columnPolicy: s.s_2 = s.q_2.a(s.j_2.c, t0.b_2.t, composer, 0)
        val composerImpl = composer as h0.q_2
        val columnKey = composerImpl.P
        val columnLocals: o1_2 = composerImpl.m()
        val columnModifier: t0.q_2 = t0.a_2.c(composerImpl, paddedModifier)
        val constructor: q1.o_2 = q1.j_2.b
        // The column started here stays open through every branch of the when and is closed by
        // p(true) at the end of invoke.
        composerImpl.V()
        if (composerImpl.O) {
            composerImpl.l(constructor)
        } else {
            composerImpl.e0()
        }
        val setMeasurePolicy: i_2 = q1.j_2.e
        h0.d_2.R(composerImpl, columnPolicy, setMeasurePolicy)
        val setLocals: i_2 = q1.j_2.d
        h0.d_2.R(composerImpl, columnLocals, setLocals)
        val setKey: i_2 = q1.j_2.f
        // setKey is applied on the O path, or when G() no longer matches columnKey; otherwise it
        // is skipped.
        if (composerImpl.O || composerImpl.G() != columnKey) {
            org.tensorflow.lite.a_2.e(columnKey, composerImpl, columnKey, setKey)
        }
        val setModifier: i_2 = q1.j_2.c
        h0.d_2.R(composerImpl, columnModifier, setModifier)

        // Header row: tip title and the "Tip N" badge
        val centerVertically: h_2 = t0.b_2.r
        val rowPolicy: o0_2 = s.n0_2.a(s.j_2.a, centerVertically, composerImpl, 48)
        val rowKey = composerImpl.P
        val rowLocals: o1_2 = composerImpl.m()
        val rowModifier: t0.q_2 = t0.a_2.c(composerImpl, modifier)
        // This header row is closed by p(true) before the when, so branch content goes into the
        // column below the header, not into the row.
        composerImpl.V()
        if (composerImpl.O) {
            composerImpl.l(constructor)
        } else {
            composerImpl.e0()
        }
        h0.d_2.R(composerImpl, rowPolicy, setMeasurePolicy)
        h0.d_2.R(composerImpl, rowLocals, setLocals)
        if (composerImpl.O || composerImpl.G() != rowKey) {
            org.tensorflow.lite.a_2.e(rowKey, composerImpl, rowKey, setKey)
        }
        h0.d_2.R(composerImpl, rowModifier, setModifier)
        // Throws if names has no entry for category, so even keys that reach the else branch need
        // a title in names.
        val title = names[category]!!
        val weightedModifier: t0.q_2 = p0_2.a(modifier, 1.0f)
        val titleSize = u5.s_2.Q(16)
        val titleWeight: e2.k_2 = e2.k_2.l
        g4.b(title, weightedModifier, C.text, titleSize, titleWeight, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 199680, 0, 131024)
        // index is zero-based, so index 0 shows "Tip 1".
        val tipNumber = index + 1
        val tipLabel = T("Tip $tipNumber", "\ud301 $tipNumber")
        val badgeModifier: t0.q_2 = androidx.compose.foundation.layout.b_2.g(
            androidx.compose.foundation.a_2.a(u5.s_2.w(modifier, x.e_2.a), C.rowOn, h0_2.a),
            10f,
            3f,
        )
        val labelSize = Z.label
        g4.b(tipLabel, badgeModifier, C.accent, labelSize, titleWeight, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 199680, 0, 131024)
        composerImpl.p(true)

        val empty: h0.v0_2 = h0.l_2.a
        // Each branch passes its own constant to R and ends with a matching p(false); the nested R
        // calls around each onClick lookup close with their own p(false) before PrimaryButton.
        when (category) {
            "biggest" -> {
                composerImpl.R(2025269991)
                // Throws if apps is null or empty. No sort is applied, so the caller must put the
                // largest app first for this text to be true.
                val app = apps!!.first()
                g4.b(
                    T("${app.label} is your biggest app", app.label + "\uc774(\uac00) \uac00\uc7a5 \ud070 \uc571\uc785\ub2c8\ub2e4"),
                    null, C.text, 0L, e2.k_2.m, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 196608, 0, 131034,
                )
                g4.b(
                    T("Storage space: ${bytes(app.size)}.", "\uc800\uc7a5\uacf5\uac04: " + bytes(app.size) + "."),
                    null, C.text2, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131066,
                )
                val buttonLabel = T("Show apps", "\uc571 \ubcf4\uae30")
                composerImpl.R(1173721732)
                val modelChanged = composerImpl.h(model)
                var onClick = composerImpl.G()
                // A new ModelAction is built only when h(model) returns true or G() returns the
                // empty marker; otherwise the object G() returned is reused as the click handler.
                if (modelChanged || onClick === empty) {
                    // The number picks what ModelAction does; each branch below uses a different
                    // one.
                    onClick = ModelAction(model, 17)
                    composerImpl.b0(onClick)
                }
                composerImpl.p(false)
                PrimaryButton(buttonLabel, null, false, onClick as u7.a_2, composerImpl, 0, 6)
                composerImpl.p(false)
            }
            "data" -> {
                composerImpl.R(2022809955)
                // With no scan result only the hint is shown, but the Quick clean button below is
                // still drawn.
                if (scan == null) {
                    composerImpl.R(2022839374)
                    val hint = T(
                        "Run a scan to see what can go.",
                        "\uac80\uc0ac\ud558\uba74 \uc9c0\uc6b8 \uc218 \uc788\ub294 \uac83\uc744 \ubcf4\uc5ec \ub4dc\ub9bd\ub2c8\ub2e4.",
                    )
                    val hintColor = C.text2
                    g4.b(hint, androidx.compose.foundation.layout.b_2.h(modifier, 0f, 12f, 1), hintColor, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 48, 0, 131064)
                    composerImpl.p(false)
                } else {
                    composerImpl.R(2023091900)
                    // Groups with no items are dropped even if their size is nonzero.
                    val nonEmptyGroups = scan.values.filter { it.items.isNotEmpty() }
                    // Largest groups first, at most four. Example: sizes 5, 3, 9, 1, 7 give rows
                    // 9, 7, 5, 3.
                    for (group in nonEmptyGroups.sortedByDescending { it.size }.take(4)) {
                        val groupRowModifier: t0.q_2 = androidx.compose.foundation.layout.b_2.h(modifier, 0f, 4f, 1)
                        val groupRowPolicy: o0_2 = s.n0_2.a(s.j_2.a, topAlignment, composerImpl, 0)
                        val groupRowKey = composerImpl.P
                        val groupRowLocals: o1_2 = composerImpl.m()
                        val groupRowMaterialized: t0.q_2 = t0.a_2.c(composerImpl, groupRowModifier)
                        // One row per group; each is closed by p(true) at the end of the loop
                        // body.
                        composerImpl.V()
                        if (composerImpl.O) {
                            composerImpl.l(q1.j_2.b)
                        } else {
                            composerImpl.e0()
                        }
                        h0.d_2.R(composerImpl, groupRowPolicy, q1.j_2.e)
                        h0.d_2.R(composerImpl, groupRowLocals, q1.j_2.d)
                        val groupRowSetKey: i_2 = q1.j_2.f
                        if (composerImpl.O || composerImpl.G() != groupRowKey) {
                            org.tensorflow.lite.a_2.e(groupRowKey, composerImpl, groupRowKey, groupRowSetKey)
                        }
                        h0.d_2.R(composerImpl, groupRowMaterialized, q1.j_2.c)
                        val groupSize = bytes(group.size)
                        val sizeModifier: t0.q_2 = c_2.l(96f)
                        g4.b(groupSize, sizeModifier, C.text, 0L, e2.k_2.m, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 196656, 0, 131032)
                        g4.b(group.category.title, null, C.text2, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131066)
                        composerImpl.p(true)
                    }
                    composerImpl.p(false)
                }
                val buttonLabel = T("Quick clean", "\ube60\ub978 \uc815\ub9ac")
                composerImpl.R(1173649661)
                val modelChanged = composerImpl.h(model)
                var onClick = composerImpl.G()
                if (modelChanged || onClick === empty) {
                    onClick = ModelAction(model, 13)
                    composerImpl.b0(onClick)
                }
                composerImpl.p(false)
                PrimaryButton(buttonLabel, null, false, onClick as u7.a_2, composerImpl, 0, 6)
                composerImpl.p(false)
            }
            "rare" -> {
                composerImpl.R(2024837510)
                // Both totals sum every app in rare, not just the four listed, so both arguments
                // of T show the same value. Example: six apps of 100 MB each show 600 MB while
                // only four names appear.
                var freeBytesKo = 0L
                var freeBytes = 0L
                // An empty rare list gives a total of zero and no app rows.
                for (app in rare) {
                    freeBytes += app.size
                }
                val freeUpTo = "Free up to ${bytes(freeBytes)}"
                for (app in rare) {
                    freeBytesKo += app.size
                }
                g4.b(
                    T(freeUpTo, "\ucd5c\ub300 " + bytes(freeBytesKo) + " \ud655\ubcf4"),
                    null, C.text2, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131066,
                )
                composerImpl.R(1173701679)
                // The list is capped at four and keeps the order of rare.
                for (app in rare.take(4)) {
                    g4.b(
                        app.label,
                        androidx.compose.foundation.layout.b_2.h(modifier, 0f, 4f, 1),
                        C.text, Z.body, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 3120, 0, 131056,
                    )
                }
                composerImpl.p(false)
                val buttonLabel = T("Show all", "\ubaa8\ub450 \ubcf4\uae30")
                composerImpl.R(1173706820)
                val modelChanged = composerImpl.h(model)
                var onClick = composerImpl.G()
                if (modelChanged || onClick === empty) {
                    onClick = ModelAction(model, 16)
                    composerImpl.b0(onClick)
                }
                composerImpl.p(false)
                PrimaryButton(buttonLabel, null, false, onClick as u7.a_2, composerImpl, 0, 6)
                composerImpl.p(false)
            }
            "diary" -> {
                composerImpl.R(2024284997)
                g4.b(
                    T(
                        "How much time you spent in each app?",
                        "\uc571\ub9c8\ub2e4 \uc2dc\uac04\uc744 \uc5bc\ub9c8\ub098 \uc37c\uc744\uae4c\uc694?",
                    ),
                    null, C.text2, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131066,
                )
                composerImpl.R(1173684197)
                // Throws if apps is null. Apps are ordered by foregroundMs, longest first, and at
                // most four are shown, so an app with 3 h outranks one with 45 min.
                for (app in apps!!.sortedByDescending { it.foregroundMs }.take(4)) {
                    val appRowModifier: t0.q_2 = androidx.compose.foundation.layout.b_2.h(modifier, 0f, 4f, 1)
                    val appRowPolicy: o0_2 = s.n0_2.a(s.j_2.a, topAlignment, composerImpl, 0)
                    val appRowKey = composerImpl.P
                    val appRowLocals: o1_2 = composerImpl.m()
                    val appRowMaterialized: t0.q_2 = t0.a_2.c(composerImpl, appRowModifier)
                    composerImpl.V()
                    if (composerImpl.O) {
                        composerImpl.l(q1.j_2.b)
                    } else {
                        composerImpl.e0()
                    }
                    h0.d_2.R(composerImpl, appRowPolicy, q1.j_2.e)
                    h0.d_2.R(composerImpl, appRowLocals, q1.j_2.d)
                    val appRowSetKey: i_2 = q1.j_2.f
                    if (composerImpl.O || composerImpl.G() != appRowKey) {
                        org.tensorflow.lite.a_2.e(appRowKey, composerImpl, appRowKey, appRowSetKey)
                    }
                    h0.d_2.R(composerImpl, appRowMaterialized, q1.j_2.c)
                    val label = app.label
                    val labelModifier: t0.q_2 = p0_2.a(modifier, 1.0f)
                    g4.b(label, labelModifier, C.text, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131064)
                    g4.b(dur(app.foregroundMs), null, C.text2, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131066)
                    composerImpl.p(true)
                }
                composerImpl.p(false)
                val buttonLabel = T("Show all", "\ubaa8\ub450 \ubcf4\uae30")
                composerImpl.R(1173692996)
                val modelChanged = composerImpl.h(model)
                var onClick = composerImpl.G()
                if (modelChanged || onClick === empty) {
                    onClick = ModelAction(model, 15)
                    composerImpl.b0(onClick)
                }
                composerImpl.p(false)
                PrimaryButton(buttonLabel, null, false, onClick as u7.a_2, composerImpl, 0, 6)
                composerImpl.p(false)
            }
            "large" -> {
                composerImpl.R(2026042790)
                val fileCategory = Category.LARGE_OLD_FILES
                g4.b(
                    T(
                        "Files of 100 MB or more, a month old or older: ${bytes(`Tips$size`(scan, fileCategory))}.",
                        "\ud55c \ub2ec \ub118\uc740 100MB \uc774\uc0c1 \ud30c\uc77c: " + bytes(`Tips$size`(scan, fileCategory)) + ".",
                    ),
                    null, C.text2, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131066,
                )
                val buttonLabel = T("Review", "\uac80\ud1a0")
                composerImpl.R(1173742531)
                val modelChanged = composerImpl.h(model)
                var onClick = composerImpl.G()
                if (modelChanged || onClick === empty) {
                    onClick = ModelAction(model, 19)
                    composerImpl.b0(onClick)
                }
                composerImpl.p(false)
                PrimaryButton(buttonLabel, null, false, onClick as u7.a_2, composerImpl, 0, 6)
                composerImpl.p(false)
            }
            "sensitive" -> {
                composerImpl.R(2023563162)
                val headline = T(
                    "Some of your photos may be sensitive",
                    "\uc77c\ubd80 \uc0ac\uc9c4\uc774 \ubbfc\uac10\ud560 \uc218 \uc788\uc2b5\ub2c8\ub2e4",
                )
                val headlineColor = C.text
                val headlineWeight: e2.k_2 = e2.k_2.m
                g4.b(headline, androidx.compose.foundation.layout.b_2.j(modifier, 0f, 12f, 0f, 0f, 13), headlineColor, 0L, headlineWeight, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 196656, 0, 131032)
                // Throws if model.sensitive is null; this branch must only be reached once it is
                // set.
                val englishBody = "${model.sensitive!!.size} photos look private. They were checked on this phone and nothing was sent anywhere. Review them and keep only what you want here."
                val body = T(
                    englishBody,
                    "\uc0ac\uc9c4 " + model.sensitive!!.size +
                        "\uc7a5\uc774 \uc0ac\uc801\uc778 \uc0ac\uc9c4\uc73c\ub85c \ubcf4\uc785\ub2c8\ub2e4. \uc774 \ud3f0 \uc548\uc5d0\uc11c\ub9cc \ud655\uc778\ud588\uace0 \uc5b4\ub514\uc5d0\ub3c4 \ubcf4\ub0b4\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4. \uac80\ud1a0\ud558\uace0 \uc5ec\uae30\uc5d0 \ub458 \uac83\ub9cc \ub0a8\uae30\uc138\uc694.",
                )
                val bodyColor = C.text2
                g4.b(body, androidx.compose.foundation.layout.b_2.h(modifier, 0f, 8f, 1), bodyColor, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 48, 0, 131064)
                val buttonLabel = T("Review", "\uac80\ud1a0")
                composerImpl.R(1173673369)
                val modelChanged = composerImpl.h(model)
                var onClick = composerImpl.G()
                if (modelChanged || onClick === empty) {
                    onClick = ModelAction(model, 14)
                    composerImpl.b0(onClick)
                }
                composerImpl.p(false)
                PrimaryButton(buttonLabel, null, false, onClick as u7.a_2, composerImpl, 0, 6)
                composerImpl.p(false)
            }
            "downloads" -> {
                composerImpl.R(2026410822)
                val fileCategory = Category.DOWNLOADS
                g4.b(
                    T(
                        "Downloaded files: ${bytes(`Tips$size`(scan, fileCategory))}.",
                        "\ub0b4\ub824\ubc1b\uc740 \ud30c\uc77c: " + bytes(`Tips$size`(scan, fileCategory)) + ".",
                    ),
                    null, C.text2, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131066,
                )
                val buttonLabel = T("Review", "\uac80\ud1a0")
                composerImpl.R(1173752791)
                val modelChanged = composerImpl.h(model)
                var onClick = composerImpl.G()
                if (modelChanged || onClick === empty) {
                    onClick = ModelAction(model, 20)
                    composerImpl.b0(onClick)
                }
                composerImpl.p(false)
                PrimaryButton(buttonLabel, null, false, onClick as u7.a_2, composerImpl, 0, 6)
                composerImpl.p(false)
            }
            "screens" -> {
                composerImpl.R(2025727675)
                val fileCategory = Category.SCREENSHOTS
                g4.b(
                    T(
                        "Screenshots take ${bytes(`Tips$size`(scan, fileCategory))}.",
                        "\uc2a4\ud06c\ub9b0\uc0f7\uc774 " + bytes(`Tips$size`(scan, fileCategory)) + "\ub97c \ucc28\uc9c0\ud569\ub2c8\ub2e4.",
                    ),
                    null, C.text2, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131066,
                )
                val buttonLabel = T("Review", "\uac80\ud1a0")
                composerImpl.R(1173730971)
                val modelChanged = composerImpl.h(model)
                var onClick = composerImpl.G()
                if (modelChanged || onClick === empty) {
                    onClick = ModelAction(model, 18)
                    composerImpl.b0(onClick)
                }
                composerImpl.p(false)
                PrimaryButton(buttonLabel, null, false, onClick as u7.a_2, composerImpl, 0, 6)
                composerImpl.p(false)
            }
            else -> {
                composerImpl.R(1173756210)
                val buttonLabel = T("Security Tips", "\ubcf4\uc548 \ud301")
                composerImpl.R(1173757512)
                val modelChanged = composerImpl.h(model)
                var onClick = composerImpl.G()
                if (modelChanged || onClick === empty) {
                    onClick = ModelAction(model, 21)
                    composerImpl.b0(onClick)
                }
                composerImpl.p(false)
                PrimaryButton(buttonLabel, null, false, onClick as u7.a_2, composerImpl, 0, 6)
                composerImpl.p(false)
            }
        }
        composerImpl.p(true)
    }
}
