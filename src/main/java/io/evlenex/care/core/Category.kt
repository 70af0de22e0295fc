/*
 * Defines Quick clean's categories, each with an English title, a Korean title and a checked flag.
 * The flag sets the default automatic-clean set in Background.autoCategories. It also decides
 * which section of the results screen a group is listed under.
 */
package io.evlenex.care.core

/**
 * What Quick clean sorts files into. [checked] categories hold files that are safe to remove and
 * are preselected; the others are shown for review.
 */
enum class Category(private val en: String, private val ko: String, val checked: Boolean) {
    APP_CACHES("App caches", "앱 캐시", true),
    DOWNLOADS("Downloads", "다운로드", false),
    SCREENSHOTS("Screenshots", "스크린샷", false),
    LARGE_OLD_FILES("Large old files", "오래된 대용량 파일", false),
    THUMBNAILS("Thumbnails", "썸네일", true),
    TEMPORARY_FILES("Temporary files", "임시 파일", true),
    SHARED_FOLDERS("Ad folders", "광고 폴더", true),
    APP_DATA("Messenger media", "메신저 미디어", false),
    EMPTY_FOLDERS("Empty folders", "빈 폴더", true),
    TRASH("Trash", "휴지통", true),
    APKS("Installation files", "설치 파일", true),
    RESIDUAL_FILES("Leftovers of removed apps", "삭제된 앱의 잔여 파일", true);

    /**
     * A getter, so each read follows whatever language I18n.t picks at that moment.
     */
    val title: String get() = I18n.t(en, ko)
}
