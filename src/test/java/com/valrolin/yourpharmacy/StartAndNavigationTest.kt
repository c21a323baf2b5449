/*
 * Checks app start, the main screen's bottom navigation and back presses. logged() plants a Timber
 * tree that collects messages, runs a block and idles the main looper. It uproots the tree even
 * when the block fails, so later tests do not collect into it. The subscription tests read their
 * per-topic log lines through it. The navigation tests click bottom-nav items and press back,
 * idling the main looper after each step so navigation settles before each check.
 */
package com.valrolin.yourpharmacy

import android.content.SharedPreferences
import android.os.Looper
import android.view.View
import androidx.navigation.NavOptions
import app.branch.BranchViewModel
import app.gallery.GalleryViewModel
import app.info.InfoViewModel
import app.network.api.ApiService
import app.offer.OfferViewModel
import app.pharmacy.dao.PharmacyRepository
import app.viewmodel.MainViewModel
import com.google.android.gms.tasks.Tasks
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valrolin.capsulepharma.R
import com.valrolin.yourpharmacy.db.YPDatabase
import org.junit.Assert.*
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.koin.core.error.KoinAppAlreadyStartedException
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import timber.log.Timber
import java.time.Duration

/** The app's start (MyApp), its main screen with the bottom navigation, and back presses. */
class StartAndNavigationTest : AppTest() {
    private fun logged(block: () -> Unit): List<String> {
        val lines = mutableListOf<String>()
        val tree = object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { lines += message }
        }
        Timber.plant(tree)
        // Idling runs the callbacks posted to the main looper, such as subscription outcomes,
        // while the tree is still planted.
        try { block(); shadowOf(Looper.getMainLooper()).idle() } finally { Timber.uproot(tree) }
        return lines
    }

    @Test
    fun appStartReadsThePharmacyStartsKoinAndSubscribesToItsTopics() {
        val app = RuntimeEnvironment.getApplication() as MyApp
        // App start has already set the pharmacy id to 1.
        assertEquals(1, MyApp.pharmacyId)
        val koin = GlobalContext.get().koin
        listOf(SharedPreferences::class, ApiService::class, YPDatabase::class, PharmacyRepository::class,
            MainViewModel::class, GalleryViewModel::class, BranchViewModel::class, InfoViewModel::class,
            OfferViewModel::class).forEach { assertNotNull(koin.get<Any>(it, null, null)) }
        // The subscriptions' outcomes reach their listeners on the main looper
        assertEquals(listOf("Subscribed to phar1", "Subscribed to phar1_info", "Subscribed to phar1_offer"), logged {})
        // Koin is already running from app start, so a second onCreate throws.
        assertThrows(KoinAppAlreadyStartedException::class.java) { app.onCreate() }
    }

    @Test
    fun aFailedSubscriptionIsLoggedForItsTopic() {
        // Drains the app start's own subscription logs first, so logged() below collects only the
        // listeners called here.
        shadowOf(Looper.getMainLooper()).idle()
        val failed = Tasks.forException<Void>(Exception())
        // The first argument picks the topic: 0 is the base topic, 1 adds _info and 2 adds _offer.
        val lines = logged { (0..2).forEach { SubscriptionListener(it, "phar7").onComplete(failed) } }
        assertEquals(listOf("Subscription failed to phar7", "Subscription failed to phar7_info", "Subscription failed to phar7_offer"), lines)
    }

    @Test
    fun mainScreenShowsHomeAndTheBottomNavigationSwitchesScreens() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val nav = activity.findViewById<BottomNavigationView>(R.id.bottom_nav)
        assertEquals(R.id.homeFragment, activity.navController.currentDestination?.id)
        assertEquals(R.id.homeFragment, nav.selectedItemId)
        // The loop ends on home, so each item is checked going away from home and coming back.
        for (id in listOf(R.id.offerFragment, R.id.infoFragment, R.id.accountFragment, R.id.homeFragment)) {
            nav.findViewById<View>(id).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(id, activity.navController.currentDestination?.id)
            assertEquals(id, nav.selectedItemId)
        }

        (activity.model.value as MainViewModel).getMessages().value = "CODE"
        controller.recreate()
        // After recreate the messages value is null, so the message set before is not carried
        // over.
        assertNull((controller.get().model.value as MainViewModel).getMessages().value)
    }

    @Test
    fun backOnHomeExitsOnASecondPressWithinThreeSecondsAndElsewhereGoesBack() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val nav = activity.findViewById<BottomNavigationView>(R.id.bottom_nav)
        // On a bottom-nav screen other than home, one back press returns home and selects the home
        // item.
        for (id in listOf(R.id.accountFragment, R.id.offerFragment)) {
            nav.findViewById<View>(id).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            activity.onBackPressed()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(R.id.homeFragment, activity.navController.currentDestination?.id)
            assertEquals(R.id.homeFragment, nav.selectedItemId)
        }
        // None of those presses toasted; the exit toast belongs to home alone.
        assertNull(ShadowToast.getLatestToast())
        // The account screen alone on the nested back stack: back goes home, the app stays
        activity.navController.navigate(R.id.accountFragment, null, NavOptions.Builder().setPopUpTo(R.id.homeFragment, true).build())
        shadowOf(Looper.getMainLooper()).idle()
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.homeFragment, activity.navController.currentDestination?.id)
        assertFalse(activity.isFinishing)

        // The first press on home only shows the back_twice toast.
        activity.onBackPressed()
        assertEquals(activity.getString(R.string.back_twice), ShadowToast.getTextOfLatestToast())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // Three seconds have passed, so this counts as a first press again and the app stays.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Two seconds after the last press is within three seconds, so this press finishes the
        // activity.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
