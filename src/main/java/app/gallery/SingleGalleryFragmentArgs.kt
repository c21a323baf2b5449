/*
 * Reads the single image screen's one argument, the image link, back out of the bundle
 * GalleryFragmentDirections fills.
 */
package app.gallery

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The single image screen's argument: the image's link. NavArgsLazy calls fromBundle.
 */
data class SingleGalleryFragmentArgs(val image: String) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SingleGalleryFragmentArgs {
            bundle.classLoader = SingleGalleryFragmentArgs::class.java.classLoader
            // A missing or null link throws at once rather than handing the screen a null link.
            val image = bundle.getString("image")
                ?: throw IllegalArgumentException("Argument \"image\" is missing or null")
            return SingleGalleryFragmentArgs(image)
        }
    }
}
