/*
 * Walks a new user through onboarding: Welcome, Story, Plans, Permissions, the Wizard's first scan
 * and FirstDash. Each page moves on with AppModel.go, until FirstDash marks onboarding done and
 * resets to the main screen. Scanning starts the scan and spins a ring that shows no progress.
 * Permissions rebuilds its cards whenever the app resumes or a permission request returns. Plans
 * loads the catalog off the main thread, lets one plan be picked, opens web checkout for it and
 * can start a trial, and the trial's result decides where onboarding goes next.
 */
package io.evlenex.care.ui

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LifecycleResumeEffect
import com.composables.icons.lucide.Lucide
import com.composables.icons.lucide.Shield
import io.evlenex.care.AppModel
import io.evlenex.care.BuildConfig
import io.evlenex.care.Screen
import io.evlenex.care.license.LicenseClient
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Runs the scan once on entering and turns a ring while it works; the scan then opens its result. */
@Composable
fun Scanning(m: AppModel) {
    // Keyed on Unit, so the scan starts once each time this screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) { startScanning(m) }
    // The scan reports no fraction, so the arc goes round until it ends.
    val turn by rememberInfiniteTransition(label = "scan").animateFloat(
        0f, 360f, infiniteRepeatable(tween(1200, easing = LinearEasing)), label = "ring"
    )
    val track = C.ruleStrong
    val arc = C.accent
    Column(Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
        TopBar(T("Quick clean", "빠른 정리"), { m.back() })
        Spacer(Modifier.weight(1f))
        Canvas(Modifier.size(160.dp)) {
            val stroke = Stroke(width = 6.dp.toPx(), cap = StrokeCap.Round)
            // The full circle is the track. It is drawn first so the moving arc paints over it.
            drawArc(track, 0f, 360f, false, style = stroke)
            // drawArc measures angles from three o'clock, so subtracting 90 starts the quarter arc
            // at twelve o'clock when turn is 0. At turn 180 it starts at six o'clock.
            drawArc(arc, turn - 90f, 90f, false, style = stroke)
        }
        Centered(T("Scanning your storage…", "저장공간을 검사하는 중…"), modifier = Modifier.padding(24.dp))
        Spacer(Modifier.weight(1f))
    }
}

/** The frame every onboarding page shares: a scrolling column with the page's margins. */
@Composable
internal fun OnboardingFrame(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    // Scrolling is applied before padding, so the 24 dp margins scroll with the content; a
    // caller's modifier is applied first of all.
    Column(modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp), content = content)
}

@Composable
fun Welcome(m: AppModel) = OnboardingFrame {
    Spacer(Modifier.height(48.dp))
    // The icon disc is half of Z.power wide and centred in the column.
    Box(Modifier.size(Z.power * 0.5f).clip(CircleShape).background(C.rowOn).align(Alignment.CenterHorizontally), contentAlignment = Alignment.Center) {
        Icon(Lucide.Shield, contentDescription = null, modifier = Modifier.size(56.dp), tint = C.accent)
    }
    Spacer(Modifier.height(32.dp))
    Centered("Security", 28, C.text, FontWeight.Bold)
    Centered(T("Frees space, checks your phone's security and keeps it tidy.", "공간을 비우고, 휴대폰 보안을 점검하고, 깔끔하게 지켜 줍니다."), modifier = Modifier.padding(top = 12.dp))
    Spacer(Modifier.height(32.dp))
    // Welcome leads to Story, which leads to Plans.
    PrimaryButton(T("Get started", "시작하기")) { m.go(Screen.Story) }
}

/** One numbered step of the story; [enabled] steps are drawn in the accent. */
@Composable
internal fun Step(i: Int, enabled: Boolean, title: String, description: String) {
    Row(Modifier.padding(vertical = 12.dp)) {
        // Enabled steps get an accent disc with onSolid digits; the others get a muted tile
        // colour.
        Box(Modifier.size(32.dp).clip(CircleShape).background(if (enabled) C.accent else C.tileIcon), contentAlignment = Alignment.Center) {
            Text("$i", color = if (enabled) C.onSolid else C.text3, fontWeight = FontWeight.SemiBold)
        }
        Column(Modifier.padding(start = 16.dp)) {
            Text(title, color = C.text, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            Text(description, color = C.text2, fontSize = Z.body, lineHeight = 22.sp)
        }
    }
}

@Composable
fun Story(m: AppModel) = OnboardingFrame {
    Text(T("How it works", "이렇게 작동합니다"), color = C.text, fontSize = Z.title, fontWeight = FontWeight.Bold)
    Spacer(Modifier.height(16.dp))
    Step(1, true, T("Scan", "검사"), T("Finds caches, leftovers, duplicates and large old files.", "캐시, 잔여 파일, 중복, 오래된 대용량 파일을 찾습니다."))
    Step(2, true, T("Clean", "정리"), T("You choose what goes; nothing leaves without your say.", "무엇을 지울지 직접 고릅니다. 허락 없이 지우지 않습니다."))
    Step(3, true, T("Stay safe", "안전 유지"), T("Checks your phone's security and tells you what to fix.", "휴대폰 보안을 점검하고 고칠 점을 알려 줍니다."))
    Spacer(Modifier.height(24.dp))
    PrimaryButton(T("Continue", "계속")) { m.go(Screen.Plans) }
}

/** One card each: all-files access and usage access open their system screens, media is requested. */
@Composable
fun Permissions(m: AppModel) {
    val ctx = LocalContext.current
    // Bumped when a request returns or the app resumes, so the granted states are read again.
    var tick by remember { mutableIntStateOf(0) }
    val media = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { tick++ }
    // Runs on every resume, including the first, so returning from a settings screen checks the
    // grants again. Nothing is undone on pause.
    LifecycleResumeEffect(Unit) { tick++; onPauseOrDispose { } }
    OnboardingFrame {
        // Keying the block on tick rebuilds it whenever tick changes, so each access check runs
        // again.
        key(tick) {
            Text(T("Permissions", "권한"), color = C.text, fontSize = Z.title, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(16.dp))
            // A card appears only for a grant that is missing. With everything granted, only the
            // heading and Continue remain.
            if (!m.device.hasStorageAccess()) Card(Modifier.padding(bottom = 12.dp)) {
                // All-files access opens the system settings page for this package's uri, and the
                // media launcher is passed along too.
                PermissionCardContent(
                    Triple(T("All files", "모든 파일"), T("To find junk in every folder, allow access to all files.", "모든 폴더의 정크를 찾으려면 모든 파일 접근을 허용하세요."), null),
                    Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + ctx.packageName)), media, ctx,
                )
            }
            if (!m.device.canReadMedia()) Card(Modifier.padding(bottom = 12.dp)) {
                // Media access has no settings intent, only the permission launcher, whose result
                // bumps tick.
                PermissionCardContent(Triple(T("Photos and videos", "사진과 동영상"), T("To clean and optimize your media, allow access to it.", "미디어를 정리하고 최적화하려면 접근을 허용하세요."), null), null, media, ctx)
            }
            if (!m.device.hasUsageAccess()) Card(Modifier.padding(bottom = 12.dp)) {
                // Usage access opens the general usage-access settings list, with no package uri.
                PermissionCardContent(
                    Triple(T("Usage access", "사용 정보 접근"), T("To show app sizes and last use, allow usage access.", "앱 크기와 마지막 사용을 보려면 사용 정보 접근을 허용하세요."), null),
                    Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), media, ctx,
                )
            }
            Spacer(Modifier.height(12.dp))
            // Continue is always offered, so missing grants never block the Wizard.
            PrimaryButton(T("Continue", "계속")) { m.go(Screen.Wizard) }
        }
    }
}

/** The first scan: Scanning on top, then its result with Clean or Continue. */
@Composable
fun Wizard(m: AppModel) {
    // Cleaning goes through rememberDelete, with m.clean as its action.
    val clean = rememberDelete(m) { m.clean() }
    // Scanning pops itself back to the Wizard when it is done; after a clean, lastSizes is set and
    // no new scan starts.
    LaunchedEffect(Unit) { if (m.scan == null && m.lastSizes == null && m.device.canReadMedia()) m.go(Screen.Scanning) }
    OnboardingFrame {
        Text(T("Your first scan", "첫 검사"), color = C.text, fontSize = Z.title, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(16.dp))
        // The bytes that can go: the sizes of every item in m.selected added up.
        val found = m.selected.sumOf { it.size }
        // No scan but stored sizes reads as tidy, neither reads as no scan yet, and a live scan
        // shows its found total.
        Centered(
            if (m.scan == null && m.lastSizes != null) T("Your phone is tidy.", "휴대폰이 깔끔합니다.")
            else if (m.scan == null) T("No scan yet.", "아직 검사하지 않았습니다.")
            else T("${bytes(found)} can go safely.", "${bytes(found)}를 안전하게 지울 수 있습니다."),
            20, C.text, FontWeight.SemiBold,
        )
        Spacer(Modifier.height(24.dp))
        // Clean shows only when something was found; Continue below is always there.
        if (found > 0) PrimaryButton(T("Clean", "정리")) { clean(m.selected.toList()) }
        TextButtonCaps(T("Continue", "계속")) { m.go(Screen.FirstDash) }
    }
}

/** The first look at the dashboard; finishing it ends onboarding. */
@Composable
fun FirstDash(m: AppModel) = OnboardingFrame {
    Text(T("Your dashboard", "대시보드"), color = C.text, fontSize = Z.title, fontWeight = FontWeight.Bold)
    val g = m.pack.grade(m.score)
    // Tapping the disc does nothing on this page.
    ScoreDisc(m.score, g?.text?.get(), gradeColor(g?.id), T("Checking your phone…", "휴대폰을 점검하는 중…")) {}
    Centered(T("${m.space.usedPercent}% of storage used, ${bytes(m.space.free)} free.", "저장공간 ${m.space.usedPercent}% 사용 중, ${bytes(m.space.free)} 남음."))
    Spacer(Modifier.height(24.dp))
    PrimaryButton(T("Go to dashboard", "대시보드로")) {
        // Onboarding is marked done before the back stack is reset to Main.
        m.onboarded = true
        m.reset(Screen.Main)
    }
}

/** The catalog with one plan chosen, the free trial, Buy on the vendor's web checkout, a licence key, and Not now. */
@Composable
fun Plans(m: AppModel) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // null while loading; an unreadable catalog reads as empty.
    val plans by produceState<List<LicenseClient.Plan>?>(null) {
        // Any failure while reading the catalog counts as an empty list, which shows noServer
        // below.
        value = runCatching { withContext(Dispatchers.IO) { m.license.plans() } }.getOrDefault(emptyList())
    }
    var chosen by remember { mutableStateOf<String?>(null) }
    var answer by remember { mutableStateOf<String?>(null) }
    // Until the user taps a plan, the catalog's first plan is the one picked. It is null while
    // loading or when the catalog is empty.
    val pick = chosen ?: plans?.firstOrNull()?.id
    // Korean prices are in won, all others in dollars.
    val ko = Locale.getDefault().language == "ko"
    // Without a plan, onboarding shows the exit offer first; later the screen just goes back.
    fun leave() { if (!m.onboarded) m.go(Screen.Offers) else m.back() }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        TopBar(T("Choose your plan", "플랜 선택"), { leave() })
        Text(licenseLine(m), Modifier.padding(horizontal = 16.dp).padding(bottom = 8.dp), color = C.text2, fontSize = Z.body)
        val l = plans
        if (l == null) Centered(T("Reading plans…", "플랜을 읽는 중…"), 15)
        else if (l.isEmpty()) Centered(noServer, 15)
        else Card {
            l.forEachIndexed { i, p ->
                if (i > 0) HorizontalDivider(color = C.line)
                Row(
                    Modifier.fillMaxWidth().selectable(p.id == pick) { chosen = p.id }
                        .background(if (p.id == pick) C.rowOn else C.white).padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(Modifier.weight(1f)) {
                        // The id becomes a title, so a plan id of pro-yearly shows as Pro yearly.
                        Text(p.id.replace('-', ' ').replaceFirstChar { it.uppercase() }, color = C.text, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                        // Periods other than month and year show as the raw string.
                        val period = when (p.period) { "month" -> T("monthly", "매월"); "year" -> T("yearly", "매년"); else -> p.period }
                        // One seat uses the singular. 3 seats with month reads 3 devices ·
                        // monthly.
                        Text((if (p.seats == 1) T("1 device", "기기 1대") else T("${p.seats} devices", "기기 ${p.seats}대")) + " · " + period, color = C.text3, fontSize = Z.label)
                    }
                    // Won is shown as a whole number with grouping, so 12900 reads ₩12,900.
                    // Dollars have two decimals in US format, so 9.9 reads $9.90.
                    Text(if (ko) "₩%,d".format(p.krw) else "$%.2f".format(Locale.US, p.usd), color = C.text, fontSize = Z.stat, fontWeight = FontWeight.Bold)
                }
            }
        }
        Column(Modifier.padding(16.dp)) {
            // The direct flavour sells on the vendor's web checkout; nothing is paid inside the app.
            PrimaryButton(T("BUY", "구매"), enabled = pick != null) {
                // Opens the checkout page for the picked plan. runCatching drops any failure to
                // start the activity, such as no app handling the link, and the screen stays as it
                // is.
                runCatching { ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("${BuildConfig.SUITE_API_BASE}/checkout?product=${LicenseClient.PRODUCT}&plan=$pick"))) }
            }
            SecondaryButton(T("Start the free trial", "무료 체험 시작"), Modifier.fillMaxWidth().padding(top = 12.dp)) {
                scope.launch {
                    // A thrown call becomes null and shows noServer.
                    val a = runCatching { withContext(Dispatchers.IO) { m.license.startTrial() } }.getOrNull()
                    // The gate is refreshed even when the trial was refused.
                    m.licensed = m.license.isPremium()
                    answer = if (a == null) noServer else if (a.ok) null else refusal(a.error, a.reason, a.retryAt)
                    // Only an accepted trial moves on: to permissions during onboarding, otherwise
                    // back.
                    if (a?.ok == true) { if (!m.onboarded) m.go(Screen.Permissions) else m.back() }
                }
            }
            answer?.let { Text(it, Modifier.padding(top = 12.dp), color = C.danger, fontSize = Z.body, lineHeight = 24.sp) }
        }
        // The same licence card as on the Account tab, for entering a key.
        Card { AccountLicenseCard(m).invoke(this) }
        // Not now leaves the same way as the top bar's back: the exit offer while onboarding,
        // otherwise back.
        TextButtonCaps(T("Not now", "나중에"), C.text3) { leave() }
    }
}
