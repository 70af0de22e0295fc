/*
 * Holds Pro tool screens and small account pieces. Duplicates and Optimizer each keep a selection
 * of files in a snapshot list and reload their data with produceState, keyed on a value they
 * change after work ends: a rescan counter for duplicates, and whether any results exist for the
 * optimizer. Cloud passes the file to move through a shared pending state into a create-document
 * launcher, and reloads when the move's note changes. AutoClean, Themes and the account pieces
 * read and write preferences through AppModel. ProForFree grants Pro for the session after a
 * five-second countdown.
 */
package io.evlenex.care.ui

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.evlenex.care.AppModel
import io.evlenex.care.Screen
import io.evlenex.care.core.Background
import io.evlenex.care.core.Category
import io.evlenex.care.core.Item
import io.evlenex.care.core.Media
import io.evlenex.care.core.Optimize
import io.evlenex.care.core.Scanner
import io.evlenex.care.license.LicenseState
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Identical files, one group per set; every copy but the oldest is preselected. Deleting is Pro. */
@Composable
fun Duplicates(m: AppModel) {
    val scope = rememberCoroutineScope()
    // The files chosen for deletion, kept across rescans and rebuilt after each one.
    val sel = remember { mutableStateListOf<File>() }
    // Incremented after every delete. It is produceState's key, so each bump starts a new scan.
    var round by remember { mutableIntStateOf(0) }
    // Keyed on round, so each delete rescans.
    val groups by produceState<List<List<File>>?>(null, round) {
        // Cleared first, so the loading text shows during every rescan and not only the first.
        value = null
        // The selection is rebuilt from the new groups as every file except each group's first. A
        // group of files A, B and C preselects B and C.
        value = duplicatesScan(m).also { g -> sel.clear(); g.forEach { sel.addAll(it.drop(1)) } }
    }
    val delete = rememberDelete(m) {
        val items = sel.map { Item(it, it.length()) }
        // Cleaning runs on IO, and round is bumped only after it returns, so the rescan runs after
        // the files are gone.
        scope.launch { withContext(Dispatchers.IO) { Scanner.clean(items) }; round++ }
    }
    Column(Modifier.fillMaxSize()) {
        TopBar(T("Duplicates", "중복 파일"), { m.back() })
        val g = groups
        if (g == null) Centered(T("Looking for duplicates…", "중복 파일을 찾는 중…"))
        else if (g.isEmpty()) Centered(T("No duplicates found", "중복 파일이 없습니다"))
        else {
            // Every file but the first of each group: the set that Select all copies toggles.
            val all = g.flatMap { it.drop(1) }
            // If all copies were selected, the selection is cleared; otherwise it becomes exactly
            // the copies. Either way, any first file picked by hand is dropped.
            CheckRow(T("Select all copies", "사본 모두 선택"), null, sel.containsAll(all)) { val was = sel.containsAll(all); sel.clear(); if (!was) sel.addAll(all) }
            LazyColumn(Modifier.weight(1f)) {
                g.forEach { group ->
                    item { DuplicateGroupHeader(group) }
                    // Each file is its own lazy item under its group's header, and each row shows
                    // the file name with its parent folder.
                    items(group.size) { i -> group[i].let { f -> CheckRow(f.name, f.parent, f in sel) { toggle(sel, f) } } }
                }
            }
            PrimaryButton(T("Delete ${sel.size}", "${sel.size}개 삭제"), Modifier.padding(16.dp), enabled = sel.isNotEmpty()) {
                // Free users are sent to plans, so delete is only called for Pro.
                if (!m.premium) m.go(Screen.Plans) else delete(sel.map { Item(it, it.length()) })
            }
        }
    }
}

@Composable
private fun CheckRow(title: String, sub: String?, on: Boolean, onClick: () -> Unit) {
    // The row and its checkbox both call onClick, so a tap anywhere toggles once.
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 8.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Checkbox(on, { onClick() }, colors = CheckboxDefaults.colors(checkedColor = C.accent, uncheckedColor = C.field, checkmarkColor = C.onSolid))
        Column(Modifier.weight(1f)) {
            Text(title, color = C.text, maxLines = 1)
            if (sub != null) Text(sub, color = C.text3, fontSize = Z.label, maxLines = 1)
        }
    }
}

/** Large photos or videos: optimize the chosen ones off the main thread (Pro), then delete their originals. */
@Composable
fun Optimizer(m: AppModel, video: Boolean) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val sel = remember { mutableStateListOf<File>() }
    // The optimization results so far; their before and after sizes feed the totals card.
    val done = remember { mutableStateListOf<Optimize.Result>() }
    // True while a run is in progress; it disables the button and changes its label.
    val working = remember { mutableStateOf(false) }
    // Reloaded when results come or go, so deleted originals leave the list.
    val list by produceState<List<Media.Entry>?>(null, done.isEmpty()) {
        // The key is only whether done is empty. The list reloads when the first result arrives or
        // when all results go, not for each further result.
        value = withContext(Dispatchers.IO) { listLargeMedia(ctx, video) }
    }
    Column(Modifier.fillMaxSize()) {
        TopBar(if (video) T("Video Optimizer", "동영상 최적화") else T("Photo Optimizer", "사진 최적화"), { m.back() })
        // Totals appear once any result exists, as the sums of sizes before and after. Deleting
        // the originals runs in this screen's scope.
        if (done.isNotEmpty()) OptimizerTotalsContent(done.sumOf { it.before }, done.sumOf { it.after }, { items ->
            scope.launch { deleteOptimizedOriginals(m, done, items) }
        }, done)
        val l = list
        if (l == null) Centered(T("Looking for large files…", "큰 파일을 찾는 중…"))
        else if (l.isEmpty()) Centered(T("Nothing large to optimize", "최적화할 큰 파일이 없습니다"))
        else LazyColumn(Modifier.weight(1f)) { OptimizerItemRows(l, sel) }
        PrimaryButton(
            if (working.value) T("Optimizing…", "최적화 중…") else T("Optimize ${sel.size}", "${sel.size}개 최적화"),
            Modifier.padding(16.dp), enabled = sel.isNotEmpty() && !working.value,
        ) {
            // Free users go to plans. For Pro, working is set on the main thread before the IO job
            // starts, so the button is disabled from the next frame.
            if (!m.premium) m.go(Screen.Plans)
            else { working.value = true; scope.launch(Dispatchers.IO) { optimizeSelected(sel, video, ctx, m, done, working) } }
        }
    }
}

/** The first 50 photos and videos, each moved to a place the system's document picker gives (Pro). */
@Composable
fun Cloud(m: AppModel) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // The file a Move button picked. The launcher callback reads it when the document picker
    // returns.
    val pending = remember { mutableStateOf<File?>(null) }
    val note = remember { mutableStateOf("") }
    // Asks for a document of any MIME type; the callback gets null when the picker is cancelled.
    val create = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("*/*")) { uri ->
        val f = pending.value
        // Copies only when both a destination and a pending file exist, so cancelling does
        // nothing.
        if (uri != null && f != null) scope.launch { cloudCopy(f, m, ctx, uri, note) }
    }
    // Reloaded after each move, when the note changes.
    val cloud by produceState<List<Media.Entry>?>(null, note.value) { value = cloudMediaList(ctx) }
    Column(Modifier.fillMaxSize()) {
        TopBar(T("Cloud Transfers", "클라우드 전송"), { m.back() })
        if (note.value.isNotEmpty()) Text(note.value, Modifier.padding(16.dp, 8.dp), color = C.text, fontSize = Z.body)
        val l = cloud
        if (l == null) Centered(T("Reading photos and videos…", "사진과 동영상을 읽는 중…"))
        else if (l.isEmpty()) Centered(T("No photos or videos", "사진이나 동영상이 없습니다"))
        else LazyColumn {
            // Rows are keyed by file path and all share one content type from
            // CloudItemNoContentType.
            items(l.size, CloudItemKeyLookup({ it.file.path }, l), CloudItemTypeLookup(CloudItemNoContentType, l)) { i -> CloudItemContent(i, l, m, create, pending) }
        }
    }
}

/** Automatic cleaning (Pro): the switch and the categories that core/Background's work cleans. */
@Composable
fun AutoClean(m: AppModel) {
    val ctx = LocalContext.current
    // Read from preferences once when the screen enters composition. The switch writes changes
    // back at once.
    val on = remember { mutableStateOf(m.pref(Background.AUTO_CLEAN, false)) }
    // The categories the background work cleans, read once and then kept in step with the stored
    // string.
    val cats = remember { mutableStateOf(Background.autoCategories(ctx)) }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        TopBar(T("Automatic Cleaning", "자동 정리"), { m.back() })
        // Free users see only the upsell card; the switch and the categories stay hidden.
        if (!m.premium) Card { AutoCleanCard(m) }
        else {
            Card {
                SwitchRow(T("Clean automatically", "자동으로 정리"), T("Once a day, the categories below", "하루 한 번, 아래 항목"), on.value, true) {
                    on.value = it; m.setPref(Background.AUTO_CLEAN, it)
                }
            }
            SectionCaps(T("What is cleaned", "정리할 항목"))
            Card {
                Category.entries.forEach { c ->
                    SwitchRow(c.title, null, c in cats.value, on.value) {
                        // Adds or removes this one category from the set.
                        cats.value = if (it) cats.value + c else cats.value - c
                        // Stored as the categories' enum names joined by commas. Two chosen
                        // categories named A and B become "A,B".
                        m.setStr(Background.AUTO_CATEGORIES, cats.value.joinToString(",") { x -> x.name })
                    }
                }
            }
        }
    }
}

/** Rows of the device's system info: label and value. */
@Composable
fun SystemInfo(m: AppModel) {
    // Read once each time the screen enters composition, and not refreshed while it is shown.
    val rows = remember { m.device.systemInfo() }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        TopBar(T("System Info", "시스템 정보"), { m.back() })
        Card {
            rows.forEachIndexed { i, (label, value) ->
                if (i > 0) HorizontalDivider(color = C.line)
                Row(Modifier.fillMaxWidth().padding(16.dp, 14.dp)) {
                    Text(label, Modifier.weight(1f), color = C.text2, fontSize = Z.body)
                    Text(value, color = C.text, fontSize = Z.body, fontWeight = FontWeight.Medium)
                }
            }
        }
    }
}

/** Light or dark and the accent, applied at once and stored for AppModel's init. */
@Composable
fun Themes(m: AppModel) {
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        TopBar(T("Themes", "테마"), { m.back() })
        SectionCaps(T("Mode", "모드"))
        Card {
            // Light is false and dark is true. A pick changes C.dark at once and stores "light" or
            // "dark" under theme_mode.
            listOf(false to T("Light", "라이트"), true to T("Dark", "다크")).forEach { (d, label) ->
                ThemeRow(label, C.groundFor(d), C.dark == d) { C.dark = d; m.setStr("theme_mode", if (d) "dark" else "light") }
            }
        }
        SectionCaps(T("Accent", "강조 색"))
        Card {
            // The id is both the key for C.accentFor and the value stored under theme_accent.
            listOf("blue" to T("Blue", "파랑"), "green" to T("Green", "초록"), "orange" to T("Orange", "주황")).forEach { (id, label) ->
                ThemeRow(label, C.accentFor(id), C.accentId == id) { C.accentId = id; m.setStr("theme_accent", id) }
            }
        }
    }
}

@Composable
private fun ThemeRow(label: String, swatch: Color, on: Boolean, pick: () -> Unit) {
    // The whole row is the selectable target, with radio semantics; the RadioButton has no click
    // handler of its own.
    Row(Modifier.fillMaxWidth().selectable(on, role = Role.RadioButton, onClick = pick).padding(16.dp, 12.dp), verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.size(28.dp).clip(CircleShape).background(swatch).border(1.dp, C.line, CircleShape))
        Text(label, Modifier.weight(1f).padding(start = 16.dp), color = C.text, fontSize = 16.sp)
        RadioButton(on, null, colors = RadioButtonDefaults.colors(selectedColor = C.accent))
    }
}

/** The exit offer when onboarding's Plans is left without a plan: back to the plans, or on with onboarding. */
@Composable
fun Offers(m: AppModel) {
    // Bottom arrangement pins the rounded panel to the foot of the screen.
    Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Bottom) {
        Column(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(topStart = Z.radiusXl, topEnd = Z.radiusXl)).background(C.white).padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Box(Modifier.size(36.dp, 4.dp).clip(CircleShape).background(C.ruleStrong))
            Text(T("Before you go", "잠깐만요"), Modifier.padding(top = 16.dp), color = C.text, fontSize = Z.heading, fontWeight = FontWeight.SemiBold)
            Centered(T("Pro cleans on its own, finds duplicates and shrinks photos and videos. Try it free, no card.", "프로는 알아서 정리하고 중복 파일을 찾고 사진과 동영상을 줄입니다. 카드 없이 무료로 써 보세요."), 16, modifier = Modifier.padding(vertical = 12.dp))
            PrimaryButton(T("See plans", "플랜 보기")) { m.go(Screen.Plans) }
            // Declining the offer goes on with onboarding at the permissions screen.
            TextButtonCaps(T("Not now", "나중에"), C.text2) { m.go(Screen.Permissions) }
        }
    }
}

/** The house card: Sweep's card in a Card. */
@Composable
fun HouseCard(m: AppModel) {
    val ctx = LocalContext.current
    Card { HouseCardContent(m, ctx) }
}

/** Shown once the trial is over: the house card and a short countdown, then Pro for this session only. */
@Composable
fun ProForFree(m: AppModel) {
    // Nothing shows once session Pro is granted, or when the licence does not read EXPIRED at this
    // moment.
    if (m.sessionPro || m.license.state.display(System.currentTimeMillis()) != LicenseState.Display.EXPIRED) return
    val showing = remember { mutableStateOf(false) }
    val left = remember { mutableIntStateOf(5) }
    // Keyed on showing. When it turns true, the loop counts left down to zero at one step per
    // second, then grants session Pro. If showing turns false first, the loop is cancelled and
    // left keeps its count.
    LaunchedEffect(showing.value) {
        if (!showing.value) return@LaunchedEffect
        while (left.intValue > 0) { delay(1000); left.intValue-- }
        m.sessionPro = true
    }
    // Receives both states; setting showing to true is what starts the countdown above.
    Card { ProForFreeContent(m, showing, left) }
}

/** Sweep's protections in a card below the security tips; every row opens the Sweep page. */
@Composable
fun SecurityPremium(m: AppModel) {
    val ctx = LocalContext.current
    Card(Modifier.padding(vertical = 8.dp)) { SecurityPremiumContent(ctx) }
}
