/*
 * Clears the activity's first-back-press flag, so the next back press again counts as the first.
 */
package app.viewmodel

import com.valrolin.yourpharmacy.MainActivity

/**
 * Re-arms the double-press exit: runs 3 s after the first back press on home.
 */
class BackPressedResetter(private val activity: MainActivity) : Runnable {
    override fun run() {
        activity.backPressedOnce = false
    }
}
