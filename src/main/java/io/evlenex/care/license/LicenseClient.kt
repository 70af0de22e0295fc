/*
 * Wraps the license service's HTTP API: each public call builds a JSON body, posts it to
 * baseUrl/suite/v1/<path> and maps the reply into an Answer, a Seats or a list of Plan. Every
 * request goes through execute, which runs the call synchronously on the calling thread, throws
 * IOException on a 5xx status or a missing body, and otherwise returns the body of any status
 * together with a retry time taken from Retry-After. post and seatsAnswer then let a retry_at in
 * the body override that header time, and parseTime turns each server time into epoch
 * milliseconds. The only state is the immutable baseUrl and the OkHttpClient.
 */
package io.evlenex.care.license

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * 라이선스(가입·권리) API 클라이언트.
 */
class LicenseClient(
    private val baseUrl: String,
    private val client: OkHttpClient = DEFAULT_CLIENT,
) {
    /**
     * Result of post for activate, deactivate, trial and validate; ok falls back to false when the
     * body lacks it, and expiresAt and retryAt are epoch ms produced by parseTime.
     */
    data class Answer(
        val ok: Boolean,
        val status: String?,
        val plan: String?,
        val expiresAt: Long?,
        val error: String?,
        val reason: String? = null,
        /**
         * 재시도 시각 (epoch ms). 본문 retry_at 이 있으면 그것, 없으면 Retry-After 헤더에서 계산한다.
         * 둘 다 없으면 null.
         */
        val retryAt: Long? = null,
    )

    /** /suite/v1/activate — 활성화. */
    fun activate(licenseKey: String, deviceId: String, deviceName: String): Answer {
        /**
         * PRODUCT and PLATFORM come from the companion, so activate, trial and validate all name
         * the same product and platform.
         */
        val body = JSONObject()
            .put("license_key", licenseKey)
            .put("product", PRODUCT)
            .put("device_id", deviceId)
            .put("device_name", deviceName)
            .put("platform", PLATFORM)
        return post("activate", body)
    }

    /** /suite/v1/deactivate — 이 기기를 서버에서 해제한다. */
    fun deactivate(licenseKey: String, deviceId: String): Answer =
        post("deactivate", JSONObject()
            .put("license_key", licenseKey)
            .put("device_id", deviceId))

    /** /suite/v1/trial — 무료 체험 시작. */
    fun trial(deviceId: String): Answer =
        post("trial", JSONObject()
            .put("product", PRODUCT)
            .put("device_id", deviceId)
            .put("platform", PLATFORM))

    /** /suite/v1/seats — 좌석 현황 조회. */
    fun seats(licenseKey: String, deviceId: String): Seats =
        seatsAnswer("seats", JSONObject()
            .put("license_key", licenseKey)
            .put("device_id", deviceId))

    /** /suite/v1/release — 다른 기기의 좌석을 내보낸다. */
    fun release(licenseKey: String, seat: String, deviceId: String): Seats =
        seatsAnswer("release", JSONObject()
            .put("license_key", licenseKey)
            .put("seat", seat)
            .put("device_id", deviceId))

    /** /suite/v1/validate — 재확인. license_key 가 없으면 기기만으로 묻는다. */
    fun validate(deviceId: String, licenseKey: String?): Answer {
        val body = JSONObject()
            .put("product", PRODUCT)
            .put("device_id", deviceId)
        if (licenseKey != null) body.put("license_key", licenseKey)
        return post("validate", body)
    }

    /**
     * /suite/v1/catalog — 가격표. 이 제품(PRODUCT)의 플랜만 돌려주고, 없으면 빈 목록.
     */
    fun plans(): List<Plan> {
        // Plain GET with no body; the Retry-After time is dropped, and a body without a products
        // array throws JSONException.
        val (json, _) = execute(Request.Builder().url("$baseUrl/suite/v1/catalog").build())
        val products = JSONObject(json).getJSONArray("products")
        for (i in 0 until products.length()) {
            val p = products.getJSONObject(i)
            // The loop returns at the first product whose id matches PRODUCT, so any later match
            // is never read.
            if (p.optString("id") != PRODUCT) continue
            val plans = p.getJSONArray("plans")
            // A plan missing seats, usd or krw gets 1, 0.0 or 0, while a plan missing id throws
            // JSONException.
            return List(plans.length()) { j ->
                plans.getJSONObject(j).let {
                    Plan(
                        id = it.getString("id"),
                        seats = it.optInt("seats", 1),
                        period = it.optString("period"),
                        usd = it.optDouble("usd", 0.0),
                        krw = it.optLong("krw", 0),
                    )
                }
            }
        }
        // Reached when no product matches, including when the products array is empty.
        return emptyList()
    }

    data class Plan(
        val id: String,
        val seats: Int,
        val period: String,
        val usd: Double,
        val krw: Long,
    )

    /**
     * @return 응답 본문 + 재시도 시각. HTTP 5xx 면 예외, 그 외 상태는 본문을 그대로 돌려준다.
     */
    private fun execute(req: Request): Pair<String, Long?> {
        /**
         * use closes the response on every path, including the two throws below.
         */
        client.newCall(req).execute().use { res ->
            if (res.code >= 500) throw IOException("HTTP ${res.code}")
            // Retry-After(초) → epoch ms.
            val retryAt = res.header("Retry-After")?.toLongOrNull()?.let {
                // Only a whole-second Retry-After is read: "30" gives now + 30000 ms, while the
                // HTTP-date form fails toLongOrNull and yields null.
                System.currentTimeMillis() + it * 1000
            }
            // 4xx bodies come back just like 2xx ones, so callers see server-side refusals through
            // ok and error rather than as an exception.
            return (res.body?.string() ?: throw IOException("empty body")) to retryAt
        }
    }

    private fun post(path: String, body: JSONObject): Answer {
        val (json, retryAt) = execute(Request.Builder()
            .url("$baseUrl/suite/v1/$path")
            .post(body.toString().toRequestBody(JSON))
            .build())
        // A body that isn't a JSON object throws JSONException here.
        val j = JSONObject(json)
        // optString turns a JSON null into the text "null", so plan and reason reject that text as
        // well as blanks and become null.
        return Answer(
            ok = j.optBoolean("ok", false),
            status = j.optString("status").ifBlank { null },
            plan = j.optString("plan").takeIf { it.isNotBlank() && it != "null" },
            expiresAt = parseTime(j.opt("expires_at")),
            error = j.optString("error").ifBlank { null },
            reason = j.optString("reason").takeIf { it.isNotBlank() && it != "null" },
            // 본문 retry_at 우선, 없으면 Retry-After 헤더.
            retryAt = parseTime(j.opt("retry_at")) ?: retryAt,
        )
    }

    data class Seat(
        val seat: String,
        val platform: String,
        val activatedAt: Long?,
        val thisDevice: Boolean,
    )

    /** seats(조회) 와 release(내보내기) 가 같이 쓴다. */
    data class Seats(
        val ok: Boolean,
        val error: String? = null,
        val retryAt: Long? = null,
        val seats: Int = 0,
        val seatsUsed: Int = 0,
        val releasesLeft: Int = 0,
        val releasesResetAt: Long? = null,
        val devices: List<Seat> = emptyList(),
    )

    /**
     * Posts the same way as post but maps the seat-count reply; missing counts default to 0, and
     * retry_at in the body again wins over the Retry-After time.
     */
    private fun seatsAnswer(path: String, body: JSONObject): Seats {
        val (json, retryAt) = execute(Request.Builder()
            .url("$baseUrl/suite/v1/$path")
            .post(body.toString().toRequestBody(JSON))
            .build())
        val j = JSONObject(json)
        /**
         * Without a devices array this is null, the range below is then empty, and arr!! is never
         * evaluated.
         */
        val arr = j.optJSONArray("devices")
        return Seats(
            ok = j.optBoolean("ok", false),
            error = j.optString("error").ifBlank { null },
            retryAt = parseTime(j.opt("retry_at")) ?: retryAt,
            seats = j.optInt("seats", 0),
            seatsUsed = j.optInt("seats_used", 0),
            releasesLeft = j.optInt("releases_left", 0),
            releasesResetAt = parseTime(j.opt("releases_reset_at")),
            devices = (0 until (arr?.length() ?: 0)).map { i ->
                arr!!.getJSONObject(i).let {
                    // Each device entry needs a seat string or getString throws; a missing
                    // this_device counts as false.
                    Seat(
                        seat = it.getString("seat"),
                        platform = it.optString("platform"),
                        activatedAt = parseTime(it.opt("activated_at")),
                        thisDevice = it.optBoolean("this_device", false),
                    )
                }
            },
        )
    }

    companion object {
        const val PRODUCT = "care-mobile"
        const val PLATFORM = "android"
        private val JSON = "application/json".toMediaType()
        /**
         * Used by every instance that doesn't pass its own client: 10 s to connect, 15 s per read.
         */
        val DEFAULT_CLIENT = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()

        /**
         * 서버 시간 → epoch ms. 숫자는 초(10^11 미만) 또는 밀리초로 보고,
         * 문자열은 앞 19자를 UTC `yyyy-MM-dd'T'HH:mm:ss` 로 읽는다. 못 읽으면 null.
         */
        fun parseTime(v: Any?): Long? {
            // A missing key and a JSON null both give null.
            if (v == null) return null
            if (v == JSONObject.NULL) return null
            // Numbers below 10^11 are taken as seconds: 1_700_000_000 becomes 1_700_000_000_000,
            // while 1_700_000_000_000 is above the bound and is kept as ms; toLong truncates any
            // fraction.
            if (v is Number) return if (v.toLong() < 100_000_000_000L) v.toLong() * 1000 else v.toLong()
            return runCatching {
                // A new formatter is built on each call because SimpleDateFormat isn't
                // thread-safe; take(19) drops fractional seconds and any zone suffix, so the text
                // is read as UTC, and a parse failure becomes null through runCatching.
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                    .apply { timeZone = TimeZone.getTimeZone("UTC") }
                    .parse(v.toString().take(19))?.time
            }.getOrNull()
        }
    }
}
