/*
 * Starts the whole app in Robolectric and waits until the home title shows the pharmacy name the
 * local API server sends. It checks that the home destination is current, prints every visible
 * text on the screen, and renders the window into a PNG file.
 */
package com.valrolin.yourpharmacy

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valrolin.capsulepharma.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start: MyApp and MainActivity, left on the home screen once the pharmacy has loaded
 * from the API server. Prints the screen's texts and saves target/home.png. README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest : AppTest() {
    @Test
    fun startsOnHomeWithThePharmacyFromTheApiServer() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val title = { activity.findViewById<TextView>(R.id.home_title)?.text?.toString() }
        waitFor("the pharmacy from the API server") { title() == "Greenleaf Pharmacy" }
        assertEquals(R.id.homeFragment, activity.navController.currentDestination?.id)

        val root = activity.window.decorView
        val texts = mutableListOf<String>()
        fun collect(view: View) {
            // An invisible or gone view hides its whole subtree, so its children are skipped too.
            if (view.visibility != View.VISIBLE) return
            // Buttons are TextViews, so their labels are collected too.
            if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        collect(root)
        println("Home screen: " + texts.joinToString(" | "))
        // Uses the size the setup pass laid out; a zero width or height would make createBitmap
        // throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        // The class's native graphics mode makes this draw produce real pixels.
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, whose target folder must already exist;
        // the quality 100 has no effect on lossless PNG.
        File("target/home.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
