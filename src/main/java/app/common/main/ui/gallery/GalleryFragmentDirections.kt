/*
 * Builds the navigation request from the gallery to the single image screen, carrying the image's
 * link in the arguments bundle.
 */
package app.common.main.ui.gallery

import android.os.Bundle
import androidx.navigation.NavDirections
import com.valrolin.capsulepharma.R

/**
 * Navigation from the gallery: the single image screen, given the image's link.
 */
class GalleryFragmentDirections private constructor() {
    private data class ActionGalleryFragmentToSingleGalleryFragment(val image: String) : NavDirections {
        override fun getActionId() = R.id.action_galleryFragment_to_singleGalleryFragment

        /**
         * The "image" key must match the one SingleGalleryFragmentArgs.fromBundle reads, or that
         * side throws for a missing argument.
         */
        override fun getArguments() = Bundle().apply { putString("image", image) }
    }

    companion object {
        fun actionGalleryFragmentToSingleGalleryFragment(image: String): NavDirections =
            ActionGalleryFragmentToSingleGalleryFragment(image)
    }
}
