/*
 * Adds each list the offers view model publishes to the fragment's adapter, then animates the
 * header in; with no adapter the offers are skipped but the header still animates.
 */
package app.offer

import androidx.lifecycle.Observer
import com.valrolin.yourpharmacy.network.response.Offer
import com.valrolin.yourpharmacy.ui.offer.OfferFragment

/**
 * Appends each loaded page to the offers list and brings its header in.
 */
class OfferListObserver(private val fragment: OfferFragment) : Observer<List<Offer>> {
    override fun onChanged(offers: List<Offer>) {
        fragment.adapter?.addItems(offers)
        fragment.animateHeaderIn(fragment.headerView)
    }
}
