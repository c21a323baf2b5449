/*
 * Adds each list the medical info view model publishes to the fragment's adapter, then animates
 * the header; with no adapter, only the header animates.
 */
package com.valrolin.yourpharmacy.ui.info

import androidx.lifecycle.Observer
import com.valrolin.yourpharmacy.network.response.Info

/**
 * Appends each loaded page to the medical info list and brings its header in.
 */
class InfoListObserver(private val fragment: InfoFragment) : Observer<List<Info>> {
    override fun onChanged(infos: List<Info>) {
        fragment.adapter?.addItems(infos)
        fragment.animateHeaderIn(fragment.headerView)
    }
}
