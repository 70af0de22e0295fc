/*
 * Collects read-only device state: security findings, the user-installed apps with size, usage and
 * network figures, storage totals, system information rows and a file scanner. findings sends each
 * rule id to a check such as openWifi, patchAgeDays, locationApps, apps or the scanner's apkFiles,
 * and turns any exception into NOT_RUN. apps joins package manager data with storage stats, and
 * adds usage stats and dataByUid only when Usage Access is on. Every query goes through the one
 * Context given at construction; the only other state is the external storage root.
 */
package io.evlenex.care.core

import android.Manifest
import android.app.ActivityManager
import android.app.AppOpsManager
import android.app.KeyguardManager
import android.app.usage.NetworkStats
import android.app.usage.NetworkStatsManager
import android.app.usage.StorageStatsManager
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiInfo
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.Process
import android.os.StatFs
import android.os.SystemClock
import android.os.storage.StorageManager
import android.provider.Settings
import rootcheck.RootCheck
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Reads the phone's state: security findings, installed apps, storage
 * and system information. It only reads; nothing is changed or deleted.
 */
class Device(private val c: Context) {

    /**
     * Each rule gets its own try/catch. One rule throwing should not
     * take the others down with it.
     */
    fun findings(pack: RulePack, ignored: Set<String>): List<Finding> {
        // Makes exactly one Finding per rule, in the pack's order, each with a status and an
        // optional count. Unknown ids and thrown exceptions both give NOT_RUN with no count. The
        // ignored flag is only copied onto the Finding, so an ignored rule is still checked.
        return pack.rules.map { rule ->
            val verdict: Pair<Status, Int?> = runCatching {
                when (rule.id) {

                    "rooted" ->
                        Pair(
                            if (RootCheck(c, 1).assess()) Status.FAIL else Status.PASS,
                            null,
                        )

                    "screen-lock" ->
                        Pair(
                            if (c.getSystemService(KeyguardManager::class.java).isDeviceSecure)
                                Status.PASS else Status.FAIL,
                            null,
                        )

                    "usb-debugging" ->
                        Pair(
                            if (Settings.Global.getInt(
                                    c.contentResolver, Settings.Global.ADB_ENABLED, 0,
                                ) == 1
                            ) Status.FAIL else Status.PASS,
                            null,
                        )

                    "open-wifi" ->
                        Pair(
                            when (openWifi()) {
                                // Only a definite answer gives PASS or FAIL. Null means there is
                                // no active Wi-Fi, the Android version is too old or the security
                                // type is unknown, and it becomes NOT_RUN rather than PASS.
                                true -> Status.FAIL
                                false -> Status.PASS
                                null -> Status.NOT_RUN
                            },
                            null,
                        )

                    "security-patch" -> {
                        // The check fails only when the patch is more than 90 days old: 90 passes
                        // and 91 fails. The age is also reported as the count.
                        val days = patchAgeDays()
                        if (days == null) Pair(Status.NOT_RUN, null)
                        else Pair(
                            if (days > 90) Status.FAIL else Status.PASS, days,
                        )
                    }

                    "location-apps" -> {
                        val count = locationApps()
                        Pair(
                            if (count > 0) Status.FAIL else Status.PASS, count,
                        )
                    }

                    "outside-store-apps" -> {
                        // This builds the full app list, with storage stats, installer and usage
                        // data for every app, just to count the apps whose installer is not in
                        // STORES. An app with no known installer counts as outside the store.
                        val count = apps().count { !it.fromStore }
                        Pair(
                            if (count > 0) Status.FAIL else Status.PASS, count,
                        )
                    }

                    "apk-files" -> {
                        // Runs only with all-files access. Without it the result is NOT_RUN
                        // instead of a PASS from a scan that never happened.
                        if (!hasStorageAccess()) {
                            Pair(Status.NOT_RUN, null)
                        } else {
                            // Uses a scanner with the rules loaded from files, because default is
                            // false.
                            val count = scanner().apkFiles().size
                            Pair(
                                if (count > 0) Status.FAIL else Status.PASS, count,
                            )
                        }
                    }

                    else -> Pair(Status.NOT_RUN, null)
                }
            }.getOrDefault(Pair(Status.NOT_RUN, null))

            Finding(
                rule = rule,
                status = verdict.first,
                count = verdict.second,
                ignored = rule.id in ignored,
            )
        }
    }

    /**
     * True while the Usage Access toggle is on.
     */
    fun hasUsageAccess(): Boolean {
        val ops = c.getSystemService(AppOpsManager::class.java)
        // Any mode other than MODE_ALLOWED, such as the default or ignored mode, counts as no
        // access.
        return ops.unsafeCheckOpNoThrow(
            AppOpsManager.OPSTR_GET_USAGE_STATS,
            Process.myUid(), c.packageName,
        ) == AppOpsManager.MODE_ALLOWED
    }

    @Suppress("DEPRECATION")
    fun openWifi(): Boolean? {
        val connectivity = c.getSystemService(ConnectivityManager::class.java)
        // Returns null when there is no active network or its capabilities cannot be read.
        val caps = connectivity.getNetworkCapabilities(connectivity.activeNetwork)
            ?: return null
        // A network that is not Wi-Fi gives null, not false, so the rule reports NOT_RUN.
        if (!caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return null
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return null  // null means unknown

        // The cast gives null when transportInfo is missing or is not a WifiInfo.
        val info = caps.transportInfo as? WifiInfo ?: return null
        // SECURITY_TYPE_UNKNOWN means the system would not say.
        if (info.currentSecurityType == WifiInfo.SECURITY_TYPE_UNKNOWN) return null
        // Any known type other than open counts as secured and returns false.
        return info.currentSecurityType == WifiInfo.SECURITY_TYPE_OPEN
    }

    /**
     * Age of the last security patch in days, or null when the patch
     * date cannot be read.
     */
    fun patchAgeDays(): Int? = runCatching {
        // The formatter is made on each call with a fixed US locale, so the device language does
        // not affect parsing.
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        // A parse error and a null parse both end up as null. Dividing by DAY drops the fraction,
        // so 91.9 days of milliseconds gives 91. A patch date in the future gives a negative age,
        // which passes.
        val patch = format.parse(Build.VERSION.SECURITY_PATCH) ?: return@runCatching null
        ((System.currentTimeMillis() - patch.time) / DAY).toInt()
    }.getOrNull()

    /**
     * Counts the user-installed apps that hold a granted location
     * permission.
     */
    fun locationApps(): Int {
        // GET_PERMISSIONS is needed so that requestedPermissions and requestedPermissionsFlags are
        // filled in.
        val packages = pm.getInstalledPackages(
            PackageManager.GET_PERMISSIONS,
        )

        var count = 0
        for (pkg in packages) {
            // Self-exclusion: the scanner does not flag itself.
            if (pkg.packageName == c.packageName) continue
            // Pre-installed system apps are out of scope.
            if (((pkg.applicationInfo?.flags ?: 0) and
                    ApplicationInfo.FLAG_SYSTEM) != 0
            ) continue

            // Packages that request no permissions are skipped.
            val permissions = pkg.requestedPermissions ?: continue
            // This array runs in parallel with permissions: index i in one describes entry i in
            // the other.
            val flags = pkg.requestedPermissionsFlags

            // any counts a package once, even if it holds both fine and coarse location.
            val granted = permissions.indices.any { i ->
                val isLocation = permissions[i] ==
                        Manifest.permission.ACCESS_FINE_LOCATION ||
                        permissions[i] == Manifest.permission.ACCESS_COARSE_LOCATION
                // A permission that is requested but not granted does not count, and neither does
                // one with a missing flags array.
                isLocation && flags != null &&
                        (flags[i] and PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0
            }
            if (granted) count++
        }
        return count
    }

    /**
     * One row per user-installed app, largest first.
     *
     * [lastUsed] is null when Usage Access is off or the app has no
     * recorded use.
     */
    fun apps(): List<App> {
        val storage = c.getSystemService(StorageStatsManager::class.java)
        // One shared nowMs makes the 90-day and 7-day windows end at the same moment.
        val nowMs = System.currentTimeMillis()

        // Last use over the last 90 days, foreground time over the last week.
        val usage = if (hasUsageAccess())
            // The map is keyed by package name.
            c.getSystemService(UsageStatsManager::class.java).queryAndAggregateUsageStats(
                nowMs - 90 * DAY, nowMs,
            ) else emptyMap()
        // Usage Access is checked again for each query. The aggregated map merges all of a
        // package's entries within its window. The 90-day map supplies lastTimeUsed and this 7-day
        // map supplies totalTimeInForeground.
        val foreground = if (hasUsageAccess())
            c.getSystemService(UsageStatsManager::class.java).queryAndAggregateUsageStats(
                nowMs - 7 * DAY, nowMs,
            ) else emptyMap()

        // Network bytes per uid over the last week.
        val nets = if (hasUsageAccess()) dataByUid(
            nowMs - 7 * DAY, nowMs,
        ) else emptyMap()

        // Removes system-flagged apps and this app itself, the same scope that locationApps uses.
        return pm.getInstalledApplications(0)
            .filter { (it.flags and ApplicationInfo.FLAG_SYSTEM) == 0 &&
                it.packageName != c.packageName }
            .map { info ->
                val size = runCatching {
                    // Queries the default internal volume for the current user. Any failure gives
                    // a size of 0, so the app is still listed but sorts last.
                    val stats = storage.queryStatsForPackage(
                        StorageManager.UUID_DEFAULT, info.packageName, Process.myUserHandle(),
                    )
                    stats.appBytes + stats.dataBytes + stats.cacheBytes
                }.getOrDefault(0L)

                // Any failure, for example a package that was removed in the meantime, gives a
                // null installer, and that app is treated as outside the store.
                @Suppress("DEPRECATION")
                val installer = runCatching {
                    pm.getInstallSourceInfo(info.packageName).installingPackageName
                }.getOrNull()

                // A lastTimeUsed of 0 becomes null. Network bytes are looked up by uid, so
                // packages that share a uid each show that uid's whole total.
                App(
                    pkg = info.packageName,
                    label = pm.getApplicationLabel(info).toString(),
                    size = size,
                    lastUsed = usage[info.packageName]?.lastTimeUsed?.takeIf { it > 0 },
                    fromStore = installer in STORES,
                    system = false,
                    foregroundMs = foreground[info.packageName]?.totalTimeInForeground ?: 0,
                    dataBytes = nets[info.uid] ?: 0,
                )
            }
            .sortedByDescending { it.size }
    }

    /**
     * Network bytes per uid over the window. Queries WiFi then mobile
     * and adds what each one reports.
     */
    private fun dataByUid(from: Long, to: Long): Map<Int, Long> {
        val bytes = HashMap<Int, Long>()
        val stats = c.getSystemService(NetworkStatsManager::class.java)

        // The Wi-Fi and mobile results are summed. A uid with 3 MB on Wi-Fi and 2 MB on mobile
        // ends at 5 MB. If one query throws, the totals from the other network are kept.
        for (network in listOf(ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE)) {
            runCatching {
                val summary = stats.querySummary(network, null, from, to)
                // One Bucket is reused, and each getNextBucket call overwrites it.
                val bucket = NetworkStats.Bucket()
                while (summary.hasNextBucket()) {
                    summary.getNextBucket(bucket)
                    // Received and sent bytes are both counted.
                    bytes[bucket.uid] = (bytes[bucket.uid] ?: 0L) +
                            bucket.rxBytes + bucket.txBytes
                }
                summary.close()
            }
        }
        return bytes
    }

    data class App(
        val pkg: String,
        val label: String,
        val size: Long,
        /** The last time it was on screen. Null when usage access is off. */
        val lastUsed: Long?,
        val fromStore: Boolean,
        val system: Boolean,
        /** Foreground time over the last week, ms. 0 when usage access is off or the app never ran. */
        val foregroundMs: Long = 0L,
        /** Network bytes over the last week. 0 when usage access is off. */
        val dataBytes: Long = 0L,
    )

    /**
     * usedPercent uses integer division: a total of 128 with 32 free gives 96 × 100 / 128 = 75. A
     * total of 0 gives 0 and avoids dividing by zero.
     */
    data class Space(val total: Long, val free: Long) {
        fun used(): Long = total - free
        val usedPercent: Int get() =
            if (total == 0L) 0 else (used() * 100 / total).toInt()
    }

    /**
     * If StorageStatsManager throws, StatFs on the data directory is used instead. Its
     * availableBytes counts only the blocks that apps can use.
     */
    fun space(): Space = runCatching {
        val storage = c.getSystemService(StorageStatsManager::class.java)
        Space(
            total = storage.getTotalBytes(StorageManager.UUID_DEFAULT),
            free = storage.getFreeBytes(StorageManager.UUID_DEFAULT),
        )
    }.getOrElse {
        // Fallback: read /data directly.
        val stat = StatFs(Environment.getDataDirectory().path)
        Space(stat.totalBytes, stat.availableBytes)
    }

    /**
     * Label and value rows: RAM from ActivityManager, battery level and
     * temperature from the sticky battery broadcast.
     */
    fun systemInfo(): List<Pair<String, String>> {
        val am = c.getSystemService(ActivityManager::class.java)
        // also fills the MemoryInfo in place before it is read.
        val ram = ActivityManager.MemoryInfo().also { am.getMemoryInfo(it) }

        // A null receiver returns the last sticky battery intent without registering anything, or
        // null if there is none.
        val battery = c.registerReceiver(
            null, IntentFilter(Intent.ACTION_BATTERY_CHANGED),
        )
        // Integer percentage: a level of 45 on a scale of 50 gives 90. A missing level of -1 gives
        // a negative result, and the row then shows "-".
        val level = battery?.let {
            it.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 /
                    it.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
        }
        // Tenths of a degree.
        val tempC = battery?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)
            ?.let { it / 10.0 }

        val disk = space()
        // elapsedRealtime includes time spent in deep sleep. For example, 90061 seconds shows as
        // "1 d 1 h".
        val upSeconds = SystemClock.elapsedRealtime() / 1000

        // Sizes use decimal gigabytes (1e9 bytes), and memory in use is total minus available.
        // String.format uses the default locale, so the decimal separator follows the device. In
        // the battery row %% prints a single percent sign, and a missing temperature shows as 0.0.
        return listOf(
            Pair(
                I18n.t("Device", "기기"),
                "${Build.MANUFACTURER} ${Build.MODEL}"),
            Pair(
                I18n.t("Android version", "Android 버전"),
                "${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"),
            Pair(
                I18n.t("Security patch", "보안 패치"),
                Build.VERSION.SECURITY_PATCH),
            Pair(
                I18n.t("Processor", "프로세서"),
                "${Build.SUPPORTED_ABIS.firstOrNull() ?: "-"} · " +
                        "${Runtime.getRuntime().availableProcessors()} " +
                        I18n.t("cores", "코어")),
            Pair(
                I18n.t("Memory in use", "사용 중인 메모리"),
                String.format("%.1f / %.1f GB",
                    (ram.totalMem - ram.availMem) / 1e9,
                    ram.totalMem / 1e9)),
            Pair(
                I18n.t("Storage in use", "사용 중인 저장공간"),
                String.format("%.0f / %.0f GB",
                    disk.used() / 1e9, disk.total / 1e9)),
            Pair(
                I18n.t("Battery", "배터리"),
                if (level == null || level < 0) "-"
                else String.format("$level%% · %.1f °C",
                    tempC ?: 0.0)),
            Pair(
                I18n.t("Running for", "켜진 지"),
                "${upSeconds / 86400} d ${upSeconds % 86400 / 3600} h"),
        )
    }

    /**
     * The package manager is read from the context on each access.
     */
    private val pm get() = c.packageManager

    /** True when the package manager knows the package. */
    fun installed(pkg: String): Boolean {
        // getPackageInfo throws for an unknown package, and that gives false. Scanner receives
        // this method as a function reference.
        return runCatching { pm.getPackageInfo(pkg, 0); true }.getOrDefault(false)
    }

    /** Package name of an APK file, or null when it cannot be parsed. */
    fun apkPackage(f: File): String? = pm
        .getPackageArchiveInfo(f.path, 0)?.packageName

    /**
     * True with all-files access, or in media-only mode when every
     * media permission is granted.
     */
    fun canReadMedia(): Boolean {
        // All-files access also covers media.
        if (hasStorageAccess()) return true
        if (mediaOnly()) {
            // Media-only mode needs every permission in the list, not just one.
            return MEDIA_PERMISSIONS.all {
                c.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED
            }
        }
        return false
    }

    fun mediaOnly(): Boolean = false

    /**
     * Scans external storage, or only the media when [mediaOnly] is set.
     */
    fun scan(): Map<Category, Group> = scanner().run {
        // Inside run the Scanner is the closest receiver, so scan() here calls the Scanner's scan,
        // not this method.
        if (mediaOnly()) scanMedia(Media.list(c, "media")) else scan()
    }

    /**
     * Each call builds a new Scanner. Setting default to true uses CleanRules.DEFAULT instead of
     * the rules loaded from filesDir.
     */
    fun scanner(default: Boolean = false): Scanner = Scanner(
        root = root, installed = ::installed, apkPackage = ::apkPackage,
        ownCache = c.cacheDir,
        rules = if (default) CleanRules.DEFAULT else CleanRules.load(c.filesDir),
    )

    /**
     * Reports whether all-files access has been granted to this app.
     */
    fun hasStorageAccess(): Boolean = Environment.isExternalStorageManager()

    /**
     * Read once, when the Device is constructed.
     */
    val root: File = Environment.getExternalStorageDirectory()


    companion object {
        // 24 × 60 × 60 × 1000 = 86,400,000 milliseconds.
        const val DAY = 24L * 60 * 60 * 1000

        /** Installers counted as app stores; anything else is outside the store. */
        val STORES = setOf(
            "com.android.vending",
            "com.sec.android.app.samsungapps",
            "com.skt.skaf.A000Z00040",
            "com.amazon.venezia",
            "com.huawei.appmarket",
        )

        // From API 33 on, media access is split by type. Only images and video are requested, and
        // below that level one storage read permission is used.
        val MEDIA_PERMISSIONS = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            listOf(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO)
        } else {
            listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }
}
