/*
 * Feeds each list the gallery view model publishes into the fragment's adapter, then animates the
 * gallery header in.
 */
package app.gallery

import androidx.lifecycle.Observer
import com.valrolin.yourpharmacy.network.response.GalleryImage
import com.valrolin.yourpharmacy.ui.gallery.GalleryFragment

/**
 * Appends each loaded page to the gallery list and brings its header in.
 */
class GalleryListObserver(private val fragment: GalleryFragment) : Observer<List<GalleryImage>> {
    override fun onChanged(images: List<GalleryImage>) {
        // With no adapter yet, the images are dropped but the header still animates.
        fragment.adapter?.addItems(images)
        fragment.animateHeaderIn(fragment.headerView)
    }
}
