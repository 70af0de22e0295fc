package io.evlenex.care

import java.nio.file.Files
import standin.SuiteServer

/** One stand-in suite server per test JVM: BuildConfig reads its address once, so touch [server] first. */
object TestServer {
    val files = Files.createTempDirectory("suite").toFile()
    val server by lazy {
        SuiteServer(files = files).also {
            System.setProperty("care.suite_api_base", it.base)
            System.setProperty("care.update_url", it.base + "/downloads/care/latest.json")
        }
    }
}
