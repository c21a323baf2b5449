/*
 * Gives every test the local API server on port 8089 and a clean start. Before each test the
 * server is started unless the port already answers, so one process serves the whole run. After
 * each test Koin's global context is stopped and the user signed out, so the next test's
 * Application can start Koin again.
 */
package com.valrolin.yourpharmacy

import android.os.Looper
import com.google.firebase.auth.FirebaseAuth
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.Socket

/**
 * Base of the app's tests: the API server stand-in from stubs/ runs on this machine (started once
 * per test run), and Koin, which outlives each test's Application, is stopped and the user signed out after
 * each test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @Before
    fun startApiServer() {
        if (listening()) return
        // The script path is resolved from the working directory.
        val process = ProcessBuilder("python3", File("../stubs/api_server.py").absolutePath, "--port", "8089")
            .redirectErrorStream(true).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        // Blocks until the server prints its first line, taken as the sign that it is ready;
        // stderr is merged, so an error line also ends the wait.
        process.inputStream.bufferedReader().readLine()
        // Drains the rest of the output, so a full pipe never stalls the server.
        Thread { process.inputStream.copyTo(java.io.OutputStream.nullOutputStream()) }.start()
    }

    @After
    fun stopKoinAndSignOut() {
        GlobalContext.stop()
        FirebaseAuth.getInstance().signOut()
    }

    /**
     * An open port means a server from an earlier test is still running.
     */
    private fun listening() = try { Socket("127.0.0.1", 8089).close(); true } catch (e: Exception) { false }

    /** Runs the main looper until the condition holds, while network and database threads work. */
    fun waitFor(what: String, seconds: Int = 10, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // The condition is checked before the deadline, so one that already holds never times
            // out; with the default 10 seconds, the loop polls about every 20 ms until then.
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }
}
