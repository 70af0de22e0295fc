package io.evlenex.care.update

/** An update from the feed at BuildConfig.UPDATE_URL; [url] is the APK's absolute address. */
data class UpdateInfo(
    val versionCode: Int,
    val versionName: String,
    val url: String,
    /** What changed, shown on the About screen. */
    val notes: String,
)
