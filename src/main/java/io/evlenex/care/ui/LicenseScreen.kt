/*
 * Shows and changes the device's licence. licenseLine turns the stored state into one status line,
 * and refusal and noServer word failed server answers. LicenseScreen keeps the typed key, the last
 * answer, a busy flag and the seats sheet in remembered state. Its call helper runs activation or
 * deactivation on the IO dispatcher, then shows the answer and refreshes AppModel.licensed. The
 * seats helper fetches or releases seats the same way and feeds SeatsSheet, which lists the
 * devices with a Release action each.
 */
package io.evlenex.care.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.composables.icons.lucide.Key
import com.composables.icons.lucide.LayoutGrid
import com.composables.icons.lucide.Lucide
import io.evlenex.care.AppModel
import io.evlenex.care.license.LicenseClient
import io.evlenex.care.license.LicenseState
import java.text.DateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Date only, in medium style and the default locale; used for expiry, activation and reset days.
 */
private fun day(t: Long): String = DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date(t))
/**
 * Date in medium style with a short time, used for the retry moment of a refusal.
 */
private fun time(t: Long): String = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(t))

/** One line for the stored licence state. */
fun licenseLine(m: AppModel): String {
    // Read once, so display and trialDaysLeft judge the same instant.
    val now = System.currentTimeMillis()
    val s = m.license.state
    return when (s.display(now)) {
        LicenseState.Display.NONE -> T("Free version", "무료 버전")
        LicenseState.Display.TRIAL -> s.trialDaysLeft(now).let { T("Free trial, $it days left", "무료 체험, ${it}일 남음") }
        // Expects expiresAt to be set whenever the display is ACTIVE; a null there throws.
        LicenseState.Display.ACTIVE -> T("Pro until ${day(s.expiresAt!!)}", "${day(s.expiresAt!!)}까지 프로")
        LicenseState.Display.LIFETIME -> T("Pro for life", "평생 프로")
        LicenseState.Display.EXPIRED -> T("Your plan has ended", "이용 기간이 끝났습니다")
        LicenseState.Display.RELEASED -> T("This device was released from the licence", "이 기기는 이용권에서 해제되었습니다")
    }
}

/** What a refusing server said: its error code, its reason and when to try again. */
internal fun refusal(error: String?, reason: String?, retryAt: Long?): String = listOfNotNull(
    T("Refused: ${error ?: "unknown"}", "거절됨: ${error ?: "unknown"}"),
    reason,
    retryAt?.let { T("Try again after ${time(it)}", "${time(it)} 이후 다시 시도하세요") },
).joinToString("\n")

/**
 * A getter, so T runs again at every read instead of once.
 */
internal val noServer get() = T("The server could not be reached. Try again later.", "서버에 연결할 수 없습니다. 나중에 다시 시도하세요.")

/** The key field, activation, the seats sheet and deactivation of this device. */
@Composable
fun LicenseScreen(m: AppModel) {
    val scope = rememberCoroutineScope()
    // Seeded from the stored key, or empty when none is stored. Edits stay in this field until
    // Activate sends them.
    var key by remember { mutableStateOf(m.license.state.licenseKey.orEmpty()) }
    var answer by remember { mutableStateOf<String?>(null) }
    var busy by remember { mutableStateOf(false) }
    var sheet by remember { mutableStateOf(false) }
    var list by remember { mutableStateOf<LicenseClient.Seats?>(null) }
    var note by remember { mutableStateOf<String?>(null) }
    // Runs a blocking licence call off the main thread, then shows its answer and re-reads the gate.
    fun call(block: () -> LicenseClient.Answer?, done: String) {
        // Set before launching, so Activate and Deactivate are held off until this answer is
        // shown.
        busy = true
        scope.launch {
            val a = runCatching { withContext(Dispatchers.IO) { block() } }
            // A thrown call shows noServer. A null answer or one with ok shows the done text.
            // Otherwise refusal joins its lines, so an error of null with no reason and no retry
            // time reads just "Refused: unknown".
            answer = a.fold({ if (it == null || it.ok) done else refusal(it.error, it.reason, it.retryAt) }, { noServer })
            // Re-read after every answer, failed or not, so the premium gate follows whatever the
            // client now stores.
            m.licensed = m.license.isPremium()
            busy = false
        }
    }
    // Asks for the seats (seat null) or releases one; a refusal keeps the last list and says why.
    fun seats(seat: LicenseClient.Seat?) = scope.launch {
        // A thrown call becomes null here and reads as an unreachable server below.
        val s = runCatching { withContext(Dispatchers.IO) { if (seat == null) m.license.seats() else m.license.release(seat.seat) } }.getOrNull()
        // Only an ok answer replaces the list, so after a refused release the sheet keeps showing
        // the last known seats.
        if (s?.ok == true) list = s
        note = if (s == null) noServer else if (s.ok) null else refusal(s.error, null, s.retryAt)
    }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        TopBar(T("License", "이용권"), { m.back() })
        Card {
            Column(Modifier.padding(16.dp)) {
                Text(licenseLine(m), color = C.text, fontSize = Z.body, fontWeight = FontWeight.SemiBold)
                OutlinedTextField(
                    key, { key = it }, Modifier.fillMaxWidth().padding(top = 12.dp),
                    placeholder = { Text("AZET-XXXXX-XXXXX-XXXXX-XXXXX") }, singleLine = true,
                )
                // Enabled only with a non-blank key and no call running. The key is trimmed before
                // it is sent.
                PrimaryButton(T("ACTIVATE", "활성화"), Modifier.padding(top = 16.dp), key.isNotBlank() && !busy) {
                    call({ m.license.activate(key.trim()) }, T("Activated on this device.", "이 기기에서 활성화했습니다."))
                }
                answer?.let { Text(it, Modifier.padding(top = 12.dp), color = C.text2, fontSize = Z.body, lineHeight = 24.sp) }
            }
        }
        // Seats and deactivation need a stored key.
        if (m.license.state.licenseKey != null) Card(Modifier.padding(top = 16.dp)) {
            // Opens the sheet, clears any old note and asks for fresh seats. The previous list
            // stays visible until the new one arrives.
            ToolRow(Lucide.LayoutGrid, T("Seats", "좌석"), T("Devices that use this licence", "이 이용권을 쓰는 기기")) { sheet = true; note = null; seats(null) }
            HorizontalDivider(color = C.line)
            ToolRow(Lucide.Key, T("Deactivate this device", "이 기기 비활성화")) {
                // Ignored while another call is running.
                if (!busy) call({ m.license.deactivate() }, T("This device was deactivated.", "이 기기를 비활성화했습니다."))
            }
        }
    }
    // A release from the sheet goes through seats, and its ok answer replaces the list shown.
    if (sheet) SeatsSheet(list, note, { sheet = false }) { seats(it) }
}

/** This device's seat and the others, each with Release; releases left and when they reset. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun SeatsSheet(l: LicenseClient.Seats?, note: String?, onClose: () -> Unit, onRelease: (LicenseClient.Seat) -> Unit) {
    // Dismissing calls onClose, which only hides the sheet; the list and note are kept for the
    // next opening.
    ModalBottomSheet(onClose, containerColor = C.white, dragHandle = {
        Box(Modifier.padding(top = 8.dp).size(width = 36.dp, height = 4.dp).clip(CircleShape).background(C.ruleStrong))
    }) {
        Column(Modifier.padding(16.dp)) {
            Text(T("Seats", "좌석"), color = C.text, fontSize = Z.heading, fontWeight = FontWeight.SemiBold)
            // With no list yet, the loading line shows only while there is no note, so a failed
            // first read shows just the error.
            if (l != null) {
                Text(T("${l.seatsUsed} of ${l.seats} in use", "${l.seats}개 중 ${l.seatsUsed}개 사용 중"), color = C.text2, fontSize = Z.body)
                l.devices.forEach { d ->
                    Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                        Column(Modifier.weight(1f)) {
                            // Other devices are named by their platform string.
                            Text(if (d.thisDevice) T("This device", "이 기기") else d.platform, color = C.text, fontSize = 16.sp)
                            d.activatedAt?.let { Text(T("Since ${day(it)}", "${day(it)}부터"), color = C.text3, fontSize = Z.label) }
                        }
                        TextButton({ onRelease(d) }) { Text(T("Release", "해제"), color = C.text) }
                    }
                }
                // With 2 releases left and no reset time this reads "2 releases left"; a reset
                // time adds the day more become available.
                Text(
                    T("${l.releasesLeft} releases left", "남은 해제 ${l.releasesLeft}회") +
                        (l.releasesResetAt?.let { T(", more from ${day(it)}", ", ${day(it)}부터 다시 충전") } ?: ""),
                    color = C.text3, fontSize = Z.label,
                )
            } else if (note == null) Text(T("Reading seats…", "좌석을 읽는 중…"), color = C.text3, fontSize = Z.body)
            note?.let { Text(it, Modifier.padding(top = 8.dp), color = C.danger, fontSize = Z.body, lineHeight = 24.sp) }
        }
    }
}
