/*
 * Builds the main screen: a bottom navigation bar whose index, held in AppModel.tab, picks one of
 * four tabs drawn above it. Every tab goes through Tab, which adds a scrolling column, a top bar
 * with an upgrade pill for free users, and a bottom spacer. The Home tab reads the score, the
 * storage space and the last scan's category sizes from the model. The Storage tab loads media
 * totals once on the IO dispatcher. Tools and Account stack cards whose actions navigate through
 * AppModel.go or switch tabs.
 */
package io.evlenex.care.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.composables.icons.lucide.File
import com.composables.icons.lucide.Image
import com.composables.icons.lucide.Key
import com.composables.icons.lucide.LayoutGrid
import com.composables.icons.lucide.Lucide
import com.composables.icons.lucide.RefreshCw
import com.composables.icons.lucide.Shield
import com.composables.icons.lucide.Sparkles
import com.composables.icons.lucide.Video
import com.composables.icons.lucide.Zap
import io.evlenex.care.AppModel
import io.evlenex.care.Screen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Main: the four tabs of [AppModel.tab] over a bottom bar. */
@Composable
fun Main(m: AppModel) {
    Column(Modifier.fillMaxSize()) {
        Box(Modifier.weight(1f)) {
            // Any index other than 0, 1 or 2 falls through to the Account tab, so the bar's fourth
            // item, index 3, lands here.
            when (m.tab) {
                0 -> HomeTab(m)
                1 -> StorageTab(m)
                2 -> ToolsTab(m)
                else -> AccountTab(m)
            }
        }
        NavigationBar(containerColor = C.white) {
            // Each item's index comes from its place in this list and must match the when above;
            // moving an entry changes which tab it opens.
            listOf(
                T("Home", "홈") to Lucide.Shield, T("Storage", "저장공간") to Lucide.File,
                T("Tools", "도구") to Lucide.Zap, T("Account", "계정") to Lucide.Key,
            ).forEachIndexed { i, (label, icon) ->
                NavigationBarItem(
                    selected = m.tab == i, onClick = { m.tab = i },
                    icon = { Icon(icon, contentDescription = null) }, label = { Text(label) },
                    colors = NavigationBarItemDefaults.colors(
                        selectedIconColor = C.accent, selectedTextColor = C.accent, indicatorColor = C.rowOn,
                        unselectedIconColor = C.text3, unselectedTextColor = C.text3,
                    ),
                )
            }
        }
    }
}

@Composable
private fun Tab(title: String, m: AppModel, content: @Composable ColumnScope.() -> Unit) {
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        // Free users see an upgrade pill in every tab's top bar, and it opens the plans screen.
        // Pro users see no action there.
        TopBar(title, null, actions = { if (!m.premium) Box(Modifier.padding(end = 12.dp)) { UpgradePill { m.go(Screen.Plans) } } })
        content()
        Spacer(Modifier.height(24.dp))
    }
}

/** Score disc, space cards and Quick clean. */
@Composable
private fun HomeTab(m: AppModel) = Tab("Security", m) {
    // The grade for the current score may be null. Then the disc gets no grade text and gradeColor
    // receives a null id.
    val g = m.pack.grade(m.score)
    ScoreDisc(m.score, g?.text?.get(), gradeColor(g?.id), T("Checking your phone…", "휴대폰을 점검하는 중…")) { m.go(Screen.Security) }
    Row(Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        // Both space cards switch to the Storage tab by setting index 1 instead of navigating to a
        // screen.
        StatCard(Lucide.LayoutGrid, T("Used", "사용 중"), "${m.space.usedPercent}% · ${bytes(m.space.used())}", false, Modifier.weight(1f)) { m.tab = 1 }
        StatCard(Lucide.File, T("Free", "남은 공간"), bytes(m.space.free), false, Modifier.weight(1f)) { m.tab = 1 }
    }
    Spacer(Modifier.height(12.dp))
    Row(Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        // The last scan's sizes: what can go (checked categories) and what is there to review.
        val sizes = m.lastSizes
        // Before any scan lastSizes is null and the card gets no value. After a scan, checked
        // categories are summed here and unchecked ones in the next card. Sizes of 300 for a
        // checked category and 50 for an unchecked one show 300 as junk and 50 to review.
        StatCard(Lucide.RefreshCw, T("Junk found", "찾은 정크"), sizes?.let { s -> bytes(s.filterKeys { it.checked }.values.sum()) }, false, Modifier.weight(1f)) {
            TipsCardContent.openScanOrPermissions(m)
        }
        StatCard(Lucide.Sparkles, T("To review", "검토할 파일"), sizes?.let { s -> bytes(s.filterKeys { !it.checked }.values.sum()) }, false, Modifier.weight(1f)) {
            m.go(Screen.Tips)
        }
    }
    PrimaryButton(T("Quick clean", "빠른 정리"), Modifier.padding(16.dp)) { TipsCardContent.openScanOrPermissions(m) }
}

/** Media totals per kind, read off the main thread. */
@Composable
private fun StorageTab(m: AppModel) = Tab(T("Storage", "저장공간"), m) {
    val ctx = LocalContext.current
    // Starts as null, so the cards draw without totals. The IO read then runs once, since
    // produceState has no keys here, and fills the map.
    val totals by produceState<Map<String, Pair<Int, Long>>?>(null) { value = withContext(Dispatchers.IO) { storageMediaTotals(ctx) } }
    // The first value of each triple is the key looked up in totals; a key missing from the map
    // passes null to its card.
    listOf(
        Triple("image", T("Images", "이미지"), Lucide.Image), Triple("audio", T("Audio", "오디오"), Lucide.Zap),
        Triple("video", T("Videos", "동영상"), Lucide.Video), Triple("other", T("Other files", "기타 파일"), Lucide.File),
        Triple("apps", T("Apps", "앱"), Lucide.LayoutGrid),
    ).forEach { (key, title, icon) ->
        Card(Modifier.padding(top = 12.dp)) { StorageCategoryCard(key, m, title, icon, totals?.get(key)).invoke(this) }
    }
}

@Composable
private fun ToolsTab(m: AppModel) = Tab(T("Tools", "도구"), m) {
    val ctx = LocalContext.current
    SectionCaps(T("CLEANING", "정리"))
    // The screen a tool row picks is handed straight to AppModel.go.
    Card { CleanToolsCard(m) { m.go(it) } }
    SectionCaps(T("OPTIMIZING", "최적화"))
    Card { OptimizeToolsCard(true, m) { m.go(it) } }
    SectionCaps(T("SECURITY", "보안"))
    Card { SecurityToolsCard(m) }
    SectionCaps(T("INFO", "정보"))
    Card { InfoToolsCard(m) }
    SectionCaps(T("MORE FROM US", "추천 앱"))
    Card { SweepToolsCard(ctx) }
    Spacer(Modifier.height(12.dp))
    HouseCard(m)
}

@Composable
private fun AccountTab(m: AppModel) = Tab(T("Account", "계정"), m) {
    // Each Account card function returns content that is invoked with this Card's column scope.
    Card(Modifier.padding(top = 8.dp)) { AccountPlansCard(m).invoke(this) }
    // Pro for free shows itself once the trial is over.
    Spacer(Modifier.height(12.dp))
    ProForFree(m)
    Card(Modifier.padding(top = 12.dp)) { AccountLicenseCard(m).invoke(this) }
    Card(Modifier.padding(top = 12.dp)) { AccountSettingsCard(m).invoke(this) }
    Card(Modifier.padding(top = 12.dp)) { AccountAboutCard(m).invoke(this) }
}
