/*
 * Covers the home and contact screens against the local API server. Each test picks a pharmacy id
 * before building MainActivity, waits for its title, then clicks buttons and reads the intents
 * Robolectric records. Pharmacies are also written straight through the repository to check that
 * the screens follow the stored one, and the database is queried directly. A one-connection proxy
 * socket captures the headers the API client sends.
 */
package com.valrolin.yourpharmacy

import android.app.Activity
import android.content.Intent
import android.content.pm.Signature
import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView
import app.network.api.ApiService
import app.pharmacy.dao.PharmacyRepository
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import com.valrolin.capsulepharma.R
import com.valrolin.yourpharmacy.db.YPDatabase
import com.valrolin.yourpharmacy.network.response.Pharmacy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import retrofit2.HttpException
import timber.log.Timber
import java.net.InetSocketAddress
import java.net.ProxySelector
import java.net.ServerSocket
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread

/** Home and contact screens, the stored pharmacy behind them, and the headers of every request. */
class HomeContactTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)
    /**
     * Koin's global instance, started by MyApp for the current test.
     */
    private val koin get() = GlobalContext.get().koin

    private fun launch(pharmacyId: Int, title: String? = "Greenleaf Pharmacy"): MainActivity {
        // Set before the activity is built, so its first request already uses this id.
        MyApp.pharmacyId = pharmacyId
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A null title skips the wait, for tests that click before the pharmacy arrives.
        if (title != null) waitFor(title) { activity.findViewById<TextView>(R.id.home_title)?.text?.toString() == title }
        return activity
    }

    private fun click(activity: Activity, id: Int) {
        // A condition that always holds runs the main looper once; doing so before and after the
        // tap lets pending work finish around it.
        waitFor("idle") { true }
        activity.findViewById<View>(id).performClick()
        waitFor("idle") { true }
    }

    /** What the click started: the action's last word and the data, e.g. "DIAL tel:1". */
    private fun opened(activity: Activity, id: Int): String {
        click(activity, id)
        // Action "android.intent.action.VIEW" with data d gives "VIEW d"; the call fails if the
        // tap started nothing.
        return shadowOf(activity).nextStartedActivity.let { it.action!!.substringAfterLast('.') + " " + it.dataString }
    }

    /**
     * Keeps the given ids' order, so the result compares exactly with an expected list.
     */
    private fun visibleIds(activity: Activity, vararg ids: Int) = ids.filter { activity.findViewById<View>(it).visibility == View.VISIBLE }

    @Test
    fun firstLaunchStoresThePharmacyFromResourcesAndFailedRefreshesKeepTheStoredOne() {
        val failures = AtomicInteger()
        Timber.plant(object : Timber.Tree() {
            // Counts only logged HTTP errors, so each count marks one failed pharmacy request.
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { if (t is HttpException) failures.incrementAndGet() }
        })
        // Reads the stored name straight from the table on the IO dispatcher, since Room refuses
        // queries on the main thread; it reads the first row, so the table must hold one.
        val stored = { runBlocking(Dispatchers.IO) { koin.get<YPDatabase>().query("select name from pharmacy", null).use { it.moveToFirst(); it.getString(0) } } }
        try {
            // First launch: the pharmacy from the resources is stored; the unknown id's 404 leaves it.
            launch(999, "Capsule Pharmacy")
            // Id 999 is unknown to the server, so the screen keeps the pharmacy name from the
            // app's resources.
            waitFor("the unknown pharmacy's request to fail") { failures.get() == 1 }
            assertEquals("Capsule Pharmacy", stored())
            // This flag marks the first launch as done, so later launches seed nothing.
            assertTrue(prefs.getBoolean("pref_previously_started", false))
            // A known id replaces the stored pharmacy with the server's.
            launch(1)
            // A later launch seeds nothing, and a failed refresh keeps the network's pharmacy.
            launch(999)
            waitFor("both unknown pharmacy requests to fail") { failures.get() == 2 }
            assertEquals("Greenleaf Pharmacy", stored())
        } finally {
            // Removed so the counting tree does not log in later tests.
            Timber.uprootAll()
        }
    }

    @Test
    fun homeShowsThePharmacyAndItsButtonsDialAndChat() {
        val activity = launch(1)
        val buttons = intArrayOf(R.id.home_btn_msn, R.id.home_btn_tel, R.id.home_btn_whats)
        // For a pharmacy with every contact field set, all three buttons are shown, in this order.
        assertEquals(buttons.toList(), visibleIds(activity, *buttons))
        // The background and logo links are cached in the preferences.
        assertEquals("http://localhost:8089/img/bg1.jpg", prefs.getString("bg", null))
        assertEquals("http://localhost:8089/img/logo1.png", prefs.getString("logo", null))
        assertEquals("DIAL tel:0233330001", opened(activity, R.id.home_btn_tel))
        assertEquals("VIEW https://m.me.example/greenleaf", opened(activity, R.id.home_btn_msn))
        assertEquals("VIEW https://api.whatsapp.com/send?phone=+201000000001", opened(activity, R.id.home_btn_whats))
        // Robolectric then fails any start with no matching activity, so the dial tap takes the
        // error path and shows its toast.
        shadowOf(app).checkActivities(true)
        click(activity, R.id.home_btn_tel)
        assertEquals("Error opening phone", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun homeHidesBlankButtonsAndKeepsTheCachedImages() {
        val activity = launch(1)
        // Written through the repository; the home screen follows through its observed data.
        runBlocking { koin.get<PharmacyRepository>().setPharmacy(Pharmacy(name = "Blank", whats1 = "1")) }
        waitFor("the blank pharmacy") { activity.findViewById<TextView>(R.id.home_title).text == "Blank" }
        // Blank contact fields hide their buttons, so only the one with a number stays.
        assertEquals(listOf(R.id.home_btn_whats), visibleIds(activity, R.id.home_btn_msn, R.id.home_btn_tel, R.id.home_btn_whats))
        // A pharmacy without images leaves the cached links unchanged.
        assertEquals("http://localhost:8089/img/bg1.jpg", prefs.getString("bg", null))
        assertEquals("http://localhost:8089/img/logo1.png", prefs.getString("logo", null))
    }

    @Test
    fun homeButtonsOpenTheirScreensAndScanNeedsSignIn() {
        // Buttons are clicked without waiting for the pharmacy title.
        val activity = launch(1, null)
        val current = { activity.navController.currentDestination!!.id }
        for ((button, screen) in listOf(R.id.gallery_btn to R.id.galleryFragment, R.id.branches_btn to R.id.branchFragment,
                R.id.offers_btn to R.id.offerFragment, R.id.info_btn to R.id.infoFragment, R.id.contact_btn to R.id.contactFragment)) {
            click(activity, button)
            assertEquals(screen, current())
            // Back from each screen must return to home before the next button is tried.
            activity.onBackPressed()
            waitFor("home") { current() == R.id.homeFragment }
        }
        click(activity, R.id.scan_btn)
        // Scanning from home while signed out shows only the sign-in toast.
        assertEquals(app.getString(R.string.please_sign), ShadowToast.getTextOfLatestToast())
        try {
            // Switching the bottom bar to the account tab brings up its sign-in button.
            activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.accountFragment
            click(activity, R.id.signinBTN)
            val signIn = shadowOf(activity).nextStartedActivityForResult.intent
            // The account picker's answer with an id and a token signs the user in.
            shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, Intent().putExtra("id", "101").putExtra("idToken", "test-token-alice"))
            waitFor("sign-in") { FirebaseAuth.getInstance().currentUser != null }
            activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.homeFragment
            click(activity, R.id.scan_btn)
            // Once signed in, the same scan button opens the scanner.
            assertEquals(R.id.scannerFragment, current())
        } finally {
            FirebaseAuth.getInstance().signOut()
        }
    }

    @Test
    fun contactBindsEveryButtonToItsIntent() {
        val activity = launch(1)
        click(activity, R.id.contact_btn)
        waitFor("contact") { activity.findViewById<View>(R.id.contact_container)?.visibility == View.VISIBLE }
        // A new view of the same screen shows the pharmacy again.
        val screens = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager
        val contact = screens.primaryNavigationFragment!!
        // Detaching and attaching rebuilds the fragment's view while the fragment itself survives.
        screens.beginTransaction().detach(contact).commitNow()
        screens.beginTransaction().attach(contact).commitNow()
        waitFor("contact again") { activity.findViewById<View>(R.id.contact_container)?.visibility == View.VISIBLE }
        // A location given as coordinates becomes a map search query with the comma encoded; the
        // other buttons open their stored links.
        val expected = mapOf(
            R.id.contact_btn_fb to "VIEW https://facebook.example/greenleaf",
            R.id.contact_btn_msn to "VIEW https://m.me.example/greenleaf",
            R.id.contact_btn_email to "SENDTO mailto:hello@greenleaf.example",
            R.id.contact_btn_site to "VIEW https://greenleaf.example",
            R.id.contact_btn_youtube to "VIEW https://youtube.example/greenleaf",
            R.id.contact_address to "VIEW https://www.google.com/maps/search/?api=1&query=30.0131%2C31.2089",
            R.id.contact_btn_tel1 to "DIAL tel:0233330001",
            R.id.contact_btn_tel2 to "DIAL tel:0233330002",
            R.id.contact_btn_whats1 to "VIEW https://api.whatsapp.com/send?phone=+201000000001",
            R.id.contact_btn_whats2 to "VIEW https://api.whatsapp.com/send?phone=+201000000002")
        // mapValues taps the buttons in map order, and each tap consumes one started activity.
        assertEquals(expected, expected.mapValues { opened(activity, it.key) })
        // With no app for the site, the tap opens nothing.
        shadowOf(app).checkActivities(true)
        // No assertion follows; the tap only has to end without a crash.
        click(activity, R.id.contact_btn_site)
    }

    @Test
    fun contactHidesBlankButtonsAndOpensALinkLocationAsItIs() {
        val activity = launch(1)
        click(activity, R.id.contact_btn)
        val repository = koin.get<PharmacyRepository>()
        // A location that is already a link is opened unchanged.
        runBlocking { repository.setPharmacy(Pharmacy(address = "Here", loc = "https://maps.example/p", phone1 = "1")) }
        waitFor("the link location") { activity.findViewById<TextView>(R.id.contact_address).text == "Here" }
        assertEquals("VIEW https://maps.example/p", opened(activity, R.id.contact_address))
        // Only the address and the first phone have values, so only they are shown.
        assertEquals(listOf(R.id.contact_address, R.id.contact_btn_tel1), visibleIds(activity, R.id.contact_btn_fb, R.id.contact_btn_msn,
            R.id.contact_btn_email, R.id.contact_btn_site, R.id.contact_btn_youtube, R.id.contact_address, R.id.contact_btn_tel1,
            R.id.contact_btn_tel2, R.id.contact_btn_whats1, R.id.contact_btn_whats2))
        // With no location, the address is still shown, but tapping it starts nothing.
        runBlocking { repository.setPharmacy(Pharmacy(address = "There")) }
        waitFor("no location") { activity.findViewById<TextView>(R.id.contact_address).text == "There" }
        click(activity, R.id.contact_address)
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun everyRequestCarriesThePackageNameAndSignature() {
        // Gives the app's package a fixed certificate, so the signature header has a known value.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("0102"))
        // Port 0 lets the system pick a free port.
        val proxy = ServerSocket(0)
        var head = ""
        // Accepts one connection, keeps the request head up to the blank line, and answers 404 so
        // the call ends.
        val server = thread {
            proxy.accept().use {
                head = it.getInputStream().bufferedReader().lineSequence().takeWhile(String::isNotEmpty).joinToString("\n")
                it.getOutputStream().write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n".toByteArray())
            }
        }
        val default = ProxySelector.getDefault()
        // With the default proxy selector pointed at the socket, the request arrives there.
        ProxySelector.setDefault(ProxySelector.of(InetSocketAddress("127.0.0.1", proxy.localPort)))
        try {
            // runCatching swallows the error that the 404 answer raises.
            runBlocking { runCatching { koin.get<ApiService>().getPharmacy(1).await() } }
        } finally {
            ProxySelector.setDefault(default)
            proxy.close()
        }
        // Joining the thread also makes its write to head visible here.
        server.join()
        // The trailing newline checks the whole value, not just its start; head is passed as the
        // failure message.
        assertTrue(head, head.contains("packagename: com.valrolin.capsulepharma\n"))
        // The expected value is the digest PackageSigners computes from the certificate set above.
        assertTrue(head, head.contains("packagesig: A12871FEE210FB8619291EAEA194581CBD2531E4B23759D225F6806923F63222"))
    }
}
