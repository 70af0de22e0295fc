// Stand-in for the vendor's suite API and update server, which cannot be had: one small local HTTP
// server. Its licence calls always refuse; the catalog comes from catalog.json beside it; usage
// events are recorded; it has no rules signing key; other paths are served as static files from a
// folder (the update feed and the files it names).
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

class SuiteServer(
    private val catalog: File = File("stubs/standin/catalog.json"),
    private val files: File = File("stubs/standin/files"),
    port: Int = 0,
) : AutoCloseable {

    /** Bodies of the usage-event batches received. */
    val events = CopyOnWriteArrayList<String>()

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
        createContext("/") { ex -> runCatching { handle(ex) }.onFailure { answer(ex, 500, """{"error":"server"}""") } }
        start()
    }

    val base: String get() = "http://127.0.0.1:${server.address.port}"

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val body = ex.requestBody.readBytes().decodeToString()
        when (path) {
            "/suite/v1/validate" -> answer(ex, 200, """{"ok":true,"status":"none"}""")
            "/suite/v1/activate", "/suite/v1/seats", "/suite/v1/release" ->
                answer(ex, 200, """{"ok":false,"error":"invalid_key","reason":"The key is not known to this server."}""")
            "/suite/v1/trial" -> answer(ex, 200, """{"ok":false,"error":"trial_unavailable","reason":"No trial is offered for this device."}""")
            "/suite/v1/deactivate" -> answer(ex, 200, """{"ok":false,"error":"not_activated"}""")
            "/suite/v1/catalog" -> answer(ex, 200, catalog.readText())
            "/suite/v1/events" -> { events += body; answer(ex, 200, """{"ok":true}""") }
            "/suite/v1/rules/care-mobile" -> answer(ex, 404, """{"error":"no_rules"}""")
            else -> {
                val f = File(files, path.removePrefix("/")).canonicalFile
                if (ex.requestMethod == "GET" && f.isFile && f.path.startsWith(files.canonicalPath)) answer(ex, 200, f.readBytes())
                else answer(ex, 404, """{"error":"not_found"}""")
            }
        }
    }

    private fun answer(ex: HttpExchange, code: Int, text: String) = answer(ex, code, text.toByteArray())

    private fun answer(ex: HttpExchange, code: Int, bytes: ByteArray) {
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    override fun close() = server.stop(0)
}
