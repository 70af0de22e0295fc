package io.evlenex.care.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.composables.icons.lucide.Check
import com.composables.icons.lucide.Info
import com.composables.icons.lucide.Lucide
import com.composables.icons.lucide.TriangleAlert
import com.composables.icons.lucide.Wifi
import io.evlenex.care.AppModel
import io.evlenex.care.Screen
import io.evlenex.care.core.Category
import io.evlenex.care.core.Device
import io.evlenex.care.core.Finding
import io.evlenex.care.core.Scanner
import io.evlenex.care.core.Status
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Installed apps, read off the main thread; the list reloads when an uninstall returns. */
@Composable
fun Apps(m: AppModel) {
    val ctx = LocalContext.current
    // reload is a key of produceState below, so each increment restarts the producer and the app
    // list is read again.
    var reload by remember { mutableIntStateOf(0) }
    // The callback ignores the result code, so any return from the uninstall screen bumps reload,
    // whether or not the app was removed.
    val uninstall = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { reload += 1 }
    // The value starts as null while the read runs, and null is what selects the "Reading apps…"
    // placeholder.
    val apps by produceState<List<Device.App>?>(null, reload) {
        value = withContext(Dispatchers.IO) { loadApps(m) }
    }
    Column(Modifier.fillMaxSize()) {
        TopBar(T("Apps", "앱"), { m.back() })
        if (!m.device.hasUsageAccess()) Card(Modifier.padding(bottom = 8.dp)) {
            UsageAccessContent(ctx)
        }
        // A delegated property cannot be smart-cast, so the local copy lets the null check narrow
        // the list to non-null for UninstallList.
        val list = apps
        if (list == null) Centered(T("Reading apps…", "앱을 읽는 중…"))
        else UninstallList(list, uninstall)
    }
}

@Composable
internal fun Issue(model: AppModel, f: Finding, onAction: () -> Unit) {
    Column(Modifier.padding(horizontal = 16.dp, vertical = 14.dp)) {
        Row {
            Icon(
                Lucide.TriangleAlert, null, Modifier.padding(top = 2.dp, end = 16.dp).size(20.dp),
                tint = if (f.rule.severity.weight == 3) C.danger else C.orange
            )
            Column {
                Text(f.sentence, color = C.text, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, lineHeight = 24.sp)
                Text(f.rule.why.get(), Modifier.padding(top = 4.dp), color = C.text2, fontSize = Z.body, lineHeight = 24.sp)
            }
        }
        Row(Modifier.padding(start = 36.dp, top = 12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            SecondaryButton(if (f.ignored) T("Show", "다시 보기") else T("Ignore", "무시"), Modifier.weight(1f)) { model.ignore(f.rule.id, !f.ignored) }
            f.rule.action?.let { a ->
                PrimaryButton(if (a.startsWith("azet://")) T("Review", "검토") else T("Settings", "설정"), Modifier.weight(1f).height(48.dp), onClick = onAction)
            }
        }
    }
}

@Composable
fun ScoreLine(m: AppModel) {
    // The score is null until some check gives an answer, and then the ring shows "–".
    val s = m.score
    // A null grade makes gradeColor pick the neutral ring colour and the heading fall back to "No
    // score yet".
    val g = m.pack.grade(s)
    val ring = gradeColor(g?.id)
    Column(Modifier.padding(horizontal = 16.dp).padding(bottom = 8.dp).fillMaxWidth().cardSurface()) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(64.dp).clip(CircleShape).border(3.dp, ring, CircleShape), contentAlignment = Alignment.Center) {
                Text(s?.toString() ?: "–", color = C.text, fontSize = 24.sp, fontWeight = FontWeight.Bold)
            }
            Column(Modifier.padding(start = 16.dp)) {
                Text(g?.text?.get() ?: T("No score yet", "아직 점수 없음"), color = C.text, fontSize = Z.heading, fontWeight = FontWeight.SemiBold)
                // Counts findings that ran and are not ignored. For example, 10 findings with 2
                // NOT_RUN and 1 ignored give "from 7 checks".
                val checked = m.findings.count { it.status != Status.NOT_RUN && !it.ignored }
                // Each factor id returned here needs a matching entry in m.pack.factors, because
                // first throws when no entry matches.
                val factors = m.factors()
                Text(
                    if (s == null) T("No check gave an answer yet.", "아직 답을 준 점검이 없습니다.")
                    else T("Care score from $checked checks", "점검 ${checked}개로 낸 Care 점수") +
                        factors.joinToString("") { fid -> " · " + m.pack.factors.first { it.id == fid }.text.get() },
                    color = C.text3, fontSize = Z.label, lineHeight = 20.sp
                )
            }
        }
    }
}

/** The ring colour of a grade id. */
internal fun gradeColor(id: String?): Color = when (id) {
    "excellent" -> C.success
    "good" -> C.success
    "fair" -> C.orange
    "weak" -> C.orange
    // A null id means there is no grade yet, so the ring gets a neutral colour; any id not listed
    // falls through to danger.
    null -> C.ruleStrong
    else -> C.danger
}

@Composable
fun Security(m: AppModel) {
    val ctx = LocalContext.current
    // When showAll is true, ignored failures are listed too, so they can be shown again.
    val showAll = remember { mutableStateOf(false) }
    val menu = remember { mutableStateOf(false) }
    // The Unit key runs refresh once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { m.refresh() }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        TopBar(T("Security Tips", "보안 팁"), { m.back() }, actions = {
            SecurityOverflowMenu(menu, showAll)
        })
        ScoreLine(m)
        val fs = m.findings
        // An empty list stands for "not checked yet", which is why the "No tips yet" message below
        // also requires a non-empty list.
        if (fs.isEmpty())
            Centered(T("Checking…", "점검하는 중…"), modifier = Modifier.padding(32.dp))
        // Issues are the failing findings, with ignored ones hidden unless showAll is set.
        val issues = fs.filter { it.status == Status.FAIL && (showAll.value || !it.ignored) }
        if (fs.isNotEmpty() && issues.isEmpty()) {
            Column(Modifier.padding(32.dp)) {
                Centered(T("No tips yet!", "아직 팁이 없습니다!"), 20, C.text, FontWeight.SemiBold)
                Centered(T("We'll keep you posted", "새로 생기면 알려 드릴게요"), 15)
            }
        }
        if (issues.isNotEmpty()) Card(Modifier.padding(top = 8.dp)) {
            IssuesList(issues, m, ctx)
        }
        // Sweep suggestion, shown once the open Wi-Fi check passed and until it is ignored.
        if (fs.any { it.rule.id == "open-wifi" && it.status == Status.PASS } && "wifi-sweep" !in m.ignored) {
            Column(
                Modifier.padding(horizontal = 16.dp, vertical = 12.dp).fillMaxWidth()
                    .clip(RoundedCornerShape(Z.radiusLg)).background(C.white).padding(16.dp)
            ) {
                Row {
                    Icon(Lucide.Wifi, null, Modifier.padding(top = 2.dp, end = 16.dp), tint = C.accent)
                    Column {
                        Text(T("Check your Wi-Fi for safety", "Wi-Fi 안전을 확인하세요"), color = C.text, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                        Text(
                            T("Use Sweep to block scam and tracking sites on this network.", "Sweep으로 이 네트워크에서 사기·추적 사이트를 막으세요."),
                            Modifier.padding(top = 4.dp), color = C.text2, fontSize = Z.body, lineHeight = 24.sp
                        )
                    }
                }
                Row(Modifier.padding(start = 40.dp, top = 12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Ignoring stores the "wifi-sweep" id through the same model call as rule ids,
                    // and the m.ignored check above then hides this card.
                    SecondaryButton(T("IGNORE", "무시"), Modifier.weight(1f)) { m.ignore("wifi-sweep", true) }
                    // runCatching drops any failure to start the browser, so the tap then does
                    // nothing.
                    PrimaryButton(T("GET SWEEP", "SWEEP 받기"), Modifier.weight(1f).height(48.dp), onClick = {
                        runCatching { ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/products/sweep"))) }
                    })
                }
            }
        }
        SecurityPremium(m)
        // Holds every finding that did not fail, both PASS and NOT_RUN, whether ignored or not.
        val clear = fs.filter { it.status != Status.FAIL }
        if (clear.isNotEmpty()) SectionCaps(T("Checked", "점검한 항목"))
        if (clear.isNotEmpty()) Card {
            clear.forEachIndexed { i, f ->
                if (i > 0) HorizontalDivider(Modifier.padding(start = 16.dp), color = C.line)
                Row(
                    Modifier.fillMaxWidth().heightIn(min = 52.dp).padding(horizontal = 16.dp, vertical = 14.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // PASS gets a green check, and any other non-failing status gets a grey info
                    // icon.
                    Icon(
                        if (f.status == Status.PASS) Lucide.Check else Lucide.Info, null, Modifier.size(20.dp),
                        tint = if (f.status == Status.PASS) C.success else C.text3
                    )
                    Column(Modifier.padding(start = 16.dp)) {
                        Text(f.sentence, color = C.text, fontSize = Z.body, lineHeight = 24.sp)
                        // Only NOT_RUN findings get the note that they are left out of the score.
                        if (f.status == Status.NOT_RUN)
                            Text(
                                T("Could not check this on this phone, so it is not in the score.", "이 폰에서는 확인하지 못해 점수에 넣지 않았습니다."),
                                color = C.text3, fontSize = Z.label, lineHeight = 20.sp
                            )
                    }
                }
            }
        }
        Spacer(Modifier.height(24.dp))
    }
}

@Composable
fun Tips(m: AppModel) {
    // There is no key, so the app list is read once when the screen enters composition.
    val apps by produceState<List<Device.App>?>(null) {
        value = withContext(Dispatchers.IO) { loadApps(m) }
    }
    // First-run intro, shown until dismissed once.
    val intro = remember { mutableStateOf(!m.pref("tips_intro_seen", false)) }
    // Tips the user switched off, kept in preferences.
    val off = remember { mutableStateOf<Set<String>>(m.prefs().getStringSet("tips_off", emptySet())!!) }
    val edit = remember { mutableStateOf(false) }
    // Every way out of the dialog marks the intro seen. "CUSTOMIZE" also opens the edit panel.
    if (intro.value) AlertDialog(
        onDismissRequest = { dismissIntro(m, intro) },
        confirmButton = { TipsIntroCustomizeButton(m, intro, edit) },
        dismissButton = { TipsIntroSkipButton(m, intro) },
        title = { Text(T("Space saving tips", "공간 절약 팁")) },
        text = { Text(T("Tips are worked out on this phone from what it finds.", "팁은 이 폰에서 찾은 내용으로 만듭니다.")) },
    )

    val ctx = LocalContext.current
    // The image scan runs only while m.sensitive is null and media can be read, and storing the
    // result on the model keeps later visits from scanning again.
    if (m.sensitive == null && m.device.canReadMedia()) {
        LaunchedEffect(Unit) { m.sensitive = withContext(Dispatchers.Default) { scanImages(ctx) } }
    }

    // Facts from the scan decide which tips apply.
    val now = System.currentTimeMillis()
    // An app counts as unused when it was never used or was last used more than Scanner.MONTH ago;
    // the list is empty while apps are still loading.
    val unused = apps?.filter { a -> val last = a.lastUsed; last == null || now - last > Scanner.MONTH } ?: emptyList()
    val s = m.scan
    // Gives 0 when there is no scan yet or the scan has no entry for the category, so that tip
    // stays hidden.
    fun size(c: Category): Long = s?.get(c)?.size ?: 0L
    // The order in which keys are added is the order of the cards, and "data" is added
    // unconditionally.
    val all = mutableListOf<String>()
    all += "data"
    if ((apps ?: emptyList()).any { it.foregroundMs > 0 }) all += "diary"
    if (unused.isNotEmpty()) all += "rare"
    if ((apps ?: emptyList()).isNotEmpty()) all += "biggest"
    if (size(Category.SCREENSHOTS) > 0L) all += "screens"
    if (size(Category.LARGE_OLD_FILES) > 0L) all += "large"
    if (size(Category.DOWNLOADS) > 0L) all += "downloads"
    if (m.sensitive?.isNotEmpty() == true) all += "sensitive"
    // The security tip appears only while some failing finding is not ignored.
    if (m.findings.any { it.status == Status.FAIL && !it.ignored }) all += "security"
    // Tips switched off in the saved set are dropped, and the title counts only what remains.
    val shownTips = all.filter { it !in off.value }
    val titles = mapOf(
        "data" to T("Unnecessary data", "불필요한 데이터"), "diary" to T("Your app diary", "앱 일기"),
        "rare" to T("Rarely used apps", "거의 쓰지 않는 앱"), "biggest" to T("Biggest app", "가장 큰 앱"),
        "screens" to T("Old screenshots", "오래된 스크린샷"), "large" to T("Large old files", "크고 오래된 파일"),
        "downloads" to T("Downloads", "다운로드"), "sensitive" to T("Sensitive photos", "민감한 사진"),
        "security" to T("Security", "보안"),
    )
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        TopBar(T("${shownTips.size} space saving tips", "공간 절약 팁 ${shownTips.size}개"), { m.back() }, actions = {
            CustomizeButton(edit)
        })
        if (edit.value) Card(Modifier.padding(bottom = 8.dp)) {
            TipsCardContent(titles, m, off)
        }
        shownTips.forEachIndexed { i, tipKey ->
            Card(Modifier.padding(vertical = 8.dp)) {
                // TipsCardContent returns a function, which is applied to the Card's receiver
                // scope with (this).
                TipsCardContent(tipKey, s, m, apps, unused, titles, i)(this)
            }
        }
    }
}

/**
 * Does nothing when the finding's rule has no action.
 */
internal fun act(ctx: Context, model: AppModel, f: Finding) {
    f.rule.action?.let { a ->
        when (a) {
            "azet://quickclean/apks" -> model.go(Screen.Files(null, T("Installation files", "설치 파일"), "apk-files"))
            "azet://apps/outside" -> model.go(Screen.Apps)
            else -> runCatching { ctx.startActivity(Intent(a)) }.getOrElse {
                ctx.startActivity(Intent(Settings.ACTION_SETTINGS))
            }
        }
    }
}

/**
 * Uses integer division and drops remainders. For example, 3,725,000 ms is 62 minutes, giving "1 h
 * 2 min"; 60,000 ms gives "1 min"; 45,000 ms has 0 whole minutes, giving "45 s".
 */
fun dur(ms: Long): String {
    val minutes = ms / 60_000
    return when {
        minutes >= 60 -> "${minutes / 60} h ${minutes % 60} min"
        minutes > 0 -> "$minutes min"
        else -> "${ms / 1000} s"
    }
}
