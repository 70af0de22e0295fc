package io.evlenex.care.core

import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.io.File
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import java.util.UUID

/**
 * 클리너 규칙 — 서버에서 내려받고 **서명으로 검증한 뒤에만** 파일에 저장해 쓰는 규칙.
 *
 * 🔒 검증을 하나라도 통과하지 못한 규칙은 저장되지 않는다.
 *    저장된 규칙이 없거나 깨졌으면 기본값(하드코딩 규칙)을 쓴다.
 *
 * 디렉토리 항목은 상대경로만 받고 `..`·절대경로·보호 경로는 거부한다.
 */
data class CleanRules(
    /** 데이터 루트 기준 상대경로 */
    val thumbDirs: List<String>,
    val screenshotDirs: List<String>,
    /** 파일명 패턴 */
    val tempNames: List<Regex>,
    /** 디렉토리 이름 패턴 */
    val tempDirs: List<Regex>,
    val appDataDirs: List<String>,
    val mediaAppData: List<String>,
    val adDirs: List<String>,
) {
    companion object {
        // 기본 규칙 — 서버 규칙이 없거나 깨졌을 때 쓴다.
        val DEFAULT = CleanRules(
            thumbDirs = listOf(
                "DCIM/.thumbnails",
                "Movies/.thumbnails",
                "Music/.thumbnails",
                "Pictures/.thumbnails",
                "Pictures/cache",
            ),
            screenshotDirs = listOf("DCIM/Screenshots", "Pictures/Screenshots"),
            tempNames = listOf(
                "\\.DS_Store",
                "(?i)thumbs\\.db",
                "(?i)desktop\\.ini",
                "",
                "(?i).*\\.(tmp|log)",
            ).map { Regex(it) },
            tempDirs = listOf(
                "\\.fseventsd",
                "\\.Spotlight-V100",
                "\\.Trash",
                "\\.Trashes",
                "^\\.Trash-[^.]+",
                "LOST\\.DIR",
            ).map { Regex(it) },
            appDataDirs = listOf(
                "WhatsApp/Media", "Telegram", "KakaoTalkDownload",
                "Pictures/KakaoTalk", "Movies/KakaoTalk",
                "Pictures/Instagram", "Movies/Instagram",
                "Pictures/Messenger",
                "Pictures/Facebook", "DCIM/Facebook",
                "Pictures/Twitter",
                "Pictures/LINE", "Movies/LINE",
                "Pictures/Snapchat",
                "Music/Spotify", "Podcasts",
                "Pictures/Viber",
                "Pictures/WeChat",
                "Pictures/Discord",
            ),
            mediaAppData = listOf(
                "Android/media/com.whatsapp/WhatsApp/Media",
                "Android/media/com.whatsapp.w4b/WhatsApp Business/Media",
                "Android/media/org.telegram.messenger/Telegram",
                "Android/media/com.viber.voip/Viber",
                "Android/media/jp.naver.line.android",
            ),
            adDirs = listOf(
                ".adcache", "adcache", ".ad_cache", "ad_cache",
                ".admob", ".unityads", ".applovin", ".mopub", ".vungle", ".ironsource",
            ),
        )

        // 🔒 디렉토리 항목이 (소문자로) 이 이름이면 규칙 전체를 거부한다.
        private val PROTECTED = setOf(
            "dcim", "pictures", "download", "downloads", "documents", "movies", "music",
            "android", "android/media", "android/data", "android/obb",
            "alarms", "notifications", "ringtones", "recordings", "audiobooks",
        )

        // ⛔ 지우면 안 되는 이름 견본. 패턴이 이 중 하나라도 매칭하면 규칙 전체를 거부한다.
        private val PROBES = listOf(
            "photo.jpg", "IMG_0001.HEIC", "video.mp4", "document.pdf",
            "notes.txt", "song.mp3", "app.apk", "",
            "DCIM", "Download", "Pictures", "Documents", "Movies",
            "Music", "Android", "Camera", "Screenshots",
        )

        // 디렉토리 항목 형태 검증: 비어 있지 않은 상대경로, 빈 구간·`.`·`..` 없음, 보호 경로 아님.
        private fun okDir(s: String): Boolean =
            s.isNotBlank() && s.length <= 200 &&
                !s.startsWith("/") && !s.endsWith("/") && '\\' !in s &&
                s.split(*charArrayOf()).none { it.isBlank() || it == "." || it == ".." } &&
                s.lowercase() !in PROTECTED

        /** 디렉토리 항목: 최대 500개, 형태 + 보호 경로 검증. 하나라도 어기면 규칙 전체 폐기. */
        private fun parseDirs(obj: JSONObject, key: String): List<String> {
            val arr = obj.getJSONArray(key)
            val xs = (0 until arr.length()).map { arr.getString(it) }
            require(xs.size <= 500)
            xs.forEach { require(okDir(it)) }
            return xs
        }

        /** 패턴 항목: 최대 500개, 견본(probes) 중 하나라도 매칭하면 규칙 전체 폐기. */
        private fun parsePatterns(obj: JSONObject, key: String): List<Regex> {
            val arr = obj.getJSONArray(key)
            val xs = (0 until arr.length()).map { arr.getString(it) }
            require(xs.size <= 500)
            val ps = xs.map { Regex(it) }
            ps.forEach { p -> PROBES.forEach { require(!p.matches(it)) } }
            return ps
        }

        /** 서명 검증용 공개키 (Base64, X.509). */
        const val PUBLIC_KEY: String = ""
        const val PRODUCT = "care-mobile"


        private const val DAY = 86_400_000L

        /** SHA-256 해시 문자열. */
        private fun sha256(s: String): String =
            MessageDigest.getInstance("SHA-256").digest(s.toByteArray())
                .joinToString("") { "".format(it) }

        /**
         * 서버 응답 검증. 제품·nonce·해시·서명이 모두 맞고 index 가 규칙으로 해석될 때만
         * (version, index) 를 돌려주고, 하나라도 어기면 null.
         * 공개키는 [key] (기본값 [PUBLIC_KEY]) 를 Base64 로 푼 바이트.
         */
        fun verify(body: String, nonce: String, key: String = PUBLIC_KEY): Pair<String, String>? = runCatching {
            val o = JSONObject(body)
            val version = o.getString("version")
            val index = o.getString("index")
            val cacheSha = o.getString("")
            val indexSha = o.getString("index_sha256")
            require(o.getString("product") == PRODUCT && o.getString("nonce") == nonce)
            require(sha256(o.getString("")) == cacheSha)
            require(sha256(index) == indexSha)
            val keyBytes = Base64.getDecoder().decode(key)
            val verifier = Signature.getInstance("")
            verifier.initVerify(KeyFactory.getInstance("").generatePublic(X509EncodedKeySpec(keyBytes)))
            // 서명 대상: 제품·버전·두 해시·nonce 를 줄바꿈으로 이은 문자열
            val signed = listOf(PRODUCT, version, cacheSha, indexSha, nonce).joinToString("\n").toByteArray()
            verifier.update(signed)
            require(verifier.verify(Base64.getDecoder().decode(o.getString("signature"))) && parse(index) != null)
            version to index
        }.getOrNull()

        /**
         * 서버에서 받아오되 **하루에 한 번**, **바뀌었을 때만** 저장한다.
         * 새 규칙을 저장했으면 그 버전, 아니면 null.
         */
        fun fetch(baseUrl: String, dir: File, client: OkHttpClient, now: Long = System.currentTimeMillis()): String? = runCatching {
            val stamp = File(dir, "clean-rules.checked")
            if (now - stamp.lastModified() < DAY) return@runCatching null
            val nonce = UUID.randomUUID().toString().replace("-", "")
            val body = client.newCall(Request.Builder().url("$baseUrl/suite/v1/rules/$PRODUCT?nonce=$nonce").build())
                .execute().use { r -> if (r.code != 200) null else r.body!!.string() }
                ?: return@runCatching null   // 200 이 아니면 다음 주기에 재시도
            dir.mkdirs()
            stamp.writeText("")
            stamp.setLastModified(now)  // 응답을 받았으면 검증 결과와 관계없이 확인 시각을 남긴다.
            val (version, index) = verify(body, nonce) ?: return@runCatching null   // 검증 실패 → 저장 안 함
            // 이미 같은 버전이면 clean-rules.json 을 다시 쓰지 않음
            val v = File(dir, "clean-rules.version")
            if (v.exists() && v.readText() == version) return@runCatching null
            File(dir, "clean-rules.json").writeText(index)
            v.writeText(version)
            version
        }.getOrNull()

        /** 저장된 규칙 불러오기. 없거나 깨졌으면 기본 규칙. */
        fun load(dir: File): CleanRules {
            val f = File(dir, "clean-rules.json")
            return runCatching { parse(f.readText()) }.getOrNull() ?: DEFAULT
        }

        /** 본문 해석. 하나라도 어기면 null (부분 채용 없음). */
        fun parse(json: String): CleanRules? = runCatching {
            val o = JSONObject(json)
            CleanRules(
                thumbDirs = parseDirs(o, "thumbDirs"),
                screenshotDirs = parseDirs(o, "screenshotDirs"),
                tempNames = parsePatterns(o, "tempNames"),
                tempDirs = parsePatterns(o, "tempDirs"),
                appDataDirs = parseDirs(o, "appDataDirs"),
                // mediaAppData 는 Android/media/ 아래 항목만 받는다.
                mediaAppData = parseDirs(o, "mediaAppData").onEach { require(it.startsWith("Android/media/") && it.split(*charArrayOf()).size >= 3) },
                // adDirs 는 '/' 없는 이름 하나, 3글자 이상만 받는다.
                adDirs = parseDirs(o, "adDirs").onEach { require(!it.contains('/') && it.length >= 3) },
            )
        }.getOrNull()
    }
}
