/*
 * Checks the notifications MyFcmService posts for pushed messages. receive() puts the given pairs
 * as extras on an intent and hands it to the service through a start command. It then reads back
 * notification 841 from the shadow NotificationManager. texts() reads that notification's title
 * and body, and destination() reads the last id in the navigation deep link carried by its content
 * intent. The gcm.notification keys feed title and body for notification messages, and plain title
 * and body keys do the same for data-only ones. The offer or info key picks the screen.
 */
package com.valrolin.yourpharmacy

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import com.valrolin.capsulepharma.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Push messages: MyFcmService posts notification 841 that deep-links by the message's data. */
class PushTest : AppTest() {
    private fun receive(vararg extras: Pair<String, String>): Notification {
        val intent = Intent()
        extras.forEach { intent.putExtra(it.first, it.second) }
        Robolectric.buildService(MyFcmService::class.java, intent).create().startCommand(0, 1)
        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)!!
        // Each receive posts again under id 841, so this reads the notification just posted.
        return shadowOf(manager).getNotification(841)
    }

    private fun Notification.destination() =
        shadowOf(contentIntent).savedIntent.getIntArrayExtra("android-support-nav:controller:deepLinkIds")!!.last()

    private fun Notification.texts() =
        listOf(extras.getString(Notification.EXTRA_TITLE), extras.getString(Notification.EXTRA_TEXT))

    @Test
    fun aPushedMessageShowsANotificationThatOpensTheInfoScreen() {
        val n = receive("gcm.notification.title" to "New article", "gcm.notification.body" to "Read it", "info" to "5")
        assertEquals("msg", n.channelId)
        assertEquals(listOf("New article", "Read it"), n.texts())
        // A tap on the notification starts the app on the info screen
        val activity = Robolectric.buildActivity(MainActivity::class.java, shadowOf(n.contentIntent).savedIntent).setup().get()
        assertEquals(R.id.infoFragment, activity.navController.currentDestination?.id)
    }

    @Test
    fun dataOnlyMessagesAndTheDeepLinkFollowTheDataKeys() {
        val offer = receive("title" to "Sale", "body" to "Half price", "offer" to "3")
        assertEquals(listOf("Sale", "Half price"), offer.texts())
        assertEquals(R.id.offerFragment, offer.destination())
        // With both offer and info keys present, info decides the screen.
        assertEquals(R.id.infoFragment, receive("title" to "t", "body" to "b", "offer" to "1", "info" to "2").destination())
        // The graph's start destination (home) is left out of the deep link's ids
        assertEquals(R.id.nav_graph, receive("gcm.notification.title" to "Hi", "gcm.notification.body" to "b").destination())
    }
}
