/*
 * Turns command-line words into the system properties ExampleApp reads, runs ExampleApp through
 * JUnit, prints each failure's trace and exits with 0 on success, 1 otherwise.
 */
package io.weldero.mobile.ads.example

import org.junit.runner.JUnitCore
import kotlin.system.exitProcess

/**
 * Starts the example: ExampleLauncher <data.json> <format>:<unitId> ... (formats: interstitial,
 * rewarded, open, banner, native).
 */
object ExampleLauncher {
    @JvmStatic
    fun main(args: Array<String>) {
        // Arguments are split again on spaces, so one quoted argument holding several requests
        // acts like separate ones; the first word is the data file.
        val words = args.flatMap { it.split(" ") }.filter { it.isNotBlank() }
        System.setProperty("example.data", words.first())
        System.setProperty("example.requests", words.drop(1).joinToString(" "))
        val result = JUnitCore.runClasses(ExampleApp::class.java)
        result.failures.forEach { System.err.println(it.trace) }
        // Robolectric's main thread is not a daemon: without exit the JVM never ends.
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}
