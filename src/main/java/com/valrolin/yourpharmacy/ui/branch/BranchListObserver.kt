/*
 * Adds each list the branches view model publishes to the fragment's adapter, then animates the
 * header; with no adapter, only the header animates.
 */
package com.valrolin.yourpharmacy.ui.branch

import androidx.lifecycle.Observer
import com.valrolin.yourpharmacy.network.response.Branch

/**
 * Appends each loaded page to the branches list and brings its header in.
 */
class BranchListObserver(private val fragment: BranchFragment) : Observer<List<Branch>> {
    override fun onChanged(branches: List<Branch>) {
        fragment.adapter?.addItems(branches)
        fragment.animateHeaderIn(fragment.headerView)
    }
}
