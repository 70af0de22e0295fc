/*
 * Runs a room check for Bluetooth trackers and for cameras on the current Wi-Fi, then shows the
 * results in two cards. Pressing the button checks permissions first, then whether location is on,
 * and only then calls runCheck. runCheck starts the camera scan, runs the tracker scan, merges the
 * trackers into saved history and stores it, and then waits for the camera result. Remembered
 * state variables carry each outcome to the cards below. The small helpers at the end turn signal
 * strength and tracker kind into display text.
 */
package io.evlenex.care.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.location.LocationManagerCompat
import com.composables.icons.lucide.Camera
import com.composables.icons.lucide.Check
import com.composables.icons.lucide.Lucide
import com.composables.icons.lucide.TriangleAlert
import io.evlenex.care.AppModel
import io.evlenex.care.core.RoomCheck
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Checks a room for devices working against its occupants: Bluetooth
 *  trackers that move with a person, and IP cameras on this Wi-Fi.
 */
@Composable
fun RoomCheckScreen(model: AppModel) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // On Android 12 and later BLUETOOTH_SCAN is a runtime permission and is requested with
    // location; older versions ask only for location.
    val perms = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    else
        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    var running by remember { mutableStateOf(false) }
    var progress by remember { mutableFloatStateOf(0f) }
    // Null means no result is available, either before the first run or after Forget. An empty
    // list means a check ran and found nothing.
    var trackers by remember { mutableStateOf<List<RoomCheck.Tracker>?>(null) }
    // Null both before a run and when scanCameras returns null, so the card uses noWifi to tell
    // these two cases apart.
    var cameras by remember { mutableStateOf<List<RoomCheck.Camera>?>(null) }
    // True only when permissions were granted yet scanTrackers returned null; the tracker card
    // reads this as Bluetooth being off.
    var btOff by remember { mutableStateOf(false) }
    var noWifi by remember { mutableStateOf(false) }
    var denied by remember { mutableStateOf(false) }

    // Resets both results to null so the cards show their intro notes while the scans run.
    fun runCheck() {
        running = true
        progress = 0f
        trackers = null
        cameras = null
        scope.launch {
            val t0 = System.currentTimeMillis()
            // Progress fills over one minute while the scans run.
            val ticker = launch {
                while (true) {
                    progress = ((System.currentTimeMillis() - t0) / 60_000f).coerceAtMost(1f)
                    delay(500)
                }
            }
            // Started before the tracker scan so its work can overlap with it; the result is
            // collected only after the trackers are handled.
            val camJob = async { RoomCheck.scanCameras(ctx) }
            // Permissions are checked again because the launcher callback calls runCheck even
            // after a denial. In that case the tracker scan is skipped and only cameras are looked
            // for.
            val found = if (permsGranted(perms, ctx)) RoomCheck.scanTrackers(ctx) else null
            // The permission term keeps a denial from being reported as Bluetooth being off.
            btOff = found == null && permsGranted(perms, ctx)
            val merged = if (found != null) {
                // The merge uses the saved history plus the current time, and its result is saved
                // before being used for display.
                RoomCheck.merge(RoomCheck.load(ctx), found, System.currentTimeMillis()).also { RoomCheck.save(ctx, it) }
            } else emptyMap()
            // Saved history is keyed by "kind|address".
            trackers = found?.mapNotNull { merged["${it.kind}|${it.address}"] }
                ?.sortedWith(compareByDescending<RoomCheck.Tracker> { it.following }.thenByDescending { it.rssi })
            val cams = camJob.await()
            // A null camera result is taken to mean no Wi-Fi, and it also leaves cameras null.
            noWifi = cams == null
            cameras = cams
            // The ticker is cancelled before progress is set to 1, so it cannot overwrite the
            // final value.
            ticker.cancel()
            progress = 1f
            running = false
        }
    }

    // Any refused permission sets denied, but the check still runs so the camera scan happens
    // anyway.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { res ->
        denied = res.values.any { !it }
        runCheck()
    }

    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        TopBar(T("Room Check", "숙소 점검"), onBack = { model.back() })
        Text(
            T("Looks for Bluetooth trackers that move with you and for cameras on this room's Wi-Fi. Nothing leaves your phone and no location is saved.",
               "따라다니는 블루투스 추적기와 이 숙소 Wi-Fi 안의 카메라를 찾습니다. 아무것도 폰 밖으로 나가지 않고 위치는 저장하지 않습니다."),
            Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            color = C.text2, fontSize = Z.body, lineHeight = 24.sp,
        )

        if (running) {
            Column(Modifier.padding(16.dp)) {
                LinearProgressIndicator(progress = { progress }, Modifier.fillMaxWidth(),
                    color = C.accent, trackColor = C.field)
                Text(T("Checking for about a minute…", "약 1분 동안 점검하는 중…"), Modifier.padding(top = 8.dp),
                    color = C.text3, fontSize = Z.label)
            }
        } else {
            PrimaryButton(
                if (trackers == null && cameras == null) T("Start check", "점검 시작")
                else T("Check again", "다시 점검"),
                Modifier.padding(16.dp).fillMaxWidth().height(48.dp),
                onClick = {
                    if (!permsGranted(perms, ctx)) launcher.launch(perms)
                    else {
                        val lm = ctx.getSystemService(LocationManager::class.java)
                        if (lm != null && !LocationManagerCompat.isLocationEnabled(lm)) ctx.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                        else runCheck()
                    }
                },
            )
        }

        SectionCaps(T("Bluetooth trackers", "블루투스 추적기"))
        Card {
            val tr = trackers
            when {
                // Branch order matters here. The denial note appears only while no tracker result
                // exists, the Bluetooth-off note comes next, and a null list with neither flag
                // shows the intro.
                denied && tr == null && !running -> {
                    Note(T("Allow Nearby devices and Location to look for trackers. Android needs both to read Bluetooth signals.",
                            "추적기를 찾으려면 근처 기기와 위치 권한을 허용하세요. 안드로이드는 블루투스 신호를 읽을 때 둘 다 요구합니다."))
                }
                btOff && !running -> Note(T("Bluetooth is off. Turn it on to look for trackers.", "블루투스가 꺼져 있습니다. 추적기를 찾으려면 켜세요."))
                tr == null -> Note(T(
                    "AirTag, Find My accessories, AirPods, Galaxy SmartTag and Tile.",
                    "AirTag, 나의 찾기 액세서리, AirPods, 갤럭시 SmartTag, Tile.",
                ))
                tr.isEmpty() -> Note(T("No trackers nearby.", "근처에 추적기가 없습니다."))
                else -> tr.forEachIndexed { i, t ->
                    if (i > 0) HorizontalDivider(Modifier.padding(start = 16.dp), color = C.line)
                    // Following is drawn red. Separated without following is orange. Anything else
                    // gets the success tint and a check icon.
                    val alert = t.following || t.separated
                    Row(Modifier.padding(horizontal = 16.dp, vertical = 14.dp), verticalAlignment = Alignment.Top) {
                        Icon(
                            if (alert) Lucide.TriangleAlert else Lucide.Check,
                            null,
                            Modifier.padding(end = 16.dp, top = 2.dp).size(20.dp),
                            tint = when {
                                t.following -> C.danger
                                alert -> C.orange
                                else -> C.success
                            },
                        )
                        Column {
                            Text("${kindName(t.kind)} · ${closeness(t.rssi)}", color = C.text, fontSize = 16.sp, fontWeight = FontWeight.Medium)
                            Text(
                                when {
                                    t.following -> T(
                                        "Seen with you for over 30 minutes while away from its owner. Check your bags, coat and car.",
                                        "주인과 떨어진 채 30분 넘게 함께 보였습니다. 가방·외투·차를 확인하세요.",
                                    )
                                    t.separated -> T(
                                        "Away from its owner. Check again in 30 minutes somewhere else; if it is still there, it may be following you.",
                                        "주인과 떨어져 있습니다. 30분 뒤 다른 곳에서 다시 점검하세요. 그때도 보이면 따라다니는 것일 수 있습니다.",
                                    )
                                    else -> T("Near its owner's phone, probably someone else's.", "주인의 폰 가까이에 있어 다른 사람 것일 가능성이 큽니다.")
                                },
                                Modifier.padding(top = 4.dp), color = C.text2,
                                fontSize = Z.body, lineHeight = 24.sp,
                            )
                        }
                    }
                }
            }
        }

        SectionCaps(T("Cameras on this Wi-Fi", "이 Wi-Fi 안의 카메라"))
        Card {
            val c = cameras
            when {
                // noWifi is checked only when not running, so during a rescan the intro note shows
                // instead of a stale warning.
                noWifi && !running -> Note(T("Join the room's Wi-Fi to look for cameras on it.", "숙소 Wi-Fi에 접속하면 그 안의 카메라를 찾습니다."))
                c == null -> Note(T("Devices that stream video (RTSP) or announce themselves as cameras (ONVIF).",
                                     "영상을 내보내거나(RTSP) 카메라라고 알리는(ONVIF) 기기."))
                c.isEmpty() -> Note(T(
                    "No camera candidates on this Wi-Fi. Cameras on another network or recording to a memory card can't be seen from here.",
                    "이 Wi-Fi에 카메라 후보가 없습니다. 다른 네트워크에 있거나 메모리 카드에 녹화하는 카메라는 여기서 보이지 않습니다.",
                ))
                else -> c.forEachIndexed { i, cam ->
                    if (i > 0) HorizontalDivider(Modifier.padding(start = 16.dp), color = C.line)
                    Row(Modifier.padding(horizontal = 16.dp, vertical = 14.dp), verticalAlignment = Alignment.Top) {
                        Icon(Lucide.Camera, null, Modifier.padding(end = 16.dp, top = 2.dp).size(20.dp), tint = C.orange)
                        Column {
                            // The server text is appended after a dot only when it is non-null.
                            Text("${cam.ip}:${cam.port}" + (cam.server?.let { " · $it" } ?: ""), color = C.text, fontSize = 16.sp, fontWeight = FontWeight.Medium)
                            Text(
                                T("This device can stream video. Look for a lens near the bed, bathroom, smoke detector, clock or charger.",
                                   "영상을 내보낼 수 있는 기기입니다. 침대·욕실·화재감지기·시계·충전기 근처에 렌즈가 있는지 보세요."),
                                Modifier.padding(top = 4.dp), color = C.text2,
                                fontSize = Z.body, lineHeight = 24.sp,
                            )
                        }
                    }
                }
            }
        }

        // This clears the saved history and the shown tracker list, but the camera results stay on
        // screen.
        TextButtonCaps(
            T("Forget saved trackers", "저장된 추적기 지우기"),
            C.text3,
            { RoomCheck.forget(ctx); trackers = null },
        )
        Spacer(Modifier.height(24.dp))
    }
}

/**
 * Shared padding and text style for every single-message state in both cards.
 */
@Composable
private fun Note(text: String) {
    Text(
        text,
        Modifier.padding(horizontal = 16.dp, vertical = 14.dp),
        color = C.text2, fontSize = Z.body, lineHeight = 24.sp,
    )
}

/**
 * Every listed permission must be granted; an empty array would count as granted.
 */
private fun permsGranted(perms: Array<String>, ctx: Context) =
    perms.all { ctx.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }

/**
 * Both thresholds are inclusive: -60 reads as very close, -70 as in this room, and -76 as farther
 * away.
 */
private fun closeness(rssi: Int) = when {
    rssi >= -60 -> T("very close", "아주 가까움")
    rssi >= -75 -> T("in this room", "이 방 안")
    else -> T("farther away", "조금 먼 곳")
}

/**
 * The when is exhaustive over Kind, so adding a kind fails to compile until a name is added here.
 */
private fun kindName(kind: RoomCheck.Kind) = when (kind) {
    RoomCheck.Kind.AIRTAG -> "AirTag"
    RoomCheck.Kind.AIRPODS -> "AirPods"
    RoomCheck.Kind.TILE -> "Tile"
    RoomCheck.Kind.FIND_MY -> T("Find My accessory", "나의 찾기 액세서리")
    RoomCheck.Kind.SMARTTAG -> "Galaxy SmartTag"
}
