// Stand-in for the outside root-detection library that no registry serves: a small working
// replacement with the one call the app makes, RootCheck(context, level).assess().
package rootcheck

import android.content.Context
import android.os.Build
import java.io.File

/** Checks for root: [level] 1 looks at su binaries and the build's signing tags; 2 also at root manager apps. */
class RootCheck(private val context: Context, private val level: Int) {

    fun assess(): Boolean {
        if (SU_PATHS.any { File(it).exists() }) return true
        if (Build.TAGS?.contains("test-keys") == true) return true
        if (level >= 2) return MANAGERS.any { pkg ->
            runCatching { context.packageManager.getPackageInfo(pkg, 0); true }.getOrDefault(false)
        }
        return false
    }

    companion object {
        val SU_PATHS = listOf(
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/system/sbin/su",
            "/vendor/bin/su", "/su/bin/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
            "/system/app/Superuser.apk", "/cache/su", "/dev/su",
        )
        val MANAGERS = listOf("com.topjohnwu.magisk", "eu.chainfire.supersu", "com.koushikdutta.superuser", "com.noshufou.android.su")
    }
}
