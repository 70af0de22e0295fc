package io.evlenex.care.ui

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.evlenex.care.AppModel
import io.evlenex.care.BuildConfig
import io.evlenex.care.Screen
import io.evlenex.care.license.LicenseClient
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The catalog with one plan chosen, the free trial, Buy on the vendor's web checkout, a licence key, and Not now. */
@Composable
fun Plans(m: AppModel) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // null while loading; an unreadable catalog reads as empty.
    val plans by produceState<List<LicenseClient.Plan>?>(null) {
        value = runCatching { withContext(Dispatchers.IO) { m.license.plans() } }.getOrDefault(emptyList())
    }
    var chosen by remember { mutableStateOf<String?>(null) }
    var answer by remember { mutableStateOf<String?>(null) }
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
                        Text(p.id.replace('-', ' ').replaceFirstChar { it.uppercase() }, color = C.text, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                        val period = when (p.period) { "month" -> T("monthly", "매월"); "year" -> T("yearly", "매년"); else -> p.period }
                        Text((if (p.seats == 1) T("1 device", "기기 1대") else T("${p.seats} devices", "기기 ${p.seats}대")) + " · " + period, color = C.text3, fontSize = Z.label)
                    }
                    Text(if (ko) "₩%,d".format(p.krw) else "$%.2f".format(Locale.US, p.usd), color = C.text, fontSize = Z.stat, fontWeight = FontWeight.Bold)
                }
            }
        }
        Column(Modifier.padding(16.dp)) {
            // The direct flavour sells on the vendor's web checkout; nothing is paid inside the app.
            PrimaryButton(T("BUY", "구매"), enabled = pick != null) {
                ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("${BuildConfig.SUITE_API_BASE}/checkout?product=${LicenseClient.PRODUCT}&plan=$pick")))
            }
            SecondaryButton(T("Start the free trial", "무료 체험 시작"), Modifier.fillMaxWidth().padding(top = 12.dp)) {
                scope.launch {
                    val a = runCatching { withContext(Dispatchers.IO) { m.license.startTrial() } }.getOrNull()
                    m.licensed = m.license.isPremium()
                    answer = if (a == null) noServer else if (a.ok) null else refusal(a.error, a.reason, a.retryAt)
                    if (a?.ok == true) { if (!m.onboarded) m.go(Screen.Permissions) else m.back() }
                }
            }
            answer?.let { Text(it, Modifier.padding(top = 12.dp), color = C.danger, fontSize = Z.body, lineHeight = 24.sp) }
        }
        Card { AccountLicenseCard(m).invoke(this) }
        TextButtonCaps(T("Not now", "나중에"), C.text3) { leave() }
    }
}
