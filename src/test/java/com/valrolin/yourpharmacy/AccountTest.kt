/*
 * Drives the account screen in a Robolectric MainActivity against the local API server. Sign-in is
 * completed by answering the started sign-in activity with a result intent. Points come from the
 * server and are kept in the default preferences, and codes sent from the screen are answered with
 * toasts. The scanner and the camera permission run without a camera: the test calls the scanner's
 * callback and answers the permission request directly.
 */
package com.valrolin.yourpharmacy

import android.Manifest.permission.CAMERA
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.viewmodel.MainViewModel
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.firebase.auth.FirebaseAuth
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeResult
import com.valrolin.capsulepharma.R
import com.valrolin.yourpharmacy.ui.scanner.ScannerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The account screen: sign-in, points, adding points by code, camera permission and scanner. */
class AccountTest : AppTest() {
    private lateinit var activity: MainActivity
    /**
     * May return null while the screen is not built yet, which openAccount's wait relies on.
     */
    private fun v(id: Int) = activity.findViewById<View>(id)
    private fun text(id: Int) = (v(id) as TextView).text.toString()
    /**
     * Compares with the most recent toast only, so each check must follow the toast it means.
     */
    private fun toast(id: Int) = assertEquals(activity.getString(id), ShadowToast.getTextOfLatestToast())
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(activity)
    /**
     * The id of the navigation graph's current screen; the !! fails the test if none is current.
     */
    private val destination get() = activity.navController.currentDestination!!.id

    private fun openAccount() {
        // Each call builds a fresh activity, so any value seen afterwards must come from storage
        // such as the preferences.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Clicks the bottom-bar item whose id is the account screen's destination id.
        v(R.id.accountFragment).performClick()
        waitFor("the account screen") { v(R.id.signinBTN) != null }
    }

    /** Signs in with the sign-in button and the account picker's result; waits for the points. */
    private fun signIn(token: String, uid: String, photo: String? = null) {
        v(R.id.signinBTN).performClick()
        // The sign-in button starts an activity for result, and the test answers it in place of an
        // account picker.
        val request = shadowOf(activity).nextStartedActivityForResult
        // displayName is the token's text after its last '-', so "a-b-c" gives "c"; the photo link
        // may be null.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("id", uid)
            .putExtra("idToken", token).putExtra("displayName", token.substringAfterLast('-')).putExtra("photoUrl", photo))
        // The wait ends only once the screen shows this uid, so the next step sees the signed-in
        // state.
        waitFor("the points of $uid") { text(R.id.uidTV) == uid }
    }

    @Test
    fun signInShowsTheUserAndSignOutTheButtonAgain() {
        openAccount()
        v(R.id.signinBTN).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, request.intent.action)
        // A fragment's request codes carry the fragment's index in the upper 16 bits, so only the
        // lower 16 bits hold the screen's own code.
        assertEquals(755, request.requestCode and 0xffff)
        // A cancelled picker with no data must end in the sign-in error toast, with the button
        // still shown.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        idle()
        toast(R.string.error_sign_in)
        assertEquals(View.VISIBLE, v(R.id.signinBTN).visibility)

        // The photo link is a data URI, so Glide decodes it without a network request.
        signIn("test-token-alice", "101", "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==")
        waitFor("the photo") { (v(R.id.prod_headerIV) as ImageView).drawable != null }
        // The header shows the display name taken from the token's last part.
        assertEquals("alice", text(R.id.prod_headerTV))
        assertEquals(View.VISIBLE, v(R.id.signed_in_group).visibility)
        // INVISIBLE rather than GONE, so the button keeps its place in the layout.
        assertEquals(View.INVISIBLE, v(R.id.signinBTN).visibility)

        v(R.id.prod_header_signoutBTN).performClick()
        idle()
        // Sign-out must clear both the Firebase user and the Google account for that token.
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertNull(GoogleSignIn.findAccountByIdToken("test-token-alice"))
        assertEquals(View.INVISIBLE, v(R.id.signed_in_group).visibility)
        assertEquals(View.VISIBLE, v(R.id.signinBTN).visibility)
        // Another user on the same screen gets the points of their own account.
        signIn("test-token-bob", "102")
    }

    @Test
    fun pointsAreShownStoredAndShakenWhenAboveZero() {
        openAccount()
        signIn("test-token-alice", "101")
        val points = text(R.id.PointsTV).toInt()
        // This uid gets a positive balance, and the same value must be stored in the preferences.
        assertTrue(points > 0)
        assertEquals(points, prefs.getInt("points", -1))
        assertEquals(101, prefs.getInt("uid", -1))
        // A non-empty animation list on the points view means it was shaken.
        assertTrue(shadowOf(v(R.id.PointsTV)).animations.isNotEmpty())

        // The next start shows the stored values; signed out, no request can bring them.
        v(R.id.prod_header_signoutBTN).performClick()
        // The new activity is signed out, so the values it shows come from the preferences.
        openAccount()
        assertEquals("$points", text(R.id.PointsTV))
        assertEquals("101", text(R.id.uidTV))

        signIn("test-token-bob", "102")
        // A zero balance is shown and stored, but it is not animated.
        assertEquals("0", text(R.id.PointsTV))
        assertEquals(0, prefs.getInt("points", -1))
        assertTrue(shadowOf(v(R.id.PointsTV)).animations.isEmpty())
    }

    @Test
    fun addPointsSendsTheCodeAndRefreshesThePoints() {
        openAccount()
        signIn("test-token-alice", "101")
        val before = text(R.id.PointsTV).toInt()
        (v(R.id.CodeET) as EditText).setText("WELCOME10")
        // The server adds 10 points for the code typed above, as the wait for before + 10 shows.
        v(R.id.addPointsBTN).performClick()
        // Checked right after the click, before the looper runs, while the request is still in
        // flight.
        assertEquals(View.INVISIBLE, v(R.id.addPointsBTN).visibility)
        waitFor("the new points") { text(R.id.PointsTV) == "${before + 10}" }
        toast(R.string.points_added)
        // A successful add clears the code field and shows the button again.
        assertEquals("", text(R.id.CodeET))
        assertEquals(View.VISIBLE, v(R.id.addPointsBTN).visibility)
    }

    @Test
    fun addPointsSaysWrongCodeForAnyOtherAnswerAndAFailedRequest() {
        openAccount()
        signIn("test-token-alice", "101")
        (v(R.id.CodeET) as EditText).setText("OLD5")
        // Pharmacy 99 does not exist: the request fails (404). Pharmacy 1 answers "used".
        for ((pharmacy, toasts) in listOf(99 to 1, 1 to 2)) {
            MyApp.pharmacyId = pharmacy
            idle()
            v(R.id.addPointsBTN).performClick()
            // Toast counts add up across the loop, so the first answer expects 1 shown toast and
            // the second 2.
            waitFor("the answer for pharmacy $pharmacy") { ShadowToast.shownToastCount() == toasts }
            toast(R.string.points_wrong_code)
            // A wrong code or a failed request leaves the typed code in place.
            assertEquals("OLD5", text(R.id.CodeET))
            assertEquals(View.VISIBLE, v(R.id.addPointsBTN).visibility)
        }
        // Turning the phone while a request runs cancels the request quietly.
        val crashes = mutableListOf<Throwable>()
        // Collects uncaught exceptions from any thread, so a crash from the cancelled request
        // fails the assertion below instead of ending the run.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            v(R.id.addPointsBTN).performClick()
            idle()
            // Recreating the activity destroys the screen while its request still runs.
            activity.recreate()
            idle()
            assertEquals(listOf<Throwable>(), crashes)
        } finally {
            // Set back to null so later tests do not collect crashes into this list.
            Thread.setDefaultUncaughtExceptionHandler(null)
        }
    }

    @Test
    fun scannedCodeComesBackIntoTheCodeField() {
        openAccount()
        signIn("test-token-alice", "101")
        // Granted up front, so the scan button goes straight to the scanner.
        shadowOf(activity.application).grantPermissions(CAMERA)
        v(R.id.scanBTN).performClick()
        waitFor("the scanner") { destination == R.id.scannerFragment }
        // The account screen's observer went with its view.
        assertFalse((activity.model.value as MainViewModel).getMessages().hasObservers())
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        // The nav host's primary navigation fragment is the screen being shown.
        val scanner = host.childFragmentManager.primaryNavigationFragment as ScannerFragment
        // Calling the callback directly gives the scanner a decode result without a camera.
        scanner.callback.barcodeResult(BarcodeResult(Result("SCANNED1", null, null, BarcodeFormat.QR_CODE), null))
        // The field may be absent while the account screen is rebuilt, hence the nullable cast.
        waitFor("the code on the account screen") { (v(R.id.CodeET) as TextView?)?.text?.toString() == "SCANNED1" }
        assertEquals(R.id.accountFragment, destination)
        // After the account screen used the message, the value is null again, so the same code is
        // not applied twice.
        assertNull((activity.model.value as MainViewModel).getMessages().value)
    }

    @Test
    fun cameraPermissionAnswersOpenTheScannerOrSayWhy() {
        openAccount()
        // Sets whether the system would show a rationale, taps scan, and answers the permission
        // request with one result for CAMERA through the result intent Robolectric recorded.
        fun answer(result: Int, rationale: Boolean) {
            shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(CAMERA, rationale)
            v(R.id.scanBTN).performClick()
            val request = shadowOf(activity).nextStartedActivityForResult
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", arrayOf(CAMERA))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(result)))
            idle()
        }
        // Denied with a rationale means the user may still be asked, which gives the denied toast;
        // denied without one gives the never-ask-again toast.
        answer(PERMISSION_DENIED, true)
        toast(R.string.permission_camera_denied)
        answer(PERMISSION_DENIED, false)
        toast(R.string.permission_camera_never_ask_again)
        assertEquals(R.id.accountFragment, destination)
        // Granted comes last, since it leaves the account screen.
        answer(PERMISSION_GRANTED, false)
        assertEquals(R.id.scannerFragment, destination)
    }
}
