package io.evlenex.care

import java.nio.file.Files
import standin.SuiteServer

/** One stand-in suite/update server per test JVM, its feed folder [files]; touch it before BuildConfig, which reads both properties once. */
object TestServer {
    val files = Files.createTempDirectory("feed").toFile()
    val server = SuiteServer(files = files).also {
        System.setProperty("care.suite_api_base", it.base)
        System.setProperty("care.update_url", "${it.base}/downloads/care/latest.json")
    }
}
